/*
 * A vertical container that stacks a pull-down header above its content and reveals it when the
 * content is already at its top and the user drags down. The header is hidden by a negative top
 * margin equal to its height. Dragging raises that margin toward zero and moves through the pull,
 * release and refreshing states, which PullDownElasticImp shows as text. While refreshing, touches
 * pass through normally until finishRefresh hides the header and returns to the pull state.
 */
package com.lorneRex.HaojuDm.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 可下拉刷新的容器：内容(如 ScrollView)滚到顶部后继续下拉，拉出 PullDownElasticImp 头部，松手刷新
 */
public class PullDownScrollView extends LinearLayout {

	/** 松手刷新时回调，刷新结束后调用 finishRefresh */
	public interface RefreshListener {
		void onRefresh(PullDownScrollView view);
	}

	static final int STATE_PULL = 0;
	static final int STATE_RELEASE = 1;
	static final int STATE_REFRESHING = 2;

	private RefreshListener mRefreshListener;
	private PullDownElasticImp mElastic;
	private View mHeader;
	/**
	 * Measured once in setPullDownElastic and used both for hiding the header and as the release
	 * threshold.
	 */
	private int mHeaderHeight;
	private int mState = STATE_PULL;
	private float mStartY;
	private int mTouchSlop;

	public PullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRefreshListener(RefreshListener listener) {
		mRefreshListener = listener;
	}

	/** 设置下拉头部，放在最上面并先藏起来 */
	public void setPullDownElastic(PullDownElasticImp elastic) {
		// Removes a previous header so only one sits at index 0.
		if (mHeader != null) {
			removeView(mHeader);
		}
		mElastic = elastic;
		mHeader = elastic.getElasticLayout();
		mHeaderHeight = elastic.getElasticHeight();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		// A margin of minus the height places the header just above the container's top, out of
		// view.
		lp.topMargin = -mHeaderHeight;
		addView(mHeader, 0, lp);
	}

	/**
	 * 刷新结束，收起头部；label 显示在头部(如"上次刷新时间:...")
	 */
	public void finishRefresh(String label) {
		// Does nothing until a header has been set.
		if (mElastic == null) {
			return;
		}
		mElastic.setLastUpdateLabel(label);
		// The state goes back to pull first, so the tip shows the pull text the next time the
		// header is dragged into view.
		changeState(STATE_PULL);
		setHeaderMargin(-mHeaderHeight);
	}

	private void setHeaderMargin(int margin) {
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		lp.topMargin = margin;
		mHeader.setLayoutParams(lp);
	}

	private void changeState(int state) {
		// Skips repeated updates, since every move event passes a state and most repeat the last
		// one.
		if (mState != state) {
			mState = state;
			mElastic.showState(state);
		}
	}

	/** 内容是否已在顶部(不能再往上滚) */
	private boolean isContentTop() {
		// The content is taken to be the last child; with no children, or only the header, a pull
		// can always start.
		View content = getChildAt(getChildCount() - 1);
		// canScrollVertically(-1) is false once the content cannot scroll further up.
		return content == null || content == mHeader || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// During a refresh no pull is started and the content keeps all touches.
		if (mElastic == null || mState == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes over the gesture only once the finger has moved down more than the touch slop
			// while the content is at its top; upward moves and small jitters stay with the
			// content. The down y saved above is what onTouchEvent then uses, since it does not
			// get that down.
			return ev.getY() - mStartY > mTouchSlop && isContentTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mElastic == null || mState == STATE_REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			// Claims the gesture when no child took the down.
			return true;
		case MotionEvent.ACTION_MOVE:
			// 拉动距离减半，产生阻尼感
			int distance = Math.max(0, (int) ((ev.getY() - mStartY) / 2));
			// Upward drags clamp to 0, keeping the header hidden. The margin is distance minus
			// height; e.g. header 120 and finger moved 300 give distance 150 and margin 30, and
			// the state becomes RELEASE since 150 >= 120.
			setHeaderMargin(distance - mHeaderHeight);
			changeState(distance >= mHeaderHeight ? STATE_RELEASE : STATE_PULL);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mState == STATE_RELEASE) {
				changeState(STATE_REFRESHING);
				// A margin of 0 shows the whole header while refreshing.
				setHeaderMargin(0);
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh(this);
				}
			} else {
				// If released before the threshold, the header hides again with no callback.
				setHeaderMargin(-mHeaderHeight);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
