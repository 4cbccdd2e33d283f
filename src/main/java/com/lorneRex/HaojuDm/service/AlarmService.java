/*
 * Schedules one alarm that will start FxService with a reminder taken from RemindDao, then stops
 * itself. Each start simply repeats that lookup and scheduling.
 */
package com.lorneRex.HaojuDm.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.lorneRex.HaojuDm.dao.RemindDao;
import com.lorneRex.HaojuDm.model.RemindModel;

/**
 * 设置下一次提醒的闹钟
 */
public class AlarmService extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		alarm();
		stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * 闹钟响应
	 */
	private void alarm(){
		
		Log.e("AlarmService","正在执行闹钟");
		// Only the reminder returned by getOneRemind is scheduled. Setting the same PendingIntent
		// again replaces any earlier alarm, and FLAG_UPDATE_CURRENT gives it this reminder's extras.
		RemindDao remindao = new RemindDao(getApplicationContext());
		RemindModel model = remindao.getOneRemind();
		
		//如果模型数据不为空
		if (model != null) {
			AlarmManager am = (AlarmManager) getSystemService(Service.ALARM_SERVICE);
			Intent intent = new Intent(this.getApplicationContext(), FxService.class);
			intent.putExtra("model", model);
			PendingIntent pi = PendingIntent.getService(this.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			// 判断是否为小米
			if (Build.MODEL.contains("MI")) {
				// When Build.MODEL contains the text MI, the RTC type is used, which fires without
				// waking the device; other models use RTC_WAKEUP. The timestamp is treated as
				// seconds, so multiplying by 1000L gives milliseconds as a long.
				am.set(AlarmManager.RTC,model.getTimestamps()*1000L,pi);
			}else{
				am.set(AlarmManager.RTC_WAKEUP, model.getTimestamps()*1000L, pi);
			}
		}
		// The DAO is closed whether or not a reminder was found.
		remindao.close();
	}
	
}
