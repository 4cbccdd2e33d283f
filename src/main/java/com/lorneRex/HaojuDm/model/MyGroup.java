package com.lorneRex.HaojuDm.model;

import java.io.Serializable;

/**
 * 自定义分组（客户标签）。groupId 为服务器的 tagId，groupName 为 tagName。选中状态只在界面上使用，默认不选中。
 */
public class MyGroup implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mGroupName;
	private String mGroupId;
	private boolean mIsSelected = false;

	public MyGroup() {
	}

	public MyGroup(String groupName, String groupId) {
		this.mGroupName = groupName;
		this.mGroupId = groupId;
	}

	public String getGroupId() {
		return mGroupId;
	}

	public void setGroupId(String groupId) {
		this.mGroupId = groupId;
	}

	public String getGroupName() {
		return mGroupName;
	}

	public void setGroupName(String groupName) {
		this.mGroupName = groupName;
	}

	public boolean getIsSelected() {
		return mIsSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.mIsSelected = isSelected;
	}
}
