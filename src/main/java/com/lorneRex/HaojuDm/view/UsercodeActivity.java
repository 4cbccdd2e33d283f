/*
 * Lets a user redeem an invitation code. The submit button rejects an empty field; otherwise
 * getCode posts to Global.getcodeurl, with the stored uid and the typed code as path segments, on
 * a Volley queue owned by the activity. A successful reply stores projectId, projectName and
 * areaCode in the "personinfo" preferences and posts OVER to mHandler, which then opens
 * SlidingMeunActivity. The other two tappable views only open explanatory dialogs, and onDestroy
 * stops the queue.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.manager.JSONManager;
import com.lorneRex.HaojuDm.manager.JsonObjectPostRequest;
import com.lorneRex.HaojuDm.slidingmenu.SlidingMeunActivity;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.SysCaller;
import com.lorneRex.HaojuDm.utils.SysUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 邀请码界面
 */
public class UsercodeActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout linear_finsh;
	private TextView title_info, tv_what;
	private EditText code_name;// 邀请码
	private Button submitbutton;

	/**
	 * The only message code mHandler acts on.
	 */
	private static final int OVER = 0x1;
	private SharedPreferences personinfo;
	private Handler mHandler;
	private RequestQueue mQueue;
	private RelativeLayout get_invitation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitation_code);
		ExitAppUtils.getInstance().addActivity(this);
		// 增加用户行为统计
		SysUtils.userActionAdd("020401", UsercodeActivity.this);
		title_info = (TextView) findViewById(R.id.title_info);
		title_info.setText("使用邀请码");
		linear_finsh = (LinearLayout) this.findViewById(R.id.linear_finsh);

		tv_what = (TextView) this.findViewById(R.id.tv_what);
		tv_what.setOnClickListener(this);
		linear_finsh.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The keyboard is hidden before leaving; peekDecorView returns null when the
				// window has no decor view yet, and then there is no token to hide it from.
				View view = getWindow().peekDecorView();// 获得当前窗口
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
							0);
				}
				back();
			}
		});

		initView();
		clicklistener();

	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers so that queued requests are no longer processed once the
		// activity is gone.
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	private void initView() {
		// Read for the uid in getCode and written with the invitation results on success.
		personinfo = getSharedPreferences("personinfo", MODE_PRIVATE);
		mQueue = Volley.newRequestQueue(this);
		get_invitation = (RelativeLayout) this
				.findViewById(R.id.get_invitation);

		code_name = (EditText) this.findViewById(R.id.code_name);// 邀请码
		submitbutton = (Button) this.findViewById(R.id.submitbutton);
		// Built in initView, which has to run before any submit because getCode's success path
		// sends through this handler; the activity stays open after starting the main screen.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case OVER:
					Intent intent2 = new Intent(UsercodeActivity.this,
							SlidingMeunActivity.class);
					startActivity(intent2);
					break;
				}
			}
		};

	}

	private void clicklistener() {
		get_invitation.setOnClickListener(this);
		submitbutton.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitbutton:
			// 增加用户行为统计
			SysUtils.userActionAdd("020404", UsercodeActivity.this);
			String codeName = code_name.getText().toString();
			// An empty field shows a toast and sends nothing; input made only of spaces passes and
			// is sent.
			if ("".equals(codeName) || codeName == null) {
				SysUtils.showToast(this, "请输入邀请码！");
			} else {
				// 请求邀请码接口
				getCode();
			}
			break;
		case R.id.tv_what:
			showPopuCodeWhat();
			break;
		case R.id.get_invitation:
			showPopuGetCode();
			break;
		}

	}

	/*--------------------------------显示点击事件的提示窗口-------------------------------*/
	public void showPopuGetCode() {
		// The positive button dismisses the dialog and starts a call to the service number shown
		// in the message; the negative one only dismisses.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SysCaller.callPhone(UsercodeActivity.this, "4001234567");
			}
		};
		DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		String message = "您可以联系示例客服4001234567索取邀请码";
		SysUtils.alertDialog(listener, listenerNegative, UsercodeActivity.this,
				"邀请码", message, "立即索取", "取消");
		return;
	}

	/*--------------------------------显示点击事件的提示窗口-------------------------------*/
	public void showPopuCodeWhat() {
		// Information only: both buttons just dismiss the dialog.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		String message = "亲爱的用户，认证用户将获得示例网每日精准用户资源的推送，通过邀请码可以快速获得认证，一般由示例网工作人员主动提供。您也可以直接在系统中提交名片照片申请认证。";
		SysUtils.alertDialog(listener, listenerNegative, UsercodeActivity.this,
				"邀请码", message, "知道了", "关闭");
		return;
	}

	/**
	 * 邀请码检查接口
	 */
	public void getCode() {
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The payload comes from JSONManager after isGotJSONObject; a missing key throws
				// JSONException before commit, so nothing is saved, OVER is not sent and a failure
				// toast shows instead.
				JSONManager jsonm_login = new JSONManager();
				jsonm_login.isGotJSONObject(response);
				JSONObject jsonobj = jsonm_login.getJsonData();
				SharedPreferences.Editor editor = personinfo.edit();
				try {
					editor.putString("projectId", jsonobj.getString("projectId"));
					editor.putString("projectName",
							jsonobj.getString("projectName"));
					// The reply's "areacode" key is stored under "areaCode".
					editor.putString("areaCode", jsonobj.getString("areacode"));
					editor.commit();
					Message msg = new Message();
					msg.what = OVER;
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					SysUtils.showToast(UsercodeActivity.this, "邀请码验证失败！");
				}

			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network and HTTP failures are reported through SysUtils.errorMsgCode.
				SysUtils.errorMsgCode(error, UsercodeActivity.this);
			}
		};

		// "0" is used when no uid has been stored.
		String uid = personinfo.getString("uid", "0");
		String inviteCode = code_name.getText().toString();
		// For example, uid 15 and code "ab c" give getcodeurl + "/uid/15/inviteCode/ab%20c".
		String urlcode = Global.getcodeurl;
		// uid is appended unencoded and the typed code encoded, as path segments. The request body is
		// null.
		urlcode += "/uid/" + uid;
		urlcode += "/inviteCode/" + Uri.encode(inviteCode);

		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(
				UsercodeActivity.this, urlcode, listener, errorListener, null);
		// Without a network nothing is queued, and this method shows the user nothing.
		if (SysUtils.isNetAvailable(UsercodeActivity.this)) {
			mQueue.add(jsonObjectRequest);
		}
	}
}
