/*
 * A PopupWindow whose content is one LinearLayout of text items, laid out horizontally or
 * vertically on a dark rounded background. addPopuItem records the item and adds its view, binding
 * the item's index and action id into a click handler that calls the listener and then closes the
 * popup. show and showForDropList measure the content first so they can place it beside or under
 * an anchor.
 */
package com.lorneRex.HaojuDm.customview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 快捷操作弹窗：一排(orientation 0 横向，1 纵向)操作项，点一项回调后关闭
 */
public class PopuJar extends PopupWindow {

	/**
	 * 点击某项时回调：pos 为添加的顺序，actionId 为该项的动作 id
	 */
	public interface OnPopuItemClickListener {
		void onItemClick(PopuJar source, int pos, int actionId);
	}

	private Context mContext;
	private LinearLayout mTrack;
	/**
	 * Kept in add order, matching the pos passed to the click listener and read by getPopuItem.
	 */
	private List<PopuItem> mItems = new ArrayList<PopuItem>();
	private OnPopuItemClickListener mOnPopuItemClickListener;

	public PopuJar(Context context, int orientation) {
		super(context);
		mContext = context;
		mTrack = new LinearLayout(context);
		// LinearLayout.HORIZONTAL 为 0，VERTICAL 为 1
		mTrack.setOrientation(orientation);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#EE333333"));
		// Corners of 4dp, e.g. 12px at density 3.
		bg.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
		mTrack.setBackgroundDrawable(bg);
		setContentView(mTrack);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background together with focusable and outside-touchable lets a touch outside
		// the window, or the back key, close it.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void addPopuItem(PopuItem item) {
		// Read before the add, so the first item gets 0, the second 1, and so on.
		final int pos = mItems.size();
		final int actionId = item.getActionId();
		mItems.add(item);
		int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		TextView view = new TextView(mContext);
		view.setText(item.getTitle());
		view.setTextColor(Color.WHITE);
		view.setTextSize(14);
		view.setGravity(Gravity.CENTER);
		// 12dp on the sides and half that above and below.
		view.setPadding(padding, padding / 2, padding, padding / 2);
		if (item.getIcon() != null) {
			view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnPopuItemClickListener != null) {
					mOnPopuItemClickListener.onItemClick(PopuJar.this, pos, actionId);
				}
				// Closes the popup even when no listener is set, and always after the callback has
				// run.
				dismiss();
			}
		});
		mTrack.addView(view);
	}

	public PopuItem getPopuItem(int pos) {
		return mItems.get(pos);
	}

	public void setOnPopuItemClickListener(OnPopuItemClickListener listener) {
		mOnPopuItemClickListener = listener;
	}

	/**
	 * 显示在 anchor 左侧，垂直居中
	 */
	public void show(View anchor) {
		// Measured unconstrained because the window is not showing yet and has no size of its own.
		mTrack.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// The popup's right edge meets the anchor's left edge, centred vertically; e.g. anchor top
		// 400, anchor height 100 and popup height 60 give y 420.
		int x = location[0] - mTrack.getMeasuredWidth();
		int y = location[1] + (anchor.getHeight() - mTrack.getMeasuredHeight()) / 2;
		showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	/**
	 * 显示在 anchor 下方，右边对齐(用于可拖动排序的列表)
	 */
	public void showForDropList(View anchor) {
		mTrack.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// An x offset of the anchor width minus the popup width lines the right edges up, just
		// below the anchor.
		showAsDropDown(anchor, anchor.getWidth() - mTrack.getMeasuredWidth(), 0);
	}
}
