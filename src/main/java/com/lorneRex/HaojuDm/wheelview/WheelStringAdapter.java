/*
 * Serves a fixed string array as wheel items, giving its count, each entry by index, and the
 * length of its longest entry.
 */
package com.lorneRex.HaojuDm.wheelview;

public class WheelStringAdapter implements WheelAdapter {

	private String[] mConentArray = null;
	
	public WheelStringAdapter(String[] contentArray){
		mConentArray = contentArray;
	}
	
	@Override
	public int getItemsCount() {
		return mConentArray.length;
	}

	@Override
	public String getItem(int index) {
		return mConentArray[index];
	}

	@Override
	public int getMaximumLength() {
		int maxLength = 0;
		// An empty array gives 0; for example {"a", "abc"} gives 3.
		for (String item : mConentArray) {
			if (item.length() > maxLength) {
				maxLength = item.length();
			}
		}
		return maxLength;
	}

}
