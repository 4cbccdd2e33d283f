/*
 * Serializable record of one reminder: id, time, name, content, client id, completion flag, a long
 * timestamp, a reminder time on the phone and a type. getTitle is the only accessor with logic. It
 * derives a status label from the completion flag and writes it into the title field.
 */
package com.lorneRex.HaojuDm.model;

import java.io.Serializable;

/**
 * 功能描述：提醒model
 * 
 */
public class RemindModel implements Serializable {
   
	/**
	 * Fixed at 3L; changing it makes reminders serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 3L;
	
	private String mRemindId;
	//时间
	private String mTime; 
	private String mTitle;
	//内容
	private String mContent;
	//日程名称
	private String mName;
	//是否完成：0=未完成，其他=已完成
	private int mIsComplete;
	//客户的id
	private String mClientId;
	
    /**
     * Kept separately from the String time fields; nothing here converts between them or keeps
     * them consistent.
     */
    private long mTimeStamps;
    private String mActionTime;//手机提醒时间
	private int mRemindType;//提醒类型

	public String getActionTime() {
		return mActionTime;
	}

	public void setActionTime(String actionTime) {
		this.mActionTime = actionTime;
	}

	public int getRemindType() {
		return mRemindType;
	}

	public void setRemindType(int remindType) {
		this.mRemindType = remindType;
	}

	public long getTimestamps() {
		return mTimeStamps;
	}

	public void setTimestamps(long timestamps) {
		this.mTimeStamps = timestamps;
	}
	
	public String getRemindid() {
		return mRemindId;
	}

	public void setRemindid(String remindid) {
		this.mRemindId = remindid;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public int getIsComplete() {
		return mIsComplete;
	}

	public void setIsComplete(int isComplete) {
		this.mIsComplete = isComplete;
	}

	
	public String getClientid() {
		return mClientId;
	}

	public void setClientid(String clientid) {
		this.mClientId = clientid;
	}
	
	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}
	
	public String getTime() {
		return mTime;
	}

	public void setTime(String time) {
		this.mTime = time;
	}
	public String getTitle() {
        // Any nonzero value, negatives included, selects the completed label. The result
        // overwrites whatever setTitle stored: for example, setTitle("x") followed by
        // setIsComplete(2) makes getTitle return "已完成".
        if (mIsComplete == 0) {
            mTitle =  "未完成";
        } else {
            mTitle = "已完成";
        }
        return  mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }


	@Override
	public String toString() {
		// Reads mTitle directly instead of calling getTitle. It therefore prints the last title
		// set or computed, or null if neither has happened yet.
		return "RemindModel [remindid=" + mRemindId + ", content=" + mContent
				+ ", isComplete=" + mIsComplete + ", clientid=" + mClientId
				+ ", name=" + mName + ", time=" + mTime + ", title=" + mTitle
				+ ", timestamps=" + mTimeStamps + ", actionTime=" + mActionTime
				+ ", remindType=" + mRemindType + "]";
	}
}
