/*
 * Shows a customer analysis chart and returns the user's pick to the screen that opened it. On
 * creation it wires the views, the selection dialog helper, the ring and bar chart managers and a
 * Volley queue, then loads category "0" for time slot "0". Each category and time pick from the
 * dialog helper reloads a label dictionary into mDictionaryList and posts a request. The response
 * becomes a TrendencyEntity drawn as a ring chart below five points and as a bar chart otherwise.
 * Tapping a chart item maps the pick back through the same mDictionaryList, puts it on the
 * launching Intent as a result, and closes.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.dialog.CustomerAnalyseDialogUtil;
import com.lorneRex.HaojuDm.dialog.IOnGerneralListSelectListener;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.dialog.TrendBarGraphicFactoryManager;
import com.lorneRex.HaojuDm.dialog.TrendCircleGraphicFactoryManager;
import com.lorneRex.HaojuDm.dialog.TrendencyEntity;
import com.lorneRex.HaojuDm.dialog.TrendencyPointEntity;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.manager.JsonObjectPostRequest;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as listener for dialog selections (notifySelectItemList), for chart item taps
 * (notifyParentSelectServer) and for clicks on the back layout.
 */
public class CustomerAnalyseActivity extends BaseActivity implements CustomerAnalyseDialogUtil.IOnModelListSelectListener,
										IOnGerneralListSelectListener,View.OnClickListener{
	
	/**
	 * 功能描述 用来标记 客户分析布局
	 */
	private  RelativeLayout mCustomerAnalyseLayout = null;
	/**
	 * 功能描述 用来标记 时间段布局
	 */
	private  RelativeLayout mTimeAnalyseLayout = null;
	/**
	 * 功能描述 用来标记 回退按钮布局
	 */
	private  LinearLayout mFinishLayout = null;
	
	/**
	 * Passed to the dialog helper together with the time text view and the two layouts.
	 */
	private  TextView mCustomerAnalyseTextView = null;
	
	private  TextView mTimeAnalyseTextView = null;
	
	/**
	 * Supplies both the new selections and the current customer category id read back in
	 * notifyParentSelectServer.
	 */
	private CustomerAnalyseDialogUtil mCustomerAnalyseDialogUtil = null;
	/**
	 * 功能描述  用来标记点击按钮控件
	 */
	private LinearLayout mAnchorView = null;
	/**
	 * 功能描述 用来标记容器的布局 
	 */
	private LinearLayout mCircleLayout = null;
	
	/**
	 * Points from the latest successful response, replaced on each success and read by both draw
	 * methods.
	 */
	private TrendencyEntity mCustomerAnalyseTrendency = null;
	
	/**
	 * Also reports item taps back to this activity through notifyParentSelectServer.
	 */
	private TrendCircleGraphicFactoryManager mCircleFactoryMgr = null;
	/**
	 * 功能描述  柱状加载
	 */
	private TrendBarGraphicFactoryManager mBarFactoryMgr = null;
	/**
	 * 列表展示数据项目
	 */
	private List<Dictionary> mDictionaryList = null;
	/**
	 * 功能描述 用来标记颜色区
	 */
	private String [] mColorStringArray = new String[11];
	/**
	 * 功能描述 用来标记 点击事件回传
	 */
	private  Intent mGoBackIntent = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_analyse);
		initViewComponents();
		//回传数据展示列表
		mGoBackIntent = getIntent();
	}
	
	@Override
	protected void onDestroy() {
		// Stopping the queue halts its dispatchers, so no queued request is processed after the
		// activity is destroyed.
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}
	
	/**
	 * 功能描述  初始化界面的内容
	 */
	public void initViewComponents()
	{
		//初始化控件
		mFinishLayout = (LinearLayout)findViewById(R.id.linear_finsh);
		//绑定点击事件
		mFinishLayout.setOnClickListener(this);
		mCustomerAnalyseLayout =  (RelativeLayout)findViewById(R.id.customer_layout);
		mTimeAnalyseLayout  = (RelativeLayout)findViewById(R.id.time_layout);
		mCustomerAnalyseTextView = (TextView)findViewById(R.id.customer_name);
		mTimeAnalyseTextView = (TextView)findViewById(R.id.time_name);
		mAnchorView = (LinearLayout)findViewById(R.id.search_relative_modify);
		mCustomerAnalyseDialogUtil = new CustomerAnalyseDialogUtil(this, mCustomerAnalyseTextView, mTimeAnalyseTextView, 
																mAnchorView, mCustomerAnalyseLayout, mTimeAnalyseLayout);
		mCustomerAnalyseDialogUtil.setOnListSelectListener(this);
		mCustomerAnalyseDialogUtil.initListener();
		((TextView)findViewById(R.id.title_info)).setText("客户分析");
		mCircleLayout = (LinearLayout)findViewById(R.id.customer_circle);
		mCircleFactoryMgr = new TrendCircleGraphicFactoryManager();
		mCircleFactoryMgr.setGerneralListSelectListener(this);
		mBarFactoryMgr = new TrendBarGraphicFactoryManager();
		mCircleFactoryMgr.setParentLayout(mCircleLayout);
		//初始化当前网络请求队列
		mQueue = Volley.newRequestQueue(this);
		
		mColorStringArray[0] = "#DC4D79";
		mColorStringArray[1] = "#4189ff";
		mColorStringArray[2] = "#49b47c";
		mColorStringArray[3] = "#fabc57";
		mColorStringArray[4] = "#7b68c4";
		mColorStringArray[5] = "#ef5316";
		mColorStringArray[6] = "#1dac98";
		mColorStringArray[7] = "#4ab565";
		mColorStringArray[8] = "#4c5366";
		mColorStringArray[9] = "#ea5b5d";
		mColorStringArray[10] = "#Aa5b5d";
		
		// Initial load for customer category "0" and time slot "0", before the user picks
		// anything.
		this.notifySelectItemList("0","0");
	}
	
	
	/**
	 * 项目数据请求
	 */
	private JsonObjectPostRequest request;
	/**
	 * Created in initViewComponents; null-checked in onDestroy.
	 */
	private RequestQueue mQueue;
	
	/**
	 * Shows a loading dialog and builds a request whose parameters are all in the URL, with an
	 * empty body map; it is queued only when SysUtils reports a network.
	 */
	public void requestCustomeAnalyseDate(String projectId,String clientSort,String timeSort){
		
		// A new dialog is created on each call and overwrites the field, which both listeners
		// dismiss.
		mLoadingDataDlg=SysUtils.initRotateDialog(CustomerAnalyseActivity.this);
		Response.Listener<JSONObject> listener=new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (mLoadingDataDlg!= null) {
					mLoadingDataDlg.dismiss();
					}
					Log.v("analyse_dev", "当前的响应包  = "+response.toString());
					// Only code 0 is treated as success; any other code is just logged.
					final int code = response.getJSONObject("result").getInt("code");
					if (code==0) {
						JSONArray listJsonArray = response.getJSONObject("data").getJSONArray("list");
						mCustomerAnalyseTrendency = new TrendencyEntity();
						for( int i = 0 ; i < listJsonArray.length(); i++)
						{
							JSONObject curJson = listJsonArray.getJSONObject(i);
							TrendencyPointEntity customerTrendencyEntity = new TrendencyPointEntity();
							// The raw type text is the default label; the dictionary loop below
							// replaces it with the designation whose idNum equals the type, e.g.
							// type 1 under category "4" becomes "已到访".
							String title = curJson.getString("type");
							customerTrendencyEntity.setHorizontalAxisValue(title);
							int type = curJson.getInt("type");
							for(Dictionary dictionary :mDictionaryList )
							{
								
								// idNum is stored as text, so it is parsed to compare with the
								// numeric type.
								int curType = Integer.valueOf(dictionary.getIdNum());
								 Log.v("analyse_dev", "当前  des = "+dictionary.getDesignation() + " id = "+curType);
								if(type == curType)
								{
									customerTrendencyEntity.setHorizontalAxisValue(dictionary.getDesignation());
									break;
								}
							}
							// Colours are picked by the point's position in the response list, not
							// by its type. The table holds 11 entries and repeats from the start
							// for longer lists.
							customerTrendencyEntity.setColor(mColorStringArray[i % mColorStringArray.length]);
							customerTrendencyEntity.setType(type);
							// The count arrives as text and is parsed to a float for the value
							// axis.
							customerTrendencyEntity.setVerticalAxisValue(Float.valueOf(curJson.getString("number")));
							mCustomerAnalyseTrendency.addTrendencyPoint(customerTrendencyEntity);
						}
						
						// Picks the chart by point count: 3 points give a ring chart, 5 or more
						// give a bar chart.
						if( listJsonArray.length() < 5 )
						{
							//进行圆环显示
							drawCustomeAnalyseCircle();
						}else
						{
							//进行柱状显示
							drawCustomerAnalyseBar();
						}
					}else {
						Log.v("analyse_dev", "当前解析异常1");
					}
				} catch (JSONException e) {
					Log.v("analyse_dev", "当前解析异常2"+e.toString());
				}
			}
		};
		 // On failure the dialog is closed and the current chart is left as it was.
		 Response.ErrorListener errorListener=new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (mLoadingDataDlg!= null) {
						mLoadingDataDlg.dismiss();
						}
				}
			};
			Map<String, String> map = new HashMap<String, String>();
			// The building id, client category and time slot are appended to the URL as query
			// parameters.
			request = new JsonObjectPostRequest(this, Global.getCustomerAnalyseData
														+ "buildingId=" + projectId
														+ "&clientSort=" + clientSort
														+ "&timeSlot=" + timeSort, 
														listener, errorListener, map);
			if(SysUtils.isNetAvailable(this))
			{
			   mQueue.add(request);
			}
	}
	/**
	 * 圆形界面加载
	 */
	private RotateLoadingDialog mLoadingDataDlg;
	
	@Override
	public void notifySelectItemList(String customerId, String timeId) {
		//选定目前的项目ID和用户ID,以及点击的客户分析id和时间索引,发起请求
		String[] userInfo = SysUtils.getUidProjectId(this);
		Log.v("analyse_dev", "当前的信息  customerid = "+customerId+" timeId = "+timeId
				+ " projectId = "+userInfo[1]);
		
		///1请求客户分析数据
		//2返回 绘制客户分析图型， 
		if(mDictionaryList != null)
		{
			// Empties the previous list before a new one replaces it.
			mDictionaryList.clear();
		}
		
		// The customer category selects which dictionary group labels the chart; category "4" uses
		// a fixed two-entry list instead of the DAO.
		if( "0".equals(customerId))
		{
			mDictionaryList = new DictionaryDao(this).getDictionary(12);
		}else if( "1".equals(customerId))
		{
			mDictionaryList = new DictionaryDao(this).getDictionary(9);
		}else if( "2".equals(customerId))
		{
			mDictionaryList = new DictionaryDao(this).getDictionary(14);
		}else if( "3".equals(customerId))
		{
			mDictionaryList = new DictionaryDao(this).getDictionary(2);
		}else if( "4".equals(customerId))
		{
			mDictionaryList = new ArrayList<Dictionary>();
			mDictionaryList.add(new Dictionary("未到访", "0"));
			mDictionaryList.add(new Dictionary("已到访", "1"));
		}
		// userInfo[1] is the project id, as the log above labels it.
		requestCustomeAnalyseDate(userInfo[1], customerId, timeId);
	}
	
	/**
	 * 功能描述  绘制客户分析圆形图
	 */
	public void  drawCustomeAnalyseCircle()
	{
		// Removes the previous chart so only one is shown at a time.
		mCircleLayout.removeAllViews();
		View circleView = mCircleFactoryMgr.getCircleChartView(this,mCustomerAnalyseTrendency);
		// Both chart types get the same view id.
		circleView.setId(0x1001);
		mCircleLayout.addView(circleView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Once the ring chart is in the layout, the manager opens the popup for its first arc.
		mCircleFactoryMgr.popFirstArcPopUpWindow();
	}
	/**
	 * 功能描述  绘制客户分析柱状图
	 */
	public  void drawCustomerAnalyseBar()
	{
		mCircleLayout.removeAllViews();
		View circleView = mBarFactoryMgr.getBarChartView(this,mCustomerAnalyseTrendency);
		circleView.setId(0x1001);
		mCircleLayout.addView(circleView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	
	@Override
	public void notifyParentSelect(int select) {
		
	}
	
	@Override
	public void notifyParentSelectServer(int select,boolean mIsServerReq) {
		// select is 1-based here, so dictionary lookups use select-1.
		Log.v("analyse_dev","监听到当前点击事件"+(select-1));
		///点击列表确定跳转
		///得到当前点击的目标名称
		String classifyId = mCustomerAnalyseDialogUtil.getCustomerAnalyseId();
		// Category "4" sends select itself as classifyTypeId; other categories map it through the
		// list, e.g. select 2 sends mDictionaryList.get(1).getIdNum().
		if("4".equals(classifyId))
		{
			mGoBackIntent.putExtra("classifyId", "4");
			mGoBackIntent.putExtra("classifyTypeId", String.valueOf(select) );
		}else
		{
			Dictionary curDictionary = mDictionaryList.get(select-1);
			String classifyTypeId = curDictionary.getIdNum();
			Log.v("analyse_dev","当前的名称  = "+curDictionary.getDesignation());
			mGoBackIntent.putExtra("classifyId", classifyId);
			mGoBackIntent.putExtra("classifyTypeId",classifyTypeId);
		}
		//传递数据回去
		this.setResult(0x20, mGoBackIntent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Handled by back(), inherited from BaseActivity.
		case R.id.linear_finsh://回退
			back();
			break;
		default:
			break;
		}
	}
}
