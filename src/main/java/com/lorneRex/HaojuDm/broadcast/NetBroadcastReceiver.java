/*
 * Relays connectivity-change broadcasts to every listener in a static list shared by all receiver
 * instances. A receiver only gets broadcasts after registerAction registers it on the context it
 * was built with.
 */
package com.lorneRex.HaojuDm.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

/**
 * 网络状态变化的广播，收到后通知 mListeners 里的每个监听
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Static, so listeners added here are called by any registered instance and stay until the
	 * caller removes them.
	 */
	public static ArrayList<netEventHandler> mListeners = new ArrayList<netEventHandler>();

	private Context mContext;

	public interface netEventHandler {
		void onNetChange();
	}

	public NetBroadcastReceiver(Context context) {
		mContext = context;
	}

	/**
	 * 在构造时的 context 上注册本广播，由调用方 unregisterReceiver
	 */
	public void registerAction(String action) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		mContext.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions the receiver was registered for are ignored here.
		if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
			for (netEventHandler handler : mListeners) {
				handler.onNetChange();
			}
		}
	}
}
