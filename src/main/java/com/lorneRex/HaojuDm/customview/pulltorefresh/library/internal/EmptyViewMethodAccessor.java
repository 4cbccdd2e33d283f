package com.lorneRex.HaojuDm.customview.pulltorefresh.library.internal;

import android.view.View;

/**
 * 此类提供一种方便的调用(如果子类包含EmptyView)，但不是必须的。
 * 
 */
public interface EmptyViewMethodAccessor {
	
	/**
	 * 调用'setEmptyView（View）'方法，
	 * 
	 * @param emptyView - view to be set as EmptyView
	 */
	public void setEmptyView(View emptyView);
	
	/**
	 * 调用'setEmptyViewInternal（View）'方法,
	 * 
	 * @param emptyView - EmptyView to be set
	 */
	public void setEmptyViewInternal(View emptyView);
}
