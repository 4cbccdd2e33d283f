/*
 * Mutable row for one consultant: avatar URL, consultant id and name, a sign count kept as text,
 * an int number and a current type code. The strings default to "" and the type defaults to "0",
 * so they are non-null until a setter stores null.
 */
package com.lorneRex.HaojuDm.model;

public class RoomSaleBankItem {
    
    private String mAvatarUrl = "";
    /**
     * Starts at -1 rather than the int default 0, so an item whose setConsultantNum was never
     * called reads -1.
     */
    private int mConsultantNum = -1;
    private String mConsultantId = "";
    private String mSignNum = "";
    private String mConsultantName = "";
    /**
     * The type code is a String, so comparisons need equals("0") rather than an int or reference
     * comparison.
     */
    private String mCurType = "0";  //当前类型
    
    public void setCurType(String type) {
        this.mCurType = type;
    }
    
    public String getCurType() {
        return this.mCurType;
    }
    
    public void setAvatarUrl(String avatarUrl){
        this.mAvatarUrl = avatarUrl;
    }
    
    public String getAvatarUrl() {
        return this.mAvatarUrl;
    }
    
    public void setConsultantNum(int consultantnum){
        this.mConsultantNum = consultantnum;
    }
    
    public int getConsultantNum() {
        return this.mConsultantNum;
    }
    
    public void setConsultantId(String consultantid){
        this.mConsultantId = consultantid;
    }
    
    public String getConsultantId() {
        return this.mConsultantId;
    }
    
    public void setSignNum(String signnum){
        this.mSignNum = signnum;
    }
    
    public String getSignNum() {
        return this.mSignNum;
    }
    
    public void setConsultantName(String consultantname){
        this.mConsultantName = consultantname;
    }
    
    public String getConsultantName() {
        return this.mConsultantName;
    }
}
