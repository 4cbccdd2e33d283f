/*
 * Holds one selectable dictionary entry as a Serializable value: a display designation, an id
 * string, a check flag and an int dictionary type. The entries are built through the two
 * constructors. The check flag starts false and changes only through setCheck.
 */
package com.lorneRex.HaojuDm.model;

import java.io.Serializable;

public class Dictionary implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mDesignation;

	private String mIdNum;

	private boolean mIsCheck;

	private int mDictionaryType;// 字典分类

	public Dictionary(String designation, String idNum, int dictionaryType) {
		super();
		this.mDesignation = designation;
		this.mIdNum = idNum;
		this.mDictionaryType = dictionaryType;
	}

	/**
	 * Leaves mDictionaryType at 0. Callers that need a type must use the three-argument
	 * constructor or setDictionaryType.
	 */
	public Dictionary(String designation, String idNum) {
		super();
		this.mDesignation = designation;
		this.mIdNum = idNum;
	}

	public boolean isCheck() {
		return mIsCheck;
	}

	public void setCheck(boolean isCheck) {
		this.mIsCheck = isCheck;
	}

	public String getDesignation() {
		return mDesignation;
	}

	public void setDesignation(String designation) {
		this.mDesignation = designation;
	}

	public String getIdNum() {
		return mIdNum;
	}

	public void setIdNum(String idNum) {
		this.mIdNum = idNum;
	}

	public int getDictionaryType() {
		return mDictionaryType;
	}

	public void setDictionaryType(int dictionaryType) {
		this.mDictionaryType = dictionaryType;
	}

}
