package com.lorneRex.HaojuDm.model;

/**
 * 开发商的楼盘（或开发商）：id 和显示名称。
 */
public class DevBuilding {

	private int mId;
	private String mValue;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public String getValue() {
		return mValue;
	}

	public void setValue(String value) {
		this.mValue = value;
	}
}
