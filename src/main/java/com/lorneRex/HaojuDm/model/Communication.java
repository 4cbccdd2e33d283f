/*
 * Records one communication entry as a Serializable bean. It holds type, name, phone number, time,
 * call duration, remark, a URL, a timestamp, a consultant name and id, a date, a progress value
 * and a selection flag, and it is tied to a client id. Every constructor sets the URL, timestamp
 * and consultant name to "", so those getters never return null unless a setter stores null. The
 * date, ids and call duration stay at their defaults unless a constructor or setter supplies them.
 */
package com.lorneRex.HaojuDm.model;

import java.io.Serializable;

public class Communication implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The client this entry belongs to; no constructor sets it, so it is 0 until setClientId is
	 * called.
	 */
	private int mClientId;
	/**
	 * An int id, kept alongside the String mCommunicationId; the two are stored and set
	 * independently.
	 */
	private int mLocalCommunicationId;
	private String mCommunicationId;
	private String callDuration;
	private String mTime;
	private String mName;
	private String mType;
	private String mPhoneNum;
	private String mRemark;
	private String mUrl;
	/**
	 * Set to "" by each constructor; a separate string from mTime and mDate.
	 */
	private String mTimeStamp;
	private String mConsultantName;
	/**
	 * An int progress value that starts at 0; this class stores it without any range check.
	 */
	private int mProgressPeed = 0;
	private int consultantId = 0;
	/**
	 * Item-selection flag, false until setIsCurrentItemSelect is called.
	 */
	private boolean mIsCurrentItemSelect = false;
	private String mDate;

	/**
	 * Leaves callDuration and mCommunicationId null, so getCallDuration returns null for entries
	 * built this way.
	 */
	public Communication(String type, String name, String phoneNum, String time, String remark) {
		super();
		this.mUrl = "";
		this.mTimeStamp = "";
		this.mConsultantName = "";
		this.mType = type;
		this.mName = name;
		this.mPhoneNum = phoneNum;
		this.mTime = time;
		this.mRemark = remark;
	}

	/**
	 * Like the five-argument form but also stores callDuration; mCommunicationId stays null.
	 */
	public Communication(String type, String name, String phoneNum, String time, String callDuration, String remark) {
		super();
		this.mUrl = "";
		this.mTimeStamp = "";
		this.mConsultantName = "";
		this.mType = type;
		this.mName = name;
		this.mPhoneNum = phoneNum;
		this.mTime = time;
		this.callDuration = callDuration;
		this.mRemark = remark;
	}

	/**
	 * The only constructor that stores a communication id, passed as a String.
	 */
	public Communication(String communicationId, String type, String name, String phoneNum, String time, String callDuration, String remark) {
		super();
		this.mUrl = "";
		this.mTimeStamp = "";
		this.mConsultantName = "";
		this.mCommunicationId = communicationId;
		this.mType = type;
		this.mName = name;
		this.mPhoneNum = phoneNum;
		this.mTime = time;
		this.callDuration = callDuration;
		this.mRemark = remark;
	}

	/**
	 * Only the three string fields are set to ""; type, name, phone, time, duration, remark and
	 * date stay null.
	 */
	public Communication() {
		super();
		this.mUrl = "";
		this.mTimeStamp = "";
		this.mConsultantName = "";
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		this.mDate = date;
	}

	public int getClientId() {
		return mClientId;
	}

	public void setClientId(int clientId) {
		this.mClientId = clientId;
	}

	public int getLocalCommunicationId() {
		return mLocalCommunicationId;
	}

	public void setLocalCommunicationId(int localCommunicationId) {
		this.mLocalCommunicationId = localCommunicationId;
	}

	public String getCommunicationId() {
		return mCommunicationId;
	}

	public void setCommunicationId(String communicationId) {
		this.mCommunicationId = communicationId;
	}

	public String getTime() {
		return mTime;
	}

	public void setTime(String time) {
		this.mTime = time;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public String getPhoneNum() {
		return mPhoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.mPhoneNum = phoneNum;
	}

	public String getCallDuration() {
		return callDuration;
	}

	public void setCallDuration(String callDuration) {
		this.callDuration = callDuration;
	}

	public String getRemark() {
		return mRemark;
	}

	public void setRemark(String remark) {
		this.mRemark = remark;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getTimeStamp() {
		return mTimeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.mTimeStamp = timeStamp;
	}

	public int getProgressPeed() {
		return mProgressPeed;
	}

	public void setProgressPeed(int mProgressPeed) {
		this.mProgressPeed = mProgressPeed;
	}

	public boolean isIsCurrentItemSelect() {
		return mIsCurrentItemSelect;
	}

	public void setIsCurrentItemSelect(boolean mIsCurrentItemSelect) {
		this.mIsCurrentItemSelect = mIsCurrentItemSelect;
	}

	public String getConsultantName() {
		return mConsultantName;
	}

	public void setConsultantName(String mConsultantName) {
		this.mConsultantName = mConsultantName;
	}

	public int getConsultantId() {
		return consultantId;
	}

	public void setConsultantId(int consultantId) {
		this.consultantId = consultantId;
	}

}
