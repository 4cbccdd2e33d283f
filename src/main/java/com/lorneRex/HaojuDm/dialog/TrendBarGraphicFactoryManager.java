/*
 * Turns a TrendencyEntity's points into a single-series vertical bar chart view. getBarChartView
 * is the only entry point: it stores the context first, because every pixel size goes through
 * getPxBySp, then builds the renderer, fills the x/y arrays and maximum through
 * constructValueArrays, derives the y-axis labels from that maximum, and finally builds the
 * dataset. All steps share the instance fields, so each call resets them and the order of these
 * calls matters.
 */
package com.lorneRex.HaojuDm.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.achartengine.ChartFactory;
import com.achartengine.chart.BarChart;
import com.achartengine.chart.PointStyle;
import com.achartengine.model.XYMultipleSeriesDataset;
import com.achartengine.model.XYSeries;
import com.achartengine.renderer.XYMultipleSeriesRenderer;
import com.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 生成一个柱状图表的工厂
 * */
public class TrendBarGraphicFactoryManager {
	
	//保存当前的曲线的名称的数组
	private String[] mTitlesArray = null;
	
	//保存曲线的横轴
	private List<double[]> mHorizontalAxiaList = null;
	
	//保存曲线的纵轴
	private List<double[]> mVerticalAxiaList = null;

	//XYMultiSeriesRender对象
	private XYMultipleSeriesRenderer mXYSeriesRenderer = null;
	
	//定义一条曲线
	private XYSeries mXYSeries = null;
	
	//曲线数据集对象
	private XYMultipleSeriesDataset mXYSeriesDataSet = null;
	
	//数据点实体
	private TrendencyEntity mTrendencyEntity = null;
	
	//当前显示的数据点
	private ArrayList<TrendencyPointEntity> mTrendencyPointList = null; 
	
	//记录当前的y轴的最大值
	private double mYmax = 0 ;
	
	//当前将该图表展现在哪里  
	private Context mContext = null ;
	public TrendBarGraphicFactoryManager(){}
	/** 
	 * <p>获取柱状图表显示视图<p/>
	 * */
	public View getBarChartView(Context context , TrendencyEntity trendencyEntity){
		// Must be set before buildRenderer, since getPxBySp reads the display metrics from this
		// context.
		mContext = context ;
		// Reset so a maximum from an earlier chart does not carry over into the y-axis range and
		// steps.
		mYmax = 0 ;
		mTrendencyEntity = trendencyEntity ;
	   /*设置曲线的名称*/
	   mTitlesArray = new String[]{""};

	   // Each list gets one array per series; with the single title below, only index 0 is filled
	   // and read.
	   this.mHorizontalAxiaList = new ArrayList<double[]>();
	   
	   this.mVerticalAxiaList = new ArrayList<double[]>();
	   
	   int[] colors = new int[] {Color.parseColor("#2da8e1") };
	   
	   PointStyle[] styles = new PointStyle[] {PointStyle.CIRCLE };
	   
	   // One color and one point style produce exactly one series renderer; the loop below then
	   // enables value text on it.
	   mXYSeriesRenderer = buildRenderer(colors, styles);
	   
	   /**构造当前的矩阵*/
	   Log.v("chartdev", "开始执行构建1");
	   // Runs after the renderer exists because it sets the x-axis range and bar spacing on it,
	   // and before setChartSettings because that needs mYmax.
	   constructValueArrays();
	   
	   Log.v("chartdev", "开始执行构建2");
	   /*设置每个序列的渲染属性*/
	   int length = mXYSeriesRenderer.getSeriesRendererCount();
	   
	   for (int i = 0; i < length; i++) {
	     ((XYSeriesRenderer) mXYSeriesRenderer.getSeriesRendererAt(i)).setFillPoints(true);
	     ((XYSeriesRenderer) mXYSeriesRenderer.getSeriesRendererAt(i)).setDisplayChartValues(true);
	     ((XYSeriesRenderer) mXYSeriesRenderer.getSeriesRendererAt(i)).setChartValuesTextSize(getPxBySp(12));
	     ((XYSeriesRenderer) mXYSeriesRenderer.getSeriesRendererAt(i)).setChartValuesTextAlign(Paint.Align.LEFT);
	   }
	   
	   // Created here so buildDataset can add the series into it.
	   mXYSeriesDataSet = new XYMultipleSeriesDataset();
		    
	   // The y axis runs from 0 to the largest value; the x bounds passed here are not applied
	   // inside setChartSettings.
	   setChartSettings(mXYSeriesRenderer, null, "", "", 1,3 , 0, mYmax, Color.LTGRAY, Color.LTGRAY);
	    
	   // Needs mTrendencyPointList, which constructValueArrays has just filled.
	   initHorizonalLableShow();
	    
	   mXYSeriesRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.VERTICAL);
	    
