/*
 * Posts a reminder notification built from the RemindModel in the start intent; tapping it opens
 * SplashActivity. onStartCommand does all of this on each start that has a non-null intent. Its
 * notification id is R.string.app_name, so a new reminder replaces the one before. createFloatView
 * builds a full-screen overlay with the reminder text, loops the default ringtone, and wires two
 * buttons that stop the ringtone and then the service. onDestroy removes that overlay when
 * mFloatLayout was set.
 */
package com.lorneRex.HaojuDm.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.model.RemindModel;
import com.lorneRex.HaojuDm.view.LoginActivity;
import com.lorneRex.HaojuDm.view.SplashActivity;

public class FxService extends Service {
	private static final String TAG = "FxService";
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWindowParams;
	private LinearLayout mFloatLayout;
	private MediaPlayer mMediaPlayer;
	private TextView mTvCancel;
	private TextView mTvTest;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (null != intent) {
			// The "model" extra is required; its name and content, joined by "/", become the
			// notification text.
			RemindModel model = (RemindModel) intent.getSerializableExtra("model");
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.ic_launcher, "好居大麦", System.currentTimeMillis());
			// Auto-cancel removes the notification once the user taps it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;

			notification.sound = Uri.parse("android.resource://" + getPackageName() + "/2131034112");
			// This assignment replaces the sound set on the line above.
			notification.sound = Uri.withAppendedPath(
					MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "12");
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			// Pattern in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
			long[] vibrate = { 0, 100, 200, 300 };
			notification.vibrate = vibrate;

			String content = model.getName()+"/"+model.getContent();
			Intent it = new Intent(this, SplashActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Request code 0 with no flags; each reminder points to the same SplashActivity
			// intent.
			PendingIntent pit = PendingIntent.getActivity(this, 0, it, 0);
			// 设置它的内容
			notification.setLatestEventInfo(this, "好居大麦", content, pit);
			// 发出Notification
			nm.notify(R.string.app_name, notification);  
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Requires the same "model" extra as onStartCommand, and fills the overlay's content view with
	 * its name and content.
	 */
	private void createFloatView(Intent intent) {
		final RemindModel model = (RemindModel) intent.getSerializableExtra("model");
		Log.e(TAG, "在执行闹钟");
		mWindowParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) getApplication().getSystemService(
				getApplication().WINDOW_SERVICE);
		// TYPE_PHONE draws above other apps, which needs the system-alert-window permission.
		mWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		mWindowParams.format = 1;
		// Not focusable, so key input still goes to the window behind the overlay.
		mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		mWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		mFloatLayout = (LinearLayout) LayoutInflater.from(getApplication())
				.inflate(R.layout.alerm, null);
	
		mWindowParams.x = 0;
		// Half the screen height, for example 1920 pixels gives y = 960.
		mWindowParams.y = dm.heightPixels / 2;
		 Log.e(TAG, "wmParams.y="+mWindowParams.y);
		mWindowManager.addView(mFloatLayout, mWindowParams);
		TextView content = (TextView) mFloatLayout.findViewById(R.id.content);
		content.setText(model.getName()+"/"+model.getContent());
		mTvTest = (TextView) mFloatLayout.findViewById(R.id.tv_rest);
		mTvCancel = (TextView) mFloatLayout.findViewById(R.id.tv_cancel);
		// create returns null when the ringtone cannot be opened, hence the null checks before
		// start and stop.
		mMediaPlayer = MediaPlayer.create(this,
				RingtoneManager.getActualDefaultRingtoneUri(getApplication(),
						RingtoneManager.TYPE_RINGTONE));
		if (mMediaPlayer != null) {
			mMediaPlayer.setLooping(true);
			mMediaPlayer.start();
		}
		mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));

		// Stops the ringtone, opens LoginActivity in a new task, then stops the service; onDestroy
		// removes the overlay.
		mTvTest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMediaPlayer != null) {
					mMediaPlayer.stop();
				}
				Log.e("***", "进入登录");
				Intent it=new Intent(FxService.this, LoginActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
				stopSelf();
			}
		});

		// Stops the ringtone, starts AlarmService again, then stops this service, which removes
		// the overlay.
		mTvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMediaPlayer != null) {
					mMediaPlayer.stop();
				}
				startService(new Intent(getApplicationContext(), AlarmService.class));
				stopSelf();
			}
		});
	}

	// 清除预约提醒浮桯
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Guards the starts that never built an overlay.
		if (mFloatLayout != null) {
			mWindowManager.removeView(mFloatLayout);
		}
	}
}
