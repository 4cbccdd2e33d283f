/*
 * Shows a progress screen while the incremental-update service runs, then opens the sliding-menu
 * screen. onCreate starts a self-rescheduling handler that raises the bar by one percent every 30
 * ms. It registers a receiver for the "HaojuDm.index" broadcast and then starts
 * IncremnetAlermService. When the broadcast arrives, the receiver sets the bar to 100%, stops the
 * handler, unregisters itself, starts SlidingMeunActivity and finishes. mCurrentProgress and
 * mBroadcastReceiver are shared between the handler, the receiver and onDestroy. onStart and
 * onStop report activity state to the NBS monitor.
 */
package com.lorneRex.HaojuDm.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.service.IncremnetAlermService;
import com.lorneRex.HaojuDm.slidingmenu.SlidingMeunActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 本地数据增量更新时进度条界面
 */

@NBSInstrumented
public class IncreasementLoadingActivity extends Activity {
	private ProgressBar mLoadingProgressBar = null; // 加载数据进度条
	private TextView mLoadingProgressTextView = null; // 加载数据进度百分比数据
	private int mCurrentProgress = 0; // 当前处理进度
	private static final int UPDATE_TIME_INTERVAL = 30; // 更新进度条时间间隔毫秒为单位
	private BroadcastReceiver mBroadcastReceiver = null; // 广播接收器
	private static final String BROADCAST_INTENT_ACTION = "HaojuDm.index"; // 更新完毕

	// 更新进度条Handler
	private Handler mUpdateProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String progressString = getString(R.string.update_desc); // 更新数据描述字串
			// Draws the current value before incrementing it. At 99 the bar shows 99%, the value
			// becomes 100 and nothing is rescheduled, so the animation alone never shows 100%.
			mLoadingProgressBar.setProgress(mCurrentProgress);
			// The percentage text is passed as the format argument to the update_desc string
			// resource.
			mLoadingProgressTextView.setText(String.format(progressString,
					mCurrentProgress + "%"));
			mCurrentProgress++;
			if (mCurrentProgress >= 100) {
				mUpdateProgressHandler.removeMessages(0);
			} else {
				mUpdateProgressHandler.sendEmptyMessageDelayed(0,
						UPDATE_TIME_INTERVAL);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.increasement);
		initViewComponents();
		// The first tick runs at once at 0%; later ticks come from handleMessage rescheduling
		// itself.
		mUpdateProgressHandler.sendEmptyMessage(0);
		// The receiver is registered before the service starts, so a broadcast sent soon after
		// startService is still caught.
		registerUpdateBroadcast();
		startIncreasementService();
	}

	/**
	 * 初始化View组件资源
	 */
	public void initViewComponents() {
		mLoadingProgressBar = (ProgressBar) findViewById(R.id.increasement_progress);
		mLoadingProgressTextView = (TextView) findViewById(R.id.update_desc);
	}

	/**
	 * 启动增量更新服务
	 */
	public void startIncreasementService() {
		Intent startIncreasement = new Intent(this, IncremnetAlermService.class);
		startService(startIncreasement);
	}

	/**
	 * 注册增量更新广播
	 */
	public void registerUpdateBroadcast() {
		mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Jumps straight to 100 whatever the animation had reached.
				mCurrentProgress = 100;
				String progressString = getString(R.string.update_desc); // 更新数据描述字串
				mLoadingProgressBar.setProgress(mCurrentProgress);
				mLoadingProgressTextView.setText(String.format(progressString,
						mCurrentProgress + "%"));
				// Drops any pending tick so the handler cannot redraw a lower value after 100%.
				mUpdateProgressHandler.removeMessages(0);// 停止更新
				if (mBroadcastReceiver != null) {
					unregisterReceiver(mBroadcastReceiver);
					// Clearing the field makes onDestroy skip a second unregisterReceiver, which
					// would throw IllegalArgumentException for a receiver that is no longer
					// registered.
					mBroadcastReceiver = null;
				}
				startActivity(new Intent(IncreasementLoadingActivity.this,
						SlidingMeunActivity.class));
				IncreasementLoadingActivity.this.finish();
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_INTENT_ACTION);
		registerReceiver(mBroadcastReceiver, filter);
	}

	/**
	 * 注销更新广播
	 */
	public void unRegisterUpdateBroadcast() {
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregisters the receiver if the activity is destroyed before the broadcast arrives.
		unRegisterUpdateBroadcast();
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
