/*
 * Holds one phone-book contact for list display as a Serializable bean. It carries name, last
 * name, image source, sort letters, a primary and a second phone number, background colours, a
 * cached Bitmap and a check flag. There is only the default constructor, so every string starts
 * null and the check flag starts false until the setters fill them. The class stores values as
 * given and derives nothing.
 */
package com.lorneRex.HaojuDm.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class PhoneContact implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mName;
	private String mLastName;
	private String mImgSrc;
	private String mSortLetters;
	private String mPhone;
	private boolean mIsCheck;
	private Bitmap mBitMapSrc;
	private String mBgColors;
	private String mPhoneOther;

	public String getBgColors() {
		return mBgColors;
	}

	public void setBgColors(String bgColors) {
		this.mBgColors = bgColors;
	}

	public String getLastName() {
		return mLastName;
	}

	public void setLastName(String lastName) {
		this.mLastName = lastName;
	}

	public boolean isCheck() {
		return mIsCheck;
	}

	public void setCheck(boolean isCheck) {
		this.mIsCheck = isCheck;
	}

	public String getPhoneOther() {
		return mPhoneOther;
	}

	public void setPhoneOther(String phoneOther) {
		this.mPhoneOther = phoneOther;
	}

	public String getImgSrc() {
		return mImgSrc;
	}

	public void setImgSrc(String imgSrc) {
		this.mImgSrc = imgSrc;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getSortLetters() {
		return mSortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.mSortLetters = sortLetters;
	}

	public String getPhone() {
		return mPhone;
	}

	public void setPhone(String phone) {
		this.mPhone = phone;
	}

	public Bitmap getBitMapSrc() {
		return mBitMapSrc;
	}

	public void setBitMapSrc(Bitmap bitMapSrc) {
		this.mBitMapSrc = bitMapSrc;
	}

}
