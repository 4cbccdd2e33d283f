/*
 * Supplies a WheelView with the integers minValue to maxValue inclusive, each formatted if a
 * format is given; for example 1..12 with "%02d" gives 12 items, the first being "01".
 */
package com.lorneRex.HaojuDm.wheelview;

/**
 * 数字滚轮的适配器，显示 min 到 max 的整数
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int mMinValue;
	private int mMaxValue;
	// 格式，如 "%02d"；为 null 时直接转字符串
	private String mFormat;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		mMinValue = minValue;
		mMaxValue = maxValue;
		mFormat = format;
	}

	@Override
	public int getItemsCount() {
		// Inclusive count: 0..59 gives 60, and max one below min gives 0.
		return mMaxValue - mMinValue + 1;
	}

	@Override
	public String getItem(int index) {
		int value = mMinValue + index;
		return mFormat != null ? String.format(mFormat, value) : Integer.toString(value);
	}

	@Override
	public int getMaximumLength() {
		// 位数随绝对值增长，最长的一定在两端
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}
