/*
 * Reacts to a reminder firing. It prepares a looping player for the default ringtone, forwards the
 * RemindModel from the "model" extra to FxService, then kills the app's own process. A back, home
 * or power key press stops the player, starts AlarmService and finishes. onStart and onStop report
 * the activity's state to the NBS monitor.
 */
package com.lorneRex.HaojuDm.view;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.model.RemindModel;
import com.lorneRex.HaojuDm.service.AlarmService;
import com.lorneRex.HaojuDm.service.FxService;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class AlarmActivity extends Activity {
	private MediaPlayer mMediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alerm);
		// MediaPlayer.create returns null when the ringtone cannot be loaded, hence the null
		// checks before looping and before stopping.
		mMediaPlayer = MediaPlayer
				.create(AlarmActivity.this,
						RingtoneManager
								.getActualDefaultRingtoneUri(AlarmActivity.this,
										RingtoneManager.TYPE_RINGTONE));
		if (mMediaPlayer != null) {
			mMediaPlayer.setLooping(true);
		}
		RemindModel model = (RemindModel) getIntent().getSerializableExtra("model");
		// 交给悬浮窗服务提醒，然后结束本进程
		Intent intent = new Intent(this, FxService.class);
		intent.putExtra("model", model);
		startService(intent);
		// killProcess with myPid ends this app's own process, after the FxService start has been
		// requested.
		android.os.Process.killProcess(android.os.Process.myPid());
		Log.e("AlarmActivity", "启动音乐");
	}

	private void work() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
		startService(new Intent(AlarmActivity.this, AlarmService.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The three keys fall through to the same work() call, and the event still goes on to the
		// default handler.
		case KeyEvent.KEYCODE_BACK:// （返回键）执行动作
		case KeyEvent.KEYCODE_HOME:// （Home键）执行动作
		case KeyEvent.KEYCODE_POWER:
			// （关机）执行动作
			work();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		NBSApplicationStateMonitor.getInstance().activityStarted();
	}

	@Override
	protected void onStop() {
		super.onStop();
		NBSApplicationStateMonitor.getInstance().activityStopped();
	}
}
