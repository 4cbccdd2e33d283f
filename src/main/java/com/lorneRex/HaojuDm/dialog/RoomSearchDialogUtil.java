/*
 * Drives a filter bar of two or three tappable areas (building, unit and an optional state) that
 * each open a full-size popup list below an anchor layout. onClick builds a fresh popup on every
 * tap. It fills the shared string list from the block list, the cell list or the status list,
 * depending on which area was tapped, and records that kind in mCurType. A row tap uses mCurType
 * to store the chosen position and id, restyle the area, dismiss the popup and pass all three
 * current ids to the listener. Callers supply lists, defaults and the listener through setters,
 * and must call initListener before taps do anything.
 */
package com.lorneRex.HaojuDm.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.model.RoomBuildInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间筛选弹出列表工具类
 *
 */
public class RoomSearchDialogUtil implements View.OnClickListener {

	/**
	 * 总布局
	 */
	private LinearLayout mTotalAnchorLayout = null;
	/**
	 * 楼盘下方布局编号
	 */
	private TextView mBuildingNoTextView = null;
	/**
	 * 单元下方布局编号
	 */
	private TextView mFloorNoTextView = null;
	/**
	 * 状态编号
	 */
	private TextView mStateTextView = null;
	/**
	 * 楼盘图标
	 */
	private ImageView mBuildImageView = null;
	/**
	 * 单元图标
	 */
	private ImageView mFloorImageView = null;
	/**
	 * 状态图标
	 */
	private ImageView mStateImageView = null;
	/**
	 * 楼盘编号点击区域
	 */
	private RelativeLayout mBuildingNoLayout = null;
	/**
	 * 单元编号点击区域
	 */
	private RelativeLayout mFloorNoLayout = null;
	/**
	 * 状态编号点击区域
	 */
	private RelativeLayout mStateLayout = null;

	/**
	 * 弹出窗体
	 */
	private PopupWindow mPopModuleListWindow = null;
	/**
	 * 弹出窗体view
	 */
	private View mPopupWindowView = null;
	/**
	 * 弹出窗体listview
	 */
	private ListView mPopModuleListView = null;

	/**
	 * Recreated on every onClick; it reads mModuleStringList and the current positions directly,
	 * so it needs no data of its own.
	 */
	private ModuleListBaseAdapter mModuleListBaseAdapter = null;
	/**
	 * 回调接口
	 */
	private IOnRoomListSelectListener mIOModelListSelectListener = null;

	/**
	 * 解析类
	 */
	private LayoutInflater mLayoutInflater = null;
	/**
	 * Used to build mLayoutInflater and the DictionaryDao in the constructors.
	 */
	private Context mContext = null;
	/**
	 * 当前类型
	 */
	private int mCurType = -1;

	/**
	 * Indexes into the block, cell and status lists of the current choices; -1 matches no row, so
	 * getView highlights nothing for that list.
	 */
	private int mCurBuildingPos = -1;
	private int mCurFloorPos = -1;
	private int mCurStatePos = -1;
	/**
	 * 当前楼盘ID
	 */
	private String mCurBuildingId = "";
	/**
	 * 当前单元ID
	 */
	private String mCurFloorId = "";
	/**
	 * 状态
	 */
	private String mCurStateId = "";

	/**
	 * Labels shown in the open popup; cleared and refilled on each onClick, so it always mirrors
	 * the list for mCurType.
	 */
	private List<String> mModuleStringList = new ArrayList<String>();
	/**
	 * Held by reference; the setters replace these objects and the popup reads whichever list is
	 * current at tap time.
	 */
	private ArrayList<RoomBuildInfo> mBlockInfoList = new ArrayList<RoomBuildInfo>();
	private ArrayList<RoomBuildInfo> mCellInfoList = new ArrayList<RoomBuildInfo>();
	/**
	 * Starts with a "全部" entry whose id is empty, followed by the entries DictionaryDao returns
	 * for 16.
	 */
	private List<Dictionary> mStatusList = null;

