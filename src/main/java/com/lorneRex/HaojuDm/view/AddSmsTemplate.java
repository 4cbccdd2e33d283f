/*
 * Serves both creating and editing one SMS template, with the mode chosen by the "isEdit" intent
 * extra. Tapping the right side of the title bar calls editSmsTemplate, which posts the text to
 * the add or the update endpoint with a matching message code. mHandler routes the JSON reply to
 * analysis or updataAnalysis. Both store the returned operateTime, write the template through
 * MySmsTemplateDao, show a toast and return result 11 on the launching intent. mIsPopupDialog
 * marks unsaved typing, so the back key and the left icon ask before leaving.
 */
package com.lorneRex.HaojuDm.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.dao.MySmsTemplateDao;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.MySmsTemplate;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.Log;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 新增短信模板 或 编辑短信模板 **/
public class AddSmsTemplate extends BaseActivity implements View.OnClickListener {
	private EditText mSmsContextTemplate;
	private TextView mTitleInfo;
	private ImageView mLeftIv;
	private LinearLayout mLinearRight;
	private boolean mIsEdit;
	private static final String TAG = "AddSmsTemplate";
	private static final int RETURNADDSMSTEMPLATE = 1;// 返回新增短信模板的json数据
	private static final int RETURNUPDATASMS = 2;// 返回更新短信模板的json数据
	private RotateLoadingDialog mRotateLoadingDialog;
	private MySmsTemplate mySmsTemplateItem;
	private Intent intent;
	/**
	 * Text read when save is tapped. The reply handlers store this value, not whatever the editor
	 * holds when the reply arrives.
	 */
	private String mSmsTemplate;
	/**
	 * Becomes true on any text change and decides whether leaving shows the discard prompt.
	 */
	private boolean mIsPopupDialog = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_add_sms_template);
		ExitAppUtils.getInstance().addActivity(this);
		initView();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The codes here are the ones passed to each Request in editSmsTemplate, and each
			// branch cancels the dialog created just before that request.
			switch (msg.what) {
			case RETURNADDSMSTEMPLATE:
				// 新增返回的短信模板的json数据
				SysUtils.userActionAdd("023003",AddSmsTemplate.this);
				mRotateLoadingDialog.cancel();
				analysis((JSONObject) msg.obj);
				break;
			case RETURNUPDATASMS:
				SysUtils.userActionAdd("023103",AddSmsTemplate.this);
				mRotateLoadingDialog.cancel();
				// 更新返回的短信模板的json数据
				updataAnalysis((JSONObject) msg.obj);
				break;
			}
		}
	};

	/** 更新短信模板数据解析 **/
	protected void updataAnalysis(JSONObject obj) {
		try {
			String operateTime = obj.getString("operateTime");
			// The local row is updated by the id the server returns, with the text held in
			// mSmsTemplate.
			String Id = obj.getString("smsTemplateId");
			SysUtils.saveOperateTime(operateTime, AddSmsTemplate.this);
			// 更新数据库
			MySmsTemplateDao dao = new MySmsTemplateDao(this);
			dao.updateMySmsTemplate(mSmsTemplate, Id);
			SysUtils.showToast(this, getResources().getString(R.string.update_tips));
			// Both add and update report 11 with the launching intent. The add path leaves through
			// back(), while this one calls finish() directly.
			setResult(11, intent);
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 新增短信模板数据解析 **/
	protected void analysis(JSONObject obj) {
		try {
			// The new row pairs the saved text with the server's id. If either field is missing
			// from the reply, the exception skips the insert, the toast and the result.
			String operateTime = obj.getString("operateTime");
			String cId = (String) obj.get("smsTemplateId");
			SysUtils.saveOperateTime(operateTime, AddSmsTemplate.this);
			MySmsTemplate mySmsTemplate = new MySmsTemplate(mSmsTemplate, cId);
			// 保存到数据库
			MySmsTemplateDao dao = new MySmsTemplateDao(this);
			dao.insert(mySmsTemplate);

			SysUtils.showToast(this, getResources().getString(R.string.add_tips));
			setResult(11, intent);
			back();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		intent = getIntent();
		mIsEdit = intent.getBooleanExtra("isEdit", false);
		mLinearRight = (LinearLayout) findViewById(R.id.linear_right);
		mSmsContextTemplate = (EditText) findViewById(R.id.sms_context_template);
		mLeftIv = (ImageView) findViewById(R.id.left_iv);
		mTitleInfo = (TextView) findViewById(R.id.title_info);
		// The edit title is set first and is replaced below when adding.
		mTitleInfo.setText("编辑模板");

		if (mIsEdit) {
			SysUtils.userActionAdd("023101",this);
			// Edit mode expects the caller to pass the template as the "mySmsTemplateItem" extra,
			// and its name fills the editor.
			mySmsTemplateItem = (MySmsTemplate) intent.getSerializableExtra("mySmsTemplateItem");
			mSmsContextTemplate.setText(mySmsTemplateItem.getTemplateName());
		} else {
			SysUtils.userActionAdd("023001",this);
			mTitleInfo.setText("新增模板");
		}
		// The watcher is attached after the editor is prefilled, so loading an existing template
		// does not count as an unsaved change.
		mSmsContextTemplate.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mIsPopupDialog = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mLeftIv.setOnClickListener(this);
		mLinearRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editSmsTemplate();
			}
		});
	}

	/**
	 * 不保存模板提示框
	 */
	public void showSaveDialog() {
		// The flag is cleared while the prompt is up. Cancelling sets it again so the next back
		// press asks again, while confirming leaves without saving.
		mIsPopupDialog = false;
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				back();
			}
		};

		DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mIsPopupDialog = true;
			}
		};
		SysUtils.alertDialog(listener, listenerNegative, AddSmsTemplate.this, "提示", "您没有保存短信模板，确定返回？", "确定", "取消");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			Log.e(TAG, "isPopupDialog+++" + mIsPopupDialog);
			if (mIsPopupDialog) {
				showSaveDialog();
			} else {
				back();
			}
			break;
		default:
			break;
		}
	}

	/** 编辑短信模板 **/
	public void editSmsTemplate() {
		mSmsTemplate = mSmsContextTemplate.getText().toString();
		// Empty text and a missing network both end in the same toast asking for content.
		if (!TextUtils.isEmpty(mSmsTemplate) && SysUtils.isNetAvailable(this)) {
			if(mIsEdit){
				mRotateLoadingDialog = SysUtils.initRotateDialog(this);
				Request request = new Request(this, mHandler, RETURNUPDATASMS);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("content", mSmsTemplate);
				// The update is keyed by the id of the template passed in at launch.
				map.put("smsTemplateId", mySmsTemplateItem.getTemplateId());
				request.upPost(Global.updataSmsModule, map, mRotateLoadingDialog);
			}else{
				mRotateLoadingDialog = SysUtils.initRotateDialog(this);
				Request request = new Request(this, mHandler, RETURNADDSMSTEMPLATE);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("content", mSmsTemplate);
				request.upPost(Global.addSmsModule, map, mRotateLoadingDialog);
			}
		} else {
			SysUtils.showToast(this, "请输入短信模板内容");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down event of back is acted on. Back is reported as handled; every other key
		// goes to the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mIsPopupDialog) {
				showSaveDialog();
			} else {
				back();
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void back() {
		super.back();
	}

}
