/*
 * Shows a finished mortgage calculation as read-only text, taking every figure from the launching
 * Intent's extras. It computes nothing itself, except for the combined loan amount. The "method"
 * extra picks provident-fund, commercial or combined keys and hides the rate row that does not
 * apply. The "type" extra decides whether the monthly-average row or the first/last-month rows
 * stay visible. Three static formatters turn the decimal strings into display text: money values
 * in 万元 get 2 or 4 decimals, monthly payments are converted to 元, and rates are shown as
 * percentages. Back and help clicks are routed through one listener.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;

/**
 * 计算结果
 */
public class CalcResult extends BaseActivity implements View.OnClickListener{
	private ImageView imageBack;
	private TextView help,daikuanTotal,daikuanRateGJJ,daikuanRateSY,daikuanMonth,
	payAverage,payTotal,payRate,firstMonthPay,lastMonthPay;
    /**
     * Read from the "method" extra: 0 is provident fund only, 1 is commercial only, 2 is the
     * combination; any other value leaves the amount and payment rows unfilled, though rates and
     * term are still set.
     */
    private int method = 0 ;
    /**
     * Read from the "type" extra with default true; true keeps the single monthly-average row,
     * false keeps the first-month and last-month rows instead.
     */
    private boolean type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calc_result);
		
		// Must run after setContentView, because every findViewById in initView searches the
		// layout inflated there and would return null before it.
		initView();
	}
	
	public void initView(){
		imageBack = (ImageView)findViewById(R.id.imageBack);
		imageBack.setOnClickListener(this);
		help = (TextView)findViewById(R.id.help);
		help.setOnClickListener(this);
		
		// Both selectors are read once here, and every branch below depends on them, so the extras
		// must be present when the activity starts.
		method = getIntent().getIntExtra("method", 0);
		type = getIntent().getBooleanExtra("type", true);
		
		// Each branch hides the rate row that does not apply together with its separator line, so
		// no blank row or stray divider remains.
		if(method == 0){
			//公积金
			TableRow sy_rate = (TableRow)findViewById(R.id.sy_rate);
			sy_rate.setVisibility(View.GONE);
			findViewById(R.id.line_syRate).setVisibility(View.GONE);
			
			//贷款总额
			daikuanTotal = (TextView)findViewById(R.id.daikuanTotal);
			// The amount arrives as a decimal string in 万元; a missing extra makes formatNum throw,
			// because Double.parseDouble rejects null.
			String totalPay = getIntent().getStringExtra("totalPay");
			daikuanTotal.setText(formatNum(totalPay,2)+"万元");
			
			// In the equal-installment layout the first-month and last-month rows and their
			// divider lines are hidden, leaving only the average row to fill.
			if(type){
				TableRow fistMonth = (TableRow)findViewById(R.id.fistMonth);
				fistMonth.setVisibility(View.GONE);
				findViewById(R.id.line_fistMonth).setVisibility(View.GONE);
				TableRow lastMonth = (TableRow)findViewById(R.id.lastMonth);
				lastMonth.setVisibility(View.GONE);
				findViewById(R.id.line_lastMonth).setVisibility(View.GONE);
				payTotal = (TextView)findViewById(R.id.payTotal);
				String resultTotalGJJ = getIntent().getStringExtra("resultTotalGJJ");
				// Totals and interest keep four decimals because they stay in 万元, where the fourth
				// decimal is a single 元.
				payTotal.setText(formatNum(resultTotalGJJ,4)+"万元");
				payRate = (TextView)findViewById(R.id.payRate);
				String resultRateGJJ = getIntent().getStringExtra("resultRateGJJ");
				payRate.setText(formatNum(resultRateGJJ,4)+"万元");
				//月均还款
				payAverage = (TextView)findViewById(R.id.payAverage);
				String resultAverageGJJ = getIntent().getStringExtra("resultAverageGJJ");
				// formatMonth multiplies by 10000 to turn 万元 into 元, e.g. "0.3528" becomes 3528.00
				// 元.
				payAverage.setText(formatMonth(resultAverageGJJ,2)+"元");
			}else{
				// The decreasing-payment layout shows first and last month instead, so the average
				// row and its line are hidden.
				TableRow average = (TableRow)findViewById(R.id.average);
				average.setVisibility(View.GONE);
				findViewById(R.id.line_average).setVisibility(View.GONE);

				payTotal = (TextView)findViewById(R.id.payTotal);
				String resultTotalGJJ = getIntent().getStringExtra("resultTotalGJJ");
				payTotal.setText(formatNum(resultTotalGJJ,4)+"万元");
				payRate = (TextView)findViewById(R.id.payRate);
				String resultRateGJJ = getIntent().getStringExtra("resultRateGJJ");
				payRate.setText(formatNum(resultRateGJJ,4)+"万元");
				//首月还款
				firstMonthPay = (TextView)findViewById(R.id.firstMonthPay);
				String firstMonthGJJ = getIntent().getStringExtra("firstMonthGJJ");
				firstMonthPay.setText(formatMonth(firstMonthGJJ,2)+"元");
				//末月还款
				lastMonthPay = (TextView)findViewById(R.id.lastMonthPay);
				String lastMonthGJJ = getIntent().getStringExtra("lastMonthGJJ");
				lastMonthPay.setText(formatMonth(lastMonthGJJ,2)+"元");
			}
			
		}else if(method == 1){
			//商业贷款
			TableRow gjj_rate = (TableRow)findViewById(R.id.gjj_rate);
			gjj_rate.setVisibility(View.GONE);
			findViewById(R.id.line_gjjRate).setVisibility(View.GONE);
			
			//贷款总额
			daikuanTotal = (TextView)findViewById(R.id.daikuanTotal);
			String totalPay = getIntent().getStringExtra("totalPay");
			daikuanTotal.setText(formatNum(totalPay,2)+"万元");
			if(type){
				TableRow fistMonth = (TableRow)findViewById(R.id.fistMonth);
				fistMonth.setVisibility(View.GONE);
				findViewById(R.id.line_fistMonth).setVisibility(View.GONE);
				TableRow lastMonth = (TableRow)findViewById(R.id.lastMonth);
				lastMonth.setVisibility(View.GONE);
				findViewById(R.id.line_lastMonth).setVisibility(View.GONE);
				payTotal = (TextView)findViewById(R.id.payTotal);
				String resultTotalSY = getIntent().getStringExtra("resultTotalSY");
				payTotal.setText(formatNum(resultTotalSY,4)+"万元");
				payRate = (TextView)findViewById(R.id.payRate);
				String resultRateSY = getIntent().getStringExtra("resultRateSY");
				payRate.setText(formatNum(resultRateSY,4)+"万元");
				//月均还款
				payAverage = (TextView)findViewById(R.id.payAverage);
				String resultAverageSY = getIntent().getStringExtra("resultAverageSY");
				payAverage.setText(formatMonth(resultAverageSY,2)+"元");
			}else{
				TableRow average = (TableRow)findViewById(R.id.average);
				average.setVisibility(View.GONE);
				findViewById(R.id.line_average).setVisibility(View.GONE);

				payTotal = (TextView)findViewById(R.id.payTotal);
				String resultTotalSY = getIntent().getStringExtra("resultTotalSY");
				payTotal.setText(formatNum(resultTotalSY,4)+"万元");
				payRate = (TextView)findViewById(R.id.payRate);
				String resultRateSY = getIntent().getStringExtra("resultRateSY");
				payRate.setText(formatNum(resultRateSY,4)+"万元");
				//首月还款
				firstMonthPay = (TextView)findViewById(R.id.firstMonthPay);
				String firstMonthSY = getIntent().getStringExtra("firstMonthSY");
				firstMonthPay.setText(formatMonth(firstMonthSY,2)+"元");
				//末月还款
				lastMonthPay = (TextView)findViewById(R.id.lastMonthPay);
				String lastMonthSY = getIntent().getStringExtra("lastMonthSY");
				lastMonthPay.setText(formatMonth(lastMonthSY,2)+"元");
			}
			
		}else if(method == 2){
			//组合贷款
			
			//贷款总额
			daikuanTotal = (TextView)findViewById(R.id.daikuanTotal);
			String gjjPay = getIntent().getStringExtra("gjjPay");
			String syPay = getIntent().getStringExtra("syPay");
			// The combined amount is the sum of both parts, e.g. gjjPay "30" and syPay "20" give
			// "50.0", shown as "50.00万元"; either extra missing throws here.
			String temp = String.valueOf(Double.parseDouble(gjjPay)
					+Double.parseDouble(syPay));
			daikuanTotal.setText(formatNum(temp,2)+"万元");
			
			if(type){
				TableRow fistMonth = (TableRow)findViewById(R.id.fistMonth);
				fistMonth.setVisibility(View.GONE);
				findViewById(R.id.line_fistMonth).setVisibility(View.GONE);
				TableRow lastMonth = (TableRow)findViewById(R.id.lastMonth);
				lastMonth.setVisibility(View.GONE);
				findViewById(R.id.line_lastMonth).setVisibility(View.GONE);
				payTotal = (TextView)findViewById(R.id.payTotal);
				String resultTotalMulti = getIntent().getStringExtra("resultTotalMulti");
				payTotal.setText(formatNum(resultTotalMulti,4)+"万元");
				payRate = (TextView)findViewById(R.id.payRate);
				String resultRateMulti = getIntent().getStringExtra("resultRateMulti");
				payRate.setText(formatNum(resultRateMulti,4)+"万元");
				//月均还款
				payAverage = (TextView)findViewById(R.id.payAverage);
				String resultAverageMulti = getIntent().getStringExtra("resultAverageMulti");
				payAverage.setText(formatMonth(resultAverageMulti,2)+"元");
			}else{
				TableRow average = (TableRow)findViewById(R.id.average);
				average.setVisibility(View.GONE);
				findViewById(R.id.line_average).setVisibility(View.GONE);

				payTotal = (TextView)findViewById(R.id.payTotal);
				String resultTotalMulti = getIntent().getStringExtra("resultTotalMulti");
				payTotal.setText(formatNum(resultTotalMulti,4)+"万元");
				payRate = (TextView)findViewById(R.id.payRate);
				String resultRateMulti = getIntent().getStringExtra("resultRateMulti");
				payRate.setText(formatNum(resultRateMulti,4)+"万元");
				//首月还款
				firstMonthPay = (TextView)findViewById(R.id.firstMonthPay);
				String firstMonthMulti = getIntent().getStringExtra("firstMonthMulti");
				firstMonthPay.setText(formatMonth(firstMonthMulti,2)+"元");
				//末月还款
				lastMonthPay = (TextView)findViewById(R.id.lastMonthPay);
				String lastMonthMulti = getIntent().getStringExtra("lastMonthMulti");
				lastMonthPay.setText(formatMonth(lastMonthMulti,2)+"元");
			}
		}
		
		
		//贷款利率
		daikuanRateGJJ = (TextView)findViewById(R.id.daikuanRateGJJ);
		// Both rates are read for every method and expected as fractions, which formatRate scales
		// to percent; a missing rate extra throws in formatRate.
		String rateGJJ = getIntent().getStringExtra("rateGJJ");
		daikuanRateSY = (TextView)findViewById(R.id.daikuanRateSY);
		String rateSY = getIntent().getStringExtra("rateSY");
		
		daikuanRateGJJ.setText(formatRate(rateGJJ,4));
		daikuanRateSY.setText(formatRate(rateSY,4));
		// A true or absent "flag" forces the provident-fund rate text visible; a false flag leaves
		// whatever visibility the layout gives it.
		if(getIntent().getBooleanExtra("flag",true)){
			daikuanRateGJJ.setVisibility(View.VISIBLE);
		}
		
		
		//贷款期限
		daikuanMonth = (TextView)findViewById(R.id.daikuanMonth);
		String years = getIntent().getStringExtra("years");
		// The term string is shown exactly as passed, with no parsing.
		daikuanMonth.setText(years);
		
		
		
	}
	
	//格式化利率(百分比)
	public static String formatRate(String value,int length){
		double temp = Double.parseDouble(value)*100;
		String result = String.format("%."+length+"f", temp);
		return result+"%";
	}
	
	//格式化金额(保留指定位数小数)
	public static String formatNum(String value,int length){
		double temp = Double.parseDouble(value);
		String result = String.format("%."+length+"f", temp);
		return result;
	}
	//万元换算为元后格式化
	public static String formatMonth(String value,int length){
		double temp = Double.parseDouble(value)*10000;
		String result = String.format("%."+length+"f", temp);
		return result;
	}
	
	@Override
	public void onClick(View v) {
		// A single listener serves both clickable views, which were registered in initView; other
		// ids fall through with no action.
		switch (v.getId()) {
		case R.id.imageBack:
			back();
			break;
		case R.id.help:
			Intent intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
			break;
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void back() {
		super.back();
	}
}
