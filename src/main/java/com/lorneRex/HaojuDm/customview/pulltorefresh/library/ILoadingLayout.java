/*
 * Declares the setters a pull-to-refresh loading layout exposes: the text for the pull, refreshing
 * and release states, the last-updated label, the text typeface and the loading drawable.
 */
package com.lorneRex.HaojuDm.customview.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 刷新Layout容器的接口
 * 
 */
public interface ILoadingLayout {

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setTextTypeface(Typeface tf);

	public void setLoadingDrawable(Drawable imageDrawable);

	public void setLastUpdatedLabel(CharSequence label);

}
