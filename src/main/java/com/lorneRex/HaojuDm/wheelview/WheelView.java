/*
 * Draws a vertical wheel of adapter items, with the current item centered between two lines, and
 * follows the finger through a GestureDetector. Drags and flings feed pixel deltas into doScroll.
 * doScroll sums them in mScrollingOffset, moves mCurrentItem one item per full row height and
 * tells listeners through changeItem. Flings and snap-backs run on a Scroller that computeScroll
 * steps each frame; when it stops, justify animates the leftover offset to zero or to the
 * neighbouring row. onDraw paints rows around the current item, shifted by that offset.
 */
package com.lorneRex.HaojuDm.wheelview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * 滚轮选择控件：中间一行为当前项，上下拖动或快速滑动切换
 */
public class WheelView extends View {

	/** 每行在文字高度之外额外增加的高度(px) */
	public static int ADDITIONAL_ITEM_HEIGHT = 15;

	/** 文字大小(px)，在绘制时读取 */
	public int TEXT_SIZE = 24;

	/**
	 * The measured height fits this many rows; onDraw paints one more above and below, so rows
	 * sliding in are already drawn.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int ITEM_COLOR = 0xFF999999;
	private static final int VALUE_COLOR = 0xFF333333;
	private static final int LINE_COLOR = 0xFFCCCCCC;

	private WheelAdapter mAdapter;
	private int mCurrentItem;
	private boolean mCyclic;
	private String mLabel;
	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// 拖动产生的偏移，正数表示内容向下移
	private int mScrollingOffset;
	/**
	 * Scroller position at the previous computeScroll. Both scroller starts begin at y=0 and reset
	 * this to 0, so each frame's delta is just the movement since then.
	 */
	private int mLastScrollY;
	private Scroller mScroller;
	private GestureDetector mGestureDetector;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the old position minus the new one, so negating it makes downward
				// motion positive, as mScrollingOffset expects.
				doScroll(Math.round(-distanceY));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mLastScrollY = 0;
				// Flings from 0 with almost unbounded limits. computeScroll turns each step into a
				// doScroll delta, and doScroll stops at the ends when the wheel is not cyclic.
				mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				invalidate();
				return true;
			}
		});
		mGestureDetector.setIsLongpressEnabled(false);
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		// 换适配器后(如月份变化后的天数)当前项不能超出新的范围
		if (mAdapter != null && mCurrentItem >= mAdapter.getItemsCount()) {
			mCurrentItem = Math.max(0, mAdapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		mLabel = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * 设置当前项；循环时越界的序号会折回，不循环时越界则忽略
	 */
	public void setCurrentItem(int index) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int count = mAdapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				return;
			}
			// The double modulo keeps the result non-negative: with 12 items, -1 gives 11 and 13
			// gives 1.
			index = ((index % count) + count) % count;
		}
		mScroller.forceFinished(true);
		mScrollingOffset = 0;
		changeItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	private void changeItem(int index) {
		if (index == mCurrentItem) {
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		for (OnWheelChangedListener listener : mChangingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	private int getItemHeight() {
		return TEXT_SIZE + ADDITIONAL_ITEM_HEIGHT;
	}

	/** 是否还能向前(step=-1)或向后(step=1)移动一项 */
	private boolean canMove(int step) {
		int count = mAdapter.getItemsCount();
		return count > 0 && (mCyclic || (mCurrentItem + step >= 0 && mCurrentItem + step < count));
	}

	/**
	 * 按偏移量滚动，每满一行高度换一项
	 */
	private void doScroll(int delta) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int count = mAdapter.getItemsCount();
		mScrollingOffset += delta;
		// Integer division truncates toward zero, so only whole rows change the item. With row
		// height 39, an offset of 85 gives steps 2 and leaves 7; -85 gives -2 and leaves -7.
		int steps = mScrollingOffset / itemHeight;
		int pos = mCurrentItem - steps;
		if (mCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// Past the first item, only the rows actually moved are taken out, so the surplus
			// stays in the offset for the half-row cap below.
			steps = mCurrentItem;
			pos = 0;
		} else if (pos >= count) {
			// steps is negative here: from item 8 of 10 it is -1, one row toward the end.
			steps = mCurrentItem - count + 1;
			pos = count - 1;
		}
		mScrollingOffset -= steps * itemHeight;
		changeItem(pos);
		if (!mCyclic) {
			// 到两端时最多拉出半行，松手后弹回
			int limit = itemHeight / 2;
			if ((pos == 0 && mScrollingOffset > limit) || (pos == count - 1 && mScrollingOffset < -limit)) {
				mScrollingOffset = mScrollingOffset > 0 ? limit : -limit;
				mScroller.forceFinished(true);
			}
		}
		invalidate();
	}

	/**
	 * 松手或惯性结束后，把偏移对齐到最近的一项
	 */
	private void justify() {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int dy = -mScrollingOffset;
		// Past half a row the wheel snaps on to the neighbour if one exists; otherwise dy just
		// cancels the offset. With row 39, offset 25 gives dy 14, and doScroll then steps back one
		// item with offset 0. Offset 10 gives dy -10.
		if (mScrollingOffset > itemHeight / 2 && canMove(-1)) {
			dy = itemHeight - mScrollingOffset;
		} else if (mScrollingOffset < -itemHeight / 2 && canMove(1)) {
			dy = -itemHeight - mScrollingOffset;
		}
		if (dy != 0) {
			mLastScrollY = 0;
			mScroller.startScroll(0, 0, 0, dy, 300);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.isFinished()) {
			return;
		}
		mScroller.computeScrollOffset();
		int y = mScroller.getCurrY();
		int delta = y - mLastScrollY;
		mLastScrollY = y;
		if (delta != 0) {
			doScroll(delta);
		}
		if (mScroller.isFinished()) {
			// A finished fling or snap ends in justify, which starts another snap only if some
			// offset remains.
			justify();
		} else {
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// justify runs on ACTION_UP only when the detector did not consume it; a fling consumes it
		// and reaches justify through computeScroll instead.
		if (!mGestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mPaint.setTextSize(TEXT_SIZE);
		// Width counts each character as wide as "0", adds the label plus a half-size gap, then
		// one text size of margin, and allows at least one character.
		int maxLength = mAdapter != null ? Math.max(mAdapter.getMaximumLength(), 1) : 1;
		float width = maxLength * mPaint.measureText("0");
		if (mLabel != null) {
			width += mPaint.measureText(mLabel) + TEXT_SIZE / 2;
		}
		int desiredWidth = (int) width + getPaddingLeft() + getPaddingRight() + TEXT_SIZE;
		int desiredHeight = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		mPaint.setTextSize(TEXT_SIZE);
		mPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		float baselineShift = -(fm.ascent + fm.descent) / 2;

		// 选中区域的上下分隔线
		mPaint.setColor(LINE_COLOR);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, mPaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, mPaint);

		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int count = mAdapter.getItemsCount();
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItem + i;
			if (mCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = mAdapter.getItem(index);
			if (text == null) {
				continue;
			}
			mPaint.setColor(i == 0 ? VALUE_COLOR : ITEM_COLOR);
			// Row i sits i row heights from the center plus the drag offset, so rows follow the
			// finger between item changes.
			canvas.drawText(text, centerX, centerY + i * itemHeight + mScrollingOffset + baselineShift, mPaint);
		}

		// 标签跟在中间一行的右边
		if (mLabel != null) {
			String value = mAdapter.getItem(mCurrentItem);
			float valueWidth = value != null ? mPaint.measureText(value) : 0;
			mPaint.setColor(VALUE_COLOR);
			mPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(mLabel, centerX + valueWidth / 2 + TEXT_SIZE / 4f, centerY + baselineShift, mPaint);
		}
	}
}
