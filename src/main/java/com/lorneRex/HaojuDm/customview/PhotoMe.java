/*
 * Builds, in code, a white vertical menu with two centred, clickable text rows separated by a thin
 * grey line, hidden until show is called. show makes it visible, slides it up from one own height
 * below over 250 ms and then calls onShow. dismiss hides it at once without animation and calls
 * onDismiss, and isShow reflects whichever of the two ran last.
 */
package com.lorneRex.HaojuDm.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;

/**
 * 从底部滑出的"拍照 / 从相册选择"菜单，放在布局里(id photome)，默认隐藏。
 * 两项的点击由调用方通过 getView() 找到 dialog_photo 和 dialog_picture 后设置。
 */
public class PhotoMe extends LinearLayout {

	/**
	 * 菜单显示和隐藏时回调(调用方用来显示或隐藏遮罩)
	 */
	public interface onStatusListener {
		void onShow();

		void onDismiss();
	}

	private onStatusListener mOnStatusListener;
	/**
	 * Set only by show and dismiss; changing visibility any other way does not update it.
	 */
	private boolean mIsShow;

	public PhotoMe(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		// The rows get the resource ids dialog_photo and dialog_picture, so callers can find them
		// with findViewById.
		addItem(R.id.dialog_photo, "拍照");
		View line = new View(context);
		line.setBackgroundColor(Color.parseColor("#DDDDDD"));
		// The height of 1 is in raw pixels, not dp.
		addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		addItem(R.id.dialog_picture, "从相册选择");
		setVisibility(View.GONE);
	}

	private void addItem(int id, String text) {
		TextView item = new TextView(getContext());
		item.setId(id);
		item.setText(text);
		item.setTextSize(16);
		item.setTextColor(Color.parseColor("#333333"));
		item.setGravity(Gravity.CENTER);
		item.setClickable(true);
		// Each row is 50dp tall, e.g. 150px at density 3.
		addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * getResources().getDisplayMetrics().density)));
	}

	/** 菜单的根视图，含 dialog_photo(拍照) 和 dialog_picture(相册) 两个 TextView */
	public View getView() {
		return this;
	}

	public boolean isShow() {
		return mIsShow;
	}

	public void show() {
		mIsShow = true;
		setVisibility(View.VISIBLE);
		// Moves from a y offset of one own height to 0, so the menu rises from just below its
		// resting place.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(250);
		startAnimation(animation);
		// The listener may be unset; when set, it runs after the visibility has changed.
		if (mOnStatusListener != null) {
			mOnStatusListener.onShow();
		}
	}

	public void dismiss() {
		mIsShow = false;
		setVisibility(View.GONE);
		if (mOnStatusListener != null) {
			mOnStatusListener.onDismiss();
		}
	}

	public void setOnStatusListener(onStatusListener listener) {
		mOnStatusListener = listener;
	}
}
