package com.lorneRex.HaojuDm.model;

import java.io.Serializable;

/**
 * 楼栋或单元。type 0 为楼栋（显示为“%s栋”），1 为单元（“%s单元”）。id 默认为空串，因为调用方用 getId().equals(...) 比较。
 */
public class RoomBuildInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mId = "";
	private String mContent;
	private int mType;
	private boolean mIsSelected = false;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public boolean getIsSelected() {
		return mIsSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.mIsSelected = isSelected;
	}
}
