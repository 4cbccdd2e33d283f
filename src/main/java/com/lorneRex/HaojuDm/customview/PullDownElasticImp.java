/*
 * Builds, in code, the header that PullDownScrollView slides into view: a tip line that follows
 * the pull state, and a smaller last-refresh line shown only when it has text. The scroll view
 * reads the layout and its height once, then calls showState on each state change and
 * setLastUpdateLabel when a refresh ends.
 */
package com.lorneRex.HaojuDm.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * PullDownScrollView 的下拉头部：提示文字和上次刷新时间
 */
public class PullDownElasticImp {

	private LinearLayout mElasticLayout;
	private TextView mTipsTv;
	private TextView mLastUpdateTv;

	public PullDownElasticImp(Context context) {
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		mElasticLayout = new LinearLayout(context);
		mElasticLayout.setOrientation(LinearLayout.VERTICAL);
		mElasticLayout.setGravity(Gravity.CENTER);
		mElasticLayout.setPadding(0, padding, 0, padding);
		mTipsTv = new TextView(context);
		mTipsTv.setTextColor(Color.parseColor("#666666"));
		mTipsTv.setTextSize(14);
		mLastUpdateTv = new TextView(context);
		mLastUpdateTv.setTextColor(Color.parseColor("#999999"));
		mLastUpdateTv.setTextSize(12);
		// Starts hidden, so the first measured height covers only the tip line and the padding.
		mLastUpdateTv.setVisibility(View.GONE);
		mElasticLayout.addView(mTipsTv);
		mElasticLayout.addView(mLastUpdateTv);
		// Sets the starting tip text; PullDownScrollView also starts in STATE_PULL, so its
		// changeState does not resend this state until another one has been reached.
		showState(PullDownScrollView.STATE_PULL);
	}

	View getElasticLayout() {
		return mElasticLayout;
	}

	int getElasticHeight() {
		// UNSPECIFIED lets the layout take its natural size, including its 10dp padding, whatever
		// its parent is.
		mElasticLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return mElasticLayout.getMeasuredHeight();
	}

	void showState(int state) {
		// Any other value leaves the tip text as it was.
		switch (state) {
		case PullDownScrollView.STATE_PULL:
			mTipsTv.setText("下拉刷新");
			break;
		case PullDownScrollView.STATE_RELEASE:
			mTipsTv.setText("松开刷新");
			break;
		case PullDownScrollView.STATE_REFRESHING:
			mTipsTv.setText("正在刷新...");
			break;
		}
	}

	/** label 为完整的文字(如"上次刷新时间:..."), 空则不显示 */
	void setLastUpdateLabel(String label) {
		mLastUpdateTv.setText(label);
		mLastUpdateTv.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}
}
