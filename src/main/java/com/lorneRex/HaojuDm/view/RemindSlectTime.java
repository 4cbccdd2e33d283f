/*
 * Lets the user pick one option for a reminder and returns it as an activity result. With intent
 * extra type 2 it lists two fixed states; with type 1 or no extra it lists dictionary group 15
 * from DictionaryDao. A tap puts the item's id, parsed to int, under "type" and its text under
 * "value", sets RESULT_OK and closes. The close button closes without setting a result.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.DictionPartAdapter;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.model.Dictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒选择：type 1 提醒时间（字典15），type 2 是否完成。
 * 返回 type（所选项的id）和 value（所选项的文字）
 */
public class RemindSlectTime extends BaseActivity implements View.OnClickListener {

	private List<Dictionary> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_select_time);
		initView();
	}

	private void initView() {
		LinearLayout linearFinsh = (LinearLayout) findViewById(R.id.linear_finsh);
		linearFinsh.setOnClickListener(this);
		TextView titleInfo = (TextView) findViewById(R.id.title_info);
		Intent intent = getIntent();
		// 没有选中项时为-1
		int select = -1;
		if (intent.getIntExtra("type", 1) == 2) {
			titleInfo.setText("提醒状态");
			mList = new ArrayList<Dictionary>();
			mList.add(new Dictionary("未完成", "0"));
			mList.add(new Dictionary("已完成", "1"));
			String value = intent.getStringExtra("value");
			// The preselected row follows the caller's current text: 未完成 gives row 0, 已完成 row 1,
			// and anything else, null included, leaves -1.
			if ("未完成".equals(value)) {
				select = 0;
			} else if ("已完成".equals(value)) {
				select = 1;
			}
		} else {
			titleInfo.setText("提醒时间选择");
			mList = new DictionaryDao(this).getDictionary(15);
		}
		ListView listView = (ListView) findViewById(R.id.remeind_select_time);
		listView.setAdapter(new DictionPartAdapter(this, mList, select));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Dictionary dictionary = mList.get(position);
				Intent data = new Intent();
				// getIdNum has to hold an integer string, as the fixed items' "0" and "1" do;
				// otherwise parseInt throws.
				data.putExtra("type", Integer.parseInt(dictionary.getIdNum()));
				data.putExtra("value", dictionary.getDesignation());
				setResult(RESULT_OK, data);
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
