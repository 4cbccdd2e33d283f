/*
 * Multi-select screen for areas, capped at five. A worker thread loads the dictionary entries and
 * marks the ones whose codes appear in the "valueArea" extra. The handler then puts that list into
 * the adapter's list on the main thread. Row taps flip each entry's check flag, and hasSelectArea
 * tracks the count. The confirm button packs the checked entries into a code string and a
 * "/"-joined name string and returns them with result code 95.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.AreaAdapter;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectArea extends BaseActivity implements View.OnClickListener {

	private TextView title_info;
	private ImageView left_iv;
	private ListView arealistV;
	private Button sureBtn;
	/**
	 * Message code that carries the loaded dictionary list from the worker thread to the handler.
	 */
	private static final int HASDATA = 1;
	/**
	 * Six-character area codes joined with no separator; getGroupDictionary splits it.
	 */
	private String valueArea;
	private Intent intent;

	private List<Dictionary> dictionaryList = new ArrayList<Dictionary>();
	/**
	 * Used to enforce the five-item cap; onClick rebuilds the result from the isCheck flags
	 * instead.
	 */
	private List<Dictionary> hasSelectArea = new ArrayList<Dictionary>();
	private AreaAdapter areaAdapter;

	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HASDATA:
				// The same list object the adapter was built with is refilled, so the adapter sees
				// the new rows; this runs on the main thread, where the Handler was created.
				dictionaryList.clear();
				dictionaryList.addAll((List<Dictionary>) msg.obj);
				areaAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_area);
		ExitAppUtils.getInstance().addActivity(this);
		initView();
		/**
		 *根据传入的数据展示数据
		 */
		getGroupDictionary();
		
	}

	private void initView() {
		intent = getIntent();
		valueArea = intent.getStringExtra("valueArea");
		sureBtn = (Button) findViewById(R.id.sure);
		left_iv = (ImageView) findViewById(R.id.left_iv);
		title_info = (TextView) findViewById(R.id.title_info);
		arealistV = (ListView) findViewById(R.id.area_list);
		arealistV.setDivider(null);
		arealistV.setSelector(new ColorDrawable(0));
		// 设置标题
		title_info.setText("区域选择");

		// 设置监听
		left_iv.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
		areaAdapter = new AreaAdapter(this, dictionaryList, "");
		arealistV.setAdapter(areaAdapter);
		// 设置listView的点击监听
		arealistV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Flips the visible box at once; the Dictionary flag set below is what onClick
				// reads on confirm.
				CheckBox checkBox = (CheckBox) arg1.findViewById(R.id.group_checkbox);
				checkBox.toggle();
				Dictionary dictionary = dictionaryList.get(position);
				if (dictionary.isCheck()) {
					dictionary.setCheck(false);
					hasSelectArea.remove(dictionary);
				} else {
					// A new check is allowed only while fewer than five are selected; a sixth
					// attempt leaves the entry unchecked and shows a toast.
					if (hasSelectArea.size() < 5) {
						dictionary.setCheck(true);
						hasSelectArea.add(dictionary);
					} else {
						SysUtils.showToast(SelectArea.this, "最多选5个区域");
					}
				}
				areaAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * 根据传入的字典id获得所有下一级字典
	 */
	private void getGroupDictionary() {
		// The database query runs off the main thread, and the list reaches the views only through
		// the handler message.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//清空数据集
				hasSelectArea.clear();
				DictionaryDao dao = new DictionaryDao(SelectArea.this);
				List<Dictionary> list = dao.getDictionary(1);
				
				//根据valueArea的长度得到传入的字典条数。
				int areaNum = valueArea.length()/6;
				for(int i = 1;i <= areaNum;i++) {
					String cityCode = valueArea.substring((i-1)*6, i*6);
					for(Dictionary d : list) {
						// Every entry whose code matches is checked and counted, so these
						// pre-checked areas count against the limit of five.
						if(d.getIdNum().equals(cityCode)) {
							d.setCheck(true);
							hasSelectArea.add(d);
							Log.e("cityCode", cityCode);
						}
					}
				}
			
				
				handler.sendMessage(handler.obtainMessage(HASDATA,list));
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			back();
			break;
		case R.id.sure:
			// Codes are joined with no separator in list order, which is the same packed format
			// getGroupDictionary parses.
			String areaCode = "";
			String areaName = "";
			for (Dictionary dictionary : dictionaryList) {
				if (dictionary.isCheck()) {
					areaCode = areaCode + dictionary.getIdNum();
					areaName = areaName + "/" + dictionary.getDesignation();
				}
			}
			intent.putExtra("areaCode", areaCode);
			// Each name gets a leading "/", so substring(1) removes the first one, and "/A/B"
			// becomes "A/B"; with nothing checked, both extras are empty strings.
			if (!areaName.equals("")) {
				intent.putExtra("areaName", areaName.substring(1));
			} else {
				intent.putExtra("areaName", areaName);
			}
			setResult(95, intent);
			back();
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void back() {
		super.back();
	}

}
