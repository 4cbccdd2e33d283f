/*
 * Serializable record of one project's id, name and area code, with plain accessors and a toString
 * that prints all three fields.
 */
package com.lorneRex.HaojuDm.model;

import java.io.Serializable;

/**
 * 项目信息
 * 
 */
public class ProjectMode implements Serializable {
	/**
	 * A fixed version id keeps instances serialized earlier readable after recompiling; changing
	 * it makes them fail to deserialize.
	 */
	private static final long serialVersionUID = 2L;
    
	//项目id
	private String mProjectId;
	//项目名称
	private String mName;
	//项目对应的编号
	private String mAreaCode;
	
	
	public String getProjectId() {
		return mProjectId;
	}
	public void setProjectId(String projectId) {
		this.mProjectId = projectId;
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public String getAreaCode() {
		return mAreaCode;
	}
	public void setAreaCode(String areaCode) {
		this.mAreaCode = areaCode;
	}
	
	@Override
	public String toString() {
		return "ProjectMode [projectId=" + mProjectId + ", name=" + mName
				+ ", areaCode=" + mAreaCode + "]";
	}
	
}
