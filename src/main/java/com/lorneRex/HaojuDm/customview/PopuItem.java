/*
 * Immutable holder for one PopuJar action: the id passed back on click, the label text, and an
 * optional icon drawn above the label.
 */
package com.lorneRex.HaojuDm.customview;

import android.graphics.drawable.Drawable;

/**
 * PopuJar 中的一项：动作 id、标题和图标(可为 null)
 */
public class PopuItem {

	private int mActionId;
	private String mTitle;
	private Drawable mIcon;

	public PopuItem(int actionId, String title, Drawable icon) {
		mActionId = actionId;
		mTitle = title;
		mIcon = icon;
	}

	public int getActionId() {
		return mActionId;
	}

	public String getTitle() {
		return mTitle;
	}

	public Drawable getIcon() {
		return mIcon;
	}
}
