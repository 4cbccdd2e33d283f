/*
 * Shows one list of filter choices and sends the tapped choice back to the screen that opened it.
 * The integer extra "whichSearch" picks the title and the option array from Global: 4 is visits, 5
 * is last contact time, 6 is starred. The tapped row's text goes back under "hasSelectDataName",
 * and whichSearch is used as the result code.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.SearchClientFiltrateItemAdapter;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class SearchClientFiltrateItem extends BaseActivity implements View.OnClickListener{
	private String TAG = "SearchClientFiltrateItem";
	/**
	 * Also used as the result code, so the caller can tell which filter the answer is for.
	 */
	private int whichSearch;
	/**
	 * Starts as an empty array, so a whichSearch other than 4, 5 or 6 gives the adapter an empty
	 * list instead of null.
	 */
	private String[] searchData = {};//看在那一项进行到的数据 
	private List<Dictionary> dictionaries=new ArrayList<Dictionary>();

	private ListView listViewSearch;
	private	ImageView left_iv;
	private TextView title_info;
	private SearchClientFiltrateItemAdapter SCFiltrateAdapter;
	private Intent intent;
	private String hasSelectData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.search_client_filtrate);
		ExitAppUtils.getInstance().addActivity(this);
		intent = getIntent();
		Bundle b = intent.getExtras();
		whichSearch = b.getInt("whichSearch");
		hasSelectData= b.getString("hasSelectData");
		Log.e(TAG, whichSearch+"");
		initView();
		// showData must run after initView because it writes to title_info, and before the adapter
		// is built because the adapter takes whichever array showData assigned.
		showData();
		SCFiltrateAdapter = new SearchClientFiltrateItemAdapter(this,searchData,hasSelectData);
		listViewSearch.setAdapter(SCFiltrateAdapter);
		super.onCreate(savedInstanceState);
	}
	
	private void initView() {
		listViewSearch = (ListView) findViewById(R.id.seach_filtrate_list);
		listViewSearch.setDivider(null);
		listViewSearch.setSelector(new ColorDrawable(0));
		left_iv = (ImageView) findViewById(R.id.left_iv);
		title_info = (TextView) findViewById(R.id.title_info);
		left_iv.setVisibility(View.VISIBLE);
		left_iv.setOnClickListener(this);
		
		listViewSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The result is the text shown in the row's criteria TextView, not a position or a
				// code.
				TextView textName = (TextView) view.findViewById(R.id.criteria);
				String name =  textName.getText().toString();
				intent.putExtra("hasSelectDataName", name);
				// The launching intent is reused as the result, so its incoming extras go back
				// together with hasSelectDataName.
				setResult(whichSearch, intent);
				finish();
			}
		});

	}
	
	
	private void showData() {
		//设置标题栏等
		switch (whichSearch) {
		case 4:
			title_info.setText("到访");
			searchData = Global.isCome;
			break;
		case 5:
			title_info.setText("最后沟通时间");
			searchData = Global.LastCommunicationTime;
			break;
		case 6:
			title_info.setText("标星");
			searchData = Global.isStar;
			break;
		}	
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void back() {
		super.back();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			back();
			break;
		}
		
	}

}