	/**
	 * 构造函数，两个按钮在一个类中
	 *
	 * @param context
	 * @param buildLayout
	 * @param floorLayout
	 * @param anchor
	 */
	public RoomSearchDialogUtil(Context context, RelativeLayout buildLayout,
			RelativeLayout floorLayout, LinearLayout anchor) {
		// No state layout is taken here, so mStateLayout and the state views stay null and
		// initListener wires only two areas.
		mTotalAnchorLayout = anchor;
		mBuildingNoLayout = buildLayout;
		mFloorNoLayout = floorLayout;
		mBuildImageView = (ImageView) mBuildingNoLayout
				.findViewById(R.id.building_corner);
		mFloorImageView = (ImageView) mFloorNoLayout
				.findViewById(R.id.floor_corner);
		mBuildingNoTextView = (TextView) mBuildingNoLayout
				.findViewById(R.id.building_name);
		mFloorNoTextView = (TextView) mFloorNoLayout
				.findViewById(R.id.floor_name);

		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mStatusList = new ArrayList<Dictionary>();
		// Placed first, so choosing status row 0 sends an empty state id to the listener.
		Dictionary dic = new Dictionary("全部", "", 16);
		mStatusList.add(dic);
		// Loaded once per instance; later changes in the dictionary source are not seen until a
		// new instance is built.
		mStatusList.addAll(new DictionaryDao(context).getDictionary(16));
	}

	public RoomSearchDialogUtil(Context context, RelativeLayout buildLayout,
			RelativeLayout floorLayout, RelativeLayout stateLayout,
			LinearLayout anchor) {
		mTotalAnchorLayout = anchor;
		mBuildingNoLayout = buildLayout;
		mFloorNoLayout = floorLayout;
		mStateLayout = stateLayout;
		mBuildImageView = (ImageView) mBuildingNoLayout
				.findViewById(R.id.building_corner);
		mFloorImageView = (ImageView) mFloorNoLayout
				.findViewById(R.id.floor_corner);
		// The state layout must contain views with ids room_corner and room_name.
		mStateImageView = (ImageView) mStateLayout
				.findViewById(R.id.room_corner);
		mBuildingNoTextView = (TextView) mBuildingNoLayout
				.findViewById(R.id.building_name);
		mFloorNoTextView = (TextView) mFloorNoLayout
				.findViewById(R.id.floor_name);
		mStateTextView = (TextView) mStateLayout.findViewById(R.id.room_name);

		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mStatusList = new ArrayList<Dictionary>();
		Dictionary dic = new Dictionary("全部", "", 16);
		mStatusList.add(dic);
		mStatusList.addAll(new DictionaryDao(context).getDictionary(16));
	}

	/**
	 * 设置默认楼盘
	 *
	 * @param building
	 * @param pos
	 */
	public void setDefaultBlockInfo(RoomBuildInfo building, int pos) {
		// Styles the building area as selected but does not notify the listener; pos should be
		// this building's index in mBlockInfoList so getView highlights the same row.
		mBuildingNoTextView.setTextColor(Color.parseColor("#2ea8e1"));
		mBuildingNoTextView.setText(building.getContent());
		mBuildImageView.setImageResource(R.drawable.user_search_blue);
		mCurBuildingPos = pos;
		mCurBuildingId = building.getId();
	}

	/**
	 * 设置单元号
	 *
	 * @param cell
	 * @param pos
	 */
	public void setDefaultCellInfo(RoomBuildInfo cell, int pos) {
		// Same as setDefaultBlockInfo, for the unit area and mCellInfoList.
		mFloorNoTextView.setTextColor(Color.parseColor("#2ea8e1"));
		mFloorNoTextView.setText(cell.getContent());
		mFloorImageView.setImageResource(R.drawable.user_search_blue);
		mCurFloorPos = pos;
		mCurFloorId = cell.getId();
	}

	public void setBlockInfoList(ArrayList<RoomBuildInfo> buildings) {
		mBlockInfoList = buildings;
	}

	public ArrayList<RoomBuildInfo> getBlockInfoList() {
		return mBlockInfoList;
	}

	/**
	 * Stores the caller's list itself, so the clear after a building tap empties this same object.
	 */
	public void setCellInfoList(ArrayList<RoomBuildInfo> cells) {
		mCellInfoList = cells;
	}

	public ArrayList<RoomBuildInfo> getCellInfoList() {
		return mCellInfoList;
	}

