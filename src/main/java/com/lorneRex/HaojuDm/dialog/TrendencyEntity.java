package com.lorneRex.HaojuDm.dialog;

import java.util.ArrayList;

/**
 * 每一个视图中趋势视图所有的属性总类
 *
 */
public class TrendencyEntity {
	/**
	 * The point list starts empty and has no setter, so getTrendencyPointList never returns null.
	 * The four type fields stay null until set.
	 */
	public TrendencyEntity(){
		mParentType = null;
		mChildTrendType =  null;
		mDateType = null;
		mGraphType = null;
		mTrendencyPointList =  new ArrayList<TrendencyPointEntity>();
	}

	private ParentTrendType mParentType;	// 界面属性
	private ChildTrendType mChildTrendType;	// 界面属性
	private DateType mDateType;				// 时间概念
	private GraphType mGraphType;			// 图形类型
	private ArrayList<TrendencyPointEntity> mTrendencyPointList; //数据链表
	
	/**
	 * 界面属性—父级
	 *
	 */
	public enum ParentTrendType{
		CASE,				// 案场趋势
		CUSTOMER_TREND,		// 客户趋势
		CUSTOMER_SOURCE,	// 渠道来源
		BARGAIN				// 成交趋势
	}
	
	/**
	 * 界面属性—子级
	 *
	 */
	public enum ChildTrendType{
		BARGAIN_ALL				// 成交趋势
		,BARGAIN_CONFESS_TORAISE// 认筹统计
		,BARGAIN_ORDER			// 认购统计
		,BARGAIN_SIGN			// 已签署认购书
		,BARGAIN_FUND			// 回款统计
		,BARGAIN_YESTERDAY		// 昨日案场
		,BARGAIN_TODAY			// 当日案场
		,CUSTOMER_TREND			// 客户趋势
		,CUSTOMER_SOURCE_CUSTOMER// 渠道来源图表
		,CUSTOMER_SOURCE_DATA	// 渠道来源数据
		,CASE_CLOUDPHONE		// 云话务数量
		,CASE_400_PHONE			// 400来电利用率
		,CASE_VISIT				// 到访次数
	}
	
	/**
	 * 该类型来表示日期的概念
	 *
	 */
	public enum DateType{
		WEEK,	// 周
		MONTH,	// 月
		TOTAL,	// 总
	}
	
	public enum CallType{
		CALLALL,
		CALLIN,
		CALLOUT,
		CALLIN_TOUDAY,
		CALLOUT_TOUDAY
	}
	
	/**
	 * 该枚举表示图形类型
	 *
	 */
	public enum GraphType{
		LINE,		// 线形图
		CIRCLE,		// 饼状图
		RECTANGULAR,// 矩形表
	}
	
	/**
	 * 将父级标识赋值
	 * @param parentType
	 */
	public void setParentTrendType(ParentTrendType parentType) {
		mParentType = parentType;
	}
	
	/**
	 * 获取父级
	 * @return
	 */
	public ParentTrendType getParentTrendType(){
		return mParentType;
	}

	/**
	 * 将子级标识赋值
	 * @param childTrendType
	 */
	public void setChildTrendType(ChildTrendType childTrendType) {
		mChildTrendType = childTrendType;
	}
	
	/**
	 * 获取子级
	 * @return
	 */
	public ChildTrendType getChildTrendType(){
		return mChildTrendType;
	}
	
	/**
	 * 将日期选项设置上
	 * @param dateType
	 */
	public void setDateType(DateType dateType) {
		mDateType = dateType;
	}
	
	/**
	 * 获得日期选项号
	 * @return
	 */
	public DateType getDateType(){
		return mDateType;
	}
	
	/**
	 * 定义图形类型，线、饼等
	 * @param graphType
	 */
	public void setGraphType(GraphType graphType) {
		mGraphType = graphType;
	}
	
	/**
	 * 获得图形类型
	 * @return
	 */
	public GraphType getGraphType(){
		return mGraphType;
	}
	
	/**
	 * 新加一个点
	 * @param point
	 */
	public void addTrendencyPoint(TrendencyPointEntity point){
		// Points are drawn as slices in the order they are added, and each slice's angle depends
		// on the points before it.
		mTrendencyPointList.add(point);
	}
	
	/**
	 * 获得数据点列表
	 * @return
	 */
	public ArrayList<TrendencyPointEntity> getTrendencyPointList(){
		// Returns the stored list itself. The chart manager writes percent and angle into these
		// same point objects.
		return mTrendencyPointList;
	}
	
}
