/*
 * Shows rooms for one block and cell of the current project as a coloured grid (chart mode) or a
 * list with a state filter, fetched from the server. onCreate loads state descriptions from the
 * local dictionary, builds the views and the search-dialog helper, then asks for default info.
 * Every server reply comes back through mHandler, keyed by the request code given to Request. The
 * default-info reply fills the block and cell pickers and then requests rooms. Room replies refill
 * mRoomDetailInfoList, which both adapters share. mCurType and mCurState decide which view is
 * shown and which sale state is queried.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.RoomSearchGridAdapter;
import com.lorneRex.HaojuDm.adapter.RoomSearchListAdapter;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.dialog.RoomSearchDialogUtil;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.model.RoomBuildInfo;
import com.lorneRex.HaojuDm.model.RoomDetailInfo;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 销控图界面部分
 */
@NBSInstrumented
public class RoomPinControlChartActivity extends FragmentActivity implements
		View.OnClickListener, RoomSearchDialogUtil.IOnRoomListSelectListener
{
	/**
	 * 返回按键
	 */
	private LinearLayout mBackLayout = null;
	/**
	 * 中间页面的标题
	 */
	private TextView mTitleInfo = null;
	/**
	 * 右侧的切换文字信息
	 */
	private TextView mRrightSwitchTxt = null;

	/**
	 * 当前的类型  0是网格模式  1是列表模式
	 */
	private int mCurType = 0;

	/**
	 * GridView的显示
	 */
	private GridView mRoomPinGridChartView = null;

	/**
	 * 列表类型的listview的显示
	 */
	private ListView mPinControlRoomListView = null;

	/**
	 * 楼栋选择的容器布局
	 */
	private RelativeLayout mBuildLayout = null;
	/**
	 * 楼层选择的容器布局
	 */
	private RelativeLayout mFloorLayout = null;
	/**
	 * 状态选择的容器布局
	 */
	private RelativeLayout mStateLayout = null;

	/**
	 * 中心布局的容器指定的
	 */
	private LinearLayout mRoomSearchAnchorLayout = null;

	/**
	 * 房间搜索的工具类
	 */
	private RoomSearchDialogUtil mRoomSearchDialogUtil = null;

	/**
	 * 房间搜索的翻动gridview的适配器
	 */
	private RoomSearchGridAdapter mRoomSearchGridAdapter = null;

	/**
	 * 房间搜索的列表listview的适配器
	 */
	private RoomSearchListAdapter mRoomSearchListAdapter = null;

	/**
	 * 定义的color的数组引用
	 */
	private String[] mColorStringArray =
	{ "#f5b56b", "#da8d79", "#d7cac2", "#82cbeb", "#e5e7e6", "#acd471" };

	/**
	 * 状态信息的集合
	 */
	private String[] mStateDescArray = null;

	/**
	 * 整个的状态集合列表信息
	 */
	private List<Dictionary> mStatusList = null;

	/**
	 * 定义和服务器交互的请求数据
	 */
	private Request mVolleyBuildAndCellRequest = null;

	/**
	 * 当前选择楼栋的信息
	 */
	private String mCurBuildNo = "";

	/**
	 * 当前选择单元的信息
	 */
	private String mCurCellNo = "";

	/**
	 * 当前的房间状态
	 */
	private String mCurState = "";


	/**
	 * 最大楼层的限制
	 */
	private int mMaxFloorNum = 5;

	/**
	 * 楼栋信息集合
	 */
	private ArrayList<RoomBuildInfo> mBlockInfoList = new ArrayList<RoomBuildInfo>();

	/**
	 * 单元信息集合
	 */
	private ArrayList<RoomBuildInfo> mCellInfoList = new ArrayList<RoomBuildInfo>();

	/**
	 * 当前的房间信息的集合
	 */
	private ArrayList<RoomDetailInfo> mRoomDetailInfoList = new ArrayList<RoomDetailInfo>();

	/**
	 * 得到个人信息的本地存储
	 */
	private SharedPreferences mPersonSharedPrefernece = null;

	/**
	 * 加载loading的dialog
	 */
	private RotateLoadingDialog mLoadingDialog = null;
	/**
	 * 当前的销控图是否已经改变
	 */
	private boolean mIsDataChange = false;

	/**
	 * 默认的楼栋信息
	 */
	private RoomBuildInfo mDefalutBlockInfo = null;

	/**
	 * 默认的单元位置
	 */
	private RoomBuildInfo mDefaultCellInfo = null;

	/**
	 * 获取大楼栋的请求码
	 */
	private final static int GET_BUILDING_LIST = 1;

	/**
	 * 获取大的单元列表信息
	 */
	private final static int GET_BUILDING_CELL_LIST = 2;

	/**
	 * 搜索房间的列表信息
	 */
	private final static int SEARCH_ROOM_LIST_CODE = 3;

	/**
	 * 获取得到的最新的房间号列表信息
	 */
	private final static int GET_DEFAULT_ROOMINFOLIST_CODE = 4;

	/**
	 * handler的处理过程
	 */
	private Handler mHandler = new Handler()
	{
		// Dispatches on the request code given to each Request and reads msg.obj as a JSONObject.
		// Any exception, such as a missing key or a failed cast, is caught below. In that case the
		// stack trace is printed and the empty-data check runs on whatever rooms the list holds at
		// that point.
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				switch (msg.what)
				{
				// Reply to getBuildingBlockList. The loading dialog is dismissed before parsing,
				// so it closes even when parsing fails.
				case GET_BUILDING_LIST:
					if (mLoadingDialog != null)
					{
						mLoadingDialog.dismiss();
					}

					// 避免重复加入
					mBlockInfoList.clear();
					JSONObject buildingNoList = (JSONObject) msg.obj;
					JSONArray buildingNoListArray = buildingNoList
							.getJSONArray("list");
					// Each entry becomes a type-0 (block) item, and a missing field is simply left
					// unset. For example, blockId "7" with blockName "3" gives id "7" and content
					// "3栋".
					for (int index = 0; index < buildingNoListArray.length(); index++)
					{
						RoomBuildInfo roomBuildInfo = new RoomBuildInfo();
						JSONObject buildingNoObject = buildingNoListArray
								.getJSONObject(index);
						if (buildingNoObject.has("blockId"))
						{
							roomBuildInfo.setId(buildingNoObject
									.getString("blockId"));
						}
						if (buildingNoObject.has("blockName"))
						{
							roomBuildInfo.setContent(buildingNoObject
									.getString("blockName") + "栋");
						}
						roomBuildInfo.setType(0);
						mBlockInfoList.add(roomBuildInfo);
					}
					// Hands the rebuilt list to the dialog helper so the block picker shows the
					// new entries.
					if (mRoomSearchDialogUtil != null)
					{
						mRoomSearchDialogUtil.setBlockInfoList(mBlockInfoList);
					}
					break;
				// Reply to getBuildingCellList, sent after a block was picked without a cell.
				case GET_BUILDING_CELL_LIST:
					// 获取的单元列表信息
					if (mLoadingDialog != null)
					{
						mLoadingDialog.dismiss();
					}
					// 以免重复加入
					mCellInfoList.clear();
					JSONObject cellNoList = (JSONObject) msg.obj;
					Log.v("roomchart2", "单元信息  = " + cellNoList.toString());
					JSONArray cellNoListArray = cellNoList.getJSONArray("list");
					// Cells are type-1 items. For example, cellName "2" gives content "2单元".
					for (int index = 0; index < cellNoListArray.length(); index++)
					{
						RoomBuildInfo roomBuildInfo = new RoomBuildInfo();
						JSONObject buildingNoObject = cellNoListArray
								.getJSONObject(index);
						if (buildingNoObject.has("cellId"))
						{
							roomBuildInfo.setId(buildingNoObject
									.getString("cellId"));
						}
						if (buildingNoObject.has("cellName"))
						{
							roomBuildInfo.setContent(buildingNoObject
									.getString("cellName") + "单元");
						}
						roomBuildInfo.setType(1);
						mCellInfoList.add(roomBuildInfo);
					}
					if (mBlockInfoList != null)
					{
						// Refreshes the cell picker with the new list.
						mRoomSearchDialogUtil.setCellInfoList(mCellInfoList);
					}
					break;
				// Reply to getBuildingRoomList. runOnUiThread runs its block at once when already
				// on the UI thread and posts it otherwise.
				case SEARCH_ROOM_LIST_CODE:
					// 搜索的房间列表信息
					runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							if (mLoadingDialog != null)
							{
								mLoadingDialog.dismiss();
							}
						}
					});

					// 如果是回到的图示模块
					if (mCurType == 0)
					{
						// Remembers that chart mode fetched a fresh batch, so onClick resets the
						// state picker the next time list mode is opened.
						mIsDataChange = true;
					}

					// Cleared in place rather than replaced, because both adapters hold this same
					// list instance.
					mRoomDetailInfoList.clear();
					final JSONObject roomListJsonObject = (JSONObject) msg.obj;
					Log.v("roomchart2",
							"当前的房间信息  = " + roomListJsonObject.toString());
					JSONArray roomListJsonArray = roomListJsonObject
							.getJSONArray("list");
					// Each room keeps its ids and a display line. For example, blockName "3" and
					// roomNum "101" give "3栋，101室".
					for (int i = 0; i < roomListJsonArray.length(); i++)
					{
						JSONObject roomJsonObject = roomListJsonArray
								.getJSONObject(i);
						RoomDetailInfo roomDetailInfo = new RoomDetailInfo();
						roomDetailInfo.setRoomNo(roomJsonObject
								.getString("roomId"));
						roomDetailInfo.setBlockName(roomJsonObject
								.getString("blockName"));
						roomDetailInfo.setRoomContent(roomJsonObject
								.getString("blockName")
								+ "栋，"
								+ roomJsonObject.getString("roomNum") + "室");
						roomDetailInfo.setRoomNumber(roomJsonObject
								.getString("roomNum"));
						int roomState = roomJsonObject.getInt("saleState");
						// Stored as text, for example saleState 10 becomes "10".
						roomDetailInfo.setCurState(roomState + "");
						// 设置的状态描述和颜色信息
						switch (roomState)
						{
						// Sale states 1, 2, 3, 10, 11 and 12 map in order to colour and
						// description indexes 0 to 5. Any other state leaves colour and
						// description unset. The mapping needs mStateDescArray to hold at least
						// six entries in that order.
						case 1:
							roomDetailInfo.setBackColor(mColorStringArray[0]);
							roomDetailInfo.setCurStateDesc(mStateDescArray[0]);
							break;
						case 2:
							roomDetailInfo.setBackColor(mColorStringArray[1]);
							roomDetailInfo.setCurStateDesc(mStateDescArray[1]);
							break;
						case 3:
							roomDetailInfo.setBackColor(mColorStringArray[2]);
							roomDetailInfo.setCurStateDesc(mStateDescArray[2]);
							break;

						case 10:
							roomDetailInfo.setBackColor(mColorStringArray[3]);
							roomDetailInfo.setCurStateDesc(mStateDescArray[3]);
							break;
						case 11:
							roomDetailInfo.setBackColor(mColorStringArray[4]);
							roomDetailInfo.setCurStateDesc(mStateDescArray[4]);
							break;
						case 12:
							roomDetailInfo.setBackColor(mColorStringArray[5]);
							roomDetailInfo.setCurStateDesc(mStateDescArray[5]);
							break;
						}

						// The cell id goes into the floor-number field of the room.
						roomDetailInfo.setBuildNo(roomJsonObject
								.getString("blockId"));
						roomDetailInfo.setFloorNo(roomJsonObject
								.getString("cellId"));
						mRoomDetailInfoList.add(roomDetailInfo);
					}

					// Switches between grid, list and empty view before the adapters are
					// refreshed.
					checkDataIsEmpty(mRoomDetailInfoList);
					runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							try
							{
								// floorHouseCount becomes the grid's column count. A missing or
								// non-numeric value falls back to 5.
								mMaxFloorNum = Integer
										.valueOf(roomListJsonObject
												.getString("floorHouseCount"));
							} catch (Exception e)
							{
								mMaxFloorNum = 5;
							}
							// 填充的最大信息
							fillGridViewParams(RoomPinControlChartActivity.this,
									mRoomPinGridChartView, 5, mMaxFloorNum);
							// 刷新适配器
							if (mRoomSearchGridAdapter != null)
							{
								mRoomSearchGridAdapter.notifyDataSetChanged();
							}

							if (mRoomSearchListAdapter != null)
							{
								mRoomSearchListAdapter.notifyDataSetChanged();
							}
						}
					});
					break;
				// First reply at startup. It carries both pickers' lists and the defaults in one
				// object.
				case GET_DEFAULT_ROOMINFOLIST_CODE:
					runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							if (mLoadingDialog != null)
							{
								mLoadingDialog.dismiss();
							}
						}
					});
					// 得到最新的基本房间信息的列表
					JSONObject defaultRoomInfo = (JSONObject) msg.obj;
					// Blocks are appended without clearing. At startup the list is still empty
					// here.
					if (defaultRoomInfo.has("blockList"))
					{
						JSONArray buildJsonList = defaultRoomInfo
								.getJSONArray("blockList");
						for (int i = 0; i < buildJsonList.length(); i++)
						{
							JSONObject buildJsonObject = buildJsonList
									.getJSONObject(i);
							RoomBuildInfo roomBuildInfo = new RoomBuildInfo();
							roomBuildInfo.setId(buildJsonObject
									.getString("blockId"));
							roomBuildInfo.setContent(buildJsonObject
									.getString("blockName") + "栋");
							roomBuildInfo.setType(0);
							mBlockInfoList.add(roomBuildInfo);
						}
						if (mRoomSearchDialogUtil != null)
						{
							mRoomSearchDialogUtil
									.setBlockInfoList(mBlockInfoList);
						}
					}

					// Cells are parsed the same way as in GET_BUILDING_CELL_LIST, also without
					// clearing the list first.
					if (defaultRoomInfo.has("cellList"))
					{

						JSONArray cellJsonList = defaultRoomInfo
								.getJSONArray("cellList");
						for (int i = 0; i < cellJsonList.length(); i++)
						{
							RoomBuildInfo roomBuildInfo = new RoomBuildInfo();
							JSONObject buildingNoObject = cellJsonList
									.getJSONObject(i);
							if (buildingNoObject.has("cellId"))
							{
								roomBuildInfo.setId(buildingNoObject
										.getString("cellId"));
							}
							if (buildingNoObject.has("cellName"))
							{
								roomBuildInfo.setContent(buildingNoObject
										.getString("cellName") + "单元");
							}
							roomBuildInfo.setType(1);
							mCellInfoList.add(roomBuildInfo);
						}
						if (mBlockInfoList != null)
						{
							mRoomSearchDialogUtil.setCellInfoList(mCellInfoList);
						}
					}
					
					// 得到默认的单元格信息
					if (defaultRoomInfo.has("defaultCell"))
					{
						// Both defaultCell and defaultBlock are read with getString, so a missing
						// id or name throws into the outer catch.
						JSONObject defaultCellInfo = defaultRoomInfo
								.getJSONObject("defaultCell");
						mDefaultCellInfo = new RoomBuildInfo();
						mDefaultCellInfo.setId(defaultCellInfo
								.getString("cellId"));
						mDefaultCellInfo.setContent(defaultCellInfo
								.getString("cellName") + "单元");
					}

					// 得到默认的楼栋信息
					if (defaultRoomInfo.has("defaultBlock"))
					{
						JSONObject defaultBlockInfo = defaultRoomInfo
								.getJSONObject("defaultBlock");
						mDefalutBlockInfo = new RoomBuildInfo();
						mDefalutBlockInfo.setId(defaultBlockInfo
								.getString("blockId"));
						mDefalutBlockInfo.setContent(defaultBlockInfo
								.getString("blockName") + "栋");
					}

					// Finds the default block's position among the parsed blocks so the picker can
					// preselect it. The lookup and the room request below read mDefalutBlockInfo
					// and mDefaultCellInfo, so the reply needs defaultBlock and defaultCell.
					for (RoomBuildInfo roomBuildInfo : mBlockInfoList)
					{
						if (roomBuildInfo.getId().equals(
								mDefalutBlockInfo.getId()))
						{
							int blockPos = mBlockInfoList
									.indexOf(roomBuildInfo);
							mRoomSearchDialogUtil.setDefaultBlockInfo(
									mDefalutBlockInfo, blockPos);
							break;
						}
					}

					// 得到位置信息
					for (RoomBuildInfo roomCellInfo : mCellInfoList)
					{
						// Same lookup for the default cell. If no id matches, no default is sent
						// to the picker.
						if (roomCellInfo.getId().equals(
								mDefaultCellInfo.getId()))
						{
							int cellPos = mCellInfoList.indexOf(roomCellInfo);
							mRoomSearchDialogUtil.setDefaultCellInfo(
									mDefaultCellInfo, cellPos);
							break;
						}
					}

					// Starts the room request with the default block and cell. At startup mCurType
					// is 0, so all states are queried.
					runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							// 用默认的楼栋和单元请求房间列表
							mCurBuildNo = mDefalutBlockInfo.getId();
							mCurCellNo = mDefaultCellInfo.getId();
							getBuildingRoomList();
						}
					});
					break;

				}
			} catch (Exception e)
			{
				e.printStackTrace();
				checkDataIsEmpty(mRoomDetailInfoList);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Order matters: the state descriptions must exist before any room reply is parsed. The
		// views and mRoomSearchDialogUtil must exist before the default-info reply uses them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_pin_control_chart);
		// The dictionary order fixes which description each mapped sale state gets (indexes 0 to 5
		// in handleMessage).
		mStatusList = new DictionaryDao(this).getDictionary(16);
		mStateDescArray =  new String[mStatusList.size()];
		for(int i=0;i<mStatusList.size();i++){
			mStateDescArray[i] = mStatusList.get(i).getDesignation();
		}
		// Header first, then the grid, list and search helper, then the first network request.
		initPinControlViewComponents();
		initCharGridViewComponents();
		getDefaultRoomInfoList();
	}

	/**
	 * 初始化头部信息
	 */
	public void initPinControlViewComponents()
	{
		// The back area closes the activity.
		mBackLayout = (LinearLayout) findViewById(R.id.linear_finsh);
		mBackLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		mTitleInfo = (TextView) findViewById(R.id.title_info);
		mTitleInfo.setText("销控图");
		mRrightSwitchTxt = (TextView) findViewById(R.id.right_desc);
		// The right-hand text names the mode a tap switches to. The screen starts in chart mode,
		// so it reads "列表".
		mRrightSwitchTxt.setText("列表");
		mRrightSwitchTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.right_desc:
			// 切换到当前的列表信息
			if (mCurType == 0)
			{
				// List mode hides the colour legend and the grid, and shows the list and the state
				// picker with its divider line.
				mCurType = 1;
				mRrightSwitchTxt.setText("图示");
				findViewById(R.id.color_tip_layout)
						.setVisibility(View.GONE);
				mRoomPinGridChartView.setVisibility(View.GONE);
				mPinControlRoomListView.setVisibility(View.VISIBLE);
				mStateLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.roomlist_line).setVisibility(View.VISIBLE);
				// 如果楼栋发生改变的话
				if (mRoomSearchDialogUtil != null)
				{
					if (mIsDataChange)
					{
						// Reset only once per batch of chart-mode results, so a state picked in
						// list mode is shown again only until the chart queries all states.
						mRoomSearchDialogUtil.resetStatePos();
						mIsDataChange = false;
					}
				}
			} else
			{
				// Chart mode shows the legend and the grid, and hides the state filter.
				mCurType = 0;
				mRrightSwitchTxt.setText("列表");
				findViewById(R.id.color_tip_layout)
						.setVisibility(View.VISIBLE);
				mRoomPinGridChartView.setVisibility(View.VISIBLE);
				mPinControlRoomListView.setVisibility(View.GONE);
				mStateLayout.setVisibility(View.GONE);
				findViewById(R.id.roomlist_line).setVisibility(View.GONE);
				// Rooms filtered by a state in list mode are queried again with all states.
				if (!"0".equals(mCurState))
				{
					// mCurType is already 0 here, so getBuildingRoomList resets mCurState to "0"
					// before posting.
					getBuildingRoomList();
				}
			}

			break;
		}
	}

	/**
	 * GridView params 填充最大值
	 */
	public void fillGridViewParams(Context context, GridView gridView,
			int columnNum, int maxColumnNum)
	{
		// Sizes the grid so that columnNum items fill the screen width, then widens it to hold
		// maxColumnNum items. Example with a 1080 px screen, no padding and density 3: the gap is
		// 24 px, itemWidth is (1080 - 4*24)/5 = 196, and 8 columns give 196*8 + 7*24 = 1736 px.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		float padding = gridView.getPaddingLeft() + gridView.getPaddingRight();
		// The 8 dp gap is only used in this width calculation and is not applied to the grid
		// itself.
		float horizontalSpace = dip2px(context, 8);

		int itemWidth = (int) ((screenWidth - padding - (columnNum - 1)
				* horizontalSpace) / (columnNum * 1.0f));
		// 按最大列数计算的总宽度
		int allWidth = (int) (itemWidth * maxColumnNum + padding + (maxColumnNum - 1)
				* horizontalSpace);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				allWidth, LinearLayout.LayoutParams.FILL_PARENT);
		System.out.println("#allWidth:" + allWidth + "#itemWidth:" + itemWidth);
		gridView.setLayoutParams(params);

		gridView.setColumnWidth(itemWidth);
		// NO_STRETCH keeps every column at exactly itemWidth, so the computed total width matches
		// the real one.
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(maxColumnNum);

	}

	/**
	 * dip to px
	 */
	public static int dip2px(Context context, float dpValue)
	{
		// Adding 0.5 before the int cast rounds positive results. For example, 8 dp at density 1.5
		// gives 12.5 and becomes 12.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * px to dip
	 */
	public static int px2dip(Context context, float pxValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// The same rounding in the other direction. For example, 24 px at density 3 gives 8.5 and
		// becomes 8.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 初始化Gridview的相关信息
	 */
	public void initCharGridViewComponents()
	{

		mPinControlRoomListView = (ListView) findViewById(R.id.roomlist);
		// No divider, and a transparent selector so a pressed item shows no highlight.
		mPinControlRoomListView.setDivider(null);
		mPinControlRoomListView.setSelector(new ColorDrawable(0));
		mRoomPinGridChartView = (GridView) findViewById(R.id.pull_refresh_grid);
		mRoomPinGridChartView.setSelector(new ColorDrawable(0));
		mBuildLayout = (RelativeLayout) findViewById(R.id.building_layout);
		mFloorLayout = (RelativeLayout) findViewById(R.id.floor_layout);
		mStateLayout = (RelativeLayout) findViewById(R.id.room_layout);
		mRoomSearchAnchorLayout = (LinearLayout) findViewById(R.id.search_relative_modify);
		// 初始化的参数
		mRoomSearchDialogUtil = new RoomSearchDialogUtil(
				RoomPinControlChartActivity.this, mBuildLayout, mFloorLayout,
				mStateLayout, mRoomSearchAnchorLayout);
		mRoomSearchDialogUtil.setOnListSelectListener(this);
		mRoomSearchDialogUtil.initListener();
		// 添加的数据的适配器
		mRoomSearchGridAdapter = new RoomSearchGridAdapter(this,
				mRoomDetailInfoList);
		mRoomSearchListAdapter = new RoomSearchListAdapter(this,
				mRoomDetailInfoList);
		mRoomPinGridChartView.setAdapter(mRoomSearchGridAdapter);
		mPinControlRoomListView.setAdapter(mRoomSearchListAdapter);
		// 点击事件的处理
		mRoomPinGridChartView
				.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> adapterview,
							View view, int pos, long id)
					{

						// The tapped position indexes mRoomDetailInfoList directly, which matches
						// the adapter because they share the list. The room is passed as the
						// "roomdetail" extra.
						Intent gotoDetailIntent = new Intent(
								RoomPinControlChartActivity.this,
								RoomDetailActivity.class);
						gotoDetailIntent.putExtra("roomdetail",
								(Serializable) mRoomDetailInfoList.get(pos));
						startActivity(gotoDetailIntent);

					}
				});

		mPinControlRoomListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> adapterview, View view,
					int pos, long id)
			{

				// Same as the grid handler, for the list view.
				Intent gotoDetailIntent = new Intent(
						RoomPinControlChartActivity.this,
						RoomDetailActivity.class);
				gotoDetailIntent.putExtra("roomdetail",
						(Serializable) mRoomDetailInfoList.get(pos));
				startActivity(gotoDetailIntent);

			}
		});
	}

	/**
	 * 搜索的房间号列表方法
	 */
	@Override
	public void notifySelectItemList(String buildingno, String floorno,
			String state)
	{
		// Clears the old rooms and refreshes the adapters first, so stale rooms disappear before
		// the new reply arrives.
		mRoomDetailInfoList.clear();
		if (mRoomSearchGridAdapter != null)
		{
			mRoomSearchGridAdapter.notifyDataSetChanged();
		}
		if (mRoomSearchListAdapter != null)
		{
			mRoomSearchListAdapter.notifyDataSetChanged();
		}
		mCurBuildNo = buildingno;
		mCurCellNo = floorno;
		mCurState = state;
		// 如果是点击的弹框事件，在图示模块 如果查看所有的房间状态的话，状态传递的 ""
		if ("".equals(state))
		{
			// "0" is the value sent as saleState for all states.
			mCurState = "0";
		}
		Log.v("roomchart2", "当前的销控图的状态  = " + mCurState);
		Log.v("roomchart2", "buildingno = " + buildingno + " floorno = " + floorno);

		// Both ids given → fetch rooms. Only a block given → fetch its cells so the cell picker
		// can be filled. Neither given → nothing is requested.
		if (!"".equals(mCurBuildNo) && !"".equals(mCurCellNo))
		{
			// 如果楼栋单元号都是真实有效的话，网络请求的方式
			getBuildingRoomList();
		} else if (!"".equals(mCurBuildNo))
		{
			// 如果当前的楼栋编号有效，单元编号无效的话
			Log.v("roomchart2", "正在获取单元信息的列表");
			getBuildingCellList();
		}
	}

	/**
	 * 网络请求获取当前的楼栋信息
	 */
	public void getBuildingBlockList()
	{
		// Every request method does nothing when there is no network. Otherwise it shows a
		// cancelable loading dialog, which handleMessage dismisses.
		if (SysUtils.isNetAvailable(this))
		{
			mLoadingDialog = new RotateLoadingDialog(this);
			mLoadingDialog.setCancelable(true);
			mLoadingDialog.show();
			// The project id comes from the "personinfo" preferences, defaults to "", and is sent
			// as buildingId.
			mPersonSharedPrefernece = getSharedPreferences("personinfo", 0);
			// 得到楼栋的信息
			mVolleyBuildAndCellRequest = new Request(this, mHandler,
					GET_BUILDING_LIST);
			mVolleyBuildAndCellRequest.isSaveTime = false;
			Log.v("roomchart2", "当前的项目的id = " + mPersonSharedPrefernece.getString("projectId", ""));
			mVolleyBuildAndCellRequest.upPost(Global.getBuildingNoList
					+ "?buildingId="
					+ mPersonSharedPrefernece.getString("projectId", ""), null,
					null);

		}
	}

	/**
	 * 向服务器请求当前楼栋的单元集合
	 */
	public void getBuildingCellList()
	{
		// Uses mCurBuildNo, which notifySelectItemList set just before calling this.
		if (SysUtils.isNetAvailable(this))
		{
			mLoadingDialog = new RotateLoadingDialog(this);
			mLoadingDialog.setCancelable(true);
			mLoadingDialog.show();

			// 得到单元的信息
			mVolleyBuildAndCellRequest = new Request(this, mHandler,
					GET_BUILDING_CELL_LIST);
			mVolleyBuildAndCellRequest.isSaveTime = false;
			mVolleyBuildAndCellRequest.upPost(Global.getBuildingCellList
					+ "?blockId=" + mCurBuildNo, null, null);
		}
	}

	/**
	 * 主要的房间列表获取工作
	 */
	public void getBuildingRoomList()
	{
		// In chart mode the state is forced to "0", so the grid always shows every state. A state
		// filter only applies in list mode.
		if (SysUtils.isNetAvailable(this))
		{
			// 如果是图示模式的话，查询所有状态
			if (mCurType == 0)
			{
				mCurState = "0";
			}
			mLoadingDialog = new RotateLoadingDialog(this);
			mLoadingDialog.setCancelable(true);
			mLoadingDialog.show();
			// 得到房间列表的信息
			mVolleyBuildAndCellRequest = new Request(this, mHandler,
					SEARCH_ROOM_LIST_CODE);
			mVolleyBuildAndCellRequest.isSaveTime = false;
			// The request is posted only when both block and cell ids are non-empty.
			if (!"".equals(mCurBuildNo) && !"".equals(mCurCellNo))
			{
				mVolleyBuildAndCellRequest.upPost(Global.getRoomList
						+ "?blockId=" + mCurBuildNo + "&cellId=" + mCurCellNo
						+ "&saleState=" + mCurState + "&searchType="
						+ 2, null, null);
			}

		}
	}

	/**
	 * 检查当前的数据信息是否为空
	 */
	public void checkDataIsEmpty(
			ArrayList<RoomDetailInfo> roomDetailInfoList)
	{
		// Non-empty data shows the view that matches mCurType. A null or empty list hides both
		// views and shows emptyDataView.
		final View emptyView = findViewById(R.id.emptyDataView);
		if (roomDetailInfoList != null && !roomDetailInfoList.isEmpty())
		{

			if (mCurType == 0)
			{
				mRoomPinGridChartView.setVisibility(View.VISIBLE);
				mPinControlRoomListView.setVisibility(View.GONE);
			} else
			{
				mRoomPinGridChartView.setVisibility(View.GONE);
				mPinControlRoomListView.setVisibility(View.VISIBLE);
			}
			emptyView.setVisibility(View.GONE);

		} else
		{
			// 如果当前是没有数据信息的
			mRoomPinGridChartView.setVisibility(View.GONE);
			mPinControlRoomListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * 获取默认的信息的设置集合
	 */
	public void getDefaultRoomInfoList()
	{
		// First request of the startup chain. Its reply is handled under
		// GET_DEFAULT_ROOMINFOLIST_CODE.
		if (SysUtils.isNetAvailable(this))
		{
			mLoadingDialog = new RotateLoadingDialog(this);
			mLoadingDialog.setCancelable(true);
			mLoadingDialog.show();

			// 得到默认的楼栋和单元信息
			mVolleyBuildAndCellRequest = new Request(this, mHandler,
					GET_DEFAULT_ROOMINFOLIST_CODE);
			mVolleyBuildAndCellRequest.isSaveTime = false;
			mVolleyBuildAndCellRequest.upPost(
					Global.getPinControlDefaultInfo, null, null);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Reports the start to the NBS state monitor after the framework call.
		NBSApplicationStateMonitor.getInstance().activityStarted();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Reports the stop to the NBS state monitor after the framework call.
		NBSApplicationStateMonitor.getInstance().activityStopped();
	}

}
