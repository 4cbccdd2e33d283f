/*
 * Shows a single-choice list of Dictionary entries picked by the integer "Which" extra, with the
 * entry matching the "TextValue" extra marked through TextViewItemAdapter. initView reads the
 * extras and calls getArraysData, which supplies both the title and the list, then wires up the
 * ListView. A tap puts the chosen Dictionary into the launching intent, returns it with result
 * code 99 and then calls back().
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.TextViewItemAdapter;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;

import java.util.ArrayList;
import java.util.List;

public class TextViewItemSelect extends BaseActivity implements View.OnClickListener {

	private ImageView left_iv;
	private TextView title_info;
	private ListView remeind_select_time;
	/**
	 * Holds the launching intent, and this same object is later filled with the chosen entry and
	 * passed to setResult, so the caller also gets its own "Which" and "TextValue" extras back.
	 */
	private Intent intent;
	private String valueString;
	private int which;
	/**
	 * initView replaces this with the list from getArraysData, and the click listener indexes it
	 * by row position, so it must stay the same list the adapter was given.
	 */
	private List<Dictionary> dictionaryList = new ArrayList<Dictionary>();

	private static final String Tag = "TextViewItemSelect";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_select_time);
		ExitAppUtils.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		intent = getIntent();
		// A missing extra gives 0, which falls to the default branch in getArraysData and yields
		// an empty list while the title is left unchanged.
		which = intent.getIntExtra("Which", 0);
		valueString = intent.getStringExtra("TextValue");
		left_iv = (ImageView) findViewById(R.id.left_iv);
		// title_info must be found before getArraysData runs, because each case sets the title
		// text through it.
		title_info = (TextView) findViewById(R.id.title_info);
		dictionaryList = getArraysData(which);
		Log.e(Tag, which + "");
		left_iv.setOnClickListener(this);
		
		remeind_select_time = (ListView) findViewById(R.id.remeind_select_time);
		remeind_select_time.setDivider(null);
		remeind_select_time.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	 	final TextViewItemAdapter adapter = new TextViewItemAdapter(this, dictionaryList, valueString);
		remeind_select_time.setAdapter(adapter);
		remeind_select_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Marks the tapped row's designation as selected, so the adapter redraws the mark
				// on that row before the screen closes.
				adapter.setSelectedString(dictionaryList.get(position).getDesignation());
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

				Bundle mBundle = new Bundle();
				// The whole Dictionary is sent, serialized under "value", so the caller gets both
				// its designation and its id.
				mBundle.putSerializable("value", dictionaryList.get(position));
				intent.putExtras(mBundle);
				
				TextViewItemSelect.this.setResult(99, intent);
				back();
			}

		});

	}

	/**
	 * Maps a Which code to a title and a list. Most codes read the DictionaryDao table with the
	 * same number, code 15 reads table 2 under its own title, and code 16 builds four fixed
	 * entries in memory. Any code not listed returns a new empty list.
	 */
	public List<Dictionary> getArraysData(int Which) {
		List<Dictionary> dictionaryList = new ArrayList<Dictionary>();
		com.lorneRex.HaojuDm.utils.Log.e(Tag, "which" + Which);
		switch (Which) {
		case 1:
			title_info.setText("区域");
			dictionaryList = new DictionaryDao(this).getDictionary(1);
			break;
		case 2:
			title_info.setText("来源");
			dictionaryList = new DictionaryDao(this).getDictionary(2);
			break;
		case 3:
			title_info.setText("意向均价");
			dictionaryList = new DictionaryDao(this).getDictionary(3);
			break;
		case 4:
			title_info.setText("意向面积");
			dictionaryList = new DictionaryDao(this).getDictionary(4);
			break;
		case 5:
			title_info.setText("计划付款方式");
			dictionaryList = new DictionaryDao(this).getDictionary(5);
			break;
		case 6:
			title_info.setText("客户分类");
			dictionaryList = new DictionaryDao(this).getDictionary(6);
			break;
		case 7:
			title_info.setText("意向户型");
			dictionaryList = new DictionaryDao(this).getDictionary(7);
			break;
		case 8:
			title_info.setText("意向首付");
			dictionaryList = new DictionaryDao(this).getDictionary(8);
			break;
		case 9:
			title_info.setText("意向级别");
			dictionaryList = new DictionaryDao(this).getDictionary(9);
			break;
		case 10:
			title_info.setText("沟通方式");
			dictionaryList = new DictionaryDao(this).getDictionary(10);
			break;
		case 14:
			title_info.setText("客户来源");
			dictionaryList = new DictionaryDao(this).getDictionary(14);
			break;
		case 15:
			title_info.setText("数据来源");
			dictionaryList = new DictionaryDao(this).getDictionary(2);
			break;
		case 16:
			title_info.setText("成交状态");
			dictionaryList = new ArrayList<Dictionary>();
			// Each fixed entry pairs a label with an id string from "1" to "4", in the order
			// shown.
			dictionaryList.add(new Dictionary("有效","1"));
			dictionaryList.add(new Dictionary("取消","2"));
			dictionaryList.add(new Dictionary("退房","3"));
			dictionaryList.add(new Dictionary("换房","4"));
			break;
		default:
			break;
		}
		return dictionaryList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			back();
			break;

		}

	}
	
	/**
	 * This only delegates to BaseActivity, so key handling is the same as in the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void back() {
		
		super.back();

	}
}
