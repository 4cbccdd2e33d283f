/*
 * Holds one data point: a label, a numeric value, a color and an integer type set by callers. It
 * also holds the share of the total and the mid-slice angle in degrees, which the pie chart
 * manager computes and later reads for rotation, highlighting and the popup.
 */
package com.lorneRex.HaojuDm.dialog;

import android.graphics.Color;

public class TrendencyPointEntity {
	public TrendencyPointEntity(){
		mHorizontalAxisValue = null;
		mVerticalAxisValue = 0;
		mShowColor = 0;
	}
	
	private String mHorizontalAxisValue;
	private double mVerticalAxisValue;
	private int mShowColor;
	private double mPercent;	//饼状图的百分比比例
	private double mTotalAngle;	//饼状图的角度
	private int mType;//子类型
	
	
	public void setType(int type){
		mType = type;
	}
	
	public int getType(){
		return mType;
	}
	
	public void setHorizontalAxisValue(String horizontalAxis){
		mHorizontalAxisValue = horizontalAxis;
	}
	
	public String getHorizontalAxisValue(){
		return mHorizontalAxisValue;
	}
	
	public void setVerticalAxisValue(double verticalAxis){
		mVerticalAxisValue = verticalAxis;
	}
	
	public double getVerticalAxisValue(){
		return mVerticalAxisValue;
	}
	
	/**
	 * 字符串形式的color--饼状图的颜色
	 * @param colorStr
	 */
	public void setColor(String colorStr){
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
		// stored color stays unchanged in that case.
		mShowColor = Color.parseColor(colorStr);
	}
	
	public int getColor(){
		return mShowColor;
	}
	
	public void setTotalPercent(double totalPercent){
		mPercent = totalPercent;
	}
	
	public double getTotalPercent(){
		return mPercent;
	}

	public void setTotalAngle(double totalAngle){
		mTotalAngle = totalAngle;
	}
	public double getTotalAngle(){
		return mTotalAngle;
	}
}
