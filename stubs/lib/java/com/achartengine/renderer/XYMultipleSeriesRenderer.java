// Stand-in for the AChartEngine library's XYMultipleSeriesRenderer, written for this project: the
// axis settings of an XY chart. Only the text labels added here are drawn on the axes (no
// automatic number labels), so the label counts and alignments change nothing.
package com.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
	public enum Orientation {
		HORIZONTAL, VERTICAL
	}

	private double mXAxisMin = Double.NaN;
	private double mXAxisMax = Double.NaN;
	private double mYAxisMin = Double.NaN;
	private double mYAxisMax = Double.NaN;
	private final Map<Double, String> mXTextLabels = new TreeMap<Double, String>();
	private final Map<Double, String> mYTextLabels = new TreeMap<Double, String>();
	private int mMarginsColor = Color.TRANSPARENT;
	private int mXLabelsColor = Color.LTGRAY;
	private int mYLabelsColor = Color.LTGRAY;
	private float mBarWidth = 0;
	private double mBarSpacing = 0;
	private boolean mShowCustomTextGridY = false;
	private Orientation mOrientation = Orientation.HORIZONTAL;

	public void setXAxisMin(double min) {
		mXAxisMin = min;
	}

	public double getXAxisMin() {
		return mXAxisMin;
	}

	public void setXAxisMax(double max) {
		mXAxisMax = max;
	}

	public double getXAxisMax() {
		return mXAxisMax;
	}

	public void setYAxisMin(double min) {
		mYAxisMin = min;
	}

	public double getYAxisMin() {
		return mYAxisMin;
	}

	public void setYAxisMax(double max) {
		mYAxisMax = max;
	}

	public double getYAxisMax() {
		return mYAxisMax;
	}

	public void addXTextLabel(double x, String text) {
		mXTextLabels.put(x, text);
	}

	public Map<Double, String> getXTextLabels() {
		return mXTextLabels;
	}

	public void addYTextLabel(double y, String text) {
		mYTextLabels.put(y, text);
	}

	public Map<Double, String> getYTextLabels() {
		return mYTextLabels;
	}

	public void setMarginsColor(int color) {
		mMarginsColor = color;
	}

	public int getMarginsColor() {
		return mMarginsColor;
	}

	public void setXLabelsColor(int color) {
		mXLabelsColor = color;
	}

	public int getXLabelsColor() {
		return mXLabelsColor;
	}

	public void setYLabelsColor(int scale, int color) {
		mYLabelsColor = color;
	}

	public int getYLabelsColor() {
		return mYLabelsColor;
	}

	public void setBarWidth(float width) {
		mBarWidth = width;
	}

	public float getBarWidth() {
		return mBarWidth;
	}

	public void setBarSpacing(double spacing) {
		mBarSpacing = spacing;
	}

	public double getBarSpacing() {
		return mBarSpacing;
	}

	/** Grid lines at the value text labels. */
	public void setShowCustomTextGridY(boolean show) {
		mShowCustomTextGridY = show;
	}

	public boolean isShowCustomTextGridY() {
		return mShowCustomTextGridY;
	}

	/** VERTICAL turns the chart: categories down the left side, bars growing to the right. */
	public void setOrientation(Orientation orientation) {
		mOrientation = orientation;
	}

	public Orientation getOrientation() {
		return mOrientation;
	}

	public void setShowCustomTextGridX(boolean show) {
	}

	public void setShowGridX(boolean show) {
	}

	public void setShowGridY(boolean show) {
	}

	public void setXLabels(int count) {
	}

	public void setYLabels(int count) {
	}

	public void setXLabelsAlign(Paint.Align align) {
	}

	public void setYLabelsAlign(Paint.Align align) {
	}

	public void setAxisTitleTextSize(float size) {
	}

	public void setPointSize(float size) {
	}

	public void setDisplayValues(boolean display) {
	}

	public void setZoomEnabled(boolean x, boolean y) {
	}
}
