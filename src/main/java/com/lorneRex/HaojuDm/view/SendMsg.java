/*
 * Composes an SMS for contacts passed in the launching intent and hands the text and contact list
 * to SendMsgSchedule. The intent must carry "SendMsgContact" and may carry "repeat" with
 * "REPEATMSG" to prefill a resend. Text can be typed or filled from SmsTemplate through request
 * code 12, which the msg_template label and the right-icon popup both start. Leaving with
 * non-blank text, by the back icon or the back key, asks whether to send; declining leaves and
 * discards the text.
 */
package com.lorneRex.HaojuDm.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.io.Serializable;
import java.util.List;

public class SendMsg extends BaseActivity implements View.OnClickListener {
	private ImageView left_iv;
	private TextView title_info;
	private ImageView right_iv;
	private Button sendMsg;
	private TextView msgtemplate;
	private LinearLayout llHead;
	// 收件人数
	private TextView sendNum;
	private EditText msg;
	/**
	 * Read from the intent; initView and sendMsg call size() on it, so it must be present.
	 */
	private List<AppContact> appContactSendMsglist;

	private String msgContent;

	private String repeatMsg = "";

	private boolean repeat = false;// 是否是重复发送
	/**
	 * 是否弹出对话框
	 */
	private boolean isPopupDialog = false;
	/**
	 * Replaced by a new window each time the right-icon popup opens; the history and template
	 * clicks dismiss the current one.
	 */
	private PopupWindow popupWindow;

