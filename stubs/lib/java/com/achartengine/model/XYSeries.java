// Stand-in for the AChartEngine library's XYSeries, written for this project: a titled list of
// (x, y) points.
package com.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
	private final String mTitle;
	private final int mScaleNumber;
	private final List<double[]> mPoints = new ArrayList<double[]>();

	public XYSeries(String title, int scaleNumber) {
		mTitle = title;
		mScaleNumber = scaleNumber;
	}

	public void add(double x, double y) {
		mPoints.add(new double[] { x, y });
	}

	public int getItemCount() {
		return mPoints.size();
	}

	public double getX(int index) {
		return mPoints.get(index)[0];
	}

	public double getY(int index) {
		return mPoints.get(index)[1];
	}
}
