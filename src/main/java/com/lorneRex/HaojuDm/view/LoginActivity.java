/*
 * Signs a user in with a mobile number and an SMS code. The get-code button posts the number to
 * Global.getSmsCode, and the submit button posts number and code to Global.authSmsCode. Each
 * Request is built with mHandler and a GETSMSCODE or AUTHSMSCODE tag, so its reply arrives in
 * mHandler under that tag. The field mobile is shared between the request methods and the handler:
 * each press rewrites it, and the auth reply hands it to DevelopersActivity together with
 * secretToken and currentTime from the reply JSON. Two more buttons open a fixed hint dialog or
 * UsrAndHelp.
 */
package com.lorneRex.HaojuDm.view;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;

/**
 * 登录：手机号 + 短信验证码，验证通过后进入选择开发商页面（DevelopersActivity）
 */
public class LoginActivity extends BaseActivity {

	private static final int GETSMSCODE = 1001;
	private static final int AUTHSMSCODE = 1002;
	private EditText mMobile;
	private EditText mSmsCode;
	private Button mGetCode;
	/**
	 * Holds the number read at the latest button press; the handler reads it only after the reply
	 * arrives, so it sends whatever was typed at that press.
	 */
	private String mobile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		ExitAppUtils.getInstance().addActivity(this);
		mMobile = (EditText) findViewById(R.id.login_mobile);
		mSmsCode = (EditText) findViewById(R.id.login_code);
		mGetCode = (Button) findViewById(R.id.login_get_code);
		mGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSmsCode();
			}
		});
		findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				authSmsCode();
			}
		});
		findViewById(R.id.login_not_receive).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The only listener given just dismisses the dialog, and the hint texts are fixed.
				SysUtils.alertDialogForSmsNotReceive(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, null, LoginActivity.this, "收不到验证码？", "请确认手机号码正确，稍等片刻后重新获取验证码", "知道了", null);
			}
		});
		findViewById(R.id.login_help).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, UsrAndHelp.class));
				SysUtils.goIn(LoginActivity.this);
			}
		});
	}

	/**
	 * 获取短信验证码
	 */
	private void getSmsCode() {
		// Trimmed before both the check and storing, since this value is later passed on to
		// DevelopersActivity.
		mobile = mMobile.getText().toString().trim();
		if (!SysUtils.isPhoneNum(mobile)) {
			SysUtils.showToast(this, "请输入正确的手机号");
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		Request request = new Request(this, mHandler, GETSMSCODE);
		request.isSaveTime = false;
		request.upPost(Global.getSmsCode, params, null);
	}

	/**
	 * 校验验证码
	 */
	private void authSmsCode() {
		mobile = mMobile.getText().toString().trim();
		String code = mSmsCode.getText().toString().trim();
		if (!SysUtils.isPhoneNum(mobile)) {
			SysUtils.showToast(this, "请输入正确的手机号");
			return;
		}
		// Only an empty code is rejected here; any other text is posted as it is.
		if (code.length() == 0) {
			SysUtils.showToast(this, "请您输入正确的验证码");
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("smsCode", code);
		Request request = new Request(this, mHandler, AUTHSMSCODE);
		request.isSaveTime = false;
		request.upPost(Global.authSmsCode, params, null);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GETSMSCODE:
				SysUtils.showToast(LoginActivity.this, "验证码已发送");
				break;
			case AUTHSMSCODE:
				// The reply object is cast to JSONObject. If secretToken or currentTime is
				// missing, getString throws, the trace is printed, and the screen stays as it is.
				JSONObject data = (JSONObject) msg.obj;
				try {
					Intent intent = new Intent(LoginActivity.this, DevelopersActivity.class);
					intent.putExtra("mobile", mobile);
					intent.putExtra("secretToken", data.getString("secretToken"));
					intent.putExtra("currentTime", data.getString("currentTime"));
					Global.isLoginWindow = true;
					startActivity(intent);
					SysUtils.goIn(LoginActivity.this);
					// Finishing removes login from the back stack, so going back from
					// DevelopersActivity does not return here.
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
}
