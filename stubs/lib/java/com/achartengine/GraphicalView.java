// Stand-in for the AChartEngine library's GraphicalView, written for this project: a View that
// draws its chart and tells which part of it the last touch hit.
package com.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.achartengine.chart.AbstractChart;
import com.achartengine.model.SeriesSelection;

public class GraphicalView extends View {
	public final AbstractChart mChart;
	private float mTouchX = Float.NaN;
	private float mTouchY = Float.NaN;

	public GraphicalView(Context context, AbstractChart chart) {
		super(context);
		mChart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mChart.draw(canvas, getWidth(), getHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
			mTouchX = event.getX();
			mTouchY = event.getY();
		}
		return super.onTouchEvent(event);
	}

	/** The series and point under the last touch, or null when it hit none. */
	public SeriesSelection getCurrentSeriesAndPoint() {
		return mChart.getSeriesAndPoint(mTouchX, mTouchY);
	}
}
