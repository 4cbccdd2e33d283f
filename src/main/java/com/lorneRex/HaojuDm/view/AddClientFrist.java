/*
 * First step of adding a client. The user types or imports a phone number, which is checked
 * locally, looked up in the device contacts for a name, and then checked on the server. The server
 * check runs through Request with a loading dialog and comes back to mHandler as BACKCHECKMOBILE.
 * A reply with isValid "0" shows the server's message in a dialog. Any other reply posts
 * ToADDCLIENT, which opens AddClient with the number, name and mobile flag and then closes this
 * screen.
 */
package com.lorneRex.HaojuDm.view;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.customview.ClearEditText;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.utils.Log;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddClientFrist extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "AddClientFrist";
	private static final int BACKCHECKMOBILE = 1;
	private static final int ToADDCLIENT     = 2;
	
	private LinearLayout mLinearFinsh,mLinearRight;
	private ClearEditText  mMobileEd;
	private TextView mTitleInfo,mImportTv;
	private Button   mNextStep;
	/**
	 * Both start empty, so ToADDCLIENT always passes non-null strings even when no name was found.
	 */
	private String mMobileString = "", mNameString = "";
	/**
	 * True for a mobile number and false for a fixed-line one; it is set on Next and passed on to
	 * AddClient.
	 */
	private boolean mIsMobile = false;  
    private RotateLoadingDialog mRotateLoadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_client_frist);
		initView();
		SysUtils.getAndroidDisplayVersion(this);
	}

	private void initView() {
		mLinearFinsh = (LinearLayout) findViewById(R.id.linear_finsh);
		mTitleInfo = (TextView) findViewById(R.id.title_info);
		mLinearRight = (LinearLayout) findViewById(R.id.linear_right);
		mImportTv = (TextView) findViewById(R.id.import_client);
		mMobileEd = (ClearEditText) findViewById(R.id.mobile_ed);
		mMobileEd.intitIsPhone(true);
		
		mNextStep = (Button) findViewById(R.id.next_step);
		mTitleInfo.setText("新增客户");
		mLinearRight.setVisibility(View.INVISIBLE);// 隐藏右边的一个按钮
		mLinearFinsh.setOnClickListener(this);
		mImportTv.setOnClickListener(this);
		mNextStep.setOnClickListener(this);

	}

	/**
	 * event response
	 * */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.linear_finsh:
			back();
			break;
		case R.id.import_client:
			Intent intent = new Intent(this, ChannelContact.class);
			intent.putExtra("which", 1);
			// Request code 15 is matched in onActivityResult to read the chosen contact's name and
			// number.
			startActivityForResult(intent, 15);
			SysUtils.goIn(AddClientFrist.this);
			break;
		case R.id.next_step:

			mMobileString = mMobileEd.getText().toString();
			// Spaces are removed first, so a number shown with spaces, such as one set after
			// import, is checked and sent as plain digits.
			mMobileString = mMobileString.replace(" ", "");

			if (!mMobileString.equals("")) {

				if (SysUtils.isPhoneNumberOrFixedNumber(mMobileString)) { // mobile
					if (SysUtils.isPhoneNum(mMobileString)) {
						mIsMobile = true;
					} else {
						mIsMobile = false;
					}
					// The contact lookup starts before the server check. Its name reaches
					// AddClient only if the lookup finishes before ToADDCLIENT is handled.
					getCallList();
					this.checkClientValid(mMobileString);
				} else {
					SysUtils.showToast(this, "您输入的手机号码/电话不正确");
				}
			} else {
				SysUtils.showToast(this, "提示请输入手机号/电话");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * check Mobile
	 * */
	public void checkClientValid(String mobile) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobile);
		// The dialog is kept in a field so mHandler can cancel it when the reply arrives; Request
		// cancels it itself on failure.
		mRotateLoadingDialog = SysUtils.initRotateDialog(this);
		Request request = new Request(this, mHandler, BACKCHECKMOBILE);
		request.upPost(Global.checkClientValid, map,mRotateLoadingDialog);
	}

	/**
	 * http response
	 * */

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BACKCHECKMOBILE:
				mRotateLoadingDialog.cancel();
				backcheckMobile((JSONObject) msg.obj);
				break;
			case ToADDCLIENT:
				Intent intentNext = new Intent(AddClientFrist.this,AddClient.class);
				intentNext.putExtra("mobileString", mMobileString);
				intentNext.putExtra("nameString", mNameString);
				intentNext.putExtra("isMobile", mIsMobile);
				intentNext.putExtra("isAddClient", true);
				Log.e(TAG, mMobileString + " " + mNameString);
				startActivity(intentNext);
				finish();
				SysUtils.goIn(AddClientFrist.this);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * back mobile
	 * */
	protected void backcheckMobile(JSONObject obj) {
		try {
			// Only the string "0" counts as a duplicate; any other isValid value moves on to the
			// next step.
			if (obj.getString("isValid").equals("0")) {
				// Mobile duplicate
				String msg = obj.getString("msg");
				mobileRepeat(msg);
			} else {
				mHandler.sendEmptyMessage(ToADDCLIENT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void mobileRepeat(String error) {

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming clears the number field so a different number can be entered;
				// cancelling keeps the number.
				mMobileEd.setText("");
			}
		};

		DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};

		SysUtils.alertDialogForAddClientError(listenerNegative, listener, this,
				"提示", error, "取消", "确定");

	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 15:
			try {
				// A null data Intent or a missing "value" extra throws before any field changes,
				// and the exception is ignored. The result code is not looked at.
				mNameString = data.getStringExtra("value").toString();
				mMobileString = data.getStringExtra("moblie");
				mMobileEd.setText(SysUtils.changePhoneFormat(mMobileString));
			} catch (Exception e) {
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void back() {
		super.back();
	}

	/**
	 * Call record query
	 * */
	public void getCallList() {
		MyCallAsyncQueryHandler asyncQuery = new MyCallAsyncQueryHandler(
				getContentResolver());
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME };
		String where = android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER
				+ " = ? or "
				+ ContactsContract.CommonDataKinds.Phone.NUMBER + "=?";
		String mobileTep;
		// For a non-mobile number of 11 or 12 digits, a spaced form is built as a second match;
		// for example, 01012345678 becomes "0101 234 5678".
		if (!SysUtils.isPhoneNum(mMobileString)) {
			if ((mMobileString.length() == 12 || mMobileString.length() == 11) && !mIsMobile) { 
				String startStr = mMobileString.substring(0, 4); //分段截取
				String mid = mMobileString.substring(4, 7); 
				String end = mMobileString.substring(7);
				mobileTep = new StringBuilder(startStr).append(" ").append(mid).append(" ").append(end).toString();
			} else {
				mobileTep = mMobileString;
			}
		} else {
			mobileTep = SysUtils.changePhoneFormat(mMobileString);
		}
		// The query matches either the raw digits or the formatted form, so a contact saved in
		// either form is found.
		String[] selectionArgs = { mMobileString, mobileTep };
		// The sort string adds a LIMIT, so at most one row comes back: the one with the highest
		// _id.
		asyncQuery.startQuery(0, null, uri, projection, where, selectionArgs,
				"_id desc limit 1");
	}

	class MyCallAsyncQueryHandler extends AsyncQueryHandler {

		public MyCallAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

			// Only a non-empty cursor updates the name; otherwise mNameString keeps its earlier
			// value, such as one set by import.
			if (cursor != null && cursor.getCount() > 0) {
				printCall(cursor);
			}
			super.onQueryComplete(token, cookie, cursor);
			if (cursor != null) {
				cursor.close();
			}
		}
		public void printCall(Cursor cursor) {
			while (cursor.moveToNext()) {
				// Reads column 0, the display name from the projection; with the one-row limit,
				// this loop runs at most once.
				mNameString = cursor.getString(0);
			}
		}
	}
}
