/*
 * Extends ViewPager only to hold a HorizontalScrollView reference, which is set and read back
 * through its two accessors; touch interception is passed unchanged to ViewPager.
 */
package com.lorneRex.HaojuDm.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class SaleControlViewPager extends ViewPager {

	//用于区域销售左右拖动
	private HorizontalScrollView mSaleControlScrollView = null;
	
	public SaleControlViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	//区域销售的拖动控件
	public void setSaleControlScrollView(HorizontalScrollView mSaleControlScrollView){
		// Keeps the reference exactly as given, including null, with no check on it.
		this.mSaleControlScrollView = mSaleControlScrollView;
	}
	
	public HorizontalScrollView getSaleControlHorizontalView(){
		return mSaleControlScrollView;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
	
}
