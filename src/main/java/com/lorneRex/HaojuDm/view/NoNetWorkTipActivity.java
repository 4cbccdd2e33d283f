/*
 * Shows a network-error screen with a close control and a button that opens the system
 * airplane-mode settings page. It extends plain Activity, not BaseActivity, and reports its start
 * and stop to the NBS application state monitor.
 */
package com.lorneRex.HaojuDm.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 无网络提示界面
 */
@NBSInstrumented
public class NoNetWorkTipActivity extends Activity {

	private TextView mSettingTextView = null;
	
	private ImageView mTitleRightImg ;
	
	private TextView mTitleTxt ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_network_tip);
		initViewComponents();
	}

	public void initViewComponents() {
		// The view with id left_iv serves as the close control; tapping it only finishes this
		// screen.
		mTitleRightImg = (ImageView) findViewById(R.id.left_iv);
		mTitleTxt = (TextView) findViewById(R.id.title_info);
		
		mTitleRightImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		mTitleTxt.setText("网络异常");
		
		mSettingTextView = (TextView)this.findViewById(R.id.setting_btn);
		mSettingTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {       //跳转到系统设置网络界面
				// This activity is not finished here, so it is still on the stack when the user
				// leaves the settings page.
				Intent wifiSettingsIntent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);

				startActivity(wifiSettingsIntent);
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
		// activityStarted and activityStopped are called in matching lifecycle callbacks, so each
		// start report is paired with a stop report.
		NBSApplicationStateMonitor.getInstance().activityStarted();
	}
	@Override
	protected void onStop() {
		super.onStop();
		NBSApplicationStateMonitor.getInstance().activityStopped();
	}
}
