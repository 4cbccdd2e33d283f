/*
 * Shows the list of companies fetched from the server, using the mobile, secretToken and
 * currentTime passed in the starting intent, and logs in with the company the user taps. A tap
 * stores the choice in the "personinfo" preferences and posts a login request with device details.
 * The reply replaces those preferences, then opens building selection or asks the server whether
 * update data exists. That answer, delivered through mHandler, opens either the incremental
 * loading screen or the sliding menu. Both Request-based calls report to mHandler through a `what`
 * code, and each request replaces the shared mRotateLoadingDialog.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.DevBuildingAdapter;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.manager.JSONManager;
import com.lorneRex.HaojuDm.manager.JsonObjectPostRequest;
import com.lorneRex.HaojuDm.model.DevBuilding;
import com.lorneRex.HaojuDm.service.DailyPushService;
import com.lorneRex.HaojuDm.slidingmenu.SlidingMeunActivity;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;
import com.tencent.android.tpush.XGPushConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevelopersActivity extends BaseActivity
{
	/**
	 * Message codes for mHandler: BACKCHECKMOBILE carries the company-list reply and
	 * CHECKUPDATEDATA carries the update-check reply.
	 */
	private static final int BACKCHECKMOBILE = 1000;
	private static final int CHECKUPDATEDATA = 1001;
	private TextView mNodataTxt;
	private RequestQueue mQueue;
	private TextView mTitleInfo;
	private ListView mListDevBuilding;
	private String mobile = "";
	private String secretToken = "";
	private String currentTime = "";
	/**
	 * Backs the adapter, so a list-item position indexes straight into it; analysisData only
	 * appends to it and never clears it.
	 */
	private List<DevBuilding> mDevData = new ArrayList<DevBuilding>();
	private DevBuildingAdapter adapter;
	private SharedPreferences mPersonInfoPref;
	/**
	 * Id of the tapped company as a string, set just before getNetworkData sends it as the
	 * "companyId" field.
	 */
	private String companyId = "";
	/**
	 * Replaced by each new request; every callback cancels whichever dialog is current at that
	 * moment.
	 */
	private RotateLoadingDialog mRotateLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devbuilding);
		// 加载数据 
		mPersonInfoPref = getSharedPreferences("personinfo", MODE_PRIVATE);
		Intent intent = getIntent();
		// These three values are forwarded unchanged to both the company-list request and the
		// login request.
		mobile = intent.getStringExtra("mobile");
		secretToken = intent.getStringExtra("secretToken");
		currentTime = intent.getStringExtra("currentTime");
		mQueue = Volley.newRequestQueue(this);
		initView();
	}

	private void initView()
	{
		mTitleInfo = (TextView) findViewById(R.id.title_info);
		mTitleInfo.setText("选择开发商");
		mNodataTxt = (TextView) findViewById(R.id.no_data);
		mListDevBuilding = (ListView) findViewById(R.id.lv_devbuilding);
		// 请求网络
		requestDev();
		mListDevBuilding.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// Safe to index by position because the adapter was built over this same list.
				DevBuilding dev = mDevData.get(position);
				adapter.setSelect(dev.getId());
				adapter.notifyDataSetChanged();
				// The choice is committed before login, but setPersonInfo later clears the file
				// and writes the server's companyId and companyName in its place.
				SharedPreferences.Editor edit = mPersonInfoPref.edit();
				edit.putString("companyName", dev.getValue());
				edit.putInt("companyId", dev.getId());
				edit.commit();
				companyId = dev.getId()+"";
				getNetworkData();
			}
		});
		findViewById(R.id.linear_finsh).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				back();
			}
		});
	}

	/**
	 * 网络请求
	 */
	private void requestDev()
	{
		mRotateLoadingDialog = SysUtils.initRotateDialog(this);
		// Request posts its result to mHandler with BACKCHECKMOBILE as the message code, which
		// routes the reply to analysisData.
		Request request = new Request(DevelopersActivity.this, mHandler, BACKCHECKMOBILE);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("secretToken", secretToken);
		params.put("currentTime", currentTime);
		request.upPost(Global.getCompanyList, params, mRotateLoadingDialog);
	}

	/**
	 * 请求结束
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
			case BACKCHECKMOBILE:
				// The dialog may already have been dismissed, so it is cancelled only while it is
				// showing.
				if (mRotateLoadingDialog != null && mRotateLoadingDialog.isShowing()) 
				{
					mRotateLoadingDialog.cancel();
				}
				JSONObject obj = (JSONObject) msg.obj;
				analysisData(obj);
				break;
				// 增量或者全量数据
			case CHECKUPDATEDATA:
				try 
				{
					JSONObject json =(JSONObject) msg.obj;
					// getBoolean throws when the key is missing; the catch then opens the sliding
					// menu without setting the flag or starting the service.
					boolean hasUpdateData = json.getBoolean("hasUpdateData");
					Intent intentselect = new Intent();
					Global.isActionFfalg = true;
					// 启动 服务
					Intent intent2 = new Intent(DevelopersActivity.this,DailyPushService.class);
					intent2.putExtra("type", 1);
					startService(intent2);
					SysUtils.userActionAdd("010201", DevelopersActivity.this);
					if(hasUpdateData)
					{
						// 增量或者全量加载
						intentselect.setClass(DevelopersActivity.this,IncreasementLoadingActivity.class);
					}
					else
					{ 
						intentselect.setClass(DevelopersActivity.this,SlidingMeunActivity.class);
					}
					startActivity(intentselect);
				} catch (JSONException e) 
				{
					Intent intent = new Intent(DevelopersActivity.this,SlidingMeunActivity.class);
					startActivity(intent);
				}
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * 解析到数据，加载到集合中
	 * @param obj
	 */
	private void analysisData(JSONObject obj)
	{
		try 
		{
			// A missing "list" key throws here; the catch then only toggles the views based on
			// what mDevData already holds.
			JSONArray listJson = obj.getJSONArray("list");
			int cnt = listJson.length();
			// With an empty array nothing changes: no adapter is attached and both views keep
			// their layout state.
			if(cnt>0)
			{
				for (int i = 0; i < cnt; i++) 
				{
					JSONObject detailJson = (JSONObject) listJson.get(i);
					String companyName = detailJson.getString("companyName");
					int companyId = detailJson.getInt("companyId");
					DevBuilding dev = new DevBuilding();
					dev.setId(companyId);
					dev.setValue(companyName);
					mDevData.add(dev);
				}
				if(mDevData.size()==0)
				{
					mNodataTxt.setVisibility(View.VISIBLE);
					mListDevBuilding.setVisibility(View.GONE);
				}
				else
				{
					mNodataTxt.setVisibility(View.GONE);
					mListDevBuilding.setVisibility(View.VISIBLE);
				}
				// The saved company id marks the preselected row; 0 is used when nothing has been
				// saved yet.
				int companyId = mPersonInfoPref.getInt("companyId", 0);
				adapter = new DevBuildingAdapter(mDevData, DevelopersActivity.this,companyId);
				mListDevBuilding.setAdapter(adapter);
			}
		} catch (JSONException e) 
		{
			// If one item fails to parse, the items before it stay in mDevData, but no adapter is
			// attached on this path.
			if(mDevData.size()==0)
			{
				mNodataTxt.setVisibility(View.VISIBLE);
				mListDevBuilding.setVisibility(View.GONE);
			}
			else
			{
				mNodataTxt.setVisibility(View.GONE);
				mListDevBuilding.setVisibility(View.VISIBLE);
			}
		}
	}

	
	private void getNetworkData() 
	{	
		// 请求成功回调
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() 
		{
			@Override
			public void onResponse(JSONObject response) 
			{
				Log.e("developer", "返回登录 " + response);
				if (mRotateLoadingDialog != null && mRotateLoadingDialog.isShowing()) 
				{
					mRotateLoadingDialog.cancel();
				}
				// The payload extracted by JSONManager is passed to setPersonInfo, which decides
				// where to navigate.
				JSONManager jsonManager = new JSONManager();
				jsonManager.isGotJSONObject(response);
				JSONObject jsonObject = jsonManager.getJsonData();
				setPersonInfo(jsonObject);
			}
		};
		// 请求失败回调
		Response.ErrorListener errorListener = new Response.ErrorListener() 
		{
			@Override
			public void onErrorResponse(VolleyError error) 
			{
				error.printStackTrace();
				if (mRotateLoadingDialog != null && mRotateLoadingDialog.isShowing()) 
				{
					mRotateLoadingDialog.cancel();
				}
					// Network, timeout and server failures show the network message; other errors
					// show the frozen-account toast.
					if (error instanceof NetworkError || error instanceof TimeoutError || error instanceof ServerError)
					{
						SysUtils.showToast(DevelopersActivity.this,getResources().getString(R.string.net_error));
					}
					else
					{
						SysUtils.showToast(DevelopersActivity.this,"账号被冻结");
					}
			}
		};
		// 获取设备屏幕宽高
		Display mDisplay = getWindowManager().getDefaultDisplay();
		int W = mDisplay.getWidth();
		int H = mDisplay.getHeight();
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("secretToken", secretToken);
		map.put("currentTime", currentTime);
		map.put("companyId", companyId);
		map.put("deviceToken",	XGPushConfig.getToken(getApplicationContext()));
		map.put("authType", "1");
		map.put("deviceBrand", Build.PRODUCT);
		map.put("deviceModel", Build.MODEL);
		map.put("deviceSystem", Build.VERSION.RELEASE);
		map.put("deviceResolution", W+"*"+H);
		map.put("deviceArea", Global.lbsPosition);
		map.put("appVersion", SysUtils.getVersionName(this));
		JsonObjectPostRequest requests = new JsonObjectPostRequest(this,Global.login,listener, errorListener, map);
		// When offline, nothing is queued and no dialog is created; only a long toast is shown.
		if (SysUtils.isNetAvailable(this)) 
		{
			// The dialog is created only when the request is actually queued, so the listener and
			// the error listener always have one to cancel.
			mRotateLoadingDialog = SysUtils.initRotateDialog(this);
			mQueue.add(requests);
		} 
		else 
		{
			Toast.makeText(this,getResources().getString(R.string.net_error),
					Toast.LENGTH_LONG).show();
		}
	}

	public void setPersonInfo(JSONObject data) 
	{
		// Defaults used for keys that optString or optBoolean finds missing.
		String netmobile = "";
		String uid = "";
		String name = "";
		String avatar = "";
		String projectId = "";
		String projectName = "";
		int companyId = 0;
		String companyName = "";
		String email = "";
		String qq = "";
		String gender = "";
		boolean needChooseBuilding = false;
		// Missing optional keys keep their defaults ("", false). A missing consultantId or
		// companyId stops here without touching prefs or navigating.
		try 
		{
			qq = data.optString("qq");
			gender = data.optString("gender");
			uid = data.getString("consultantId");
			name = data.optString("name");
			avatar = data.optString("avatar");
			email = data.optString("email");// 邮箱地址
			netmobile = data.optString("mobile");
			projectId = data.optString("buildingId");
			projectName = data.optString("buildingName");
			companyId = data.getInt("companyId");
			companyName = data.optString("companyName");
			needChooseBuilding = data.optBoolean("needChooseBuilding");
		} catch (JSONException e) 
		{
			e.printStackTrace();
			return;
		}
		// The file is cleared and committed first, so keys absent from this reply, such as earlier
		// selections, do not survive; the fresh set is then written in a second commit.
		SharedPreferences.Editor editors = mPersonInfoPref.edit();
		editors.clear();
		editors.commit();
		SharedPreferences.Editor editor1 = mPersonInfoPref.edit();
		editor1.putString("mobile", netmobile);
		editor1.putString("uid", uid);
		editor1.putString("name", name);
		editor1.putString("avatar", avatar);
		editor1.putString("projectId", projectId);
		editor1.putString("projectName", projectName);
		editor1.putString("qq", qq);
		editor1.putString("email", email);
		editor1.putBoolean("needChooseBuilding", needChooseBuilding);
		editor1.putString("gender", gender);
		editor1.putInt("companyId", companyId);
		editor1.putString("companyName", companyName);
		editor1.commit();
		Intent intent = new Intent();
		Log.e("Developers","needChooseBuilding = " + needChooseBuilding);
		// needChooseBuilding defaults to false when absent, so such a reply goes to the update check.
		if (needChooseBuilding) 
		{
			intent.setClass(DevelopersActivity.this, BuildingActivity.class);
			startActivity(intent);
		} 
		else 
		{
			// 判断是否有更新(1.增量更新2.全量更新)
			checkHasUpdateData();
		}
	}
	
	/**
	 * 验证是否有更新
	 */
	private void checkHasUpdateData()
	{
		Request request = new Request(this, mHandler, CHECKUPDATEDATA);
		request.isSaveTime = false;
		mRotateLoadingDialog = SysUtils.initRotateDialog(this);
		// The last operate time is appended as a path segment, giving ".../lastUpdateTime/<time>",
		// and no body parameters are sent; the reply reaches mHandler as CHECKUPDATEDATA.
		request.upPost(Global.gethasUpdateData + "/lastUpdateTime/" +SysUtils.getOperateTime(this),null,mRotateLoadingDialog);
	}

	@Override
	protected void onDestroy()
	{
		// Stopping the Volley queue halts its dispatcher threads once the activity is being
		// destroyed.
		if (mQueue != null)
		{
			mQueue.stop();
		}
		super.onDestroy();
	}
}
