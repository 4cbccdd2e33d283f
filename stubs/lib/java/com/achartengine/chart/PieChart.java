// Stand-in for the AChartEngine library's PieChart (as extended for this app with a centre circle
// and centre text), written for this project: slices in the series renderers' colours, starting
// at the renderer's start angle; a highlighted slice stands out from the circle.
package com.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.achartengine.model.CategorySeries;
import com.achartengine.model.SeriesSelection;
import com.achartengine.renderer.DefaultRenderer;
import com.achartengine.renderer.SimpleSeriesRenderer;

public class PieChart extends AbstractChart {
	private final CategorySeries mDataset;
	private final DefaultRenderer mRenderer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mDrawTextSize = 20;
	private float mDrawNumberSize = 30;
	private boolean mDrawCircleBack = false;
	private boolean mDrawText = false;
	private int mCircleBackColor = Color.WHITE;
	private int mTitleColor = Color.GRAY;
	private int mNumberColor = Color.BLACK;
	private String[] mText = null;
	private float mCenterX, mCenterY, mRadius;

	public PieChart(CategorySeries dataset, DefaultRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	public void setDrawTextSize(float size) {
		mDrawTextSize = size;
	}

	public void setDrawNumberSize(float size) {
		mDrawNumberSize = size;
	}

	public void setSupportDrawCircleBack(boolean draw) {
		mDrawCircleBack = draw;
	}

	public void setSupportDrawText(boolean draw) {
		mDrawText = draw;
	}

	public void setCircleBackColor(String color) {
		mCircleBackColor = Color.parseColor(color);
	}

	public void setTitleDrawColor(String color) {
		mTitleColor = Color.parseColor(color);
	}

	public void setNumberDrawColor(String color) {
		mNumberColor = Color.parseColor(color);
	}

	/** Lines shown in the centre: a title, then a number. */
	public void setPrepareDrawText(String[] text) {
		mText = text;
	}

	private double total() {
		double total = 0;
		for (int i = 0; i < mDataset.getItemCount(); i++) {
			total += mDataset.getValue(i);
		}
		return total;
	}

	@Override
	public void draw(Canvas canvas, int width, int height) {
		if (mRenderer.isApplyBackgroundColor()) canvas.drawColor(mRenderer.getBackgroundColor());
		int[] m = mRenderer.getMargins();
		mCenterX = (m[1] + width - m[3]) / 2f;
		mCenterY = (m[0] + height - m[2]) / 2f;
		mRadius = Math.min(width - m[1] - m[3], height - m[0] - m[2]) * 0.45f;
		if (mRadius <= 0) return;
		double total = total();
		float angle = mRenderer.getStartAngle();
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; total > 0 && i < mDataset.getItemCount(); i++) {
			float sweep = (float) (mDataset.getValue(i) / total * 360);
			float dx = 0, dy = 0;
			int n = mRenderer.getSeriesRendererCount();
			// Colours cycle through the series renderers with i % n and fall back to blue when
			// there are none. AChartEngine's PieChart takes the renderer at the slice's own index,
			// so it needs one renderer per slice.
			SimpleSeriesRenderer r = n > 0 ? mRenderer.getSeriesRendererAt(i % n) : null;
			mPaint.setColor(r != null ? r.getColor() : Color.BLUE);
			if (r != null && r.isHighlighted()) {
				double mid = Math.toRadians(angle + sweep / 2);
				dx = (float) Math.cos(mid) * mRadius * 0.08f;
				dy = (float) Math.sin(mid) * mRadius * 0.08f;
			}
			RectF oval = new RectF(mCenterX - mRadius + dx, mCenterY - mRadius + dy, mCenterX + mRadius + dx, mCenterY + mRadius + dy);
			canvas.drawArc(oval, angle, sweep, true, mPaint);
			angle += sweep;
		}
		if (mDrawCircleBack) {
			mPaint.setColor(mCircleBackColor);
			canvas.drawCircle(mCenterX, mCenterY, mRadius * 0.6f, mPaint);
		}
		if (mDrawText && mText != null) {
			mPaint.setTextAlign(Paint.Align.CENTER);
			if (mText.length > 0) {
				mPaint.setColor(mTitleColor);
				mPaint.setTextSize(mDrawTextSize);
				canvas.drawText(mText[0], mCenterX, mCenterY - mDrawTextSize / 2, mPaint);
			}
			if (mText.length > 1) {
				mPaint.setColor(mNumberColor);
				mPaint.setTextSize(mDrawNumberSize);
				canvas.drawText(mText[1], mCenterX, mCenterY + mDrawNumberSize, mPaint);
			}
		}
	}

	@Override
	public SeriesSelection getSeriesAndPoint(float x, float y) {
		double total = total();
		if (!mRenderer.isClickEnabled() || mRadius <= 0 || total <= 0) return null;
		float dx = x - mCenterX, dy = y - mCenterY;
		if (Math.sqrt(dx * dx + dy * dy) > mRadius + mRenderer.getSelectableBuffer()) return null;
		double angle = Math.toDegrees(Math.atan2(dy, dx)) - mRenderer.getStartAngle();
		angle = (angle % 360 + 360) % 360;
		double end = 0;
		for (int i = 0; i < mDataset.getItemCount(); i++) {
			end += mDataset.getValue(i) / total * 360;
			if (angle < end) return new SeriesSelection(0, i);
		}
		return null;
	}
}
