// Stand-in for the Tencent XG push SDK's XGPushManager, written for this project: there is no push
// server here, so it keeps the notification builders and registration sends nothing.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.SparseArray;

public final class XGPushManager {
	private static final SparseArray<XGBasicPushNotificationBuilder> sBuilders = new SparseArray<XGBasicPushNotificationBuilder>();
	private static XGBasicPushNotificationBuilder sDefaultBuilder;

	private XGPushManager() {
	}

	public static void setPushNotificationBuilder(Context context, int builderId, XGBasicPushNotificationBuilder builder) {
		sBuilders.put(builderId, builder);
	}

	public static void setDefaultNotificationBuilder(Context context, XGBasicPushNotificationBuilder builder) {
		sDefaultBuilder = builder;
	}

	/** No push server: the account is not registered anywhere. */
	public static void registerPush(Context context, String account) {
	}
}
