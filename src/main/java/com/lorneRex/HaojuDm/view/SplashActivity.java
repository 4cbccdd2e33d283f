/*
 * Launch screen that, when a network is available, starts a one-shot location lookup, sets up and
 * registers push notifications and records user actions. It then slides the splash image upward
 * for 800 ms. When the animation ends it opens the login screen, or starts the alarm and daily
 * push services and opens the home screen, then finishes itself. The location listener stores
 * "province|city|district" in Global.lbsPosition and stops the client after the first result.
 * onStart and onStop report activity state to the monitoring agent.
 */
package com.lorneRex.HaojuDm.view;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.service.AlarmService;
import com.lorneRex.HaojuDm.service.DailyPushService;
import com.lorneRex.HaojuDm.slidingmenu.SlidingMeunActivity;
import com.lorneRex.HaojuDm.utils.Log;
import com.lorneRex.HaojuDm.utils.SysUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.android.tpush.XGBasicPushNotificationBuilder;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

@NBSInstrumented
public class SplashActivity extends Activity{

	private ImageView 		splash;
	private SharedPreferences personinfo;
	private MyLocationListener mMyLocationListener;
	private LocationClient mLocationClient;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// The location lookup is skipped entirely without a network, so Global.lbsPosition is not
		// set from here.
		if(SysUtils.isNetAvailable(SplashActivity.this)){
			badulbsCity();
		}
		personinfo = getSharedPreferences("personinfo",0);
		splash = (ImageView) findViewById(R.id.splash);
		startXg();
		SysUtils.userActionAdd("020101",SplashActivity.this);
		// Negative so the image moves up; 60 is converted from sp to pixels first.
		final int toy = -SysUtils.getSpToPx(SplashActivity.this, 60f);
		Animation anim  = new TranslateAnimation(0, 0, 0, toy);     //上移动画
		// Keeps the image at its raised position after the animation instead of snapping back.
		anim.setFillAfter(true);
		anim.setDuration(800);
		anim.setInterpolator(new AccelerateInterpolator());   //加速移动
		splash.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				SysUtils.userActionAdd("020102",SplashActivity.this);
				Intent intent = new Intent();
				// A false result from SysUtils.isTrue sends the user to login; otherwise the
				// background services start before the home screen opens.
				if(!SysUtils.isTrue(SplashActivity.this)){
					intent.setClass(SplashActivity.this, LoginActivity.class);  //进入去登录界面
				}else{
					startService(new Intent(SplashActivity.this,AlarmService.class)); //开始轮询服务
					Intent intent_dailyService = new Intent(SplashActivity.this, DailyPushService.class);
				    // type 1 is the mode handed to DailyPushService for this start.
				    intent_dailyService.putExtra("type", 1);
					startService(intent_dailyService);  //开始push服务
					intent.setClass(SplashActivity.this, SlidingMeunActivity.class); //进入首页
				}
				SplashActivity.this.startActivity(intent);  
				// Finishing here keeps the splash screen out of the back stack.
				SplashActivity.this.finish();
				SysUtils.goIn(SplashActivity.this);
			}
		});
	}
	
	/**
	 * startPush
	 */
	private void startXg() {
		   XGBasicPushNotificationBuilder build = new XGBasicPushNotificationBuilder();
		   build.setIcon(R.drawable.ic_launcher)
		   		.setSound(Uri.parse("android.resource://" + getPackageName() + "/2131034112"))
		        .setDefaults(Notification.DEFAULT_VIBRATE);
		   // The same builder is registered under id 2 and as the default, so notifications use
		   // this icon, sound and vibration either way.
		   XGPushManager.setPushNotificationBuilder(this, 2, build);
		   XGPushManager.setDefaultNotificationBuilder(getApplicationContext(), build);
		   
		   // Registers with the token currently stored in the push configuration.
		   XGPushManager.registerPush(getApplicationContext(), XGPushConfig.getToken(getApplicationContext()));
	}
	
	
	public void badulbsCity(){
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");// 设置坐标类型
		// 3600000 ms is one hour, but the listener stops the client after its first result.
		option.setScanSpan(3600000);// 一小时定位一次
		option.disableCache(false);// 不禁用缓存定位
		mLocationClient.setLocOption(option);
		mLocationClient.start();   //开启定位服务
	}
	
	
	class MyLocationListener implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation mLocation) {
			// Each part is joined with "|", for example "A|B|C". A null part appears as the text
			// "null", because Java string concatenation writes null that way.
			String position = mLocation.getProvince() + "|";
			position += mLocation.getCity() + "|";
			position += mLocation.getDistrict();
			Global.lbsPosition = position;
			Log.e("Spl", position);
			// Unregistering and then stopping means only the first location received is used.
			if (mLocationClient != null && mMyLocationListener != null) {
				mLocationClient.unRegisterLocationListener(mMyLocationListener);
				mLocationClient.stop();
			}
		}
		@Override
		public void onReceivePoi(BDLocation arg0) {
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStopped in onStop, so the agent sees this screen's start and stop.
		NBSApplicationStateMonitor.getInstance().activityStarted();
	}

	@Override
	protected void onStop() {
		super.onStop();
		NBSApplicationStateMonitor.getInstance().activityStopped();
	}
}
