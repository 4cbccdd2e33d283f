// Stand-in for the AChartEngine library's SeriesSelection, written for this project: the series and
// point a touch hit.
package com.achartengine.model;

public class SeriesSelection {
	private final int mSeriesIndex;
	private final int mPointIndex;

	public SeriesSelection(int seriesIndex, int pointIndex) {
		mSeriesIndex = seriesIndex;
		mPointIndex = pointIndex;
	}

	public int getPointIndex() {
		return mPointIndex;
	}
}
