/*
 * Builds a donut-style pie chart from a TrendencyEntity's points and handles taps on its slices.
 * getCircleChartView must run first. It stores the context and entity, and
 * constructTitleAndValueArray fills the title, value and color arrays along with each point's
 * share and mid-slice angle. It then builds the dataset, renderer and view and draws the total in
 * the center. A tap in onClick, or a call to popFirstArcPopUpWindow, rotates the chosen slice to
 * the top using that stored angle, highlights it when its share is under half, and shows a popup
 * with its amount and percent.
 */
package com.lorneRex.HaojuDm.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.achartengine.ChartFactory;
import com.achartengine.GraphicalView;
import com.achartengine.chart.PieChart;
import com.achartengine.model.CategorySeries;
import com.achartengine.model.SeriesSelection;
import com.achartengine.renderer.DefaultRenderer;
import com.achartengine.renderer.SimpleSeriesRenderer;
import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 趋势--饼状图工具管理类，属于AchartEngine的工具类
 *
 */
public class TrendCircleGraphicFactoryManager implements View.OnClickListener{
	/**
	 * Thresholds for showing amounts in 万 and 亿 units; for example, 25000 is shown as 2.5万.
	 */
	public static final double TEN_THOUSAND = 10000;
	public static final double ONE_HUNDRED_MILLION = 100000000;
	
	/**
	 * Each list holds a single array built by constructTitleAndValueArray, and
	 * buildMultipleCategoryDataset reads only index 0.
	 */
	private List<String []> mTitleList =  null;
	private List<double []> mValueList =  null;
	/**
	 * Slice colors, in the same order and of the same length as the point list;
	 * buildCategoryRenderer makes one series renderer per entry.
	 */
	private int [] mColorArray = null;
	
	private DefaultRenderer mDefaultRenderer = null;
	private CategorySeries mMultipleCategorySeries = null;
	private GraphicalView mCircleView = null;
	
	
	private TrendencyEntity mTrendencyEntity = null;
	/**
	 * The same list object the entity returns; its index i matches slice i of the series, which
	 * onClick relies on when it looks up the tapped point.
	 */
	private ArrayList<TrendencyPointEntity> mTrendencyPointList = null;
	private PieChart mPieChart = null;
	
	/**
	 * Sum of all points' vertical values; it is the divisor for each share and the figure drawn in
	 * the chart's center.
	 */
	private double mTotalMoney = 0;

	/**
	 * When this is set, each selection rebuilds the chart and replaces this layout's children with
	 * the new view.
	 */
	private LinearLayout mParentLayout = null;
	private Context mContext = null;
	
	private View mRootView = null;
	
	/**
	 * The most recent detail popup; popFirstArcPopUpWindow checks it so that a second popup is not
	 * opened over one that is showing.
	 */
	public PopupWindow fundDetailWindow = null;
	
	private IOnGerneralListSelectListener mSelectListener = null;
	
	public TrendCircleGraphicFactoryManager(){
		mTitleList = null;
		mValueList = null;
		mColorArray =  null;
		
		mDefaultRenderer = null;
		mMultipleCategorySeries = null;
		mCircleView = null;
		
		mTrendencyEntity = null;
		mPieChart = null;
		mTotalMoney = 0;
		
		mParentLayout = null;
		mRootView = null;
		mSelectListener = null;
	}
	
	public void setGerneralListSelectListener(IOnGerneralListSelectListener listener){
		mSelectListener = listener;
	}
	
	public IOnGerneralListSelectListener getListSelectListener(){
		return mSelectListener;
	}
	

