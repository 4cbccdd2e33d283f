/*
 * Mutable record of one push entry about a client: push id, time, client name and mobile, client
 * id, read flag, reason, type and project id. It is either built empty and filled through setters,
 * or built through the seven-argument constructor. Unlike PushMode, it is not Serializable.
 */
package com.lorneRex.HaojuDm.model;

/**
 * 功能描述：推送选择客户model
 * 
 */
public class PushClientModel{
	
	private int mProjectId;
	//推送id 
	private int mClientPushId;
	//时间 
	private String mTimes;
	//名称
	private String mName;
	//电话
	private String mMobile;
	//客户id
	private int mClientId;
	//是否已读
	private int mIsRead;
	//推送原因  
	private String mPushReason;
	//推送类型
	private int mPushType;
	
	/**
	 * Leaves every int at 0 and every String null until the matching setters run.
	 */
	public PushClientModel() {
		super();
	}
	
	/**
	 * Parameters are ordered differently from the fields: the four strings (times, name, mobile,
	 * reason) come first, then the ints clientPushId, clientId and isRead. Swapping two of those
	 * ints still compiles. Project id and push type are not parameters, so they stay 0 unless set
	 * afterwards.
	 */
	public PushClientModel(String times, String name, String mobile,
			String pushReason, int clientPushId, int clientId, int isRead) {
		this.mTimes = times;
		this.mName = name;
		this.mMobile = mobile;
		this.mPushReason = pushReason;
		this.mClientPushId = clientPushId;
		this.mClientId = clientId;
		this.mIsRead = isRead;
	}

	public int getClientId() {
		return mClientId;
	}

	public void setClientId(int mClientId) {
		this.mClientId = mClientId;
	}
	
	public int getProjectId() {
		return mProjectId;
	}

	public void setProjectId(int mProjectId) {
		this.mProjectId = mProjectId;
	}
	
	public int getIsRead() {
		return mIsRead;
	}

	public void setIsRead(int mIsRead) {
		this.mIsRead = mIsRead;
	}

	public int getClientPushId() {
		return mClientPushId;
	}
	public void setClientPushId(int mClientPushId) {
		this.mClientPushId = mClientPushId;
	}
	public String getTimes() {
		return mTimes;
	}
	public void setTimes(String times) {
		this.mTimes = times;
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public String getMobile() {
		return mMobile;
	}
	public void setMobile(String mobile) {
		this.mMobile = mobile;
	}
	public String getPushReason() {
		return mPushReason;
	}
	public void setPushReason(String pushReason) {
		this.mPushReason = pushReason;
	}

	public int getPushType() {
		return mPushType;
	}

	public void setPushType(int mPushType) {
		this.mPushType = mPushType;
	}
}
