// Stand-in for the SlidingMenu library's SlidingMenu: a small working side menu written for this project.
// The menu (behind) view lies under the content (above) view; showing the menu slides the content
// to the right by the menu width, a tap on the content or a swipe to the left slides it back.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private boolean mShowing = false;
	private int mBehindWidth = 0;
	private int mShadowWidth = 0;
	private Drawable mShadow = null;
	private int mTouchModeAbove = TOUCHMODE_FULLSCREEN;
	private float mDownX;
	private boolean mTapClose = false;
	private final int mTouchSlop;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		mBehind.setVisibility(View.INVISIBLE);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	/** Puts the content view above the menu. */
	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Puts the menu view behind the content. */
	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Only the left menu exists here. */
	public void setMode(int mode) {
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		setShadowWidth(getResources().getDimensionPixelSize(resId));
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		mBehind.setLayoutParams(new LayoutParams(width > 0 ? width : LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (mShowing) mAbove.setTranslationX(menuWidth());
	}

	/** The content does not fade here. */
	public void setFadeDegree(float degree) {
	}

	/** The menu does not scroll here (scale 0): it stays still while the content slides. */
	public void setBehindScrollScale(float scale) {
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void showMenu(boolean animate) {
		mShowing = true;
		mBehind.setVisibility(View.VISIBLE);
		mAbove.setTranslationX(menuWidth());
		invalidate();
	}

	public void showContent() {
		mShowing = false;
		mAbove.setTranslationX(0);
		mBehind.setVisibility(View.INVISIBLE);
		invalidate();
	}

	public boolean isMenuShowing() {
		return mShowing;
	}

	private int menuWidth() {
		return mBehindWidth > 0 ? mBehindWidth : getWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			// a tap on the slid-away content closes the menu
			mTapClose = mShowing && mDownX >= menuWidth();
			return mTapClose;
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && swipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			swipe(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mTapClose) {
			showContent();
		}
		return true;
	}

	/** A swipe to the right opens the menu, one to the left closes it. */
	private boolean swipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (!mShowing && mTouchModeAbove == TOUCHMODE_FULLSCREEN && dx > mTouchSlop * 4) {
			showMenu(true);
		} else if (mShowing && dx < -mTouchSlop * 4) {
			showContent();
		} else {
			return false;
		}
		mTapClose = false;
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShowing && mShadow != null && mShadowWidth > 0) {
			int x = menuWidth();
			mShadow.setBounds(x - mShadowWidth, 0, x, getHeight());
			mShadow.draw(canvas);
		}
	}
}
