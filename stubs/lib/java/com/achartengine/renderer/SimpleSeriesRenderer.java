// Stand-in for the AChartEngine library's SimpleSeriesRenderer, written for this project: how one
// series (or pie slice) is drawn.
package com.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {
	private int mColor = Color.BLUE;
	private boolean mHighlighted = false;

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public void setHighlighted(boolean highlighted) {
		mHighlighted = highlighted;
	}

	public boolean isHighlighted() {
		return mHighlighted;
	}
}
