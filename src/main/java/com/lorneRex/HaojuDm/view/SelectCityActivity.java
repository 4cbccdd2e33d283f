/*
 * Shows the server's city list, pre-selects the city named in the "cityname" extra, and returns
 * the tapped city. getCityList posts a request only when the network is up. The reply reaches the
 * handler as BACKCITYLIST, and backCityList parses it into cacheCityModles. It then posts
 * UPDATAADAPTER, which copies the list into the adapter's cityModels and marks the current city. A
 * tap marks that one city, puts it in the result under "CITY" with code 0, and closes the screen.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.CityAdapter;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.CityModel;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener{

	private TextView titleInfo;
	private ImageView left_iv;
	private TextView tvSave;
	private ListView cityList;
	private CityAdapter cityAdapter;
	private RotateLoadingDialog rotateLoadingDialog;
	/**
	 * Matched against each loaded city name to pre-select a row; if it is null, no row matches.
	 */
	private String mCurrentCityName = null;
	private List<CityModel> cityModels= new ArrayList<CityModel>();
	/**
	 * Filled by backCityList and sent as the UPDATAADAPTER payload, then copied into cityModels.
	 */
	private List<CityModel> cacheCityModles= new ArrayList<CityModel>();
	private Intent intent;
	
	static final int BACKCITYLIST = 1;
	static final int UPDATAADAPTER =2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent=getIntent();
		mCurrentCityName=intent.getStringExtra("cityname");
		setContentView(R.layout.select_city);
		
		initView();
	}
	
	private void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		titleInfo = (TextView) findViewById(R.id.title_info);
		tvSave = (TextView) findViewById(R.id.tv_save);
		tvSave.setVisibility(View.INVISIBLE);
		// 设置标题
		titleInfo.setText("城市选择");
		// 设置监听
		left_iv.setOnClickListener(this);
		cityList=(ListView) findViewById(R.id.city_list);
		cityAdapter=new CityAdapter(this, cityModels);
		cityList.setAdapter(cityAdapter);
		// Called after the adapter is attached, because the UPDATAADAPTER case calls
		// cityAdapter.notifyDataSetChanged.
		getCityList();
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int location,
					long arg3) {
				CityModel cityModel=cityModels.get(location);
				// Single selection: only the tapped row keeps the flag and every other row is
				// cleared.
				for (int i = 0; i < cityModels.size(); i++) {
					CityModel curCityModel = cityModels.get(i);
					if (i == location) {						
						curCityModel.setIsSelected(true);
					}else {					
						curCityModel.setIsSelected(false);
					}
				}
				if (cityAdapter != null) {
					cityAdapter.notifyDataSetChanged();
				}
				intent.putExtra("CITY", cityModel);
				setResult(0,intent);
				back();
			}
		});
	}
	/**
	 * 查找城市列表
	 */
	public void getCityList(){
		// With no network, no dialog is created and no request is sent, so the list stays empty.
		if (SysUtils.isNetAvailable(this)) {
			rotateLoadingDialog = SysUtils.initRotateDialog(this);
			Request request = new Request(this, handler, BACKCITYLIST);
			request.upPost(Global.city, null, rotateLoadingDialog);
		}
	}
	protected void backCityList(JSONObject obj) {
		try {
			// Each element must have cityName, cityCode, province and pinyin; a missing key throws
			// JSONException, which stops the loop and shows a toast, but entries parsed before it
			// are kept.
			JSONArray jsonArray = obj.getJSONArray("list");
			int cnt = jsonArray.length();
			for (int i = 0; i < cnt; i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				CityModel cityModel=new CityModel();
				String cityName=jsonObject.getString("cityName");
				String cityCode=jsonObject.getString("cityCode");
				String cityProvince=jsonObject.getString("province");
				String cityPinyin=jsonObject.getString("pinyin");
				cityModel.setCityname(cityName);
				cityModel.setCitycode(cityCode);
				cityModel.setProvince(cityProvince);
				cityModel.setPinyin(cityPinyin);
				cacheCityModles.add(cityModel);
			}	
		} catch (JSONException e) {
			SysUtils.showToast(this, "该城市暂无项目，请切换其他城市！");
		}
		// Posted even after a parse failure, so the list shows whatever was parsed, possibly
		// nothing.
		handler.sendMessage(handler.obtainMessage(UPDATAADAPTER, cacheCityModles));
	}
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BACKCITYLIST:
				// The BACKCITYLIST case expects the reply as a JSONObject in msg.obj and closes
				// the dialog created in getCityList before parsing.
				rotateLoadingDialog.cancel();
				backCityList((JSONObject) msg.obj);
				break;
			case UPDATAADAPTER:
				cityModels.clear();
				cityModels.addAll((List<CityModel>) msg.obj);
				for (CityModel cityModel : cityModels) {
					// Only the first matching city is marked; break stops the scan.
					if (cityModel.getCityname()!=null&&cityModel.getCityname().equals(mCurrentCityName)) {
						cityModel.setIsSelected(true);
						break;
					}
				}
				cityAdapter.notifyDataSetChanged();
			// UPDATAADAPTER has no break and falls through to default, which only breaks.
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			back();
			break;
		}
		
	}

	@Override
	public void back() {
		super.back();
	}
}
