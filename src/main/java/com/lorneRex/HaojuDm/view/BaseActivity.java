/*
 * Base screen whose back() finishes the activity and then passes it to SysUtils.backOut;
 * subclasses call back() from their close buttons.
 */
package com.lorneRex.HaojuDm.view;

import android.support.v4.app.FragmentActivity;

import com.lorneRex.HaojuDm.utils.SysUtils;

/**
 * 所有页面的父类：返回时关闭页面并播放退出动画
 */
public class BaseActivity extends FragmentActivity {

	public void back() {
		finish();
		SysUtils.backOut(this);
	}
}