	/**
	 * Must be called before any click or popup method, since it sets mContext, mTrendencyEntity
	 * and the arrays they read. The lists are recreated here so each call works on one fresh array
	 * pair.
	 */
	public View getCircleChartView(Context context, TrendencyEntity trendencyEntity){

		mContext = context;
		mTrendencyEntity = trendencyEntity;
		
		mTitleList = new ArrayList<String[]>();
		mValueList = new ArrayList<double[]>();
		
		constructTitleAndValueArray();
		mMultipleCategorySeries = buildMultipleCategoryDataset("",mTitleList,mValueList);
		mDefaultRenderer = buildCategoryRenderer(mColorArray);
		
		mMultipleCategorySeries = buildMultipleCategoryDataset("",mTitleList,mValueList);
		
		// The view gets its own dataset instance built from the same arrays, and this class
		// handles its clicks.
		mCircleView = ChartFactory.getPieChartView(context, buildMultipleCategoryDataset("", mTitleList, mValueList), mDefaultRenderer);
		mCircleView.setOnClickListener(this);
		
		
		// The chart object behind the view is kept so that refreshMiddleContent can set its center
		// text, sizes and colors.
		mPieChart = (PieChart)mCircleView.mChart;

		refreshMiddleContent();
		return mCircleView;
	}
	
	/**
	 * 设置parentLayout
	 * @param parentView
	 */
	public void setParentLayout(LinearLayout parentView){
		mParentLayout = parentView;
	}
	
	/**
	 * 构造数据集及颜色集合
	 */
	public void constructTitleAndValueArray(){
		//塞入数据列表
		mTrendencyPointList = mTrendencyEntity.getTrendencyPointList();
		// Three parallel arrays with one slot per point, in list order.
		String [] tmpArray = new String[mTrendencyPointList.size()];
		double [] numArray =  new double [mTrendencyPointList.size()];
		mColorArray = new int[mTrendencyPointList.size()];
		
		//计算总价格
		mTotalMoney = 0;
		// The total must be summed completely before the loop below, because each share divides by
		// it.
		for(TrendencyPointEntity entity: mTrendencyPointList){
			mTotalMoney += entity.getVerticalAxisValue();
		}
		
		for(int i =0; i < mTrendencyPointList.size();i++){
			TrendencyPointEntity pointEntity = mTrendencyPointList.get(i);
			tmpArray[i] = pointEntity.getHorizontalAxisValue();
			numArray[i] =  pointEntity.getVerticalAxisValue();
			mColorArray[i] = pointEntity.getColor();
			
			//建立百分比
			pointEntity.setTotalPercent(pointEntity.getVerticalAxisValue()/mTotalMoney);
			
			//计算得出该项应该偏移的宽度
			double totalPercent = 0;
			// Adds up the shares of all earlier slices, which is the fraction of the circle before
			// slice i starts. Example with values 1, 1, 2: the shares are 0.25, 0.25 and 0.5, so
			// for i = 2 the sum is 0.5 and the mid angle is (0.5 + 0.25) * 360 = 270 degrees.
			for(int j = 0; j < i; j++){
				TrendencyPointEntity tmpValue = mTrendencyPointList.get(j);
				totalPercent += tmpValue.getTotalPercent();
			}
			//半圆+半圆宽度占的角度即表示该角度占了整个圆的多大比例
			pointEntity.setTotalAngle((totalPercent + pointEntity.getTotalPercent()/2)*360);
		}
		// Only one array pair is added per call; getCircleChartView creates new lists before
		// calling this.
		mTitleList.add(tmpArray);
		mValueList.add(numArray);
	}
	
	/**
	 * 对整个价格表中的样式进行规定,数字字体的大小，背景颜色等等
	 * @param colors
	 * @return
	 */
	protected DefaultRenderer buildCategoryRenderer(int[] colors) {
		DefaultRenderer renderer = new DefaultRenderer();
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);
		int[] margins = new int[]{20,30,15,0};
		renderer.setMargins(margins);
		
		// One series renderer per color, so slice i is styled by renderer i;
		// getSeriesRendererAt(i) in onClick depends on this count matching the point list.
		for (int color: colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.TRANSPARENT);
		renderer.setClickEnabled(true);
		
		renderer.setSelectableBuffer(30);//弧度要比饼状图本身额外设置的宽一些
		renderer.setShowLabels(false);
		
