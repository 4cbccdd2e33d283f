package com.lorneRex.HaojuDm.wheelview;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {

	/**
	 * 获取可供选择的数目
	 */
	int getItemsCount();

	/**
	 * 获取指定组件
	 */
	String getItem(int index);

	/**
	 * 获取最长字符串的长度
	 */
	int getMaximumLength();
}
