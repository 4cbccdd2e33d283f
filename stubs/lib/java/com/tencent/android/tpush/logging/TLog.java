// Stand-in for the Tencent XG push SDK's TLog, written for this project: writes to android.util.Log.
package com.tencent.android.tpush.logging;

import android.util.Log;

public final class TLog {
	private TLog() {
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