		renderer.setZoomEnabled(false);
		renderer.setPanEnabled(false);//设置整画布是否可以滑动

		renderer.setShowLegend(false);// 不显示图例
		return renderer;
	}

	
	
	/**
	 * 某一个数据表示某种创建的属性类型
	 * @param title
	 * @param titles
	 * @param values
	 * @return
	 */
	protected CategorySeries buildMultipleCategoryDataset(String title, List<String[]> titles,List<double[]> values) {

		// Pairs titles[0][k] with values[0][k]. Both lists must be non-empty, or get(0) throws,
		// and the value array must be at least as long as the title array.
		CategorySeries series = new CategorySeries(title);
		String[] curTitleArray = titles.get(0);
		double[] curValueArray = values.get(0);
		for (int k = 0; k < curTitleArray.length; k++) {
			series.add(curTitleArray[k], curValueArray[k]);
		}
		
		return series;
	}

	@Override
	public void onClick(View v) {

		// Null when the tap did not land on a slice, in which case nothing changes.
		SeriesSelection seriesSelection = mCircleView.getCurrentSeriesAndPoint();// 饼状图上点击的点
		if (seriesSelection == null) {
			return;
		} else {
			// Visits every slice so the selected one is highlighted and all the others are
			// cleared.
			for (int i = 0; i < mMultipleCategorySeries.getItemCount(); i++) {

				
				
				TrendencyPointEntity entity = mTrendencyPointList.get(i);
				
				if (i ==  seriesSelection.getPointIndex()) {// 选中的点
					
					// Setting the start angle to 270 minus the slice's mid angle puts that mid
					// angle at 270 degrees, which is straight up in Android canvas angles. For
					// example, a mid angle of 270 gives 0, so there is no rotation, and a mid
					// angle of 45 gives 225.
					float addNum = (float)(270-entity.getTotalAngle());//整个图片扭转的角度
					// When mParentLayout is set, each selection builds a new view and renderer and
					// swaps it into the parent; otherwise the current view is reused.
					if(mParentLayout != null){
						mMultipleCategorySeries = buildMultipleCategoryDataset("",mTitleList,mValueList);
						mDefaultRenderer = buildCategoryRenderer(mColorArray);
						mMultipleCategorySeries = buildMultipleCategoryDataset("",mTitleList,mValueList);
						mCircleView = ChartFactory.getPieChartView(mContext, buildMultipleCategoryDataset("", mTitleList, mValueList), mDefaultRenderer);
						mCircleView.setOnClickListener(this);
						mPieChart = (PieChart)mCircleView.mChart;
						refreshMiddleContent();
					}
					
					
					// Applied after any rebuild so that it lands on the renderer the current view
					// uses.
					mDefaultRenderer.setStartAngle(addNum);
					mCircleView.invalidate();
					if(mParentLayout != null){
						// Swaps the newly built view in so that it fills the parent.
						mParentLayout.removeAllViews();  
						mParentLayout.addView(mCircleView,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT); 
					}	
					
					//若百分比较小，需要突出显示
					if(entity.getTotalPercent() < 0.50){
						// Only slices below half the total get the highlight flag; a slice of half
						// or more is left as it is.
						mDefaultRenderer.getSeriesRendererAt(i).setHighlighted(true);	
					}
					
					//弹出资金详情窗口
					popFundDetailWindow(entity);
		
				}else{
					// Clears any highlight left from an earlier selection.
					mDefaultRenderer.getSeriesRendererAt(i).setHighlighted(false);
				}
			}
		}
	}
	
	
	/**
	 * 在初始化以及每次点击的时候，需要对空心圆的主体图标进行刷新
	 */
	public void refreshMiddleContent(){
		
		// Sizes are converted from sp so they follow the user's font scale.
		mPieChart.setDrawTextSize(getPxBySp(14));
		mPieChart.setDrawNumberSize(getPxBySp(20));
		mPieChart.setSupportDrawCircleBack(true);
		mPieChart.setSupportDrawText(true);
		mPieChart.setCircleBackColor("#ffffff");
		mPieChart.setTitleDrawColor("#9e9e9e");
		mPieChart.setNumberDrawColor("#323232");
		
		// Example: a total of 123456789 becomes 1.23亿, 56789 becomes 5.68万, and 900 stays as 900.0
		// because it is concatenated as a double.
		String money = "";
		if(mTotalMoney >= ONE_HUNDRED_MILLION){
			double moneyFloatValue = mTotalMoney/ONE_HUNDRED_MILLION;
			
			DecimalFormat fnum = new DecimalFormat("###.##");
			String dd = fnum.format(moneyFloatValue);
			money = dd +"亿";
			
		}else if(mTotalMoney >= TEN_THOUSAND){
			double moneyFloatValue = mTotalMoney/TEN_THOUSAND;
			
			DecimalFormat fnum = new DecimalFormat("###.##");
			String dd = fnum.format(moneyFloatValue);
			money = dd +"万";
		}else{
			money = ""+ mTotalMoney;
		}
		// Two lines are drawn in the center: the fixed caption and the formatted total.
		mPieChart.setPrepareDrawText(new String[]{"总资金",money});
		mCircleView.invalidate();
	}
	
	/**
	 * 获得格式化后的money数值
	 * @param curMoney
	 * @return
	 */
	public String getFormattedMoneyString(double curMoney){
		// Uses the same three ranges as the center text; amounts below ten thousand use Double's
		// default text, so 500 becomes 500.0.
		String money = "";
		if(curMoney >= ONE_HUNDRED_MILLION){
			double moneyFloatValue = curMoney/ONE_HUNDRED_MILLION;
			
			DecimalFormat fnum = new DecimalFormat("###.##");
			String dd = fnum.format(moneyFloatValue);
			money = dd +"亿";
			
		}else if(curMoney >= TEN_THOUSAND){
			double moneyFloatValue = curMoney/TEN_THOUSAND;
			
			DecimalFormat fnum = new DecimalFormat("###.##");
			String dd = fnum.format(moneyFloatValue);
			money = dd +"万";
		}else{
			money = String.valueOf(curMoney);
		}
		return money;
	}
	
	/**
	 * 获得计算出来的百分比数据
	 * @param percentValue
	 * @return
	 */
	public String getFormattedPercentString(double percentValue){
		// Takes a share from 0 to 1 and returns it as a percent with at most two decimals and no
		// percent sign; 0.25 gives 25 and 0.3333 gives 33.33.
		DecimalFormat fnum = new DecimalFormat("###.##");
		String dd = fnum.format(percentValue*100);
		return dd;
	}
	
	/**
	 * 默认选中第一块并弹出其详情窗口
	 */
	public void popFirstArcPopUpWindow(){
		
		// Does nothing when the total is zero, when a popup is already showing, or when no chart
		// has been built or resetParams has cleared it.
		if(mTotalMoney == 0){
			return;
		}
		
		if((fundDetailWindow != null)&&(fundDetailWindow.isShowing())){
			return;
		}
		
		if((mMultipleCategorySeries == null)||(mTrendencyPointList == null)){
			return;
		}
		
		// Follows the same flow as onClick, with slice 0 as the chosen one.
		for (int i = 0; i < mMultipleCategorySeries.getItemCount(); i++) {
			TrendencyPointEntity entity = mTrendencyPointList.get(i);
			
			
			if (i == 0) {//选中的点
				float addNum = (float)(270-entity.getTotalAngle());//整个图片扭转的角度
				if(mParentLayout != null){
					mMultipleCategorySeries = buildMultipleCategoryDataset("",mTitleList,mValueList);
					mDefaultRenderer = buildCategoryRenderer(mColorArray);
					mMultipleCategorySeries = buildMultipleCategoryDataset("",mTitleList,mValueList);
					mCircleView = ChartFactory.getPieChartView(mContext, buildMultipleCategoryDataset("", mTitleList, mValueList), mDefaultRenderer);
					mCircleView.setOnClickListener(this);
					mPieChart = (PieChart)mCircleView.mChart;
					refreshMiddleContent();
				}
				
				mDefaultRenderer.setStartAngle(addNum);
				mCircleView.invalidate();
				if(mParentLayout != null){
					mParentLayout.removeAllViews();  
					mParentLayout.addView(mCircleView,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT); 
				}	
				
				//若百分比较小，需要突出显示
				if(entity.getTotalPercent() < 0.50){
					mDefaultRenderer.getSeriesRendererAt(i).setHighlighted(true);
					Log.v("piechart", "开始弹出popupwindow");
				}
				
				//弹出资金详情窗口
				popFundDetailWindow(entity);
	
			}else{
				mDefaultRenderer.getSeriesRendererAt(i).setHighlighted(false);
			}
		}
	}
	
	public void popFundDetailWindow(final TrendencyPointEntity entity) {
		// A fresh layout and popup are created on each call and stored in fundDetailWindow.
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.bargain_pop_layout, null);
		
		TextView moneyTextView = (TextView)mRootView.findViewById(R.id.money);
		TextView percentTextView = (TextView)mRootView.findViewById(R.id.percent);

		// A blank or null label shows only the formatted amount.
		if("".equals(entity.getHorizontalAxisValue()) || (entity.getHorizontalAxisValue() == null)){
			moneyTextView.setText(getFormattedMoneyString(entity.getVerticalAxisValue())+"，"); 
		}else{
			moneyTextView.setText(entity.getHorizontalAxisValue() + getFormattedMoneyString(entity.getVerticalAxisValue())+"，");
		}
		percentTextView.setText(getFormattedPercentString(entity.getTotalPercent())+ "%");
		
		// The popup is 250 dp wide and its height wraps its content; it is made focusable right
		// after construction, and outside touches are allowed.
		fundDetailWindow = new PopupWindow(mRootView, SysUtils.getPxByDip(250, mContext), LinearLayout.LayoutParams.WRAP_CONTENT,
				false);    //是否具有获取焦点的能力
		fundDetailWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bargain_fund_pop));
		fundDetailWindow.setOutsideTouchable(true); 
		fundDetailWindow.setFocusable(true);
		// 在饼状图中心偏上的位置弹出
		Log.v("piechart", "当前的视图的高度  = "+mCircleView.getHeight());
		// Centered on the chart view and shifted up by 130 dp.
		fundDetailWindow.showAtLocation(mCircleView, Gravity.CENTER, 0, -SysUtils.getPxByDip(130, mContext));
		
		// Tapping the popup closes it and passes the point's type to the listener, but only when a
		// listener is set.
		mRootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.v("piechart", "监听到点击事件1");
				if(mSelectListener != null){
					Log.v("piechart", "监听到点击事件2");
					fundDetailWindow.dismiss();
					mSelectListener.notifyParentSelectServer(entity.getType(),true);
				}
			}
		});
	}
	
	
	/**
	 * 将sp值转换为px值，保证文字大小不变
	 * 
	 * @param spValue
	 *            （DisplayMetrics类中属性scaledDensity）
	 * @return
	 */
	public int getPxBySp(float spValue) {
		final float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before truncating rounds positive results to the nearest integer: 14 sp at
		// scale 1.3 gives 18.2 + 0.5 = 18.7, which becomes 18.
		return (int) (spValue * fontScale + 0.5f);
	}
	
	/**
	 * 对已经弹出的PopWindow进行关闭操作
	 */
	public void dismissPopWindow(){
		// Does nothing when no popup has been made yet.
		if(fundDetailWindow != null){
			fundDetailWindow.dismiss();
		}
	}
	
	public void resetParams(){
		// Clearing these makes popFirstArcPopUpWindow return early until getCircleChartView builds
		// them again.
		mMultipleCategorySeries = null;
		mTrendencyPointList = null;
	}
	
	
}
