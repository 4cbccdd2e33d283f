/*
 * Shows one room's details and the deals recorded on it, and lets the signed-in user edit or
 * delete their own deals. onCreate reads the room from the intent and the project id from saved
 * preferences, builds a URL and sends the detail request through Request, whose reply mHandler
 * parses into the header fields and the deal list that AllTransactionAdapter shares. Tapping a
 * deal stores it in mTransactionModel and, for the user's own deals, shows a PopuJar. Edit opens
 * TransactionEdit; delete asks for confirmation, posts the deal id through the Volley queue and
 * then drops the deal locally. The queue is stopped in onDestroy.
 */
package com.lorneRex.HaojuDm.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.AllTransactionAdapter;
import com.lorneRex.HaojuDm.customview.PopuItem;
import com.lorneRex.HaojuDm.customview.PopuJar;
import com.lorneRex.HaojuDm.dao.TransactionDao;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.manager.JsonObjectPostRequest;
import com.lorneRex.HaojuDm.model.RoomDetailInfo;
import com.lorneRex.HaojuDm.model.TransactionModel;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomDetailActivity extends BaseActivity {
	/**
	 * 房源详情意图
	 */
	public static final String ROOM_DETAIL_INTENT = "roomdetail";
	private LinearLayout mBackLayout = null;
	private TextView mTitleInfoTextView = null;
	private TextView mBuildingNoDesc = null;
	private TextView mRoomNoDesc = null;
	private TextView mSquareDesc = null;
	private TextView mRoomModelDesc = null;
	private TextView mRoomDirectionDesc = null;
	private TextView mPerPriceDesc = null;
	private TextView mTotalPriceDesc = null;

	private View mTransactionHeaderView = null;
	private RotateLoadingDialog mLoadingDialog = null;

	private AllTransactionAdapter mTransactionAdapter = null;
	/**
	 * Shared with the adapter; it is rebuilt in place by the handler and shrunk by deleteDeal.
	 */
	private ArrayList<TransactionModel> mTransactionModelList = new ArrayList<TransactionModel>();
	private ListView mTransactionListView = null;
	private LayoutInflater mHeaderInflater = null;

	private String mBuildingId = "";
	private String mCellId = "";
	private String mBlockId = "";
	private String mNumber = "";
	private String mRoomId = "";

	/**
	 * The deal last tapped in the list; the popup's edit and delete actions both act on it, so it
	 * must be set before the popup is shown.
	 */
	private TransactionModel mTransactionModel = null;
	private TransactionDao mTransactionDao = null;

	private static final int GET_ROOM_DETAIL_CODE = 1;

	private RequestQueue mVolleyRequestQueue = null;

	private SharedPreferences mPersonSharedPrefernece = null;
	private RoomDetailInfo mRoomDetailInfo = null;

	private Request mVolleyBuildAndCellRequest = null;
	/**
	 * Action ids of the popup items; the click handler treats ID_EDIT specially and any other id
	 * as delete.
	 */
	private static final int ID_DELETE = 1;
	private static final int ID_EDIT = 2;
	private PopuJar mPopuJar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_detail_layout);
		mTransactionDao = new TransactionDao(this);
		mVolleyRequestQueue = Volley.newRequestQueue(this);
		initRoomDetailView();
		getRoomDetailIntentInfo();
		// mHandler is the handler passed to the request; it fills the header views and the deal
		// list from the reply.
		getRoomDetailInfo();
		// 添加头部
		mTransactionListView.addHeaderView(mTransactionHeaderView);
		// 成交单适配器
		mTransactionAdapter = new AllTransactionAdapter(RoomDetailActivity.this,
				mTransactionModelList);
		// The header is added before the adapter is set, which older ListView versions require; it
		// then takes position 0 and shifts every deal down by one.
		mTransactionListView.setAdapter(mTransactionAdapter);

	}

	/**
	 * 
	 * 初始化房源详情界面给
	 * 
	 */
	public void initRoomDetailView() {
		mHeaderInflater = LayoutInflater.from(RoomDetailActivity.this);
		mTransactionHeaderView = mHeaderInflater.inflate(
				R.layout.room_detail_header, null);
		mBuildingNoDesc = (TextView) mTransactionHeaderView
				.findViewById(R.id.building_info);
		mRoomNoDesc = (TextView) mTransactionHeaderView
				.findViewById(R.id.room_info);
		mSquareDesc = (TextView) mTransactionHeaderView
				.findViewById(R.id.square_info);
		mRoomModelDesc = (TextView) mTransactionHeaderView
				.findViewById(R.id.room_model_info);
		mRoomDirectionDesc = (TextView) mTransactionHeaderView
				.findViewById(R.id.direction_info);
		mPerPriceDesc = (TextView) mTransactionHeaderView
				.findViewById(R.id.price_info);
		mTotalPriceDesc = (TextView) mTransactionHeaderView
				.findViewById(R.id.total_price_info);
		mTransactionListView = (ListView) findViewById(R.id.transaction_list);
		mBackLayout = (LinearLayout) findViewById(R.id.linear_finsh);
		mTitleInfoTextView = (TextView) findViewById(R.id.title_info);
		mTitleInfoTextView.setText("房源详情");
		mBackLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				back();
			}
		});

		/**
		 * Item点击条目
		 */
		mTransactionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int pos, long id) {
				// pos 0 是头部 避免bug
				if (pos != 0 && mTransactionModelList.size() > 0) {
					// Example: tapping the first deal gives pos 1, so index 0 is read; only deals
					// whose consultant id was set to 0 (the signed-in user's own) open the
					// edit/delete popup.
					mTransactionModel = mTransactionModelList.get(pos - 1);
					if (mTransactionModel.getConsultanId() == 0) {
						// The popup is anchored on the row's image view; a row without one shows
						// nothing.
						ImageView image = (ImageView) view
								.findViewById(R.id.image);
						if (image != null)
							mPopuJar.show(image);
					}
				}
			}

		});

		initPopJar();
	}

	public void getRoomDetailIntentInfo() {
		mPersonSharedPrefernece = RoomDetailActivity.this.getSharedPreferences(
				"personinfo", 0);
		// The project id comes from saved login data rather than from the intent; it becomes the
		// buildingId query parameter.
		mBuildingId = mPersonSharedPrefernece.getString("projectId", "");
		// The extra must be present, because the getters below are called on it without a null
		// check.
		mRoomDetailInfo = (RoomDetailInfo) getIntent().getSerializableExtra(
				ROOM_DETAIL_INTENT);
		mRoomId = mRoomDetailInfo.getRoomNo();
		mCellId = mRoomDetailInfo.getFloorNo();
		mBlockId = mRoomDetailInfo.getBuildNo();
		mNumber = mRoomDetailInfo.getRoomNumber();
	}

	/**
	 * 
	 * 获取房源详情界面的信息
	 * 
	 */
	public void getRoomDetailInfo() {
		// Without a network nothing is requested and no dialog appears, so the header stays empty.
		if (SysUtils.isNetAvailable(RoomDetailActivity.this)) {
			mLoadingDialog = new RotateLoadingDialog(RoomDetailActivity.this);
			mLoadingDialog.setCancelable(true);
			mLoadingDialog.show();
			mVolleyBuildAndCellRequest = new Request(RoomDetailActivity.this,
					mHandler, GET_ROOM_DETAIL_CODE);
			mVolleyBuildAndCellRequest.isSaveTime = false;
			// The query maps the room info's floor number to cellId, its build number to blockId
			// and its room number to roomNum.
			mVolleyBuildAndCellRequest.upPost(Global.getRoomDetailInfo
					+ "?buildingId=" + mBuildingId + "&cellId=" + mCellId
					+ "&blockId=" + mBlockId + "&roomNum=" + mNumber, null,
					null);
			Log.v("devlog", "详情  = " + Global.getRoomDetailInfo
					+ "?buildingId=" + mBuildingId + "&cellId=" + mCellId
					+ "&blockId=" + mBlockId + "&roomNum=" + mNumber);
		}
	}

	/**
	 * 
	 * 实例化弹出框
	 * 
	 */
	public void initPopJar() {
		mPopuJar = new PopuJar(RoomDetailActivity.this, 0);
		PopuItem addItem = new PopuItem(ID_EDIT, "编辑", null);
		PopuItem acceptItem = new PopuItem(ID_DELETE, "删除", null);
		mPopuJar.addPopuItem(addItem);
		mPopuJar.addPopuItem(acceptItem);
		mPopuJar.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() {

			@Override
			public void onItemClick(PopuJar PopuJar, int pos, int actionId) {
				if (actionId == ID_EDIT) {
					SysUtils.userActionAdd("020914", RoomDetailActivity.this);
					Intent intent = new Intent(RoomDetailActivity.this,
							TransactionEdit.class);
					intent.putExtra("TransactionInfo", mTransactionModel);
					// Edit opens TransactionEdit without waiting for a result, so the list here is
					// not refreshed when that screen returns.
					intent.putExtra("type", "edit");
					RoomDetailActivity.this.startActivity(intent);
				} else {

					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// A loading dialog is shown before deleteDeal, which cancels it on
							// every path, so deleteDeal needs mLoadingDialog already set.
							mLoadingDialog = new RotateLoadingDialog(
									RoomDetailActivity.this);
							mLoadingDialog.setCancelable(true);
							mLoadingDialog.show();
							deleteDeal();
						}
					};
					DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					};
					SysUtils.alertDialog(listener, listenerNegative,
							RoomDetailActivity.this, "提示", "删除后不可恢复！确定删除？", "确定",
							"取消");

				}
			}
		});
	}

	/**
	 * 
	 * 删除成交单
	 * 
	 */
	public void deleteDeal() {
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				Log.e("edit", "response=" + response);
				mLoadingDialog.cancel();

				// On server success the deal is removed from the local store and from the shared
				// list, then the adapter redraws.
				mTransactionDao.deleteById(mTransactionModel.getDealid());
				SysUtils.userActionAdd("020915", RoomDetailActivity.this);
				mTransactionModelList.remove(mTransactionModel);
				if (mTransactionAdapter != null)
					mTransactionAdapter.notifyDataSetChanged();

			}

		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				SysUtils.errorMsgCode(error, RoomDetailActivity.this);
				mLoadingDialog.cancel();
			}
		};
		// 需要携带的数据
		Map<String, String> map = new HashMap<String, String>();
		map.put("dealId", mTransactionModel.getDealid());
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				RoomDetailActivity.this, Global.postremoveDealUrl, listener,
				errorListener, map);
		// The network check happens only after the request is built; when offline, the dialog is
		// cancelled and the server-error toast is shown instead.
		if (SysUtils.isNetAvailable(RoomDetailActivity.this))
			mVolleyRequestQueue.add(request);
		else {
			mLoadingDialog.cancel();
			Toast.makeText(
					RoomDetailActivity.this,
					getResources().getString(R.string.server_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles the room-detail reply whatever msg.what is; msg.obj is expected to be a JSONObject.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// The loading dialog is dismissed first, so it closes even when parsing fails.
				if (mLoadingDialog != null)
					mLoadingDialog.dismiss();
				// Any exception here, including a reply that is not a JSONObject or is missing a
				// required key, stops filling at that point; the deals read so far are shown and
				// the error is reported.
				JSONObject roomDetailJson = (JSONObject) msg.obj;
				Log.v("devlog", "房源详情  = " + roomDetailJson.toString()); // 赋值
				if (roomDetailJson.has("blockName"))
					mBuildingNoDesc.setText(roomDetailJson
							.getString("blockName") + "栋");
				if (roomDetailJson.has("roomNum"))
					mRoomNoDesc.setText(roomDetailJson.getString("roomNum"));
				if (roomDetailJson.has("houseType"))
					mRoomModelDesc.setText(roomDetailJson
							.getString("houseType"));
				if (roomDetailJson.has("insideArea"))
					mSquareDesc.setText(roomDetailJson.getString("insideArea")
							+ " m²");
				if (roomDetailJson.has("direction"))
					mRoomDirectionDesc.setText(roomDetailJson
							.getString("direction"));
				if (roomDetailJson.has("saleUnitPrice"))
					try {
						// Each price is formatted by SysUtils.getNumKb when that succeeds; if it
						// throws, the raw string is shown with the same unit.
						mPerPriceDesc.setText(SysUtils.getNumKb(
								roomDetailJson.getString("saleUnitPrice"))
								+ " 元/m²");
					} catch (Exception e) {
						mPerPriceDesc.setText(roomDetailJson
								.getString("saleUnitPrice") + " 元/m²");
					}
				;
				if (roomDetailJson.has("saleTotalPrice"))
					try {
						mTotalPriceDesc.setText(SysUtils.getNumKb(roomDetailJson
								.getString("saleTotalPrice")) + " 元");
					} catch (Exception e) {
						mTotalPriceDesc.setText(roomDetailJson
								.getString("saleTotalPrice") + " 元");
					}
				;
				// The list is cleared before parsing, so a repeated reply replaces the deals
				// instead of appending to them.
				mTransactionModelList.clear();
				JSONArray transactionJsonArray = roomDetailJson
						.getJSONArray("list");
				for (int i = 0; i < transactionJsonArray.length(); i++) {
					JSONObject transactionJson = transactionJsonArray
							.getJSONObject(i);
					TransactionModel transactionModel = new TransactionModel();
					transactionModel.setDealid(transactionJson
							.getString("dealId"));
					// blockName, saleTotalPrice and saleUnitPrice are read from the room object
					// with getString for each deal, so unlike the header fields they are required
					// once the list has any entry.
					transactionModel.setBuildingNo(roomDetailJson
							.getString("blockName"));
					transactionModel.setClientId(transactionJson
							.getString("clientId"));
					transactionModel.setClientName(transactionJson
							.getString("clientName"));
					transactionModel.setDealTime(transactionJson
							.getString("dealTime"));
					transactionModel.setPhone(transactionJson
							.getString("mobile"));
					transactionModel.setRemark("");
					transactionModel.setRoomNumber(mNumber);
					transactionModel.setUnit("2");
					transactionModel.setBuildingId(mBlockId);
					transactionModel.setRoomId(mRoomId);
					transactionModel.setConsultanName(transactionJson
							.getString("consultantName"));

					// Optional deal fields are only set when present; every other key read from a
					// deal is required.
					if (transactionJson.has("dealType"))
						transactionModel.setType(transactionJson
								.getInt("dealType"));
					if (transactionJson.has("hasReceiptMoney"))
						transactionModel.setShowTotalMoney(transactionJson
								.getString("hasReceiptMoney"));
					if (transactionJson.has("privilege"))
						transactionModel.setBargainInfo(transactionJson
								.getString("privilege"));
					if (transactionJson.has("dealStatus"))
						transactionModel.setCurState(transactionJson
								.getInt("dealStatus"));
					if (transactionJson.has("comment"))
						transactionModel.setRemark(transactionJson
								.getString("comment"));
					// 成交单的总价和单价赋值
					transactionModel.setNumber(roomDetailJson
							.getString("saleTotalPrice"));
					transactionModel.setUnitPrice(roomDetailJson
							.getString("saleUnitPrice"));
					// A stored uid that is not a number throws here, outside the inner try, and
					// ends parsing.
					int uid = Integer.parseInt(mPersonSharedPrefernece
							.getString("uid", "0"));
					// 本人的置业顾问id记为0，其余逐条赋值
					try {
						// Example: with uid 37, a consultantId of "37" gives 0, "52" gives 52, and
						// a missing or non-numeric id gives -1; only 0 enables the popup.
						if (uid == Integer.valueOf(transactionJson
								.getString("consultantId")).intValue())
							transactionModel.setConsultanId(0);
						else
							transactionModel.setConsultanId(Integer
									.valueOf(transactionJson
											.getString("consultantId")));
					} catch (Exception e) {
						transactionModel.setConsultanId(-1);
					}
					Log.v("devlog", "自己的置业顾问的id  = " + uid);
					mTransactionModelList.add(transactionModel);
				}
				if (mTransactionAdapter != null)
					mTransactionAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				if (mTransactionAdapter != null)
					mTransactionAdapter.notifyDataSetChanged();
				Toast.makeText(RoomDetailActivity.this,
						getResources().getString(R.string.server_error),
						Toast.LENGTH_SHORT).show();
			}
		};

	};

	@Override
	protected void onDestroy() {
		if (mVolleyRequestQueue != null) {
			// Stops the queue's dispatchers so that queued requests are no longer dispatched after
			// the screen is destroyed.
			mVolleyRequestQueue.stop();
		}
		super.onDestroy();
	}

}
