/*
 * Serializable record of a room transaction that gathers room, deal, client, consultant, pricing,
 * risk-deposit and contract fields. It is a plain set of getters and setters with no derived
 * state. The no-argument constructor leaves most Strings null and ints 0. A few fields start as
 * "": consultant name, phone location, bargain-progress remark, total money and payment method.
 * mConsultanId is explicitly 0.
 */
package com.lorneRex.HaojuDm.model;

import java.io.Serializable;

/**
 * 功能描述：交易房源选择
 * 
 */
public class TransactionModel implements Serializable {
	
	/**
	 * Fixed at 1L; changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String mRoomId;
	/**
	 * This is an int, while RoomDetailInfo keeps its current state as a String, so values must be
	 * converted when copied between the two.
	 */
	private int mCurState;
	//储存 交易id
	private String mDealId;
	private int mType;			//(类型接口在用)
	private String mClientId; 
	private String mNumber;
	private String mRoomNumber; //房号
	private String mRoomContent;//房间内容
	
	private String mDealTime;
	private String mRemark;
	private String mClientName;
	private String mPhone;
	private String mBuildingNo;
	private String mUnit;
	/**
	 * Unit price, bargain info and real price are all Strings, and none is computed from another
	 * here.
	 */
	private String mUnitPrice;
	private String mBargainInfo;
	private String mRealPrice;
	private String mConsultanName = "";//顾问名字
	private String mBuildingId; //楼栋id
	/**
	 * Explicitly 0, the same as the int default, so getConsultanId returns 0 when no consultant
	 * has been set.
	 */
	private int mConsultanId = 0; //顾问的id
	//电话号码的归属地
	private String mPhoneAddress = "";
	//预约风险金及三大凭证页面 - 原因 
	private String mBargainProgressRemark = "";
	//预约风险金及三大凭证页面 - 风险金额 
	private String mBargainProgressMoney;
	//合同申请详情 - 合同金额
    private String mShowTotalMoney = "";
    //合同申请详情 - 付款方式
    private String mPaymentMethod = "";
	
	public TransactionModel() {
		super();
	}
	
	/**
	 * This accessor pair is spelled PayMentMethod, while the field is mPaymentMethod; callers must
	 * use the accessor spelling.
	 */
	public void setPayMentMethod(String paymentMethod) {
		this.mPaymentMethod = paymentMethod;
	}
	
	public String getPayMentMethod() {
		return this.mPaymentMethod;
	}
	
	public void setShowTotalMoney(String totalMoney) {
		this.mShowTotalMoney = totalMoney;
	}
	
	public String getShowTotalMoney() {
		return this.mShowTotalMoney;
	}
	
	public void setCurState(int curState) {
		this.mCurState = curState;
	}
	
	public int getCurState() {
		return this.mCurState;
	}
	
	/**
	 * Unlike the remark field beside it, the money field has no initializer, so
	 * getBargainProgressMoney returns null until this setter is called.
	 */
	public void setBargainProgressMoney(String bargainMoney) {
		this.mBargainProgressMoney = bargainMoney;
	}
	
	public String getBargainProgressMoney() {
		return this.mBargainProgressMoney;
	}
	
	public void setBargainProgressRemark(String bargainRemark) {
		this.mBargainProgressRemark = bargainRemark;
	}
	
	public String getBargainProgressRemark() {
		return mBargainProgressRemark;
	}
	
	public void setRoomId(String roomId) {
		this.mRoomId = roomId;
	}
	
	public String getRoomId() {
		return mRoomId;
	}
	
	//设置楼栋id
	public void setBuildingId(String buildingid) {
		this.mBuildingId = buildingid;
	}
	
	//获取楼栋id
	public String getBuildingId() {
		return this.mBuildingId;
	}

	//设置房间详细信息
	public void setRoomContent(String content) {
		this.mRoomContent = content;
	}
	//获取房间详细信息
	public String getRoomContent() {
		return this.mRoomContent;
	}
	
	
	//设置房间单价
	public void setUnitPrice(String unitprice) {
		this.mUnitPrice = unitprice;
	}
	
