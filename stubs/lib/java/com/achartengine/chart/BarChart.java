// Stand-in for the AChartEngine library's BarChart, written for this project: bars in the series
// renderers' colours over the renderer's axis ranges, with its text labels and value labels. With
// Orientation.VERTICAL the chart is turned: categories down the left, bars growing to the right.
package com.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.achartengine.model.XYMultipleSeriesDataset;
import com.achartengine.model.XYSeries;
import com.achartengine.renderer.SimpleSeriesRenderer;
import com.achartengine.renderer.XYMultipleSeriesRenderer;
import com.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

public class BarChart extends AbstractChart {
	public enum Type {
		DEFAULT
	}

	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * The type argument is ignored in this stub, so several series are always drawn side by side;
	 * AChartEngine's BarChart uses it to choose between side-by-side and stacked bars.
	 */
	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	private static double or(double value, double fallback) {
		return Double.isNaN(value) ? fallback : value;
	}

	@Override
	public void draw(Canvas canvas, int width, int height) {
		XYMultipleSeriesRenderer r = mRenderer;
		int[] m = r.getMargins();
		float left = m[1], top = m[0], right = width - m[3], bottom = height - m[2];
		if (right <= left || bottom <= top) return;
		if (r.isApplyBackgroundColor()) {
			canvas.drawColor(r.getMarginsColor());
			mPaint.setColor(r.getBackgroundColor());
			canvas.drawRect(left, top, right, bottom, mPaint);
		}
		double maxX = 0, maxY = 0;
		for (int s = 0; s < mDataset.getSeriesCount(); s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				maxX = Math.max(maxX, series.getX(i));
				maxY = Math.max(maxY, series.getY(i));
			}
		}
		double xMin = or(r.getXAxisMin(), 0), xMax = or(r.getXAxisMax(), maxX);
		double yMin = or(r.getYAxisMin(), 0), yMax = or(r.getYAxisMax(), maxY);
		if (yMax <= yMin) yMax = yMin + 1;
		double xSpan = Math.max(xMax + 1 - xMin, 1);
		boolean turned = r.getOrientation() == XYMultipleSeriesRenderer.Orientation.VERTICAL;
		float catLen = turned ? bottom - top : right - left;
		float valLen = turned ? right - left : bottom - top;
		float size = r.getLabelsTextSize();
		mPaint.setTextSize(size);

		// value labels and their grid lines
		for (Map.Entry<Double, String> e : r.getYTextLabels().entrySet()) {
			float f = (float) ((e.getKey() - yMin) / (yMax - yMin));
			if (f < 0 || f > 1.0001f) continue;
			mPaint.setColor(Color.LTGRAY);
			float p = turned ? left + f * valLen : bottom - f * valLen;
			if (r.isShowCustomTextGridY()) {
				if (turned) canvas.drawLine(p, top, p, bottom, mPaint);
				else canvas.drawLine(left, p, right, p, mPaint);
			}
			mPaint.setColor(r.getYLabelsColor());
			mPaint.setTextAlign(turned ? Paint.Align.CENTER : Paint.Align.RIGHT);
			if (turned) canvas.drawText(e.getValue().trim(), p, bottom + size + 4, mPaint);
			else canvas.drawText(e.getValue().trim(), left - 4, p + size / 3, mPaint);
		}
		// category labels
		mPaint.setColor(r.getXLabelsColor());
		mPaint.setTextAlign(turned ? Paint.Align.RIGHT : Paint.Align.CENTER);
		for (Map.Entry<Double, String> e : r.getXTextLabels().entrySet()) {
			float p = (float) ((e.getKey() - xMin) / xSpan) * catLen;
			if (turned) canvas.drawText(e.getValue().trim(), left - 4, top + p + size / 3, mPaint);
			else canvas.drawText(e.getValue().trim(), left + p, bottom + size + 4, mPaint);
		}
		// axes
		mPaint.setColor(r.getAxesColor());
		canvas.drawLine(left, top, left, bottom, mPaint);
		canvas.drawLine(left, bottom, right, bottom, mPaint);
		// bars, side by side when there are several series
		int count = mDataset.getSeriesCount();
		float bw = r.getBarWidth() > 0 ? r.getBarWidth() : (float) Math.max(catLen / xSpan - r.getBarSpacing(), 1) / Math.max(count, 1);
		for (int s = 0; s < count; s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			SimpleSeriesRenderer sr = r.getSeriesRendererAt(s);
			boolean values = sr instanceof XYSeriesRenderer && ((XYSeriesRenderer) sr).isDisplayChartValues();
			float shift = (s - (count - 1) / 2f) * bw;
			for (int i = 0; i < series.getItemCount(); i++) {
				double y = series.getY(i);
				float c = (float) ((series.getX(i) - xMin) / xSpan) * catLen + shift;
				float v = (float) Math.max((y - yMin) / (yMax - yMin) * valLen, 0);
				RectF bar = turned ? new RectF(left, top + c - bw / 2, left + v, top + c + bw / 2)
						: new RectF(left + c - bw / 2, bottom - v, left + c + bw / 2, bottom);
				mPaint.setColor(sr.getColor());
				canvas.drawRect(bar, mPaint);
				if (values) {
					float vs = ((XYSeriesRenderer) sr).getChartValuesTextSize();
					String text = y == Math.rint(y) ? String.valueOf((long) y) : String.valueOf(y);
					mPaint.setTextSize(vs);
					mPaint.setTextAlign(turned ? Paint.Align.LEFT : Paint.Align.CENTER);
					if (turned) canvas.drawText(text, bar.right + 4, bar.centerY() + vs / 3, mPaint);
					else canvas.drawText(text, bar.centerX(), bar.top - 4, mPaint);
				}
			}
		}
	}
}
