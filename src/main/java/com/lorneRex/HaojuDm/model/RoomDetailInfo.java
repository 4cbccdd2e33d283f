/*
 * Serializable description of one room, with every field held as a string: building, floor and
 * room numbers, a room code, the block name, the current state with its description and background
 * color, the room content, and the unit and total prices. Each field starts as an empty string, so
 * a new instance returns "" rather than null from every getter. Setters store their argument
 * exactly as given, so passing null replaces that default. There is no validation and no derived
 * state.
 */
package com.lorneRex.HaojuDm.model;

import java.io.Serializable;

public class RoomDetailInfo implements Serializable {
	
	/**
	 * Fixed serial version; changing it breaks reading instances that were serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
	
	//楼栋
    private String mBuildNo = "";
    //楼层
    private String mFloorNo = "";
    //房间号
    private String mRoomNo = "";
    //当前状态
    private String mCurState = "";
    //背景色
    private String mBackColor = "";
    //当前状态说明
    private String mCurStateDesc = "";
    //房间内容
    private String mRoomContent = "";
    //房间编号
    private String mRoomNumber = "";
    //楼盘名称
    private String mBlockName = "";
    //单价
    private String mRoomUnitPrice = "";
    //总价
    private String mRoomTotalPrice = "";
    
    /**
     * Prices are kept as unparsed text. Any separators or units pass through unchanged, and no
     * numeric check happens here.
     */
    public void setRoomUnitPrice(String unitprice) {
        this.mRoomUnitPrice = unitprice;
    }
    
    public String getRoomUnitPrice() {
        return this.mRoomUnitPrice;
    }
    
    public void setRoomTotalPrice(String totalprice){
        this.mRoomTotalPrice = totalprice;
    }
    
    public String getRoomTotalPrice(){
        return this.mRoomTotalPrice;
    }
    
    public void setBlockName(String blockName) {
        this.mBlockName = blockName;
    }
    
    public String getBlockName() {
        return this.mBlockName;
    }
    
    public void setRoomContent(String roomContent) {
        this.mRoomContent = roomContent;
    }

    public String getRoomContent() {
        return this.mRoomContent;
    }
    
    public void setBuildNo(String buildno) {
        this.mBuildNo = buildno;
    }

    public String getBuildNo() {
        return this.mBuildNo;
    }
    
    public void setFloorNo(String floorno) {
        this.mFloorNo = floorno;
    }

    public String getFloorNo() {
        return this.mFloorNo;
    }
    
    public void setRoomNo(String roomno) {
        this.mRoomNo = roomno;
    }

    public String getRoomNo() {
        return this.mRoomNo;
    }
    
    public void setRoomNumber(String roomNum) {
        this.mRoomNumber = roomNum;
    }
    
    public String getRoomNumber() {
        return this.mRoomNumber;
    }
    
    public void setCurState(String curstate) {
        this.mCurState = curstate;
    }
    
    public String getCurState() {
        return this.mCurState;
    }
    
    /**
     * Kept as a plain string; nothing here checks that it is a valid color value.
     */
    public void setBackColor(String backColor) {
        this.mBackColor = backColor;
    }
    
    public String getBackColor() {
        return this.mBackColor;
    }
    
    public void setCurStateDesc(String stateDesc) {
        mCurStateDesc = stateDesc;
    }
    
    public String getCurStateDesc() {
        return mCurStateDesc;
    }
}
