/*
 * Holds one pushed notification as a Serializable value. The parts are content, push time, user
 * id, notification id, a raw params string, a read flag (0 or 1), a page flag and two types. The
 * six-argument constructor parses params as JSON and copies its "targetType" and "pushType" into
 * the two type fields. The type fields otherwise stay "". The page flag is set only through its
 * setter.
 */
package com.lorneRex.HaojuDm.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificitionCenterModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mContent;// 推送内容
	private String mPageflag; // 跳转至相应页面标识
	private int mUid;// 用户ID
	private String mPushTime;// 推送时间
	private int mNotificationId;// 通知ID
	private String mParams;// 附加信息
	private int mIsRead;// 是否为已读消息0未读1已读
	private String mPushType = "";// 推送类型
	private String mTargetType = "";// 推送方式

	public NotificitionCenterModel() {
		super();
	}

	/**
	 * params must not be null, because it is compared with "" before parsing. Example: params
	 * {"targetType":"a","pushType":"b"} gives mTargetType "a" and mPushType "b". With "{}" both
	 * stay "".
	 */
	public NotificitionCenterModel(String times, String content, int uid, int notificationId, String params, int isRead) {
		super();
		this.mPushTime = times;
		this.mContent = content;
		this.mUid = uid;
		this.mNotificationId = notificationId;
		this.mParams = params;
		this.mIsRead = isRead;
		// An empty params string skips parsing entirely and keeps both types at "".
		if (!params.equals("")) {
			try {
				JSONObject mJSONObject = new JSONObject(params);
				if (mJSONObject.has("targetType")) {
					mTargetType = mJSONObject.getString("targetType");
				}
				if (mJSONObject.has("pushType")) {
					mPushType = mJSONObject.getString("pushType");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	public String getPageflag() {
		return mPageflag;
	}

	public String getPushType() {
		return mPushType;
	}

	public void setPushType(String pushType) {
		this.mPushType = pushType;
	}

	public String getTargetType() {
		return mTargetType;
	}

	public void setTargetType(String targetType) {
		this.mTargetType = targetType;
	}

	public void setPageflag(String pageflag) {
		this.mPageflag = pageflag;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public int getUid() {
		return mUid;
	}

	public void setUid(int uid) {
		this.mUid = uid;
	}

	public String getPushTime() {
		return mPushTime;
	}

	public void setPushTime(String pushTime) {
		this.mPushTime = pushTime;
	}

	public int getNotificationId() {
		return mNotificationId;
	}

	public void setNotificationId(int notificationId) {
		this.mNotificationId = notificationId;
	}

	public String getParams() {
		return mParams;
	}

	public void setParams(String params) {
		this.mParams = params;
	}

	public int getIsRead() {
		return mIsRead;
	}

	public void setIsRead(int isRead) {
		this.mIsRead = isRead;
	}

	@Override
	public String toString() {
		return "NotificitionCenterModel [content=" + mContent + ", pageflag=" + mPageflag + ", uid=" + mUid + ", pushTime=" + mPushTime
				+ ", notificationId=" + mNotificationId + ", params=" + mParams + ", isRead=" + mIsRead + ", pushType=" + mPushType
				+ ", targetType=" + mTargetType + "]";
	}

}
