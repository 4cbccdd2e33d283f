package com.lorneRex.HaojuDm.customview.pulltorefresh.library;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 下拉刷新控件的基类，T 为被包裹的可刷新视图
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 拉动的方向 */
	public static enum Mode {
	}

	/** 刷新的状态 */
	public static enum State {
	}

	/** 拉动状态改变时的监听 */
	public static interface OnPullEventListener<V extends View> {
		public void onPullEvent(final PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	public PullToRefreshBase(Context context) {
		super(context);
	}
}
