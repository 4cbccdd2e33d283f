/*
 * Draws a grey full ring with a coloured arc on top, whose sweep grows with the progress out of
 * 100, starting at 12 o'clock. setProgress may be called from a background thread: it stores the
 * value under the object lock and posts a redraw to the UI thread.
 */
package com.lorneRex.HaojuDm.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条(如录音播放进度)，进度 0-100，从顶部顺时针画
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;

	private int mProgress;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	/**
	 * 可在非 UI 线程调用(播放计时器中更新)
	 */
	public synchronized void setProgress(int progress) {
		mProgress = progress;
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = mPaint.getStrokeWidth();
		// Insets by half the stroke so the ring stays inside the view, e.g. 100px wide with a 4px
		// stroke gives radius 48.
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke / 2;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mPaint.setColor(0xFFDDDDDD);
		canvas.drawCircle(cx, cy, radius, mPaint);
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		mPaint.setColor(0xFF2DA8E1);
		// -90 degrees is the top; progress 25 sweeps 360 * 25 / 100 = 90 degrees clockwise, a
		// quarter of the ring.
		canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);
	}
}
