package com.lorneRex.HaojuDm.utils;

import com.lorneRex.HaojuDm.BuildConfig;

/**
 * android.util.Log 的包装，只在调试版输出。
 */
public class Log {

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			android.util.Log.e(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			android.util.Log.d(tag, msg);
		}
	}
}
