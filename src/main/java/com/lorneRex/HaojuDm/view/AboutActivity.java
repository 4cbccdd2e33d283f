/*
 * Shows the About screen, with the app version, an in-app web page, feedback, app-store rating, a
 * support phone call and a manual update check. appUpdate posts to the version endpoint through
 * Request, and the reply comes back to mHandler as message UPDATE. If the server's latestVesion
 * differs from the installed version name, a dialog offers an upgrade. On confirm, upgradeCurApk
 * starts DownlodeApkService with the download URL; otherwise a toast says the app is already
 * current.
 */
package com.lorneRex.HaojuDm.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.service.DownlodeApkService;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysCaller;
import com.lorneRex.HaojuDm.utils.SysUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * About US
 * */

@SuppressLint("HandlerLeak")
public class AboutActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout mLinearFinsh,mSoftUpdate,mUserKnow,mFeedBackLinear,mGraded;
	private TextView     mTitleInfo,mSystemVersion,mTvCallPhone;
	/**
	 * Message code shared by the version-check Request and mHandler's switch; both must use the
	 * same value.
	 */
	private static final int UPDATE = 1001;
	private String  mVersionName;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		ExitAppUtils.getInstance().addActivity(this);
		SysUtils.userActionAdd("024501",this);
		initView();
	}
	
	private void initView(){
		
		mLinearFinsh = (LinearLayout)findViewById(R.id.linear_finsh);
		mLinearFinsh.setOnClickListener(this);
		mTitleInfo   = (TextView)findViewById(R.id.title_info);
		mTitleInfo.setText("关于我们");
		mSoftUpdate  = (LinearLayout)findViewById(R.id.soft_update);
		mUserKnow    = (LinearLayout)this.findViewById(R.id.user_know);
		mFeedBackLinear = (LinearLayout)findViewById(R.id.feedback_linear);
		mGraded         = (LinearLayout)findViewById(R.id.graded);
		mSystemVersion  = (TextView)findViewById(R.id.system_version);
		mSystemVersion.setText("好居大麦 V"+SysUtils.getVersionName(this));
		mTvCallPhone  = (TextView)findViewById(R.id.tv_call_phone);
		mTvCallPhone.setOnClickListener(this);
		mSoftUpdate.setOnClickListener(this);
		mUserKnow.setOnClickListener(this);
		mFeedBackLinear.setOnClickListener(this);
		mGraded.setOnClickListener(this);
		// The name is cached so the update URL and the reply comparison use the same string, read
		// once at startup.
		mVersionName = SysUtils.getVersionName(this);
		
	}
	
	/**
	 * event click listener
	 * */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.linear_finsh://先调用基类的back方法
			back();
			break;
		case R.id.soft_update:
			appUpdate();
			break;
		case R.id.user_know:
			startActivity(new Intent(AboutActivity.this,AboutWebActivity.class));
			SysUtils.goIn(AboutActivity.this);
			break;
		case R.id.feedback_linear:
			Intent intent = new Intent(this,FeedbackActivity.class);
			startActivity(intent);
			SysUtils.goIn(AboutActivity.this);
			break;
		case R.id.graded:
			// Tries the market: scheme first. If no app handles it, startActivity throws and the
			// web detail page opens instead.
			try {
				Uri uri = Uri.parse("market://details?id=com.lorneRex.HaojuDm");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			} catch (Exception e) {
				Uri uri = Uri.parse("http://m.app.so.com/detail/index?pname=com.lorneRex.HaojuDm&id=2078751");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
			break;
			
		case R.id.tv_call_phone:
			showPopuWindowPhone();
			break;
			
		default:
			break;
		}
	}
	
	
	
	private void showPopuWindowPhone(){
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming closes the dialog before the number is handed to SysCaller to place
				// the call.
				SysCaller.callPhone(AboutActivity.this, "4001234567");
			}
		};
		
		DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		
		String valueString = "你要拨打电话：400 123 4567";
		
		SysUtils.alertDialog(listener, listenerNegative, AboutActivity.this,"提示",valueString,"拨打","取消");
	}
	
	
	/**
	 * pop up window show
	 * */
	
	private void showPopuWindow(String curversion,final String url){
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The download starts only from the positive button; cancelling just closes the
				// dialog.
				upgradeCurApk(url);
			}
		};
		
		DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		
		String valueString = "当前最新版本号：V"+curversion;
		
		SysUtils.alertDialog(listener, listenerNegative, AboutActivity.this,"提示",valueString,"升级","取消");
	}
	private void appUpdate(){
		// Without a network nothing is sent and no message is shown.
		if (SysUtils.isNetAvailable(AboutActivity.this)) {
			Request mRequest = new Request(AboutActivity.this, mHandler, UPDATE);
			// Turned off so Request does not read or store operateTime from this reply.
			mRequest.isSaveTime = false;
			StringBuilder urlString = new StringBuilder();
			urlString.append(Global.findNewVersion);
			urlString.append("/deviceVersion/type/1");
			// The version name follows "/type/1" with no separator; for example, version 2.0 gives
			// ".../deviceVersion/type/12.0".
			urlString.append(mVersionName);
			// No parameters and no dialog are passed, so on a network error Request reports the
			// error itself, and a code-0 reply reaches mHandler as UPDATE.
			mRequest.upPost(urlString.toString(),null, null);
		}
	}
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE:
				
				JSONObject dataJSON = (JSONObject)msg.obj;
				try {  
					// A reply without latestVesion is treated as already current.
					if (dataJSON.has("latestVesion")) {
						// This is a plain string inequality, so any difference from the installed
						// name prompts an upgrade, even an older server version.
						if(!dataJSON.getString("latestVesion").equals(mVersionName))
						 showPopuWindow(dataJSON.getString("latestVesion"),dataJSON.getString("downloadUrl"));
					else
						 SysUtils.showToast(AboutActivity.this, "已经是最新版本啦！");
					}else{
						 SysUtils.showToast(AboutActivity.this, "已经是最新版本啦！");
					}
				} catch (JSONException e) {
					// A differing version with no downloadUrl ends here and shows nothing.
					e.printStackTrace();
				}
				break;
			}
		}
	};

	public void upgradeCurApk(String downloadurl) {
		SysUtils.showToast(AboutActivity.this, "正在下载");
		// The service receives the URL under the extra key "downloadUrl"; the toast appears before
		// the service does any work.
		Intent intent = new Intent(AboutActivity.this, DownlodeApkService.class);
		intent.putExtra("downloadUrl", downloadurl);
		startService(intent);
	}
	
}