	   mXYSeriesRenderer.setDisplayValues(true);
	    
	   View view = ChartFactory.getBarChartView(context, buildDataset(mTitlesArray, mHorizontalAxiaList, mVerticalAxiaList),mXYSeriesRenderer , BarChart.Type.DEFAULT);
	    
	   view.setBackgroundColor(Color.TRANSPARENT);
	    
		return view ;
	}
	
	
	/**
	 * 生成当前的Y数据
	 * X：常量   1、2、3、4......
	 * Y：来自于参数
	 * */
	public void constructValueArrays(){
		Log.v("chartdev", "开始构建数组的数据");
		// The points are divided by 10000 in place, so the entity's own values change and a second
		// call on the same entity divides them again.
		ArrayList<TrendencyPointEntity> trendencyPointList = mTrendencyEntity.getTrendencyPointList();
		
		for (TrendencyPointEntity trendencyPointEntity : trendencyPointList) {
			trendencyPointEntity.setVerticalAxisValue(trendencyPointEntity.getVerticalAxisValue()/10000);
		}
		
		// With more than ten points, every point is copied into a new list; otherwise the entity's
		// list itself is used.
		if(trendencyPointList.size() > 10){
			mTrendencyPointList = new ArrayList<TrendencyPointEntity>();  
			
			int size = trendencyPointList.size() ;
			
			int i = 0 ;
			for (i= 0 ; i < size ; i++) {
				mTrendencyPointList.add(trendencyPointList.get(i));
			}
			
			if(mTrendencyPointList.size()  < 10){
				if(i < trendencyPointList.size()){
					mTrendencyPointList.add(trendencyPointList.get(i));
				}
			}
			
		}else{
			mTrendencyPointList = trendencyPointList ;	
		}
		
		/**求出当前的最大值**/
		for (TrendencyPointEntity trendencyPointEntity : mTrendencyPointList) {
			double currentValue = trendencyPointEntity.getVerticalAxisValue() ;
			
			if(currentValue > mYmax){
				mYmax = currentValue ;
			}
		}
		Log.v("chartdev", "当前的最大的数值   = " + mYmax);
		double[] horizonalArray = new double[mTrendencyPointList.size()];
		double[] verticalArray = new double[mTrendencyPointList.size()];
		
		for (int i = 0 ; i < mTrendencyPointList.size() ; i++) {
			TrendencyPointEntity trendencyPointEntity = mTrendencyPointList.get(i);
			// Bars sit at x = 1, 2, 3…, matching the text labels added in initHorizonalLableShow.
			horizonalArray[i] = i+1 ;
			verticalArray[i] = trendencyPointEntity.getVerticalAxisValue() ;
			DecimalFormat df = new DecimalFormat("#.0");//格式化小数  
			try {
				// Rounds to one decimal, e.g. 12.345 becomes "12.3"; if the formatted text cannot
				// be parsed back, the unrounded value is kept.
				verticalArray[i] = Double.valueOf(df.format(verticalArray[i]));
			} catch (Exception e) {
			}
			Log.v("chartdev", "当前的第  " + i + " 数值   = " + verticalArray[i]);
		}
		mHorizontalAxiaList.add(horizonalArray);
		mVerticalAxiaList.add(verticalArray);
		mXYSeriesRenderer.setXAxisMin(0);
		mXYSeriesRenderer.setBarSpacing(getPxBySp(5));
		// With x from 0 to n, the first bar at x = 1 is not drawn on the axis edge.
		mXYSeriesRenderer.setXAxisMax(mTrendencyPointList.size());
	}
	
	/**
	 * 记录当前X轴显示的字符串数据
	 * */
	public void initHorizonalLableShow(){
		for(int i = 0  ; i < mTrendencyPointList.size() ; i++){
			TrendencyPointEntity trendencyPointEntity = mTrendencyPointList.get(i);
			// Each x position from constructValueArrays gets the point's horizontal text instead
			// of a number.
			mXYSeriesRenderer.addXTextLabel(i+1, trendencyPointEntity.getHorizontalAxisValue());
		}
	}
	
	/**
	 * Builds an XY multiple series renderer.
	 * 
	 * @param colors
	 *            the series rendering colors
	 * @param styles
	 *            the series point styles
	 * @return the XY multiple series renderers
	 */
	private XYMultipleSeriesRenderer buildRenderer(int[] colors,PointStyle[] styles) {
		 XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		 renderer.setApplyBackgroundColor(true);
		 // Alpha 0 makes the margin area fully transparent, whatever the red component.
		 renderer.setMarginsColor(Color.argb(0, 255, 0, 0));
		 renderer.setShowLegend(false);
		 renderer.setPanEnabled(false);
		 setRenderer(renderer, colors, styles);
		 return renderer;
	}
	
	/**
	 * Sets a few of the series renderer settings.
	 * 
	 * @param renderer
	 *            the renderer to set the properties to
	 * @param colors
	 *            the series rendering colors
	 * @param styles
	 *            the series point styles
	 */
	private void setRenderer(XYMultipleSeriesRenderer renderer, int[] colors,PointStyle[] styles) {
		renderer.setAxisTitleTextSize(getPxBySp(12));
		renderer.setChartTitleTextSize(getPxBySp(12));
		renderer.setLegendTextSize(getPxBySp(12));
		renderer.setBarWidth(getPxBySp(15));
		renderer.setPointSize(getPxBySp(2));
		renderer.setMargins(new int[] {getPxBySp(30), getPxBySp(45), getPxBySp(45), getPxBySp(15) });
		// Styles must have at least as many entries as colors, since both are read with the same
		// index.
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(r);
		}
	}
	
	
	
	/*设置标签的样式等属性*/
	private void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle, String yTitle,double xMin, double xMax, double yMin,double yMax, int axesColor, int labelsColor) {
	    // yMax is mYmax in units of 10000, so bar heights and labels share one scale.
	    renderer.setYAxisMin(yMin);
	 
	    renderer.setYAxisMax(yMax);
	 
	    renderer.setAxesColor(Color.parseColor("#999999"));
	 
	    renderer.setLabelsColor(labelsColor);
	 
	    renderer.setShowGrid(true);
	    
	    renderer.setLabelsTextSize(getPxBySp(10));
	 
	    // Zero automatic labels on both axes leaves only the custom text labels added below and in
	    // initHorizonalLableShow.
	    renderer.setYLabels(0);
	 
	    renderer.setXLabels(0);
	    
	    renderer.setXLabelsAlign(Paint.Align.RIGHT);
	 
	    renderer.setYLabelsAlign(Paint.Align.CENTER);
	 
	    renderer.setXLabelsColor(Color.parseColor("#999999"));
	 
	    renderer.setYLabelsColor(0,Color.parseColor("#999999"));
	 
	    renderer.setZoomEnabled(false,false);
	    
	    renderer.setShowGridX(true);
	    
	    renderer.setShowGridY(false);
	    
	    
	    /*设置是否是显示线性 的Y轴*/
	    renderer.setShowCustomTextGridX(false);
	    
	    renderer.setShowCustomTextGridY(true);
	    
	    // Aims for about five steps up to the maximum, e.g. mYmax 6170 gives 1234.
	    int yStep = (int) (mYmax/5);
	    Log.v("chartdev", "当前的y轴的最大的数值   = " + mYmax);
	    

		// 步长取整到最高位，如 1234 -> 1000
		if (yStep>=0&&yStep<10) {
			// Small steps, including a maximum below 5 where the division gives 0, fall back to 5.
			yStep=5;
		}else{
			// Keeps only the leading digit: 1234 has 4 digits, 1234 % 1000 = 234, so the step
			// becomes 1000.
			yStep=(int) (yStep-yStep%Math.pow(10, (String.valueOf(yStep).length()-1)));
		}
	    
	    // Always ten labels from 0 up to 9 × yStep, whether or not they reach mYmax.
	    for (int i = 0; i < 10; i++) {
	    	
	    	Log.v("chartdev", "当前的步长   = " + (i*yStep));
	    	// Values are already in 万, so 10000 of them is one 亿. A step value of 15000
	    	// shows as "1.5亿".
	    	if((i*yStep) >= 10000){
	    		 mXYSeriesRenderer.addYTextLabel(i*yStep, "\n\n\n\n\n\n\n\n"+new DecimalFormat("#.####").format((i*yStep)/10000.0)+"亿 ");
	    	}else{
	    		// Steps below 10000 are shown as whole 万 values, e.g. step 1000 at i = 3 gives
	    		// "3000万".
	    		mXYSeriesRenderer.addYTextLabel(i*yStep, "\n\n\n\n\n\n\n\n"+(i*yStep)+"万 ");
	    	}
		}
	}

	 /**
	 * 生成数据集对象
	 * @param titles
	 * @param xValues
	 * @param yValues
	 * @return
	 */
	private XYMultipleSeriesDataset buildDataset(String[] titles,List<double[]> xValues, List<double[]> yValues) {
		// Adds to the dataset created in getBarChartView, so calling this twice on one chart would
		// add a second series.
		addXYSeries(mXYSeriesDataSet, titles, xValues, yValues, 0);
		return  mXYSeriesDataSet ;
	}
	 /**
	  * 添加XY坐标
	  * @param dataset
	  * @param titles
	  * @param xValues
	  * @param yValues
	  * @param scale
	  */
	private void addXYSeries(XYMultipleSeriesDataset dataset, String[] titles, List<double[]> xValues,List<double[]> yValues, int scale) {
	    int length = titles.length;
	    
	    Log.v("chartdev", "当前的标题的长度   = " + length);
	 
	    for (int i = 0; i < length; i++) {
	      // Every title needs arrays at the same index in xValues and yValues, or get(i) fails.
	      mXYSeries = new XYSeries(titles[i], scale);
	      
	      double[] xV = xValues.get(i) ;
	      
	      double[] yV = yValues.get(i) ;
	 
	      int seriesLength = xV.length;
	      
	      // The x and y arrays are read with the same index, so yV must be at least as long as xV.
	      for (int k = 0; k < seriesLength; k++) {
	    	  Log.v("chartdev", "当前正在添加数据  x= " + xV[k] + " , y = " + yV[k]);
	        mXYSeries.add(xV[k], yV[k]);
	      }
	      dataset.addSeries(mXYSeries);
	    }
	 
	}
	
	/**
	*根据手机的分辨率从 sp 的单位 转成为 px(像素)
	*/
	public int getPxBySp(float spvalue) {
	    float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
	    // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 15 sp at scale 1.5
	    // gives 22.5 + 0.5 = 23.
	    return (int) (spvalue * fontScale + 0.5f);
	}
	
}
