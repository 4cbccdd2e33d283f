package com.lorneRex.HaojuDm.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 保存打开的 Activity，退出时（如重新登录）把它们全部关闭。
 */
public class ExitAppUtils {

	private static ExitAppUtils sInstance;
	private List<Activity> mActivityList = new LinkedList<Activity>();

	private ExitAppUtils() {
	}

	public static synchronized ExitAppUtils getInstance() {
		if (sInstance == null) {
			sInstance = new ExitAppUtils();
		}
		return sInstance;
	}

	public void addActivity(Activity activity) {
		mActivityList.add(activity);
	}

	public void delActivity(Activity activity) {
		mActivityList.remove(activity);
	}

	/**
	 * 关闭所有保存的 Activity 并清空列表
	 */
	public void exit() {
		// 复制一份再遍历：关闭时 Activity 可能调用 delActivity
		for (Activity activity : new LinkedList<Activity>(mActivityList)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		mActivityList.clear();
	}
}
