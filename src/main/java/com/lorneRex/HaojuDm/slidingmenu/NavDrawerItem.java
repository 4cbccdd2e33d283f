package com.lorneRex.HaojuDm.slidingmenu;

/**
 * 侧滑菜单的一项：标题、图标和计数（"0" 表示不显示计数）
 */
public class NavDrawerItem {

	private String mTitle;
	private int mIcon;
	private String mCount = "0";

	public NavDrawerItem(String title, int icon) {
		this.mTitle = title;
		this.mIcon = icon;
	}

	/**
	 * 计数是否显示由 NavDrawerListAdapter 按 count 是否为 "0" 决定
	 */
	public NavDrawerItem(String title, int icon, boolean isCounterVisible, String count) {
		this.mTitle = title;
		this.mIcon = icon;
		this.mCount = count;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getIcon() {
		return mIcon;
	}

	public String getCount() {
		return mCount;
	}
}
