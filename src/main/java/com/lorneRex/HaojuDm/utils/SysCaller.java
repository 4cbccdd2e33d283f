package com.lorneRex.HaojuDm.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打电话
 */
public class SysCaller {

	/**
	 * 直接拨出 number（需要 CALL_PHONE 权限）
	 */
	public static void callPhone(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		context.startActivity(intent);
	}
}
