// Stand-in for the Tencent XG push SDK's XGBasicPushNotificationBuilder, written for this project:
// it keeps how push notifications should look (icon, sound, defaults).
package com.tencent.android.tpush;

import android.net.Uri;

public class XGBasicPushNotificationBuilder {
	private int mIcon;
	private Uri mSound;
	private int mDefaults;

	public XGBasicPushNotificationBuilder setIcon(int icon) {
		mIcon = icon;
		return this;
	}

	public XGBasicPushNotificationBuilder setSound(Uri sound) {
		mSound = sound;
		return this;
	}

	public XGBasicPushNotificationBuilder setDefaults(int defaults) {
		mDefaults = defaults;
		return this;
	}
}
