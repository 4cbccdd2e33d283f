package com.lorneRex.HaojuDm.wheelview;

/**
 * Wheel changed listener interface. 回调方法实现
 * <p>
 * The onChanged() method is called by WheelView when the selected value has been changed by scrolling or setting the values.
 * 
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 * @param oldValue
	 *            the old value of current item
	 * @param newValue
	 *            the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