	/**
	 * Receives building, unit and state ids after every row tap.
	 */
	public void setOnListSelectListener(IOnRoomListSelectListener l) {
		mIOModelListSelectListener = l;
	}

	public IOnRoomListSelectListener getOnListSelectListener() {
		return mIOModelListSelectListener;
	}

	/**
	 * 添加点击事件
	 */
	public void initListener() {
		// Until this runs, taps on the areas open no popup.
		mBuildingNoLayout.setOnClickListener(this);
		mFloorNoLayout.setOnClickListener(this);
		if (mStateLayout != null) {
			mStateLayout.setOnClickListener(this);
		}
	}

	/**
	 * 重置状态栏位
	 */
	public void resetStatePos() {
		// Position 0 is the "全部" row, so it is highlighted the next time the state popup opens;
		// only the position and the label change here.
		mCurStatePos = 0;
		mStateTextView.setText("状态");
		mStateTextView.setTextColor(Color.parseColor("#888888"));
		mStateImageView.setImageResource(R.drawable.user_search_gray);
	}

	@Override
	public void onClick(View v) {
		// Cleared before the branches below refill it, so labels from a previous popup never
		// remain.
		mModuleStringList.clear();

		// A new view, list and window are created on each tap, and mPopModuleListWindow is
		// replaced with the newest one.
		mPopupWindowView = mLayoutInflater.inflate(R.layout.clientele_pop,
				null);
		mPopModuleListView = (ListView) mPopupWindowView
				.findViewById(R.id.module_list);
		mPopModuleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// mCurType is assigned later in onClick, before the popup is shown, so a row tap
				// always sees the kind of list on screen.
				switch (mCurType) {
					case 0:
						RoomBuildInfo build = mBlockInfoList.get(position);
						mCurBuildingPos = position;
						mBuildingNoTextView.setTextColor(Color
								.parseColor("#2ea8e1"));
						mBuildingNoTextView.setText(build.getContent());
						mBuildImageView.setImageResource(R.drawable.user_search_blue);
						mCurBuildingId = build.getId();
						// 切换楼盘后清空单元
						mCellInfoList.clear();
						mCurFloorId = "";
						mCurFloorPos = -1;
						mFloorNoTextView.setText("单元");
						mFloorNoTextView.setTextColor(Color.parseColor("#888888"));
						mFloorImageView.setImageResource(R.drawable.user_search_gray);
						break;
					case 1:
						RoomBuildInfo cell = mCellInfoList.get(position);
						mCurFloorPos = position;
						mFloorNoTextView.setText(cell.getContent());
						mFloorNoTextView.setTextColor(Color.parseColor("#2ea8e1"));
						mFloorImageView.setImageResource(R.drawable.user_search_blue);
						mCurFloorId = cell.getId();
						break;
					case 2:
						Dictionary dic = mStatusList.get(position);
						mCurStatePos = position;
						mStateTextView.setText(dic.getDesignation());
						mStateTextView.setTextColor(Color.parseColor("#2ea8e1"));
						mStateImageView.setImageResource(R.drawable.user_search_blue);
						mCurStateId = dic.getIdNum();
						break;
				}

				// Dismissed before the callback, so a listener that opens something new does not
				// have this popup over it.
				if (mPopModuleListWindow != null) {
					mPopModuleListWindow.dismiss();
				}

				// Sends all three current ids, including those not changed by this tap.
				if (mIOModelListSelectListener != null) {
					mIOModelListSelectListener.notifySelectItemList(mCurBuildingId,
							mCurFloorId, mCurStateId);
				}
			}
		});
		// Full-size and focusable, so touches and keys go to the popup view rather than the screen
		// behind it.
		mPopModuleListWindow = new PopupWindow(mPopupWindowView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		// 获取焦点,所有动作可以响应
		mPopupWindowView.setFocusable(true);
		mPopupWindowView.setFocusableInTouchMode(true);

		// The back key closes only the popup and is consumed; other keys pass through.
		mPopupWindowView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& mPopModuleListWindow != null) {
					mPopModuleListWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		mPopModuleListWindow.setFocusable(true);
		// A tap on the popup's root view, not on a list row, closes it without changing any
		// choice.
		mPopupWindowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopModuleListWindow != null) {
					mPopModuleListWindow.dismiss();
				}
			}
		});

		// Matched by object identity against the stored layouts; with the four-argument
		// constructor mStateLayout is null, so the third branch never matches a real view.
		if (v == mBuildingNoLayout) {
			mBuildImageView.setImageResource(R.drawable.user_search_blue);
			mBuildingNoTextView.setTextColor(Color.parseColor("#2ea8e1"));
			for (RoomBuildInfo build : mBlockInfoList) {
				mModuleStringList.add(build.getContent());
			}
			// Building and unit areas are styled as selected as soon as they are tapped, before
			// any row is chosen.
			mCurType = 0;
		} else if (v == mFloorNoLayout) {
			mFloorImageView.setImageResource(R.drawable.user_search_blue);
			mFloorNoTextView.setTextColor(Color.parseColor("#2ea8e1"));
			for (RoomBuildInfo cell : mCellInfoList) {
				mModuleStringList.add(cell.getContent());
			}
			mCurType = 1;
		} else if (v == mStateLayout) {
			mCurType = 2;
			mStateImageView.setImageResource(R.drawable.user_search_blue);
			mStateTextView.setTextColor(Color.parseColor("#2ea8e1"));
			for (Dictionary dic : mStatusList) {
				mModuleStringList.add(dic.getDesignation());
			}
		}

		// A fresh adapter is needed because each tap creates a new ListView.
		mModuleListBaseAdapter = new ModuleListBaseAdapter();
		mPopModuleListView.setAdapter(mModuleListBaseAdapter);

		int[] location = new int[2];
		mTotalAnchorLayout.getLocationInWindow(location);
		// Shown directly under the anchor with a two-pixel vertical gap.
		mPopModuleListWindow.showAsDropDown(mTotalAnchorLayout, 0, 2);

		mPopModuleListWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * Adapter over mModuleStringList that highlights the row matching the current position for
	 * mCurType.
	 */
	public class ModuleListBaseAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mModuleStringList.size();
		}

		@Override
		public Object getItem(int position) {
			return mModuleStringList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView and its tagged holder when given, so a row layout is inflated
			// only when none is offered for recycling.
			ModelViewHolder listViewHolder = null;
			View view = null;
			String curModelUni = mModuleStringList.get(position);
			if (convertView == null) {
				view = mLayoutInflater.inflate(R.layout.clientele_modify_adapter, null);
				listViewHolder = new ModelViewHolder();
				listViewHolder.mModleTextView= (TextView) view
						.findViewById(R.id.title);
				view.setTag(listViewHolder);
			} else {
				view = convertView;
				listViewHolder = (ModelViewHolder) view.getTag();
			}
			listViewHolder.mModleTextView.setText(curModelUni);

			// Example: with mCurType 1 and mCurFloorPos 3, row 3 gets the highlight color and
			// every other row gets gray.
			switch (mCurType) {
				case 0:
					if (position == mCurBuildingPos) {
						listViewHolder.mModleTextView.setTextColor(Color.parseColor("#2ea8e1"));
					} else {
						listViewHolder.mModleTextView.setTextColor(Color.parseColor("#888888"));
					}
					break;
				case 1:
					if (position == mCurFloorPos) {
						listViewHolder.mModleTextView.setTextColor(Color.parseColor("#2ea8e1"));
					} else {
						listViewHolder.mModleTextView.setTextColor(Color.parseColor("#888888"));
					}
					break;
				case 2:
					if (position == mCurStatePos) {
						listViewHolder.mModleTextView.setTextColor(Color.parseColor("#2ea8e1"));
					} else {
						listViewHolder.mModleTextView.setTextColor(Color.parseColor("#888888"));
					}
					break;
				default:
					break;
			}
			return view;
		}
	}

	/**
	 * Caches the title TextView of a row so recycled rows skip findViewById.
	 */
	public static class ModelViewHolder {
		public TextView mModleTextView = null;
	}

	/**
	 * Receives building, unit and state ids; empty strings stand for no choice or the "全部" state.
	 */
	public interface IOnRoomListSelectListener {
		public void notifySelectItemList(String building, String cell, String state);
	}
}
