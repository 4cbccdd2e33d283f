/*
 * Holds one recorded user action as a Serializable value: a row id, a user id, the user's region,
 * the app version, an action mark and an action time. The region, version, mark and time are plain
 * strings and are not parsed. The accessors use underscore names that match the keys that toString
 * prints.
 */
package com.lorneRex.HaojuDm.model;

import java.io.Serializable;

public class ActionModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int mId;// 行id

	private String mUid;// 用户id

	private String mUserRegion;

	private String mAppVersion;

	private String mActionMark;

	private String mActionTime;

	public ActionModel(int id, String uid, String region, String version, String mark, String time) {
		this.mId = id;
		this.mUid = uid;
		this.mUserRegion = region;
		this.mAppVersion = version;
		this.mActionMark = mark;
		this.mActionTime = time;
	}

	/**
	 * Leaves mId at its default 0, so the row id reads 0 until set_id is called.
	 */
	public ActionModel(String uid, String region, String version, String mark, String time) {
		this.mUid = uid;
		this.mUserRegion = region;
		this.mAppVersion = version;
		this.mActionMark = mark;
		this.mActionTime = time;
	}

	public int get_id() {
		return mId;
	}

	public void set_id(int id) {
		this.mId = id;
	}

	public String getUid() {
		return mUid;
	}

	public void setUid(String uid) {
		this.mUid = uid;
	}

	public String getUser_region() {
		return mUserRegion;
	}

	public void setUser_region(String user_region) {
		this.mUserRegion = user_region;
	}

	public String getApp_version() {
		return mAppVersion;
	}

	public void setApp_version(String app_version) {
		this.mAppVersion = app_version;
	}

	public String getAction_mark() {
		return mActionMark;
	}

	public void setAction_mark(String action_mark) {
		this.mActionMark = action_mark;
	}

	public String getAction_time() {
		return mActionTime;
	}

	public void setAction_time(String action_time) {
		this.mActionTime = action_time;
	}

	@Override
	public String toString() {
		// Prints mId under the key _id, which is also the name its accessors use.
		return "ActionModel [_id=" + mId + ", uid=" + mUid + ", user_region=" + mUserRegion + ", app_version=" + mAppVersion + ", action_mark="
				+ mActionMark + ", action_time=" + mActionTime + "]";
	}

}
