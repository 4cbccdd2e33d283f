/*
 * Collects client search filters and returns them to the caller: a free-text mobile field, three
 * dictionary picks made in TextViewItemSelect, a last-contact time picked in
 * SearchClientFiltrateItem, and two on/off toggles. Each picker is started with its own request
 * code (1, 3 and 7 for the dictionaries, 5 for the time). onActivityResult writes the chosen name
 * into the matching label and the chosen id into the matching field. Each toggle flips its flag
 * and sets its id to "1" or "0" directly. Confirm copies every id field into the launching intent,
 * sets it as the result and finishes.
 */
package com.lorneRex.HaojuDm.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.SysUtils;

public class SearchClient extends BaseActivity  implements View.OnClickListener {

	public final static String Tag = "SearchClient";
	private ImageView left_iv;
	private EditText searchMobile;
	private RelativeLayout clientClassify, dataSourceFrom,clientSourceFrom, isCome, lastCommunicationTime, isStar;
	private TextView sureSearch, classifyNameText,sourceNameText, isComeText, lastTime, isstarText ,dataSourceName;
	/**
	 * All ids start empty except dataSourceNameId, which stays null until a data-source pick
	 * succeeds, and is sent as null in that case.
	 */
	private String classifyNameId = "", myGroupId = "", clientSourceNameId = "", isComeId = "", lastTimeId = "", isstarId = "",dataSourceNameId;
	private Intent intentTo;
	private ImageView mIsStarCheckBox = null; //是否标星
	private ImageView mIsVisitCheckBox = null; //是否是到访
	/**
	 * The flags start false and the ids start "", so the first tap sends "1" and a second tap
	 * sends "0". A box never tapped sends "".
	 */
	private boolean mIsStarCheckBoxSelect = false; //是否标星是选择上面的
	private boolean mIsVisitCheckBoxSelect = false; //是否到访是选择的
	private String classifyNameString,clientSourceNameString,dataSourceNameString;  //我的分组名、客户来源名、数据来源名

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.search_client);
		ExitAppUtils.getInstance().addActivity(this);
		initView();
		initClickListener();
		SysUtils.userActionAdd("023601", SearchClient.this);
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		// intentTo is the launching intent itself, so the result handed back also carries every
		// extra the caller originally put in.
		intentTo = this.getIntent();
		left_iv = (ImageView) this.findViewById(R.id.left_iv);  // 返回
		searchMobile = (EditText) this.findViewById(R.id.search_mobile);  //搜索的文本
		clientClassify = (RelativeLayout) this.findViewById(R.id.client_classify);  //客户分类
		dataSourceFrom =(RelativeLayout) this.findViewById(R.id.data_source_from);  //数据来源
		clientSourceFrom = (RelativeLayout) this.findViewById(R.id.client_source_from);  //客户来源
		isCome = (RelativeLayout) this.findViewById(R.id.is_come);    //得到是否到访
		lastCommunicationTime = (RelativeLayout) this.findViewById(R.id.last_communication_time);  //得到上次联系时间
		isStar = (RelativeLayout) this.findViewById(R.id.is_star);   //是否标星
		sureSearch = (TextView) this.findViewById(R.id.sure_search);  //确认搜索
		classifyNameText = (TextView) this.findViewById(R.id.classify_name);   //分类的文字
		sourceNameText = (TextView) this.findViewById(R.id.source_name);    //来源的文字
		isComeText = (TextView) this.findViewById(R.id.iscome_text);   //得到是否到访的文字
		lastTime = (TextView) this.findViewById(R.id.last_time);      //得到上次联系时间文字
		isstarText = (TextView) this.findViewById(R.id.isstar_text);  //标星文字
		dataSourceName = (TextView) this.findViewById(R.id.data_source_name);  //得到数据来源的文字
		mIsStarCheckBox = (ImageView) this.findViewById(R.id.is_select_star);
		mIsVisitCheckBox = (ImageView) this.findViewById(R.id.is_select_com); 
	}

	private void initClickListener() {
		left_iv.setOnClickListener(this);
		clientClassify.setOnClickListener(this);
		clientSourceFrom.setOnClickListener(this);
		isCome.setOnClickListener(this);
		lastCommunicationTime.setOnClickListener(this);
		isStar.setOnClickListener(this);
		sureSearch.setOnClickListener(this);
		dataSourceFrom.setOnClickListener(this);
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		// Built on every click but only used by the last-contact-time branch.
		Intent intent = new Intent(SearchClient.this, SearchClientFiltrateItem.class);
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.left_iv:
			back();
			break;
		case R.id.sure_search:
			SysUtils.userActionAdd("023603", SearchClient.this);
			String searchMobileValue = searchMobile.getText().toString();
			if (TextUtils.isEmpty(searchMobileValue)) {
				searchMobileValue = "";
			}
			// The keys below are what the caller reads. The client-source id goes out under
			// "sourceNameId", not under its field name.
			intentTo.putExtra("searchMobileValue", searchMobileValue);
			intentTo.putExtra("classifyNameId", classifyNameId);
			intentTo.putExtra("myGroupId", myGroupId);
			intentTo.putExtra("sourceNameId", clientSourceNameId);
			intentTo.putExtra("isComeId", isComeId);
			intentTo.putExtra("lastTimeId", lastTimeId);
			intentTo.putExtra("isstarId", isstarId);
			intentTo.putExtra("dataSourceNameId",dataSourceNameId);  //得到数据来源
			// RESULT_CANCELED is the result code even on a confirmed search, so the caller has to
			// read the extras rather than test for RESULT_OK.
			setResult(RESULT_CANCELED, intentTo);
			finish();
			break;
		case R.id.client_classify:
			Intent intentGroup = new Intent(SearchClient.this, TextViewItemSelect.class);
			// TextValue passes the previously chosen name, which is null before the first pick.
			intentGroup.putExtra("Which", 6);
			intentGroup.putExtra("TextValue", classifyNameString);
			// The request code sent here is matched in onActivityResult to decide which label and
			// id to update.
			startActivityForResult(intentGroup, 1);
			SysUtils.goIn(SearchClient.this);
			break;
		case R.id.client_source_from:
			Intent intentFrom = new Intent(SearchClient.this, TextViewItemSelect.class);
			intentFrom.putExtra("Which", 14);
			intentFrom.putExtra("TextValue", clientSourceNameString);
			startActivityForResult(intentFrom, 3);
			SysUtils.goIn(SearchClient.this);
			break;
		case R.id.data_source_from:
			Intent intentDataDrom = new Intent(SearchClient.this, TextViewItemSelect.class);
			intentDataDrom.putExtra("Which", 15);
			intentDataDrom.putExtra("TextValue", dataSourceNameString);
			startActivityForResult(intentDataDrom, 7);
			SysUtils.goIn(SearchClient.this);
			break;
		case R.id.last_communication_time:
			String lastTimeName = lastTime.getText().toString().trim();
			// The picker receives the label's current text as the existing selection.
			bundle.putInt("whichSearch", 5);
			bundle.putString("hasSelectData", lastTimeName);
			intent.putExtras(bundle);
			startActivityForResult(intent, 5);
			SysUtils.goIn(SearchClient.this);
			break;
		case R.id.is_come:
			if(mIsVisitCheckBoxSelect){ //已经选定
				 mIsVisitCheckBoxSelect = false;
				 isComeId = "0";
				 mIsVisitCheckBox.setImageResource(R.drawable.sms_check);
			}else{ //没有选中
				mIsVisitCheckBoxSelect = true;
				isComeId = "1";
				mIsVisitCheckBox.setImageResource(R.drawable.sms_check_on);
			}
			break;
		case R.id.is_star:
			if(mIsStarCheckBoxSelect){ //已经选定
				mIsStarCheckBoxSelect = false;
				isstarId = "0";
				
				mIsStarCheckBox.setImageResource(R.drawable.sms_check);
			}else{ //没有选中
				mIsStarCheckBoxSelect = true;
				isstarId = "1";
				mIsStarCheckBox.setImageResource(R.drawable.sms_check_on);
			}
			break;
		default:
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Read for every result. If data is null or the extra is missing, the exception is caught
		// and the name stays null, which the text-based cases skip.
		String hasSelectDataName = null;
		try {
			hasSelectDataName = data.getStringExtra("hasSelectDataName").trim();
		} catch (Exception e) {
			hasSelectDataName = null;
		}
		switch (requestCode) {
		case 1:
			// Returning from the picker without a "value" Dictionary (for example with null data)
			// throws here, and the catch leaves the previous pick untouched.
			try {
				Bundle b = data.getExtras();
				 Dictionary classifyStruct = (Dictionary) b.getSerializable("value");
				 String groupName = classifyStruct.getDesignation();
				 String groupNameId = classifyStruct.getIdNum();
				 classifyNameString = groupName; 
				 classifyNameId = groupNameId; 
				 classifyNameText.setText(groupName);
			} catch (Exception e1) {
			}
			break;
		case 3:
			try {
				Bundle bFrom = data.getExtras();
				Dictionary classifyStructFrom = (Dictionary) bFrom.getSerializable("value");
				clientSourceNameString = classifyStructFrom.getDesignation();
				clientSourceNameId = classifyStructFrom.getIdNum();
				 
				sourceNameText.setText(clientSourceNameString);
			} catch (Exception e1) {
			}
			break;
		case 4:
			if (hasSelectDataName != null) {
				isComeText.setText(hasSelectDataName);
				// Only an exact match of this literal sets "1"; any other text sets "0".
				if (hasSelectDataName.equals("到访")) {
					isComeId = "1";
				} else {
					isComeId = "0";
				}
			}
			break;
		case 5:
			if (hasSelectDataName != null) {
				// Only the label changes, and lastTimeId is not set here, so the value sent on
				// confirm keeps whatever it held before.
				lastTime.setText(hasSelectDataName);
			}
			break;
		case 6:
			if (hasSelectDataName != null) {
				isstarText.setText(hasSelectDataName);
				if (hasSelectDataName.equals("是")) {
					isstarId = "1";
				} else {
					isstarId = "0";
				}
			}
			// 继续执行数据来源的处理
		case 7:
			// Reached for code 7 and, by fall-through, for code 6. A result without a Dictionary
			// under "value" leaves the data-source label and id unchanged.
			try {
				Bundle bFrom = data.getExtras();
				Dictionary classifyStructFrom = (Dictionary) bFrom.getSerializable("value");
				dataSourceNameString = classifyStructFrom.getDesignation();
				dataSourceNameId = classifyStructFrom.getIdNum();
				dataSourceName.setText(dataSourceNameString);
				 Log.v("devlog", "当前的用户选择的  "+dataSourceNameString + " id = "+ dataSourceNameId);
			} catch (Exception e1) {
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void back() {
		super.back();
	}
}
