// Stand-in for the AChartEngine library's PointStyle, written for this project.
package com.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