	public String getUnitPrice() {
		return mUnitPrice;
	}
	
	//设置议价信息
	public void setBargainInfo(String bargaininfo) {
		this.mBargainInfo = bargaininfo;
	}
	public String getBargainInfo() {
		return mBargainInfo;
	}
	
	//设置实际房价
	public void setRealPrice(String realprice) {
		this.mRealPrice = realprice;
	}
	public String getRealPrice() {
		return mRealPrice;
	}
	
	//单元
	public String getUnit() {
		return mUnit;
	}
	
	public void setUnit(String unit) {
		this.mUnit = unit;
	}
	
	//楼栋号
	public String getBuildingNo() {
		return mBuildingNo;
	}
	public void setBuildingNo(String buildingNo) {
		this.mBuildingNo = buildingNo;
	}
	
	//客户电话
	public String getPhone() {
		return mPhone;
	}
	public void setPhone(String phone) {
		this.mPhone = phone;
	}
	
	
	

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public String getClientId() {
		return mClientId;
	}

	public void setClientId(String clientId) {
		this.mClientId = clientId;
	}

	public String getNumber() {
		return mNumber;
	}

	public void setNumber(String number) {
		this.mNumber = number;
	}

	public String getRoomNumber() {
		return mRoomNumber;
	}

	public void setRoomNumber(String roomNumber) {
		this.mRoomNumber = roomNumber;
	}

	public String getDealTime() {
		return mDealTime;
	}

	public void setDealTime(String dealTime) {
		this.mDealTime = dealTime;
	}

	public String getRemark() {
		return mRemark;
	}

	public void setRemark(String remark) {
		this.mRemark = remark;
	}

	/**
	 * Uses a lower-case "id" in getDealid and setDealid, unlike getClientId and getRoomId, so the
	 * JavaBean property name is dealid.
	 */
	public String getDealid() {
		return mDealId;
	}

	public void setDealid(String dealid) {
		this.mDealId = dealid;
	}

	public String getClientName() {
		return mClientName;
	}

	public void setClientName(String clientName) {
		this.mClientName = clientName;
	}
	
	
	

	public String getConsultanName() {
		return mConsultanName;
	}

	public void setConsultanName(String mConsultanName) {
		this.mConsultanName = mConsultanName;
	}

	public int getConsultanId() {
		return mConsultanId;
	}

	public void setConsultanId(int mConsultanId) {
		this.mConsultanId = mConsultanId;
	}

	public String getPhoneAddress() {
		return mPhoneAddress;
	}

	public void setPhoneAddress(String phoneAddress) {
		this.mPhoneAddress = phoneAddress;
	}

	@Override
	public String toString() {
		// Leaves out mCurState, mBargainProgressRemark, mBargainProgressMoney, mShowTotalMoney and
		// mPaymentMethod. A new field appears in this output only if it is appended here.
		return "TransactionModel [mType=" + mType + ", mClientId=" + mClientId
				+ ", mNumber=" + mNumber + ", mRoomNumber=" + mRoomNumber
				+ ", mDealTime=" + mDealTime + ", mRemark=" + mRemark
				+ ", mDealId=" + mDealId + ", mClientName=" + mClientName
				+ ", mPhone=" + mPhone + ", mBuildingNo=" + mBuildingNo
				+ ", mUnit=" + mUnit + ", mRoomContent=" + mRoomContent
				+ ", mUnitPrice=" + mUnitPrice + ", mBargainInfo="
				+ mBargainInfo + ", mRealPrice=" + mRealPrice
				+ ", mConsultanName=" + mConsultanName + ", mConsultanId="
				+ mConsultanId + ", mBuildingId=" + mBuildingId
				+ ", mPhoneAddress=" + mPhoneAddress + ", mRoomId=" + mRoomId
				+ "]";
	}

	
	
	
	
	
}