	private TextView smsHistory;// 短信记录
	private TextView template;// 模板记录

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_msg);
		ExitAppUtils.getInstance().addActivity(this);
		final Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras() must be non-null here; a missing "repeat" key reads as false.
		repeat = bundle.getBoolean("repeat");
		if (repeat) {
			// Falls back to "" if the resend text is absent.
			repeatMsg = bundle.getString("REPEATMSG", "");
		}
		appContactSendMsglist = (List<AppContact>) bundle
				.getSerializable("SendMsgContact");

		initView();
		sendMsg();
		SysUtils.userActionAdd("022801",this);
	}

	private void sendMsg() {
		// A resend always shows 1, whatever the list size: with three contacts and repeat set,
		// this shows "1" while the title, based on size, reads "群发短信".
		if (repeat) {
			sendNum.setText("1");// 重发短信人数为1
		} else {
			sendNum.setText(appContactSendMsglist.size() + "");
		}
	}

	private void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		title_info = (TextView) findViewById(R.id.title_info);
		right_iv = (ImageView) findViewById(R.id.right_iv);
		msgtemplate = (TextView) findViewById(R.id.msg_template);
		llHead = (LinearLayout) findViewById(R.id.head);

		left_iv.setVisibility(View.VISIBLE);
		// Exactly one contact gives "发送短信"; any other size, including zero, gives "群发短信".
		if (appContactSendMsglist.size() == 1) {

			title_info.setText("发送短信");
		} else {
			title_info.setText("群发短信");
		}

		right_iv.setVisibility(View.VISIBLE);
		sendNum = (TextView) findViewById(R.id.send_num);

		right_iv
				.setImageDrawable(getResources().getDrawable(R.drawable.client_san));
		msg = (EditText) findViewById(R.id.msg);
		sendMsg = (Button) findViewById(R.id.send_msg);
		// 点击发送
		sendMsg.setOnClickListener(this);
		// 点击模板
		msgtemplate.setOnClickListener(this);
		left_iv.setOnClickListener(this);
		right_iv.setOnClickListener(this);
		// The resend text is set before the TextWatcher is attached, so prefilling does not set
		// isPopupDialog.
		if (repeat) {
			msg.setText(repeatMsg);
		}
		msg.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isPopupDialog = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * "发送" clears the flag and sends; "取消" leaves the screen without sending.
	 */
	public void showSaveDialog() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isPopupDialog = false;
				sendContent();
			}
		};

		DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				back();
			}
		};
		SysUtils.alertDialog(listener, listenerNegative, this, "提示"
				, "是否发送?", "发送", "取消");
	}

	@Override
	public void onClick(android.view.View v) {
		switch (v.getId()) {
			// 返回键
			case R.id.left_iv:
				// Whitespace-only text counts as empty, so the screen closes without asking.
				if (TextUtils.isEmpty(msg.getText().toString().trim())) {
					back();
				} else {
					showSaveDialog();
				}
				break;
			// 发送短信
			case R.id.send_msg:
				sendContent();
				break;
			case R.id.msg_template:
				Intent intentModel = new Intent(SendMsg.this,
						SmsTemplate.class);
				// Request code 12 matches the case in onActivityResult that fills in the template
				// text.
				startActivityForResult(intentModel, 12);
				SysUtils.goIn(SendMsg.this);
				break;
			case R.id.sms_history:
				popupWindow.dismiss();
				Intent intentHistory = new Intent(SendMsg.this,
						SmsHistory.class);
				startActivity(intentHistory);
				SysUtils.goIn(SendMsg.this);
				break;
			case R.id.template:
				SysUtils.userActionAdd("022804",this);
				popupWindow.dismiss();
				Intent intentMsgModel = new Intent(SendMsg.this,
						SmsTemplate.class);
				startActivityForResult(intentMsgModel, 12);
				SysUtils.goIn(SendMsg.this);
				break;
			case R.id.right_iv:
				showOtherpopupwindow();
				break;
			default:
				break;
		}
	}

	public void sendContent() {
		SysUtils.userActionAdd("022803",SendMsg.this);
		msgContent = msg.getText().toString().trim();
		// Blank text after trimming only shows a toast and keeps the screen open.
		if (!TextUtils.isEmpty(msgContent)) {
			Intent intent = new Intent(SendMsg.this,
					SendMsgSchedule.class);
			Bundle bundle = new Bundle();
			// The cast needs the list from getSerializable to be Serializable. The full list is
			// passed even on a resend, with the repeat flag alongside.
			bundle.putSerializable("appContactSendMsglist",
					(Serializable) appContactSendMsglist);
			bundle.putString("msgContent", msgContent);
			bundle.putBoolean("repeat", repeat);
			intent.putExtras(bundle);
			startActivity(intent);
			// The toast is shown at hand-off, before SendMsgSchedule has run.
			SysUtils.showToast(SendMsg.this, "短信已发");
			finish();
			SysUtils.goIn(SendMsg.this);
		} else {
			SysUtils.showToast(SendMsg.this, "请输入短信内容");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 12:
				try {
					isPopupDialog = true;

					// If the template screen returns no data, getStringExtra throws
					// NullPointerException, which is caught, leaving the text unchanged. A missing
					// extra yields null, which setText shows as empty text.
					String smsTemplate = data.getStringExtra("SmsTemplate");
					msgtemplate.setText("换模板");
					msg.setText(smsTemplate);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * The back key mirrors the title-bar back button. Returning true for the back key keeps its
	 * default handling from running; other keys get default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (TextUtils.isEmpty(msg.getText().toString().trim())) {
				back();
			} else {
				showSaveDialog();
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void back() {
		super.back();
	}

	/**
	 * 显示弹出窗口
	 */
	private void showOtherpopupwindow() {
		View viewother = initPopuWindow(R.layout.sms_history_template_popupwindow);
		// Shifting by the head bar's full width places the popup's left edge at the bar's right
		// edge.
		int xoff = llHead.getWidth();
		popupWindow.showAsDropDown(llHead, xoff, 0);

		smsHistory = (TextView) viewother.findViewById(R.id.sms_history);
		template = (TextView) viewother.findViewById(R.id.template);

		smsHistory.setOnClickListener(this);
		template.setOnClickListener(this);

	}

	public View initPopuWindow(int layout) {
		// Each call inflates a new view and replaces popupWindow, so the listeners in
		// showOtherpopupwindow are attached to that new view.
		View viewother = LinearLayout.inflate(this, layout, null);
		popupWindow = new PopupWindow(viewother,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that outside touches and the back key dismiss the
		// window, and focusable lets it take key events.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		return viewother;
	}
}
