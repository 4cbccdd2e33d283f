/*
 * Holds one contact's display and profile data as a Serializable bean. The data covers the id,
 * names, phone numbers, star flag, sort letters, avatar, a cached Bitmap, colours, a check flag,
 * source and client group, intention, visit and time strings. The constructors set only the core
 * list fields. Everything else comes through setters. Only getAddTime derives a value, filling a
 * missing add time on first read. setLatelyTime also writes a verbose log line before it stores
 * the value.
 */
package com.lorneRex.HaojuDm.model;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.Serializable;

public class AppContact implements Serializable {

	private static final long serialVersionUID = 1L;
	private int mId;
	private String mBgColors;
	private String mLastName;
	private String mName;
	private int mSex;
	private String mMobile;
	/**
	 * Starts as an empty string, so getPhoneAddress returns "" and not null until a setter
	 * replaces it.
	 */
	private String mPhoneAddress = "";
	private String mTelephone;
	/**
	 * The letters the contact is grouped and sorted under; this class only stores them and never
	 * computes them.
	 */
	private String mSortLetters;
	/**
	 * A selection flag that defaults to false; no constructor sets it.
	 */
	private boolean mIsCheck;
	private int mIsStar;
	private Bitmap mBitMapSrc;
	private String mSource;
	private String mAvatar;
	private String mAddTime;
	private String mLatelyTime;

	public String getAvatar() {
		return mAvatar;
	}

	public void setAvatar(String avatar) {
		mAvatar = avatar;
	}

	/**
	 * Fills the field on the first read when it is null or empty with the current time in
	 * milliseconds, like every stored addtime. Later reads return the same stored value.
	 */
	public String getAddTime() {
		if (mAddTime == null || "".equals(mAddTime)) {
			mAddTime = String.valueOf(System.currentTimeMillis());
		}
		return mAddTime;
	}

	public void setAddTime(String addtime) {
		mAddTime = addtime;
	}

	private String mSourceClient;

	public String getSourceClient() {
		return mSourceClient;
	}

	public void setSourceClient(String sourceClient) {
		mSourceClient = sourceClient;
	}

	public String getLatelyTime() {
		return mLatelyTime;
	}

	public void setLatelyTime(String latelyTime) {
		// Logs the incoming value under the verbose tag "devtag" on every call, including null.
		Log.v("devtag", "当前的赋值  = " + latelyTime);
		mLatelyTime = latelyTime;
	}

	private String mClientGroup;
	private String mIntention;
	private String mVisit;

	public String getClientGroup() {
		return mClientGroup;
	}

	public void setClientGroup(String clientGroup) {
		mClientGroup = clientGroup;
	}

	public String getIntention() {
		return mIntention;
	}

	public void setIntention(String intention) {
		mIntention = intention;
	}

	public String getVisit() {
		return mVisit;
	}

	public void setVisit(String visit) {
		mVisit = visit;
	}

	public String getLastName() {
		return mLastName;
	}

	public void setLastName(String lastName) {
		mLastName = lastName;
	}

	public String getBgColors() {
		return mBgColors;
	}

	public void setBgColors(String bgColors) {
		mBgColors = bgColors;
	}

	/**
	 * Leaves mAddTime null, so the first getAddTime call stamps the current time. Leaves the sex,
	 * phone address, client fields and the check flag at their defaults.
	 */
	public AppContact(int cId, String name, String mobile, String source, String telephone, String sortLetters, int isStar, String bgColors,
			String lastname, String avatar) {
		super();
		mId = cId;
		mName = name;
		mMobile = mobile;
		mSource = source;
		mTelephone = telephone;
		mSortLetters = sortLetters;
		mIsStar = isStar;
		mBgColors = bgColors;
		mLastName = lastname;
		mAvatar = avatar;
	}

	/**
	 * If addtime is null or "", the first getAddTime call replaces it with the current time. Any
	 * other value is kept as given.
	 */
	public AppContact(int cId, String name, String mobile, String source, String telephone, String sortLetters, int isStar, String bgColors,
			String lastname, String avatar, String addtime) {
		super();
		mId = cId;
		mName = name;
		mMobile = mobile;
		mSource = source;
		mTelephone = telephone;
		mSortLetters = sortLetters;
		mIsStar = isStar;
		mBgColors = bgColors;
		mLastName = lastname;
		mAvatar = avatar;
		mAvatar = avatar;
		mAddTime = addtime;
	}

	/**
	 * Every field starts at its default, except mPhoneAddress, which is "". mAddTime is filled
	 * lazily by getAddTime.
	 */
	public AppContact() {
		super();
	}

	public int getcId() {
		return mId;
	}

	public void setcId(int cId) {
		mId = cId;
	}

	public int getIsStar() {
		return mIsStar;
	}

	public void setIsStar(int isStar) {
		mIsStar = isStar;
	}

	public String getSortLetters() {
		return mSortLetters;
	}

	public void setSortLetters(String sortLetters) {
		mSortLetters = sortLetters;
	}

	public boolean isCheck() {
		return mIsCheck;
	}

	public void setCheck(boolean isCheck) {
		mIsCheck = isCheck;
	}

	public Bitmap getBitMapSrc() {
		return mBitMapSrc;
	}

	public void setBitMapSrc(Bitmap bitMapSrc) {
		mBitMapSrc = bitMapSrc;
	}

	public String getSource() {
		return mSource;
	}

	public void setSource(String source) {
		mSource = source;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public int getSex() {
		return mSex;
	}

	public void setSex(int sex) {
		mSex = sex;
	}

	public String getMobile() {
		return mMobile;
	}

	public void setMobile(String mobile) {
		mMobile = mobile;
	}

	public String getTelephone() {
		return mTelephone;
	}

	public void setTelephone(String telephone) {
		mTelephone = telephone;
	}

	public String getPhoneAddress() {
		return mPhoneAddress;
	}

	public void setPhoneAddress(String phoneAddress) {
		mPhoneAddress = phoneAddress;
	}

	@Override
	public String toString() {
		// Lists only the core fields. Avatar, times, phone address and the client group, intention
		// and visit are left out, and the Bitmap is printed through its own toString.
		return "AppContact [cId=" + mId + ", name=" + mName + ", sex=" + mSex + ", bgColors=" + mBgColors + ", lastName=" + mLastName + ", mobile="
				+ mMobile + ", source=" + mSource + ", telephone=" + mTelephone + ", sortLetters=" + mSortLetters + ", isCheck=" + mIsCheck
				+ ", isStar=" + mIsStar + ", bitMapSrc=" + mBitMapSrc + "]";
	}

}
