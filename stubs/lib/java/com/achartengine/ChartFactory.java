// Stand-in for the AChartEngine library's ChartFactory, written for this project: makes chart views
// that draw the given data with the given renderer.
package com.achartengine;

import android.content.Context;

import com.achartengine.chart.BarChart;
import com.achartengine.chart.PieChart;
import com.achartengine.model.CategorySeries;
import com.achartengine.model.XYMultipleSeriesDataset;
import com.achartengine.renderer.DefaultRenderer;
import com.achartengine.renderer.XYMultipleSeriesRenderer;

public final class ChartFactory {
	private ChartFactory() {
	}

	public static GraphicalView getPieChartView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
		return new GraphicalView(context, new PieChart(dataset, renderer));
	}

	public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		return new GraphicalView(context, new BarChart(dataset, renderer, type));
	}
}
