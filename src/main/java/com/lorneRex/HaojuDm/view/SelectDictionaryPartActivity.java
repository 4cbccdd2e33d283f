/*
 * Shows the dictionary entries of the type given by the type extra and returns the one the user
 * taps. initView reads type and select from the launching intent, sets the title for types 15 and
 * 13, loads the entries from DictionaryDao and passes them to the adapter together with select. A
 * tap moves the tick to that row, puts the chosen Dictionary in the result with code 30 and closes
 * via back(). The linear_finsh area closes without setting a result.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.DictionPartAdapter;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;

import java.util.ArrayList;
import java.util.List;

//选择字典项：任务类型、提醒时间
public class SelectDictionaryPartActivity extends BaseActivity implements  View.OnClickListener{
	private LinearLayout linear_finsh;
	private TextView title_info;
	private ListView remeind_select_time;
	private List<Dictionary> list=new ArrayList<Dictionary>();
	private Intent intent;
	private DictionPartAdapter adapter;
								// 字典部分
//	任务类型		提醒时间
	private int dictionType;	//13			15
	/**
	 * Passed unchanged to the adapter; it is 0 when the caller gave no select extra.
	 */
	private int select;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_select_time);
		ExitAppUtils.getInstance().addActivity(this);
		initView();
	}
	
//	初始化布局
	public void initView() {
		linear_finsh=(LinearLayout) findViewById(R.id.linear_finsh);
		linear_finsh.setOnClickListener(this);
		title_info=(TextView) findViewById(R.id.title_info);
		title_info.setText("选择");
		intent=getIntent();
		// Defaults to 0 when absent; any type other than 13 and 15 keeps the title 选择.
		dictionType=intent.getIntExtra("type", 0);
		select=intent.getIntExtra("select", 0);
		switch (dictionType) {
		case 15:
			title_info.setText("提醒时间选择");
			break;
		case 13:
			title_info.setText("任务类型选择");
		default:
			break;
		}
		list=new DictionaryDao(this).getDictionary(dictionType);
		remeind_select_time=(ListView) findViewById(R.id.remeind_select_time);
		// No divider lines and a transparent selector (color 0), so only the tick marks the chosen
		// row.
		remeind_select_time.setDivider(null);
		remeind_select_time.setSelector(new ColorDrawable(0)) ;
		adapter=new DictionPartAdapter(this, list, select);
		remeind_select_time.setAdapter(adapter);
		remeind_select_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Dictionary dictionary=list.get(position);
				// getChildAt indexes only the rows on screen, so the tapped row's child index is
				// position minus the first visible position; for example, with row 4 first
				// visible, tapping position 6 ticks child 2.
				for (int i = 0; i < parent.getCount(); i++) {
					View child=parent.getChildAt(i);
					// 不在屏幕上的项没有对应的子视图
					if (child==null) {
						continue;
					}
					ImageView img=(ImageView) child.findViewById(R.id.all_star_img);
					if (position==parent.getFirstVisiblePosition()+i) {
						img.setVisibility(View.VISIBLE);
					}else {
						img.setVisibility(View.GONE);
					}
				}
				Intent intent=new Intent();
				intent.putExtra("dictionary", dictionary);
				// The chosen entry goes back under dictionary with result code 30.
				setResult(30, intent);
				back();
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_finsh:
			back();
			break;

		default:
			break;
		}
	}
	
}
