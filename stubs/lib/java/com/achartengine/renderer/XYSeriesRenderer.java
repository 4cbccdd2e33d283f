// Stand-in for the AChartEngine library's XYSeriesRenderer, written for this project. Only bars are
// drawn here, so the point settings change nothing; values are drawn next to the bar ends.
package com.achartengine.renderer;

import android.graphics.Paint;

import com.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
	private boolean mDisplayChartValues = false;
	private float mChartValuesTextSize = 10;

	public void setPointStyle(PointStyle style) {
	}

	public void setFillPoints(boolean fill) {
	}

	public void setDisplayChartValues(boolean display) {
		mDisplayChartValues = display;
	}

	public boolean isDisplayChartValues() {
		return mDisplayChartValues;
	}

	public void setChartValuesTextSize(float size) {
		mChartValuesTextSize = size;
	}

	public float getChartValuesTextSize() {
		return mChartValuesTextSize;
	}

	public void setChartValuesTextAlign(Paint.Align align) {
	}
}
