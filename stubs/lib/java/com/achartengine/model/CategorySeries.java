// Stand-in for the AChartEngine library's CategorySeries, written for this project: named values,
// as the slices of a pie.
package com.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
	private final List<Double> mValues = new ArrayList<Double>();

	public CategorySeries(String title) {
	}

	public void add(String category, double value) {
		mValues.add(value);
	}

	public int getItemCount() {
		return mValues.size();
	}

	public double getValue(int index) {
		return mValues.get(index);
	}
}
