/*
 * An EditText that shows a clear icon on the right while focused and non-empty, and empties the
 * text when that icon is tapped, optionally formatting input as a phone number. It listens to its
 * own text changes: after each edit it reformats in phone mode and then recomputes the icon, and
 * focus changes recompute the icon as well.
 */
package com.lorneRex.HaojuDm.customview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点它清空内容。
 * 手机号模式下输入会按 3-4-4 加空格，如 "138 1234 5678"(取值时调用方去掉空格)。
 */
public class ClearEditText extends EditText implements TextWatcher {

	/**
	 * Given 20dp square bounds in the constructor; placed in the right slot only while
	 * updateClearIcon decides it should show.
	 */
	private Drawable mClearDrawable;
	// 为 true 时始终不显示清除按钮
	private boolean mIsAlwaysNotShowClear;
	private boolean mIsPhone;
	// 格式化时 setText 会再次触发监听，用它跳过
	private boolean mFormatting;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 布局里设置了右侧图片就用它，否则用系统的清除图标
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// Converts 20dp to pixels, e.g. 40px at density 2; bounds are needed because
		// setCompoundDrawables uses a drawable's bounds as they are.
		int size = (int) (20 * getResources().getDisplayMetrics().density);
		mClearDrawable.setBounds(0, 0, size, size);
		addTextChangedListener(this);
		// The field is not focused yet, so this removes any right drawable from the layout at
		// start.
		updateClearIcon();
	}

	public void setIsAlwaysNotShowClear(boolean isAlwaysNotShowClear) {
		mIsAlwaysNotShowClear = isAlwaysNotShowClear;
		updateClearIcon();
	}

	/** 是否按手机号格式显示 */
	public void intitIsPhone(boolean isPhone) {
		mIsPhone = isPhone;
		if (isPhone) {
			// Formats the text already present right away, because afterTextChanged only runs on
			// later edits.
			formatPhone(getText());
		}
	}

	/**
	 * Keeps the left, top and bottom drawables and only swaps the right slot when its current
	 * shown state differs from the wanted one, so ordinary keystrokes do not reset the drawables.
	 */
	private void updateClearIcon() {
		boolean visible = !mIsAlwaysNotShowClear && hasFocus() && length() > 0;
		Drawable[] drawables = getCompoundDrawables();
		if ((drawables[2] != null) != visible) {
			setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a release counts, and only while the icon is shown; the hit band runs from the text
		// area's right edge to the right padding, e.g. width 300, total right padding 60 and
		// padding 10 give x between 240 and 290.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// 点在右侧图标范围内即清空
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (touchable) {
				// Triggers afterTextChanged, which then hides the icon because the length becomes
				// 0.
				setText("");
				// Returning true keeps EditText from also handling this release.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (mIsPhone && !mFormatting) {
			formatPhone(s);
		}
		updateClearIcon();
	}

	/**
	 * 去掉空格后按 3-4-4 重新加空格，光标保持在原来那个字符之后
	 */
	private void formatPhone(Editable s) {
		String text = s.toString();
		// A negative selection end, meaning no selection, is treated as a cursor at the end of the
		// text.
		int cursor = getSelectionEnd() < 0 ? text.length() : getSelectionEnd();
		// Counts the non-space characters before the cursor, so the cursor can be put back after
		// the same digit once the spaces have moved.
		int charsBeforeCursor = text.substring(0, Math.min(cursor, text.length())).replace(" ", "").length();
		String digits = text.replace(" ", "");
		StringBuilder sb = new StringBuilder();
		int newCursor = 0;
		for (int i = 0; i < digits.length(); i++) {
			// Spaces go before the 4th and 8th digit: "13812345" becomes "138 1234 5", and a
			// cursor at the end moves from 8 to 10.
			if (i == 3 || i == 7) {
				sb.append(' ');
			}
			sb.append(digits.charAt(i));
			// Tracks the end of the last digit that lay before the cursor; with the cursor at 0 it
			// stays 0.
			if (i < charsBeforeCursor) {
				newCursor = sb.length();
			}
		}
		String formatted = sb.toString();
		// Skipping the replace when nothing changed ends the chain of listener calls and leaves
		// the cursor alone.
		if (!formatted.equals(text)) {
			mFormatting = true;
			s.replace(0, s.length(), formatted);
			mFormatting = false;
			// Clamped to the current length so the cursor never goes past the end of the text.
			setSelection(Math.min(newCursor, length()));
		}
	}
}
