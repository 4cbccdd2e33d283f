/*
 * Serializable record of one push notification: user, project and client ids, push type, time,
 * content, client name and a follow-up flag. The seven-argument constructor fills every field
 * except the follow-up flag, which stays 0 until setIsVisit is called. The no-argument constructor
 * leaves every field at its default so the setters can fill it.
 */
package com.lorneRex.HaojuDm.model;

import java.io.Serializable;

/**
 * 功能描述：推送model
 * 
 */
public class PushMode implements Serializable {
   
	/**
	 * Changing this value makes PushMode instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	//用户id	
	private int mUid;
	//项目id
	private int mProjectId;
	//客户id
	private int mClientId;
	//推送类型
	private int mPushType;
	//推送时间
	private String mPushTime;
	//推送内容
	private String mPushContent;
	private String mClientName;
	
	private  int mIsVisit;//是否跟进
	
	public PushMode() {
        super();
    }
	
    /**
     * The ints uid, projectId and pushType come first, then the three strings, and clientId is
     * last. This order differs from the field order, so the argument positions must be checked
     * when calling.
     */
    public PushMode(int uid, int projectId, int pushType, String pushTime, String pushContent, String clientName, int clientId) {
		this.mUid = uid;
		this.mProjectId = projectId;
		this.mPushType = pushType;
		this.mPushTime = pushTime;
		this.mPushContent = pushContent;
		this.mClientName = clientName;
		this.mClientId = clientId;
	}

	public String getClientName() {
		return mClientName;
	}
	
	public void setClientName(String clientName) {
		this.mClientName = clientName;
	}

	public int getUid() {
		return mUid;
	}

	public void setUid(int uid) {
		this.mUid = uid;
	}

	public int getProjectId() {
		return mProjectId;
	}

	public void setProjectId(int projectId) {
		this.mProjectId = projectId;
	}
	
	public int getClientId() {
		return mClientId;
	}

	public void setClientId(int clientId) {
		this.mClientId = clientId;
	}

	public int getPushType() {
		return mPushType;
	}

	public void setPushType(int pushType) {
		this.mPushType = pushType;
	}

	public String getPushTime() {
		return mPushTime;
	}

	public void setPushTime(String pushTime) {
		this.mPushTime = pushTime;
	}

	public String getPushContent() {
		return mPushContent;
	}

	public void setPushContent(String pushContent) {
		this.mPushContent = pushContent;
	}

	public int getIsVisit() {
		return mIsVisit;
	}

	public void setIsVisit(int isVisit) {
		this.mIsVisit = isVisit;
	}
	
}
