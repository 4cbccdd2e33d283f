/*
 * A ListView that lets the user hold a row to lift it, drag a translucent snapshot of it, and drop
 * it to report a move. A delayed runnable posted on touch down starts the drag unless the finger
 * moves past the touch slop or lifts first. While dragging, the snapshot bitmap doubles as the
 * drag flag: touches are intercepted and handled here, the original row is kept invisible, and
 * dispatchDraw paints the snapshot at the finger. Dropping calls DropListener.drop with the start
 * position and the row under the finger, when the two differ.
 */
package com.lorneRex.HaojuDm.customview.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 可拖动排序的列表：长按一行后拖动，松手时通过 DropListener 通知从哪一行移到了哪一行
 */
public class DragSortListView extends ListView {

	/**
	 * 拖动结束时回调，from 为原位置，to 为放下的位置(都是适配器中的位置)
	 */
	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener mDropListener;

	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	/**
	 * Set on each down; INVALID_POSITION when the press is not on a row.
	 */
	private int mDownPosition = INVALID_POSITION;

	// 拖动中：被拖行的截图、原位置、被隐藏的原行、截图的 y 和手指相对行顶的偏移
	private Bitmap mFloatBitmap;
	private int mFromPosition = INVALID_POSITION;
	private View mDragView;
	private int mFloatY;
	private int mTouchOffset;
	/**
	 * An alpha of 180 out of 255 makes the snapshot partly see-through.
	 */
	private Paint mFloatPaint = new Paint();

	/**
	 * Posted with the long-press timeout after a down on a row; it runs on the UI thread and
	 * starts the drag.
	 */
	private final Runnable mStartDrag = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mFloatPaint.setAlpha(180);
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	/** 记录按下的位置，不移动地按住够长时间就开始拖动 */
	private void trackLongPress(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			// 没有子视图接收按下时，拦截和自身处理都会走到这里，只留一个
			removeCallbacks(mStartDrag);
			// No drag is armed when there is no drop listener or the down hit no row.
			if (mDropListener != null && mDownPosition != INVALID_POSITION) {
				postDelayed(mStartDrag, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				removeCallbacks(mStartDrag);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mStartDrag);
			break;
		}
	}

	private void startDrag() {
		// The row may have scrolled out of view before the delay ended; in that case nothing
		// happens.
		View row = getChildAt(mDownPosition - getFirstVisiblePosition());
		if (row == null) {
			return;
		}
		// 取消列表自身的滚动和点击
		long now = SystemClock.uptimeMillis();
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, mDownX, mDownY, 0);
		// Calls super so the cancel goes to ListView itself rather than back through the drag
		// handling here.
		super.onTouchEvent(cancel);
		cancel.recycle();

		// Width and height are at least 1, since a bitmap cannot be created with a zero size.
		mFloatBitmap = Bitmap.createBitmap(Math.max(row.getWidth(), 1), Math.max(row.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(mFloatBitmap));
		mFromPosition = mDownPosition;
		mDragView = row;
		// Keeps the finger at the same point on the snapshot, e.g. a down at y 130 on a row with
		// top 100 keeps the snapshot top 30px above the finger.
		mTouchOffset = (int) mDownY - row.getTop();
		mFloatY = row.getTop();
		// The row is hidden, not removed, so its slot stays as a gap.
		row.setVisibility(View.INVISIBLE);
		invalidate();
	}

	private void stopDrag() {
		if (mDragView != null) {
			mDragView.setVisibility(View.VISIBLE);
		}
		mDragView = null;
		// Clearing the bitmap ends drag mode in both touch methods and in dispatchDraw.
		mFloatBitmap = null;
		invalidate();
	}

	/** 放下时所在的位置；在所有行之上或之下时取第一个或最后一个可见行 */
	private int dropPosition(int y) {
		// Probes the middle of the list width at the finger's y.
		int pos = pointToPosition(getWidth() / 2, y);
		if (pos == INVALID_POSITION) {
			View first = getChildAt(0);
			// When the finger is between or outside the rows, a point above the first child gives
			// the first visible position and anything else the last.
			pos = (first != null && y < first.getTop()) ? getFirstVisiblePosition() : getLastVisiblePosition();
		}
		// Clamped to valid positions; an empty list gives min(pos, -1) and then 0 through max.
		return Math.max(0, Math.min(pos, getCount() - 1));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mFloatBitmap != null) {
			// While dragging, every event is taken from the children.
			return true;
		}
		trackLongPress(ev);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mFloatBitmap == null) {
			trackLongPress(ev);
			return super.onTouchEvent(ev);
		}
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The snapshot top follows the finger minus the touch offset.
			mFloatY = y - mTouchOffset;
			// 拖到上下边缘时自动滚动
			int edge = getHeight() / 6;
			// The edge band is a sixth of the height, e.g. 100px of a 600px list; each move event
			// inside it scrolls by the touch slop in pixels.
			if (y < edge) {
				smoothScrollBy(-mTouchSlop, 0);
			} else if (y > getHeight() - edge) {
				smoothScrollBy(mTouchSlop, 0);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Read from the release point before stopDrag runs.
			int to = dropPosition(y);
			int from = mFromPosition;
			// The row is shown again before the listener runs.
			stopDrag();
			if (to != from && mDropListener != null) {
				mDropListener.drop(from, to);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		}
		// All events are consumed while dragging.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mFloatBitmap != null) {
			// 滚动后行视图会被复用，按位置重新确定要隐藏的行
			View row = getChildAt(mFromPosition - getFirstVisiblePosition());
			// When the hidden view now holds another position, it is shown again and the view
			// currently at the start position, if any, is hidden.
			if (row != mDragView) {
				if (mDragView != null) {
					mDragView.setVisibility(View.VISIBLE);
				}
				mDragView = row;
				if (row != null) {
					row.setVisibility(View.INVISIBLE);
				}
			}
		}
		super.dispatchDraw(canvas);
		if (mFloatBitmap != null) {
			// Drawn after the children so it appears on top, at the left edge and the current
			// float y.
			canvas.drawBitmap(mFloatBitmap, 0, mFloatY, mFloatPaint);
		}
	}
}
