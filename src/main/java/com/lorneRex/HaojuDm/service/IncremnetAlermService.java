/*
 * Each time this service is started, it schedules a repeating alarm that starts GetDataService at
 * once and again every 30 minutes.
 */
package com.lorneRex.HaojuDm.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 增量更新的闹钟
 *
 */
public class IncremnetAlermService extends Service {
	private static final String TAG = "AlermService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startGetData();
		return super.onStartCommand(intent, flags, startId);
	}

	private void startGetData() {
		Context mContext = getApplicationContext();
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		int TYPE = AlarmManager.RTC;
		// 1800000 ms = 30 × 60 × 1000.
		long timeOrLengthofWait = 1800000; // 30分钟
		Log.e(TAG, "进入了service");

		Intent intent = new Intent(mContext, GetDataService.class);
		// Request code 0 and no flags give an equal PendingIntent on every start, so setRepeating
		// replaces the earlier alarm instead of adding a second one.
		PendingIntent operation = PendingIntent.getService(mContext, 0, intent, 0);

		// RTC uses wall-clock time and does not wake the device; the first trigger is the current
		// time, so it fires immediately.
		alarmManager.setRepeating(TYPE, System.currentTimeMillis(), timeOrLengthofWait, operation);
	}
}
