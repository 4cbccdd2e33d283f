// Stand-in for the Tencent XG push SDK's XGPushConfig, written for this project. The device token
// is handed out by the push server on registration; there is none here, so the token is empty.
package com.tencent.android.tpush;

import android.content.Context;

public final class XGPushConfig {
	private XGPushConfig() {
	}

	public static String getToken(Context context) {
		return "";
	}
}
