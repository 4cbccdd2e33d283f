/*
 * Sends a logout request for the uid given in the start intent, and clears the "haojuHeader"
 * preferences once the request's handler receives a message. onStartCommand calls logOut only for
 * a uid other than "" and "0", then stops the service at once without waiting for the reply.
 */
package com.lorneRex.HaojuDm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.HashMap;
import java.util.Map;

/***
 * 注销账号
 */
public class LogOutService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String uid = intent.getStringExtra("uid");
		Log.e("logout", "uid=" + uid);
		// A uid of "" or "0" skips the request; stopSelf below runs either way.
		if (!uid.equals("") && !uid.equals("0")) {
			Log.e("logout", "logout=" + uid);
			logOut();
		}
		stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Passed to Request as the message code it reports back to mHandler.
	 */
	private static int FINSH = 1001; // 完成请求数据

	private void logOut() {
		Request request = new Request(this, mHandler, FINSH);
		request.isSaveTime = false;
		// Without an available network no post is made.
		if (SysUtils.isNetAvailable(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The body carries the device location and the app's version name.
			map.put("deviceArea", Global.lbsPosition);
			map.put("appVersion", SysUtils.getVersionName(this));
			request.upPost(Global.logoutUrl, map, null);
		}
	}

	/**
	 * 注销请求返回后清空 haojuHeader 配置
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message's contents are not checked: any message this handler receives clears
			// every "haojuHeader" key.
			super.handleMessage(msg);
			SharedPreferences sp = getSharedPreferences("haojuHeader", Context.MODE_PRIVATE);
			Editor edit = sp.edit();
			edit.clear();
			edit.commit();
			Log.e("logOutService", "已经注销了");
		}
	};
}
