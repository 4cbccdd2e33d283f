/*
 * Mutable holder for one contact entry: a name, two phone numbers, a selection flag, an image held
 * either as an in-memory Bitmap or as a URL string, and a sort key. Every member is a plain getter
 * or setter, with no validation and no derived state.
 */
package com.lorneRex.HaojuDm.model;

import android.graphics.Bitmap;

/**
 * 功能描述：phone
 * 
 */
public class PhoneModel {
	
	private String mName;
	private String mPhone;
	private String mPhoneOther;
	/**
	 * Defaults to false, so a new entry starts unselected until setCheck(true) is called.
	 */
	private boolean mIsCheck;
	private Bitmap mBitMapSrc;
	private String mSortLetters;	//显示数据拼音的首字母
	private String mImgSrc; //网络图片的url
	
	public String getImgSrc() {
		return mImgSrc;
	}
	public void setImgSrc(String mImgSrc) {
		this.mImgSrc = mImgSrc;
	}
	public String getName() {
		return mName;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
	public String getSortLetters() {
		return mSortLetters;
	}
	public void setSortLetters(String mSortLetters) {
		this.mSortLetters = mSortLetters;
	}
	public String getPhone() {
		return mPhone;
	}
	public void setPhone(String mPhone) {
		this.mPhone = mPhone;
	}
	public String getPhoneOther() {
		return mPhoneOther;
	}
	public void setPhoneOther(String mPhoneOther) {
		this.mPhoneOther = mPhoneOther;
	}
	public boolean isCheck() {
		return mIsCheck;
	}
	public void setCheck(boolean mIsCheck) {
		this.mIsCheck = mIsCheck;
	}
	public Bitmap getBitMapSrc() {
		return mBitMapSrc;
	}
	public void setBitMapSrc(Bitmap mBitMapSrc) {
		this.mBitMapSrc = mBitMapSrc;
	}
}
