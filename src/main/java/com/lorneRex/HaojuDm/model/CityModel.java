/*
 * Describes one selectable city as a Serializable value. It holds the city's pinyin, code, name,
 * province and sort letters as strings, plus a selection flag. All values come from setters, since
 * only the default constructor exists, so the strings start null.
 */
package com.lorneRex.HaojuDm.model;

import java.io.Serializable;

public class CityModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mPinYin;
	private String mCityCode;
	private String mCityName;
	private String mProvince;
	private String mSortLetters;

	public String getSortLetters() {
		return mSortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.mSortLetters = sortLetters;
	}

	/**
	 * Defaults to false and is left out of toString, so two cities that differ only in selection
	 * print the same.
	 */
	private boolean mIsSelected = false;

	public String getPinyin() {
		return mPinYin;
	}

	public void setPinyin(String pinyin) {
		this.mPinYin = pinyin;
	}

	public String getCitycode() {
		return mCityCode;
	}

	public void setCitycode(String citycode) {
		this.mCityCode = citycode;
	}

	public String getCityname() {
		return mCityName;
	}

	public void setCityname(String cityname) {
		this.mCityName = cityname;
	}

	public String getProvince() {
		return mProvince;
	}

	public void setProvince(String province) {
		this.mProvince = province;
	}

	/**
	 * A static accessor that always returns the fixed serialization version, 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public void setIsSelected(boolean isSelected) {
		this.mIsSelected = isSelected;
	}

	public boolean getIsSelected() {
		return mIsSelected;
	}

	@Override
	public String toString() {
		return "CityModel [pinyin=" + mPinYin + ", citycode=" + mCityCode + ", cityname=" + mCityName + ", province=" + mProvince + ", sortLetters="
				+ mSortLetters + "]";
	}

}
