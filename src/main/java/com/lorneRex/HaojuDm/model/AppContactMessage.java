/*
 * Holds the extended details kept for one contact. These are the type, group, source, push reason,
 * census, payment way, address, region, area, room, price, down payment and deal remark. Every one
 * of them is a String, so price and down payment are stored as text and never parsed. Unlike the
 * other model beans here it is not Serializable. It keeps two ids: its own mId and the contact id
 * mCId, which the constructor takes as cId.
 */
package com.lorneRex.HaojuDm.model;

public class AppContactMessage {

	/**
	 * Own record id; the full constructor never sets it, so it stays 0 until setId is called.
	 */
	private int mId;
	/**
	 * Id of the contact these details belong to, read and written through getcId and setcId.
	 */
	private int mCId;
	private String mMobile;
	private String mType;
	private String mGroup;
	private String mSource;
	private String mPushReason;
	private String mCensus;
	private String mPaymentWay;
	private String mAddress;
	private String mRegion;
	private String mArea;
	private String mRoom;
	private String mPrice;
	private String mDownPayment;
	private String mDealRemark;

	public AppContactMessage() {
		super();
	}

	/**
	 * Copies every argument except the own id, which stays 0. No argument is checked, so nulls are
	 * stored as given.
	 */
	public AppContactMessage(int cId, String mobile, String type, String group, String source, String pushReason, String census,
			String paymentWay, String address, String region, String area, String room, String price, String downPayment,
			String dealRemark) {
		this.mCId = cId;
		this.mMobile = mobile;
		this.mType = type;
		this.mGroup = group;
		this.mSource = source;
		this.mPushReason = pushReason;
		this.mCensus = census;
		this.mPaymentWay = paymentWay;
		this.mAddress = address;
		this.mRegion = region;
		this.mArea = area;
		this.mRoom = room;
		this.mPrice = price;
		this.mDownPayment = downPayment;
		this.mDealRemark = dealRemark;
	}

	public int getcId() {
		return mCId;
	}

	public void setcId(int cId) {
		this.mCId = cId;
	}

	public int getId() {
		return mId;
	}

	public void setId(int Id) {
		this.mId = Id;
	}

	public String getMobile() {
		return mMobile;
	}

	public void setMobile(String mobile) {
		this.mMobile = mobile;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public String getGroup() {
		return mGroup;
	}

	public void setGroup(String group) {
		this.mGroup = group;
	}

	public String getSource() {
		return mSource;
	}

	public void setSource(String source) {
		this.mSource = source;
	}

	public String getPushReason() {
		return mPushReason;
	}

	public void setPushReason(String pushReason) {
		this.mPushReason = pushReason;
	}

	public String getCensus() {
		return mCensus;
	}

	public void setCensus(String census) {
		this.mCensus = census;
	}

	public String getPaymentWay() {
		return mPaymentWay;
	}

	public void setPaymentWay(String paymentWay) {
		this.mPaymentWay = paymentWay;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		this.mAddress = address;
	}

	public String getRegion() {
		return mRegion;
	}

	public void setRegion(String region) {
		this.mRegion = region;
	}

	public String getArea() {
		return mArea;
	}

	public void setArea(String area) {
		this.mArea = area;
	}

	public String getRoom() {
		return mRoom;
	}

	public void setRoom(String room) {
		this.mRoom = room;
	}

	public String getPrice() {
		return mPrice;
	}

	public void setPrice(String price) {
		this.mPrice = price;
	}

	public String getDownPayment() {
		return mDownPayment;
	}

	public void setDownPayment(String downPayment) {
		this.mDownPayment = downPayment;
	}

	public String getDealRemark() {
		return mDealRemark;
	}

	public void setDealRemark(String dealRemark) {
		this.mDealRemark = dealRemark;
	}

}
