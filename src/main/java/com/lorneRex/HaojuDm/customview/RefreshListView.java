/*
 * A ListView that adds a pull-to-refresh header and a load-more footer row in code, and drives
 * both from its own touch and scroll events. The header is collapsed through negative top padding.
 * Dragging down from the first row opens it, and releasing past its full height enters the
 * refreshing state and calls the refresh listener, which holds until onRefreshComplete. When
 * scrolling stops with the footer in view, the load-more listener is called once, and further
 * loads wait for onLoadMoreComplete; passing true there stops them until initload_more_tv.
 */
package com.lorneRex.HaojuDm.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载更多的 ListView。顶部有一个头视图，所以条目点击的 position 要减 1。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** 松手刷新时回调 */
	public interface IOnRefreshListener {
		void OnRefresh();
	}

	/** 滑到底部加载更多时回调 */
	public interface IOnLoadMoreListener {
		void OnLoadMore();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private IOnRefreshListener mOnRefreshListener;
	private IOnLoadMoreListener mOnLoadMoreListener;

	private LinearLayout mHeader;
	private TextView mHeaderTipsTv;
	private TextView mHeaderTimeTv;
	private int mHeaderHeight;
	/**
	 * One of DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, written only by
	 * changeState.
	 */
	private int mState = DONE;
	// 按下时的 y；-1 表示这次触摸不是从列表顶部开始的
	private float mStartY = -1;

	private TextView mLoadMoreTv;
	/**
	 * Set while a load runs, so repeated idle states do not call the listener again.
	 */
	private boolean mIsLoading;
	/**
	 * Set by onLoadMoreComplete(true) to stop further loads until initload_more_tv clears it.
	 */
	private boolean mNoMore;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);

		mHeader = new LinearLayout(context);
		mHeader.setOrientation(LinearLayout.VERTICAL);
		mHeader.setGravity(Gravity.CENTER);
		mHeaderTipsTv = newTextView(context);
		mHeaderTimeTv = newTextView(context);
		mHeaderTimeTv.setTextSize(12);
		mHeaderTimeTv.setVisibility(View.GONE);
		mHeader.addView(mHeaderTipsTv);
		mHeader.addView(mHeaderTimeTv);
		mHeader.setPadding(0, padding, 0, padding);
		// Measured with the time line still hidden, so the height covers the tip line and both
		// paddings.
		mHeader.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		mHeaderHeight = mHeader.getMeasuredHeight();
		// Collapses the header to zero height; see setHeaderPadding.
		setHeaderPadding(-mHeaderHeight);
		// Added as a non-selectable header, so it counts in getCount and shifts the adapter rows
		// by one.
		addHeaderView(mHeader, null, false);

		// 底部加载更多：外面包一层，隐藏文字时这一行高度为 0
		LinearLayout footer = new LinearLayout(context);
		mLoadMoreTv = newTextView(context);
		mLoadMoreTv.setPadding(0, padding, 0, padding);
		footer.addView(mLoadMoreTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Also non-selectable; it is always the last list position.
		addFooterView(footer, null, false);
		// Sets the footer's starting text and clears both loading flags.
		initload_more_tv();

		// Registers itself as the scroll listener; a later setOnScrollListener call would replace
		// it and stop load-more.
		super.setOnScrollListener(this);
	}

	private TextView newTextView(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(14);
		return tv;
	}

	/**
	 * Sets the top padding to top plus the normal 10dp, leaving the bottom at 10dp. Since the
	 * measured height includes both paddings, top = -height collapses the header to 0, and top = d
	 * - height leaves it exactly d tall; e.g. height 80, padding 20 and d 30 give 40 + (-30) + 20
	 * = 30.
	 */
	private void setHeaderPadding(int top) {
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		mHeader.setPadding(0, top + padding, 0, padding);
	}

	public void setOnRefreshListener(IOnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void setOnLoadMoreListener(IOnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	/** 显示或隐藏底部的加载更多 */
	public void isvisibaleFooter(boolean visible) {
		// Hiding the text leaves the footer wrapper with no height, and onScrollStateChanged only
		// loads while the text is visible.
		mLoadMoreTv.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** 把加载更多恢复成初始状态 */
	public void initload_more_tv() {
		mIsLoading = false;
		mNoMore = false;
		mLoadMoreTv.setText("上拉加载更多");
	}

	/**
	 * 刷新完成，收起头部；lastRefreshTime 为上次刷新时间，空则不显示
	 */
	public void onRefreshComplete(String lastRefreshTime) {
		if (TextUtils.isEmpty(lastRefreshTime)) {
			mHeaderTimeTv.setVisibility(View.GONE);
		} else {
			mHeaderTimeTv.setText("上次刷新时间:" + lastRefreshTime);
			mHeaderTimeTv.setVisibility(View.VISIBLE);
		}
		// Restores normal padding before measuring, since the time line may just have been shown
		// or hidden and the stored height has to match it.
		setHeaderPadding(0);
		mHeader.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		mHeaderHeight = mHeader.getMeasuredHeight();
		// DONE then collapses the header using that new height.
		changeState(DONE);
	}

	/**
	 * 加载更多完成；noMore 为 true 表示已是最后一页，不再加载
	 */
	public void onLoadMoreComplete(boolean noMore) {
		mIsLoading = false;
		mNoMore = noMore;
		mLoadMoreTv.setText(noMore ? "没有更多了" : "上拉加载更多");
	}

	private void changeState(int state) {
		mState = state;
		switch (state) {
		case DONE:
			// Only DONE and REFRESHING set the padding; in the pull states onTouchEvent sets it.
			setHeaderPadding(-mHeaderHeight);
			break;
		case PULL_TO_REFRESH:
			mHeaderTipsTv.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			mHeaderTipsTv.setText("松开刷新");
			break;
		case REFRESHING:
			// The full header stays shown during the refresh.
			setHeaderPadding(0);
			mHeaderTipsTv.setText("正在刷新...");
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Pull handling is off without a refresh listener and during a refresh; the list still
		// scrolls normally in every case.
		if (mOnRefreshListener != null && mState != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Starts tracking only when the first position, the header, is in view.
				mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A gesture that scrolls the list up to the top partway through starts tracking
				// from that point.
				if (mStartY < 0 && getFirstVisiblePosition() == 0) {
					mStartY = ev.getY();
				}
				if (mStartY >= 0) {
					// 拉动距离减半，产生阻尼感
					int distance = (int) ((ev.getY() - mStartY) / 2);
					// Pulling down while at the top opens the header by the pulled distance;
					// moving back above the start point instead collapses it and returns to DONE.
					if (distance > 0 && getFirstVisiblePosition() == 0) {
						setHeaderPadding(distance - mHeaderHeight);
						// Release is reached once the header would show in full, that is when
						// distance >= measured height.
						changeState(distance >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					} else if (mState != DONE) {
						changeState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Reset so the next gesture decides afresh where tracking starts.
				mStartY = -1;
				if (mState == RELEASE_TO_REFRESH) {
					changeState(REFRESHING);
					// Called with the header fully shown; onRefreshComplete ends this state.
					mOnRefreshListener.OnRefresh();
				} else if (mState == PULL_TO_REFRESH) {
					changeState(DONE);
				}
				break;
			}
		}
		// Always forwarded, so ListView's own scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滚动且最后一行(加载更多)可见时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& mLoadMoreTv.getVisibility() == View.VISIBLE && !mIsLoading && !mNoMore
				&& mOnLoadMoreListener != null) {
			// Reached only when the footer, position getCount() - 1 with header and footer
			// counted, is the last visible row; e.g. 10 data rows give 12 positions and the footer
			// is 11. The flag then blocks repeats until onLoadMoreComplete.
			mIsLoading = true;
			mLoadMoreTv.setText("正在加载...");
			mOnLoadMoreListener.OnLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
