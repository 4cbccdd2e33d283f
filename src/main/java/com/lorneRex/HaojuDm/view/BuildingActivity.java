/*
 * Lists the projects the user's company may choose, switches the current project on the server and
 * then opens the next screen. onCreate opens the "personinfo" preferences and requests the list by
 * companyId. mHandler handles three replies in turn. The list reply fills mDevData and the
 * adapter. A tap sends the project change; its reply saves projectId and projectName, starts
 * DailyPushService with type 1 and asks whether data changed since the stored operate time. The
 * answer to that check opens either IncreasementLoadingActivity or SlidingMeunActivity.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.DevBuildingAdapter;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.DevBuilding;
import com.lorneRex.HaojuDm.service.DailyPushService;
import com.lorneRex.HaojuDm.slidingmenu.SlidingMeunActivity;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目列表
 * 
 */
public class BuildingActivity extends BaseActivity {

	private ListView mListDevBuilding;
	/**
	 * Filled only by analysisData, in the order of the server's list, so ListView positions index
	 * straight into it.
	 */
	private List<DevBuilding> mDevData = new ArrayList<DevBuilding>();
	private TextView mTitleInfo;
	/**
	 * Project last tapped; the PROJECTUPDATE branch reads its id and name, so it must be set
	 * before the update request is sent.
	 */
	private DevBuilding mDevBuilding;
	private TextView mNodataTxt;
	private RotateLoadingDialog mRotateLoadingDialog;
	/**
	 * These three codes come back as msg.what and pick the branch in mHandler.
	 */
	private static final int BACKCHECKMOBILE = 1000;
	private static final int PROJECTUPDATE = 1001;
	private static final int CHECKUPDATEDATA = 1002;
	private DevBuildingAdapter adapter;
	private SharedPreferences mPersonInfoPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devbuilding);
		mPersonInfoPref = getSharedPreferences("personinfo", Context.MODE_PRIVATE);
		initView();
	}

	/**
	 * init View
	 */
	private void initView() {
		mTitleInfo = (TextView) findViewById(R.id.title_info);
		mTitleInfo.setText("选择项目");
		mNodataTxt = (TextView) findViewById(R.id.no_data);
		mListDevBuilding = (ListView) findViewById(R.id.lv_devbuilding);
		requestDev();
		mListDevBuilding.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mDevBuilding = mDevData.get(position);
				// The tapped row is highlighted at once, before the server has confirmed the
				// change.
				adapter.setSelect(mDevBuilding.getId());
				adapter.notifyDataSetChanged();
				updateServerProject(mDevBuilding.getId());
			}
		});
		findViewById(R.id.linear_finsh).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});

	}

	private void requestDev() {
		// Falls back to 0 when no companyId is saved, which still goes into the URL path, e.g.
		// ".../companyId/0".
		int	companyId = mPersonInfoPref.getInt("companyId", 0);
		mRotateLoadingDialog = SysUtils.initRotateDialog(this);
		Request request = new Request(this, mHandler, BACKCHECKMOBILE);
		request.upPost(Global.getConsultantAuthorization + "/companyId/" + companyId, null, mRotateLoadingDialog);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Every reply closes the loading dialog first; the null check covers the project
			// update, which passes no dialog.
			if (mRotateLoadingDialog != null && mRotateLoadingDialog.isShowing())
				mRotateLoadingDialog.cancel();

			switch (msg.what) {
			case BACKCHECKMOBILE:
				JSONObject obj = (JSONObject) msg.obj;
				analysisData(obj);
				break;
			case PROJECTUPDATE:

				SharedPreferences.Editor locationpush = mPersonInfoPref.edit();
				// Saved only after the server accepts the change, stored as strings, e.g. id 12
				// becomes "12".
				locationpush.putString("projectId", mDevBuilding.getId() + "");
				locationpush.putString("projectName", mDevBuilding.getValue());
				locationpush.commit();
				Intent startintent = new Intent(BuildingActivity.this, DailyPushService.class);
				startintent.putExtra("type", 1);
				startService(startintent);
				Global.isActionFfalg = true;
				checkHasUpdateData();
				break;

			case CHECKUPDATEDATA:
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// A missing or non-boolean hasUpdateData lands in the catch, which falls back
					// to the main menu screen.
					boolean hasUpdateData = jsonObject.getBoolean("hasUpdateData");

					Intent intentselect = new Intent();
					if (hasUpdateData) {
						intentselect.setClass(BuildingActivity.this, IncreasementLoadingActivity.class);
					} else {
						intentselect.setClass(BuildingActivity.this, SlidingMeunActivity.class);
					}
					startActivity(intentselect);
				} catch (JSONException e) {
					Intent toSlidingMeun = new Intent(BuildingActivity.this, SlidingMeunActivity.class);
					startActivity(toSlidingMeun);
				}

				break;
			}
		}

	};

	private void analysisData(JSONObject obj) {
		try {
			JSONArray listJson = obj.getJSONArray("list");
			int cnt = listJson.length();
			// An empty list leaves the views as laid out and creates no adapter, so rows cannot be
			// clicked.
			if (cnt > 0) {
				for (int i = 0; i < cnt; i++) {
					JSONObject detailJson = (JSONObject) listJson.get(i);
					String buildingName = detailJson.getString("buildingName");
					int buildingId = detailJson.getInt("buildingId");
					DevBuilding dev = new DevBuilding();
					dev.setId(buildingId);
					dev.setValue(buildingName);
					mDevData.add(dev);

				}

				if (mDevData.size() == 0) {
					mNodataTxt.setVisibility(View.VISIBLE);
					mListDevBuilding.setVisibility(View.GONE);
				} else {
					mNodataTxt.setVisibility(View.GONE);
					mListDevBuilding.setVisibility(View.VISIBLE);
				}

				// The saved project id is given to the adapter so that row starts selected; "0" is
				// used when none is saved.
				String buildingId = mPersonInfoPref.getString("projectId", "0");

				adapter = new DevBuildingAdapter(mDevData, this, Integer.parseInt(buildingId));
				mListDevBuilding.setAdapter(adapter);
			}
		} catch (JSONException e) {
			// If parsing fails partway through, the rows parsed before the error are still shown.
			if (mDevData.size() == 0) {
				mNodataTxt.setVisibility(View.VISIBLE);
				mListDevBuilding.setVisibility(View.GONE);
			} else {
				mNodataTxt.setVisibility(View.GONE);
				mListDevBuilding.setVisibility(View.VISIBLE);
				String buildingId = mPersonInfoPref.getString("projectId", "0");
				adapter = new DevBuildingAdapter(mDevData, this, Integer.parseInt(buildingId));
				mListDevBuilding.setAdapter(adapter);
			}

		}

	}

	/**
	 * 更新服务器的项目
	 * 
	 * @param projectId
	 */
	private void updateServerProject(int projectId) {

		// With no network nothing is sent and no message appears, although the row is already
		// highlighted.
		if (SysUtils.isNetAvailable(BuildingActivity.this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The old id is sent as the stored string, or empty when no project has been saved
			// yet.
			map.put("oldBuildingId", mPersonInfoPref.getString("projectId", ""));
			map.put("newBuildingId", projectId + "");
			Request request = new Request(this, mHandler, PROJECTUPDATE);
			request.isSaveTime = false;
			request.upPost(Global.postUpdateProjecturl, map, null);
		}
	}

	/**
	 * 查询项目更新
	 */
	private void checkHasUpdateData() {

		mRotateLoadingDialog = SysUtils.initRotateDialog(this);
		Request request = new Request(this, mHandler, CHECKUPDATEDATA);
		request.isSaveTime = false;
		// Asks the server about changes since the operate time saved by SysUtils, sent as a path
		// segment ".../lastUpdateTime/<time>".
		request.upPost(Global.gethasUpdateData + "/lastUpdateTime/" + SysUtils.getOperateTime(this), null,
				mRotateLoadingDialog);
	}

}
