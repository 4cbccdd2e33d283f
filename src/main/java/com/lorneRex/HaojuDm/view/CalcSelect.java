/*
 * Shows a one-choice list for a mortgage calculator option and returns the tapped entry to the
 * activity that launched it. The "type" extra picks the list: repayment method, loan term in
 * years, or rate kind. The "select" extra is handed to the adapter together with the entries. A
 * tap moves the check mark to the tapped row, then changeActivityByInfo puts the row text and
 * index into a result Intent and finishes at once.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.CalcSelectAdapter;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;

/**
 * 房贷计算器选择
 */
public class CalcSelect extends BaseActivity {

	private ListView lv_calc;
	private ImageView imageBack;
	private String select = "";
	/**
	 * -1 is the value of Activity.RESULT_OK, so a caller that checks for RESULT_OK accepts this
	 * result.
	 */
	private final static int RESULTCODE = -1; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calc_tool);
		ExitAppUtils.getInstance().addActivity(this);
		lv_calc = (ListView)findViewById(R.id.lv_calc); 
		// getExtras() returns null when the Intent carries no extras, so the launcher must always
		// supply "type" and "select"; a type outside 0–2 leaves the list without an adapter.
		int type = getIntent().getExtras().getInt("type");
		select = getIntent().getExtras().getString("select");
		Log.e("select", "带过来的值 -----》"+select);
		switch (type) {
		case 0:			//还款方式
			initPayTypeView();
			
			break;
		case 1:			//还款期数
			initPayTimeView();
			
			break;
		case 2:			//贷款利率
			initPayRateView();
	
			break;
			
		}
		
		imageBack = (ImageView)findViewById(R.id.imageBack);
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CalcSelect.this.finish();
			}
		});

	}
	
	//还款方式   
	public void initPayTypeView(){
		// The caller receives only the position, so the order of entries defines the codes: 0 is
		// equal installments and 1 is equal principal.
		String[] data = {"等额本息","等额本金"};
		CalcSelectAdapter adapter = new CalcSelectAdapter(data, this,select);
		lv_calc.setAdapter(adapter);
		lv_calc.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// getChildAt indexes only on-screen rows, so each child index is offset by the
				// first visible position before it is compared with the tapped adapter position.
				for(int i=0; i<parent.getCount(); i++){
					ImageView img = (ImageView)parent.getChildAt(i).findViewById(R.id.select);
					if(position == i + lv_calc.getFirstVisiblePosition()){
						img.setVisibility(View.VISIBLE);
					}else{
						img.setVisibility(View.GONE);
					}
				}
				
				changeActivityByInfo(view,position);
			}
		});
	
	}
	//还款期数
	public void initPayTimeView(){
		// Entry p reads p+1 years and 12*(p+1) periods, matching CalcService.months[p], so the
		// returned position maps straight onto that table.
		String[] data = {"1年(12期)","2年(24期)","3年(36期)","4年(48期)"
				,"5年(60期)","6年(72期)","7年(84期)","8年(96期)"
				,"9年(108期)","10年(120期)","11年(132期)","12年(144期)"
				,"13年(156期)","14年(168期)","15年(180期)","16年(192期)"
				,"17年(204期)","18年(216期)","19年(228期)","20年(240期)"
				,"21年(252期)","22年(264期)","23年(276期)","24年(288期)"
				,"25年(300期)","26年(312期)","27年(324期)","28年(336期)"
				,"29年(348期)","30年(360期)"};
		
		CalcSelectAdapter adapter = new CalcSelectAdapter(data, this, select);
		lv_calc.setAdapter(adapter);
		lv_calc.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("select", "共有----》"+(lv_calc.getLastVisiblePosition()-lv_calc.getFirstVisiblePosition()+1));
				
				// The long list can scroll, so the loop is bounded by the number of rows on
				// screen, e.g. first visible 5 and last visible 14 give 10 children to update.
				int cnt = lv_calc.getLastVisiblePosition()-lv_calc.getFirstVisiblePosition()+1;
				for(int i=0; i<cnt; i++){
					ImageView img = (ImageView)parent.getChildAt(i).findViewById(R.id.select);
					if(position == i + lv_calc.getFirstVisiblePosition()){
						img.setVisibility(View.VISIBLE);
					}else{
						img.setVisibility(View.GONE);
					}
				}
				
				changeActivityByInfo(view,position);
			}

		});
	}
	//贷款利率
	public void initPayRateView(){
		String[] data  = {"基准利率","首套房优惠(15%)利率","第二套房上浮(10%)利率"};
		// An empty string is passed here instead of the "select" extra received by this activity.
		CalcSelectAdapter adapter = new CalcSelectAdapter(data, this,"");
		lv_calc.setAdapter(adapter);
		lv_calc.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				for(int i=0; i<parent.getCount(); i++){
					ImageView img = (ImageView)parent.getChildAt(i).findViewById(R.id.select);
					if(position == i + lv_calc.getFirstVisiblePosition()){
						img.setVisibility(View.VISIBLE);
					}else{
						img.setVisibility(View.GONE);
					}
				}
				
				changeActivityByInfo(view,position);
			}
		});
	}
	/**
	  * 功能:点击item时
	  * @param view
	  * @param position
	  */
	public void changeActivityByInfo(View view,int position){
		// The tapped row's calc_content text travels as "selected" and its adapter index as
		// "position"; finish() runs right after setResult, so the result reaches the caller as
		// soon as this screen closes.
		Intent intent =  new Intent(this,CalcMainActivity.class);
		intent.putExtra("selected", ((TextView)view.findViewById(R.id.calc_content)).getText());
		intent.putExtra("position", position);
		setResult(RESULTCODE, intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


}
