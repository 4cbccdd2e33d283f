// Stand-in for the Tencent XG push SDK's service settings (service.a.a), written for this project:
// the settings come from the push server, which does not exist here, so every lookup gives the
// caller's default.
package com.tencent.android.tpush.service.a;

public final class a {
	private a() {
	}

	public static int a(String key, int defaultValue) {
		return defaultValue;
	}
}
