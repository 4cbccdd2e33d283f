// Stand-in for the AChartEngine library's DefaultRenderer, written for this project: the settings a
// chart is drawn with. This stand-in draws no legend and no slice labels and has no zoom or pan,
// so those settings change nothing.
package com.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
	private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
	private int[] mMargins = new int[] { 20, 30, 10, 20 };
	private boolean mApplyBackgroundColor = false;
	private int mBackgroundColor = Color.TRANSPARENT;
	private float mLabelsTextSize = 10;
	private int mLabelsColor = Color.LTGRAY;
	private int mAxesColor = Color.LTGRAY;
	private float mStartAngle = 0;
	private int mSelectableBuffer = 15;
	private boolean mClickEnabled = false;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	public int getSeriesRendererCount() {
		return mRenderers.size();
	}

	/** Margins in pixels: top, left, bottom, right. */
	public void setMargins(int[] margins) {
		mMargins = margins;
	}

	public int[] getMargins() {
		return mMargins;
	}

	public void setApplyBackgroundColor(boolean apply) {
		mApplyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor() {
		return mApplyBackgroundColor;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setLabelsTextSize(float size) {
		mLabelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	public void setAxesColor(int color) {
		mAxesColor = color;
	}

	public int getAxesColor() {
		return mAxesColor;
	}

	/** Angle in degrees, clockwise from three o'clock, where the first slice starts. */
	public void setStartAngle(float angle) {
		mStartAngle = angle;
	}

	public float getStartAngle() {
		return mStartAngle;
	}

	/** How far outside the drawn chart a touch still selects, in pixels. */
	public void setSelectableBuffer(int buffer) {
		mSelectableBuffer = buffer;
	}

	public int getSelectableBuffer() {
		return mSelectableBuffer;
	}

	public void setClickEnabled(boolean enabled) {
		mClickEnabled = enabled;
	}

	public boolean isClickEnabled() {
		return mClickEnabled;
	}

	public void setShowLabels(boolean show) {
	}

	public void setShowLegend(boolean show) {
	}

	public void setLegendTextSize(float size) {
	}

	public void setChartTitleTextSize(float size) {
	}

	public void setShowGrid(boolean show) {
	}

	public void setZoomEnabled(boolean enabled) {
	}

	public void setPanEnabled(boolean enabled) {
	}
}
