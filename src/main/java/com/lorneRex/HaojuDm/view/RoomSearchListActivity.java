/*
 * Reads building, cell and room filters from the launching intent, sends one room-list query built
 * from the filters that are present, and shows the returned rooms in a list. onCreate loads the
 * status dictionary, builds the views, reads the extras and then starts the search, in that order.
 * The response arrives in mHandler, which closes the loading dialog, refills mRoomDetailInfoList
 * (the same list the adapter draws) and switches between the list and the no-data tip. Tapping a
 * row sends that room back to the caller under the "roominfo" extra and closes the screen.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.RoomSearchListAdapter;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.model.RoomDetailInfo;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomSearchListActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * 搜索对应房源的 tag
	 */
	public static final String BUILDING_INTENT_TAG = "building_no"; // 楼栋
	/**
	 * Extra keys read by getIntentValue. A missing extra becomes an empty string, which drops that
	 * filter and every filter after it from the query.
	 */
	public static final String CELL_INTENT_TAG = "cell_no"; // 单元
	public static final String ROOM_INTENT_TAG = "room_no"; // 房间
	
	/**
	 * Passed to Request as the code for this search's response. mHandler does not check msg.what
	 * and parses every message it receives.
	 */
	private static final int SEARCH_ROOM_LIST_CODE = 0x0001; // 搜索对应的房间列表
	
	
	private ListView mRoomSearchListView = null; // 显示搜索的房源
	/**
	 * Handed to the adapter once in initSearchView and then cleared and refilled in place, never
	 * replaced. Row clicks index into it by list position.
	 */
	private ArrayList<RoomDetailInfo> mRoomDetailInfoList = new ArrayList<RoomDetailInfo>();
	
	private LinearLayout mBackLayout = null;
	private TextView mTitleInfoTextView = null;
	private RoomSearchListAdapter mRoomSearchListAdapter = null;
	private String mBuildingNo = ""; // 楼栋
	private String mCellNo = ""; // 单元
	private String mRoomNo = ""; // 房间
	/**
	 * Unlike the three filters, this is not reset to "" when the extra is missing, so
	 * StringBuffer.append would then write the text null into the query.
	 */
	private String mClientId = ""; // 客户的id
	
	/**
	 * The single color given to every parsed room that carries a saleState key.
	 */
	private String[] mColorStringArray = {"#acd471"};
	/**
	 * Filled in onCreate with the designation of each entry of mStatusList, in the same order.
	 */
	private String[] mStateStringArray = null; // 当前状态的字符串
	private List<Dictionary> mStatusList = null;
	
	private Request mVolleyBuildAndCellRequest = null; // 访问楼栋和单元的网络请求
	
	/**
	 * Created only when a request is actually sent, which is why the handler checks it for null.
	 */
	private RotateLoadingDialog mLoadingDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_list);
		mStatusList = new DictionaryDao(RoomSearchListActivity.this).getDictionary(16);
		mStateStringArray = new String[mStatusList.size()];
		for(int i = 0; i < mStatusList.size(); i++){
			mStateStringArray[i] = mStatusList.get(i).getDesignation();
		}
		// The adapter must exist and the filters must be read before searchRoom fires, since the
		// response may fill the list at any time after that.
		initSearchView();
		getIntentValue();
		searchRoom();
	}
	
	public void initSearchView(){
		// The list container stays hidden until a response with at least one room arrives.
		findViewById(R.id.room_list).setVisibility(View.GONE);
		mRoomSearchListView = (ListView)findViewById(R.id.roomlist);
		mBackLayout = (LinearLayout)findViewById(R.id.linear_finsh);
		mTitleInfoTextView = (TextView)findViewById(R.id.title_info);
		mRoomSearchListView.setDivider(null);
		mRoomSearchListView.setSelector(new ColorDrawable(0));
		mTitleInfoTextView.setText(getString(R.string.room_title));

		mRoomSearchListAdapter = new RoomSearchListAdapter(RoomSearchListActivity.this, mRoomDetailInfoList);
		mBackLayout.setOnClickListener(RoomSearchListActivity.this);
		mRoomSearchListView.setAdapter(mRoomSearchListAdapter);
		mRoomSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
				Intent goBackIntent = new Intent();
				// pos indexes the shared list the adapter shows. The cast selects the Serializable
				// overload of putExtra.
				goBackIntent.putExtra("roominfo", (Serializable)mRoomDetailInfoList.get(pos));
				// The room is returned with RESULT_CANCELED as the result code, so a caller has to
				// look for the "roominfo" extra rather than test for RESULT_OK.
				setResult(RESULT_CANCELED, goBackIntent);
				finish();
			}
		});
	}
	
	public void getIntentValue(){ // 得到意图的值
		mBuildingNo = getIntent().getStringExtra(BUILDING_INTENT_TAG);
		mCellNo = getIntent().getStringExtra(CELL_INTENT_TAG);
		mRoomNo = getIntent().getStringExtra(ROOM_INTENT_TAG);
		mClientId = getIntent().getStringExtra("clientId");
		// Normalising null to "" lets the "".equals checks in searchRoom treat a missing extra the
		// same as an empty one.
		if(null == mBuildingNo){
			mBuildingNo = "";
		}
		
		if(null == mCellNo){
			mCellNo = "";
		}
		
		if(null == mRoomNo){
			mRoomNo = "";
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.linear_finsh:
			back();
			break;

		default:
			break;
		}
	}
	
	public void searchRoom(){ // 按照对应的条件搜索对应的楼栋
		// With no network nothing happens: no dialog is shown, no request is sent and no message
		// reaches the handler.
		if(SysUtils.isNetAvailable(RoomSearchListActivity.this)){ // 如果网络可用
			mLoadingDialog = new RotateLoadingDialog(RoomSearchListActivity.this);
			mLoadingDialog.setCancelable(true);
			mLoadingDialog.show();
			mVolleyBuildAndCellRequest = new Request(RoomSearchListActivity.this, mHandler, SEARCH_ROOM_LIST_CODE);
			mVolleyBuildAndCellRequest.isSaveTime = false; // 设置没有缓存
			
			Log.v("devlog", "搜索参数 "+"  =  BuildingNo = " + mBuildingNo );
			StringBuffer sFindBuffer;
			// Each filter is sent only when every filter before it is present. Example: building
			// "3", cell "" and room "502" fail the first two tests and match the third, giving
			// ?blockId=3&searchType=1&clientId=…, so the room number is ignored. With an empty
			// building, no branch runs and no request is made.
			if(!"".equals(mBuildingNo) && !"".equals(mCellNo) && !"".equals(mRoomNo)){ // 楼栋、单元和房间都有  
				StringBuffer findRoomList = new StringBuffer();
				sFindBuffer = findRoomList.append(Global.getRoomList).append("?blockId=")
				.append(mBuildingNo).append("&cellId=").append(mCellNo).append("&roomNum=").append(mRoomNo).append("&searchType=")
				.append("1").append("&clientId=").append(mClientId);
				mVolleyBuildAndCellRequest.upPost(sFindBuffer.toString(), null, null);
			}else if(!"".equals(mBuildingNo) && !"".equals(mCellNo)){ // 楼栋和单元有数据 
				StringBuffer findRoomList = new StringBuffer();
				sFindBuffer = findRoomList.append(Global.getRoomList).append("?blockId=")
				.append(mBuildingNo).append("&cellId=").append(mCellNo).append("&searchType=")
				.append("1").append("&clientId=").append(mClientId);
				mVolleyBuildAndCellRequest.upPost(sFindBuffer.toString(), null, null);
				Log.v("devlog", "当前的搜索的地址  = "+ sFindBuffer.toString());
			}else if(!"".equals(mBuildingNo)){ // 楼栋有数据
				StringBuffer findRoomList = new StringBuffer();
				sFindBuffer = findRoomList.append(Global.getRoomList).append("?blockId=")
				.append(mBuildingNo).append("&searchType=")
				.append("1").append("&clientId=").append(mClientId);
				mVolleyBuildAndCellRequest.upPost(sFindBuffer.toString(), null, null);
			}
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs there. runOnUiThread then runs the dialog cancel at once, before parsing
	 * starts.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(null != mLoadingDialog){
						mLoadingDialog.cancel();
					}
				}
			});
			mRoomDetailInfoList.clear(); // 清空里面之前的数据
			// Any JSON error jumps to the catch, which empties the list, shows the no-data tip and
			// refreshes the adapter.
			try {
				// The response must be a JSONObject with a "list" array. A null, a different type
				// or a missing key throws and lands in the catch.
				JSONArray roomListArray = ((JSONObject)msg.obj).getJSONArray("list"); // 房源列表
				RoomDetailInfo roomDetailInfo = null;
				JSONObject roomObject = null;
				for(int i = 0; i < roomListArray.length(); i++){
					roomObject = roomListArray.getJSONObject(i);
					roomDetailInfo = new RoomDetailInfo();
					if(roomObject.has("saleState")){
						// The value is discarded, but a non-integer saleState still throws and
						// sends the whole response to the catch.
						roomObject.getInt("saleState");
						roomDetailInfo.setBackColor(mColorStringArray[0]);
						roomDetailInfo.setCurStateDesc("可售");
					}
					if(roomObject.has("saleUnitPrice")){ // 单价
						roomDetailInfo.setRoomUnitPrice(roomObject.getString("saleUnitPrice"));
					}
					if(roomObject.has("saleTotalPrice")){// 总价
						roomDetailInfo.setRoomTotalPrice(roomObject.getString("saleTotalPrice"));
					}
					if(roomObject.has("blockId")){ // 栋号
						roomDetailInfo.setBuildNo(roomObject.getString("blockId"));
					}
					
					if(roomObject.has("cellId")){ // 单元号
						// The cell id is stored through setFloorNo, so readers of RoomDetailInfo
						// find it there.
						roomDetailInfo.setFloorNo(roomObject.getString("cellId"));
					}
					
					if(roomObject.has("roomNum")){ // 房间号
						roomDetailInfo.setRoomNumber(roomObject.getString("roomNum"));
					}
					
					// roomId goes into setRoomNo, while roomNum (above) goes into setRoomNumber.
					if(roomObject.has("roomId")){ // 房间id号
						roomDetailInfo.setRoomNo(roomObject.getString("roomId"));
					}
					
					if(roomObject.has("roomName")){ // 房源名称
						roomDetailInfo.setRoomContent(roomObject.getString("roomName"));
					}
					
					if(roomObject.has("blockName")){ // 栋名称
						roomDetailInfo.setBlockName(roomObject.getString("blockName"));
					}
					mRoomDetailInfoList.add(roomDetailInfo);
				}
				if(mRoomDetailInfoList.size() > 0){ // 如果长度大于零
					findViewById(R.id.nodata_tip).setVisibility(View.GONE);
					findViewById(R.id.room_list).setVisibility(View.VISIBLE);
				}else{ // 否则显示为空
					findViewById(R.id.nodata_tip).setVisibility(View.VISIBLE);
					findViewById(R.id.room_list).setVisibility(View.GONE);
				}
				if(mRoomSearchListAdapter != null){
					mRoomSearchListAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Entries added before the failing element are removed again, so a half-parsed
				// response never shows.
				mRoomDetailInfoList.clear();
				findViewById(R.id.nodata_tip).setVisibility(View.VISIBLE);
				findViewById(R.id.room_list).setVisibility(View.GONE);
				if(mRoomSearchListAdapter != null){
					mRoomSearchListAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	
}
