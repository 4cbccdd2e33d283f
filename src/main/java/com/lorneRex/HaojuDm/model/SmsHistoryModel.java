package com.lorneRex.HaojuDm.model;

/**
 * 一条短信发送记录（表 smsHistory 的一行）。
 */
public class SmsHistoryModel {

	private String mSmsContent;
	private String mPhone;
	private String mTime;
	private String mName;

	public SmsHistoryModel(String smsContent, String phone, String time, String name) {
		this.mSmsContent = smsContent;
		this.mPhone = phone;
		this.mTime = time;
		this.mName = name;
	}

	public String getSmsContent() {
		return mSmsContent;
	}

	public String getPhone() {
		return mPhone;
	}

	public String getTime() {
		return mTime;
	}

	public String getName() {
		return mName;
	}
}
