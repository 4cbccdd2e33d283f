/*
 * Shows a single-choice list of either buildings or the cells of one building, fetched from the
 * server, and returns the tapped entry to the caller. The intent's type extra picks the mode: 1
 * loads cells for the passed building id, and any other value loads buildings for the project id
 * kept in the personinfo preferences. Both replies reach mHandler. It refills mRoomBuildInfoList,
 * the list behind the adapter, pre-marks the entry whose id matches the earlier pick, and toggles
 * between the list and a no-data tip. A tap marks that row, puts it in the result intent under
 * buildInfo and finishes.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.AllSelectItemAdapter;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.RoomBuildInfo;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseRoomSelectActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView mRoomInfoListView;
	/**
	 * Shared with the adapter; it is cleared and refilled in place so the adapter keeps reading
	 * the same list object.
	 */
	private ArrayList<RoomBuildInfo> mRoomBuildInfoList = new ArrayList<RoomBuildInfo>();
	/**
	 * The caller's earlier pick, compared by id only to pre-mark a row.
	 */
	private RoomBuildInfo mSelectedRoomBuildInfo = null;
	private AllSelectItemAdapter mRoomSelectAdapter = null;
	/**
	 * Result code set on a tap; ChooseRoomActivity ignores it and reads only the buildInfo extra.
	 */
	public static final int GO_BACK_RESULT_CODE = 3;
	public static final String GOBACK_BUILD_INFO = "buildInfo";
	public static final String ROOM_BUILD_NO = "build_no";
	public static final String CHOOSE_ROOM_SOURCE_TYPE = "type";
	private LinearLayout mLinearFinsh;
	private TextView mTitleInfo;
	private ImageView mLeftIv;
	private int mType = -1;
	private String mCurBuildNo = "";
	private SharedPreferences mPersonSharedPrefernece = null;

	private Request mVolleyBuildAndCellRequest = null;
	private RotateLoadingDialog mLoadingDialog = null;
	private static final int GET_BUILDING_LIST = 1;
	private static final int GET_BUILDING_CELL_LIST = 2;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {
				switch (msg.what) {
				case GET_BUILDING_LIST:
					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}

					// Each reply replaces the whole list rather than appending to it.
					mRoomBuildInfoList.clear();
					JSONObject buildingNoListObject = (JSONObject) msg.obj;
					JSONArray buildingNoListArray = buildingNoListObject
							.getJSONArray("list");
					for (int i = 0; i < buildingNoListArray.length(); i++) {
						RoomBuildInfo tempModel = new RoomBuildInfo();
						JSONObject model = buildingNoListArray.getJSONObject(i);

						// A missing key leaves that id or content unset, but the entry is still
						// added.
						if (model.has("blockId")) {
							tempModel.setId(model.getString("blockId"));
						}
						if (model.has("blockName")) {
							tempModel.setContent(model.getString("blockName"));
						}
						// 0 表示楼栋
						tempModel.setType(0);

						// Pre-marks the row whose id equals the earlier pick, e.g. a passed id of
						// "12" marks the entry whose blockId is "12"; a null id marks nothing.
						if (mSelectedRoomBuildInfo != null) {
							String tempName = mSelectedRoomBuildInfo.getId();
							if (tempName != null && tempName.equals(tempModel.getId())) {
								tempModel.setIsSelected(true);
							}
						}

						mRoomBuildInfoList.add(tempModel);
					}
					if (mRoomSelectAdapter != null) {
						mRoomSelectAdapter.notifyDataSetChanged();
					}
					break;
				case GET_BUILDING_CELL_LIST:
					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}
					mRoomBuildInfoList.clear();
					JSONObject cellNoListObject = (JSONObject) msg.obj;
					JSONArray cellNoListArray = cellNoListObject
							.getJSONArray("list");
					for (int i = 0; i < cellNoListArray.length(); i++) {
						RoomBuildInfo tempModel = new RoomBuildInfo();
						JSONObject model = cellNoListArray.getJSONObject(i);

						if (model.has("cellId")) {
							tempModel.setId(model.getString("cellId"));
						}
						if (model.has("cellName")) {
							tempModel.setContent(model.getString("cellName"));
						}
						// 1 表示单元
						tempModel.setType(1);

						if (mSelectedRoomBuildInfo != null) {
							String tempName = mSelectedRoomBuildInfo.getId();
							if (tempName != null && tempName.equals(tempModel.getId())) {
								tempModel.setIsSelected(true);
							}
						}

						mRoomBuildInfoList.add(tempModel);
					}
					if (mRoomSelectAdapter != null) {
						mRoomSelectAdapter.notifyDataSetChanged();
					}
					break;
				}
				// Runs after either reply; an empty list shows the no-data tip in place of the
				// list.
				if (mRoomBuildInfoList.size() > 0) {
					findViewById(R.id.nodata_tip).setVisibility(View.GONE);
					findViewById(R.id.select_root).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.nodata_tip).setVisibility(View.VISIBLE);
					findViewById(R.id.select_root).setVisibility(View.GONE);
				}
			} catch (Exception e) {

				// Any parse failure, such as a missing list array or a null obj, empties the list
				// and shows the no-data tip.
				e.printStackTrace();
				mRoomBuildInfoList.clear();
				if (mRoomSelectAdapter != null) {
					mRoomSelectAdapter.notifyDataSetChanged();
				}
				findViewById(R.id.nodata_tip).setVisibility(View.VISIBLE);
				findViewById(R.id.select_root).setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_select_time);
		ExitAppUtils.getInstance().addActivity(this);
		initView();
		// Must come after initView, because it writes the title into mTitleInfo.
		getValueFromIntent();
	}

	private void initView() {
		// Hidden until a reply with at least one entry arrives.
		findViewById(R.id.select_root).setVisibility(View.GONE);
		mLeftIv = (ImageView) findViewById(R.id.left_iv);
		mLeftIv.setOnClickListener(this);
		mTitleInfo = (TextView) findViewById(R.id.title_info);
		mTitleInfo.setText(getString(R.string.room_title));
		mRoomInfoListView = (ListView) findViewById(R.id.remeind_select_time);
		mRoomInfoListView.setDivider(null);
		// A transparent selector, so no pressed highlight is drawn over the rows.
		mRoomInfoListView.setSelector(new ColorDrawable(0));
		mRoomSelectAdapter = new AllSelectItemAdapter(this,
				mRoomBuildInfoList);
		mRoomInfoListView.setAdapter(mRoomSelectAdapter);
		mRoomInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 选中某一行
				RoomBuildInfo buildModel = mRoomBuildInfoList.get(position);
				// All flags are cleared first, so exactly one row ends up marked.
				for (Iterator iterator = mRoomBuildInfoList.iterator(); iterator
						.hasNext();) {
					RoomBuildInfo roombuildinfo = (RoomBuildInfo) iterator
							.next();
					roombuildinfo.setIsSelected(false);
				}
				buildModel.setIsSelected(true);
				if (mRoomSelectAdapter != null) {
					mRoomSelectAdapter.notifyDataSetChanged();
				}
				// The tapped entry keeps its type, 0 or 1, which the caller uses to decide whether
				// a building or a cell was chosen.
				Intent goBackIntent = new Intent();
				goBackIntent.putExtra(GOBACK_BUILD_INFO, buildModel);

				setResult(GO_BACK_RESULT_CODE, goBackIntent);

				finish();
				SysUtils.backOut(ChooseRoomSelectActivity.this);

			}
		});
		mLinearFinsh = (LinearLayout) findViewById(R.id.linear_finsh);
		mLinearFinsh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			back();
			break;
		}
	}

	private void getValueFromIntent() {
		// A missing extra defaults to 0, which, like every value other than 1, selects building
		// mode.
		mType = getIntent().getIntExtra(CHOOSE_ROOM_SOURCE_TYPE,
				0);
		if (mType == 1) {
			mTitleInfo.setText("选择单元");
			// Null when the extra is absent; string concatenation then sends the text "null" as
			// blockId.
			mCurBuildNo = getIntent().getStringExtra(ChooseRoomSelectActivity.ROOM_BUILD_NO);
			
			if(getIntent().getSerializableExtra(
					"selectedcell")!=null){
				
				mSelectedRoomBuildInfo = (RoomBuildInfo)getIntent().getSerializableExtra(
						"selectedcell");
				
			}
			getBuildingCellList();
		} else {
			mTitleInfo.setText("选择楼栋");
			if(getIntent().getSerializableExtra(
					"selectedbuild")!=null){
				
				mSelectedRoomBuildInfo = (RoomBuildInfo)getIntent().getSerializableExtra(
						"selectedbuild");
				
			}
			getBuildingBlockList();
		}

	}

	// 楼栋
	public void getBuildingBlockList() {

		// Nothing is requested without a network, so the list stays hidden.
		if (SysUtils.isNetAvailable(this)) {

			mLoadingDialog = new RotateLoadingDialog(this);
			mLoadingDialog.setCancelable(true);
			mLoadingDialog.show();

			mPersonSharedPrefernece = getSharedPreferences("personinfo",
					MODE_PRIVATE);

			mVolleyBuildAndCellRequest = new Request(this, mHandler,
					GET_BUILDING_LIST);
			mVolleyBuildAndCellRequest.isSaveTime = false;
			Log.v("devtag1",
					"当前的项目的id = "
							+ mPersonSharedPrefernece.getString(
									"projectId", ""));
			// The project id from the preferences goes into the buildingId query parameter; if it
			// is absent, an empty value is sent.
			mVolleyBuildAndCellRequest.upPost(
					Global.getBuildingNoList
							+ "?buildingId="
							+ mPersonSharedPrefernece.getString(
									"projectId", ""), null, null);

		}

	}

	public void getBuildingCellList() {
		if (SysUtils.isNetAvailable(this)) {

			mLoadingDialog = new RotateLoadingDialog(this);
			mLoadingDialog.setCancelable(true);
			mLoadingDialog.show();

			mVolleyBuildAndCellRequest = new Request(this, mHandler,
					GET_BUILDING_CELL_LIST);
			mVolleyBuildAndCellRequest.isSaveTime = false;
			mVolleyBuildAndCellRequest.upPost(Global.getBuildingCellList
					+ "?blockId=" + mCurBuildNo, null, null);

		}

	}
}
