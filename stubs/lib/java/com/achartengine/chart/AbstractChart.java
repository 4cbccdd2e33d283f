// Stand-in for the AChartEngine library's chart base class, written for this project.
package com.achartengine.chart;

import android.graphics.Canvas;

import com.achartengine.model.SeriesSelection;

public abstract class AbstractChart {
	/** Draws the chart over a view of the given size. */
	public abstract void draw(Canvas canvas, int width, int height);

	/** The series and point drawn at (x, y) in the last draw, or null. */
	public SeriesSelection getSeriesAndPoint(float x, float y) {
		return null;
	}
}
