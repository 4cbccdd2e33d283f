/*
 * Shows communication records from the local Communication table for the current uid and project,
 * optionally filtered by a dictionary type, and loads them 30 rows per page. onCreateView builds
 * the views, sizes paging with initPage and calls getData. getData queries on a background thread
 * and posts each page to the handler, which appends it to mCallSMSList, the list the adapter
 * shows. Refresh, a filter choice, a confirmed delete and a return from a detail screen all clear
 * the list, reset paging and call getData again; load-more raises the page index first. Popup menu
 * actions work on mCommunication, so onClickImg must pick a row before any of them runs.
 */
package com.lorneRex.HaojuDm.slidingmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.AllCustomerCommunicationAdapter;
import com.lorneRex.HaojuDm.adapter.ClientPopuwindowAdapter;
import com.lorneRex.HaojuDm.customview.PopuItem;
import com.lorneRex.HaojuDm.customview.PopuJar;
import com.lorneRex.HaojuDm.customview.RefreshListView;
import com.lorneRex.HaojuDm.dao.CommunicationDao;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.Communication;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.model.PageMode;
import com.lorneRex.HaojuDm.utils.Log;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;
import com.lorneRex.HaojuDm.view.CustomderDetais;
import com.lorneRex.HaojuDm.view.DetailsEditCommunicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 全部沟通记录
 */
@SuppressLint("HandlerLeak")
public class AllCustomerCommunication extends Fragment implements
		View.OnClickListener, RefreshListView.IOnRefreshListener,
		RefreshListView.IOnLoadMoreListener,
		AllCustomerCommunicationAdapter.CommunicationOnclickImg {

	/**
	 * Public no-argument constructor, which Android needs to recreate the fragment.
	 */
	public AllCustomerCommunication() {
	}

	public static AllCustomerCommunication newInstance(String content) {

		AllCustomerCommunication fragment = new AllCustomerCommunication();

		return fragment;
	}

	/**
	 * Ids given to the popup items in initView and checked in onItemClick; any id other than edit
	 * or client is handled as delete.
	 */
	private static final int ID_DELETE = 1; // 删除
	private static final int ID_EDIT = 2; // 编辑
	private static final int ID_CLIENT = 3; // 客户
	private AllCustomerCommunicationAdapter mAllCCAdapter;
	private List<Communication> mCallSMSList;// 沟通记录
	private String[] mUidProjectId;
	private LinearLayout mHead;
	private View mIcNodata;
	private ImageView mLeft;
	private TextView mTitleInfo;
	private ImageView mAddCommunicationImg;
	private PopupWindow mPopupWindow;
	private LinearLayout mAllCommunication, mTvAllCommunication;
	private RefreshListView mAllCommunicationList;// 刷新加载更多....
	/**
	 * Any other value is a dictionary idNum, bound as the type=? parameter in getData.
	 */
	private int mTypeFlag = -1; // 查询的数据类型,-1代表查询全部数据
	private int mCount; // 沟通总数
	/**
	 * Used as the PageMode page size and as the LIMIT row count, so the two stay the same.
	 */
	private int mViewCount = 30; // 一页显示多少条数据
	private PageMode mPageMode;// 分页工具类，用于显示全部数据
	/**
	 * Message codes for the handler; DELETE is passed to Request so the server reply arrives under
	 * that code.
	 */
	public final static int HASDATA = 1;
	public final static int DELETE = 2; // 删除
	private RotateLoadingDialog mRotateLoadingDialog;
	public static final String Tag = "AllCustomerCommunication";
	private List<Dictionary> mDictionaryList;
	/**
	 * Set by onClickImg and read by every popup action.
	 */
	private Communication mCommunication; // 沟通
	private PopuJar mPopuJar;

	/**
	 * Copied from mCommunication when a delete is confirmed, so the handler's DELETE case removes
	 * that row even if another row is tapped before the reply.
	 */
	private String mServerId;
	private int mClientId; // 沟通人id
	private Activity mThisActivity;
	private SharedPreferences mPersonInfoPre;
	private TextView mNoDataMsg; // 暂无数据提示
	/** Sliding menu */
	private SLMenuListOnItemClickListener mCallback;
	/**
	 * Set true in onPause and false in onResume; the handler uses it to clear stale rows before
	 * appending.
	 */
	private boolean mIsBack = false;

	/**
	 * The host activity must implement SLMenuListOnItemClickListener, because getData calls
	 * intoMeunFragment on it after each load; any other activity makes this throw.
	 */
	@Override
	public void onAttach(Activity activity) {
		try {
			mCallback = (SLMenuListOnItemClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnResolveTelsCompletedListener");
		}
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept as a field because the background thread and the async tasks use it.
		mThisActivity = getActivity();
		SysUtils.userActionAdd("021201", mThisActivity);
		mUidProjectId = SysUtils.getUidProjectId(mThisActivity);
		View view = LayoutInflater.from(mThisActivity).inflate(
				R.layout.all_customer_communication, null);
		mCallSMSList = new ArrayList<Communication>();
		initView(view);
		initPage();
		// The first load uses type -1, so it also stores the total record count.
		getData(mTypeFlag);
		SysUtils.userActionAdd("020805", mThisActivity);
		return view;
	}

	public void onResume() {
		super.onResume();
		// Reloaded on every resume so the filter popup lists current types; the adapter and the
		// click handler read this same list by position.
		mDictionaryList = new DictionaryDao(mThisActivity).getDictionary(10);
		mIsBack = false;
	};

	private void initView(View view) {
		PopuItem addItem = new PopuItem(ID_EDIT, "编辑", null);
		PopuItem acceptItem = new PopuItem(ID_DELETE, "删除", null);
		PopuItem clintItem = new PopuItem(ID_CLIENT, "客户", null);
		// Items appear in the order they are added: client, edit, delete.
		mPopuJar = new PopuJar(getActivity(), 0);
		mPopuJar.addPopuItem(clintItem);
		mPopuJar.addPopuItem(addItem);
		mPopuJar.addPopuItem(acceptItem);
		mPersonInfoPre = mThisActivity.getSharedPreferences("personinfo", 0);
		mLeft = (ImageView) view.findViewById(R.id.left);
		mAddCommunicationImg = (ImageView) view
				.findViewById(R.id.search_clientel);
		mAddCommunicationImg.setVisibility(View.GONE);
		mAllCommunication = (LinearLayout) view.findViewById(R.id.all_clientele);
		mTitleInfo = (TextView) view.findViewById(R.id.title_info);

		mTitleInfo.setText("沟通记录");
		mHead = (LinearLayout) view.findViewById(R.id.head);
		ImageView mOtherpopupwindow = (ImageView) view
				.findViewById(R.id.otherpopupwindow);
		mOtherpopupwindow.setVisibility(View.GONE);
		mIcNodata = view.findViewById(R.id.ic_nodata);
		mNoDataMsg = (TextView) view.findViewById(R.id.nodata_msg);
		mNoDataMsg.setText("您还未添加沟通...");
		SysUtils.setNodataMarginTop(mNoDataMsg, mThisActivity);
		mAllCommunicationList = (RefreshListView) view
				.findViewById(R.id.all_communication_list);
		// Hidden until the handler finds more rows than fit on one page.
		mAllCommunicationList.isvisibaleFooter(false);
		mAllCommunicationList.setDivider(null);
		mAllCommunicationList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAllCCAdapter = new AllCustomerCommunicationAdapter(mThisActivity,
				mCallSMSList);
		mAllCCAdapter.setOnClickImg(this);
		mAllCommunicationList.setAdapter(mAllCCAdapter);
		mLeft.setOnClickListener(this);
		mAllCommunication.setOnClickListener(this);
		mPopuJar.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() {

			@Override
			public void onItemClick(PopuJar PopuJar, int pos, int actionId) {
				if (actionId == ID_EDIT) {// 编辑
					SysUtils.userActionAdd("021203", mThisActivity);
					Intent intent = new Intent(mThisActivity,
							DetailsEditCommunicate.class);
					intent.putExtra("communication", mCommunication);
					intent.putExtra("type", 0);
					startActivityForResult(intent, 1);
					SysUtils.goIn(mThisActivity);
				} else if (actionId == ID_CLIENT) {// 客户
					// Loads the contact for the tapped record's client id; request code 1 makes
					// onActivityResult reload the list afterwards.
					AppContact mClient = new ContactDao(mThisActivity)
							.getOne(mCommunication.getClientId());
					Intent intent = new Intent(mThisActivity,
							CustomderDetais.class);
					intent.putExtra("AppContactInfo", mClient);
					startActivityForResult(intent, 1);
					SysUtils.goIn(mThisActivity);
				} else {// 删除
					SysUtils.userActionAdd("021204", mThisActivity);
					// On confirm, the loading dialog is created before deleteCommunication so
					// Request can show it; the ids are saved for the handler.
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (SysUtils.isNetAvailable(mThisActivity)) {
								mRotateLoadingDialog = SysUtils
										.initRotateDialog(mThisActivity);
								mServerId = mCommunication.getCommunicationId();
								mClientId = mCommunication.getClientId();
								deleteCommunication(mServerId);
							} else {
								SysUtils.showToast(mThisActivity, "网络失败");
							}
						}
					};
					DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
						}
					};
					SysUtils.alertDialog(listener, listenerNegative,
							getActivity(), "提示", "删除后不可恢复！确认删除？", "确定", "取消");
				}
			}
		});
		mAllCommunicationList.setOnRefreshListener(this);
		mAllCommunicationList.setOnLoadMoreListener(this);
	}

	/**
	 * Counts rows for the current filter and starts PageMode again at index 0, so every reload
	 * begins at the first page.
	 */
	public void initPage() {
		mCount = new CommunicationDao(mThisActivity).getCount(mTypeFlag);
		mPageMode = new PageMode(0, mViewCount, mCount);
	}

	/**
	 * The query runs on a new thread; results reach the UI only through the handler.
	 */
	private void getData(final int type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Both -1 and 0 leave this as "0", so a type of 0 is queried as all records.
				String seachTypeString = "0";// 0 是查询所有
				if (type != -1) {
					seachTypeString = type + "";// type = -1 或 0 表示查询全部
				}
				// Row offset for the page, for example index 2 gives start 60 and SEARCH
				// {"60","30"}; with type 3 the filtered query binds {"3","60","30"}.
				int start = mPageMode.getIndex() * mViewCount;// 第段显示的第一个坐标
				String[] SEARCH = new String[] { start + "", mViewCount + "" };
				mUidProjectId = SysUtils.getUidProjectId(mThisActivity);
				// uid and projectId are placed into the SQL text; the type and the limits are
				// bound as parameters.
				String sql = "SELECT * FROM  Communication WHERE serverId !='-1'"
						+ " and uid="
						+ mUidProjectId[0]
						+ " and projectId="
						+ mUidProjectId[1]
						+ " and consultanId = 0 order by time desc LIMIT ?,? ";
				if (!seachTypeString.equals("0")) {// 查询某一类数据
					SEARCH = new String[] { type + "", start + "",
							mViewCount + "" };
					sql = "SELECT * FROM  Communication  WHERE serverId !='-1' and type=?"
							+ " and uid="
							+ mUidProjectId[0]
							+ " and projectId="
							+ mUidProjectId[1]
							+ " and consultanId = 0 order by time desc LIMIT ?,? ";
				}
				Log.e(Tag, "sql = " + sql);
				Log.e(Tag, "SEARCH = " + SEARCH);
				List<Communication> communicationList = new CommunicationDao(
						mThisActivity).findCommunicationType(sql, SEARCH);
				handler.sendMessage(handler.obtainMessage(HASDATA,
						communicationList));
				// Only unfiltered loads update the saved "totalCommunicate" count.
				if (type == -1) {

					long toatalCount = new CommunicationDao(mThisActivity)
							.getCount(-1);

					SysUtils.saveSlidingMeunItemNum(mPersonInfoPre,
							"totalCommunicate", toatalCount + "");
				}
				// Runs on this background thread after every load.
				mCallback.intoMeunFragment();
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			Global.slidingMainActivity.toggle();
			break;
		case R.id.delete_communication:
			deleteCommunication(mServerId);
			break;
		case R.id.all: // 选择所有
			mNoDataMsg.setText("您还未添加沟通...");
			serachData("全部", -1);
			break;
		case R.id.all_clientele: // 筛选
			showSearchAllCommunication();
			break;
		default:
			break;
		}
	}

	/**
	 * Needs mPopupWindow to exist, which holds because it is only reached from the popup. initPage
	 * runs after the new mTypeFlag is set so the count and the page index match the new filter.
	 */
	private void serachData(String type, int id) {
		mTitleInfo.setText(type);

		mCallSMSList.clear();
		mPopupWindow.dismiss();

		mTypeFlag = id;
		initPage();
		mAllCommunicationList.isvisibaleFooter(false);
		getData(mTypeFlag);
	}

	/**
	 * Popupwindow筛选沟通记录，客户，人选
	 */
	private void showSearchAllCommunication() {
		// A new popup is built on every open; initPopuWindow replaces mPopupWindow.
		View view = initPopuWindow(R.layout.popuwindow_list);
		ListView popuwindowList = (ListView) view
				.findViewById(R.id.popuwindow_list);
		LinearLayout linear = (LinearLayout) view.findViewById(R.id.linear);
		linear.setVisibility(View.GONE);
		popuwindowList.setDividerHeight(0);
		ClientPopuwindowAdapter mclientPopuwindowAdapter = new ClientPopuwindowAdapter(
				mThisActivity, mDictionaryList);
		popuwindowList.setAdapter(mclientPopuwindowAdapter);

		// Centers the popup under the anchor, for example popup width 360 and anchor width 200
		// give x = 80, shifted left by 80; y moves it down by half the difference between head and
		// anchor heights.
		int y = (mHead.getHeight() - mAllCommunication.getHeight()) / 2;
		int x = (mPopupWindow.getWidth() - mAllCommunication.getWidth()) / 2;
		mPopupWindow.showAsDropDown(mAllCommunication, -x, y);
		popuwindowList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		popuwindowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dictionary idNum becomes the type filter; a non-numeric idNum makes parseInt
				// throw NumberFormatException.
				Dictionary dictionary = mDictionaryList.get(position);
				serachData(dictionary.getDesignation(),
						Integer.parseInt(dictionary.getIdNum()));
				// Set after serachData, so an empty filtered result shows this text instead of the
				// default one.
				mNoDataMsg.setText("未搜索到该类沟通...");
			}
		});

		mTvAllCommunication = (LinearLayout) view.findViewById(R.id.all);
		mTvAllCommunication.setOnClickListener(this);

	}

	/**
	 * The popup is a third of the window width; setting a background along with focusable and
	 * outside touchable lets a touch outside dismiss it.
	 */
	public View initPopuWindow(int layout) {

		View view = LinearLayout.inflate(mThisActivity, layout, null);
		int width = SysUtils.getWindowWidth(mThisActivity);
		mPopupWindow = new PopupWindow(view, width / 3,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		return view;
	}

	/**
	 * 删除沟通记录
	 * 
	 * @param communicateId
	 */
	public void deleteCommunication(String communicateId) {
		// Without a network nothing is sent. Otherwise the id is posted to removeCommunicateRecord
		// and the reply comes back to the handler as DELETE.
		if (SysUtils.isNetAvailable(getActivity())) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("communicateId", communicateId); // 沟通id
			Request request = new Request(mThisActivity, handler, DELETE);
			request.upPost(Global.removeCommunicateRecord, map,
					mRotateLoadingDialog);
		}
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Pages are appended, so loading more pages builds up the list. If a load finishes
			// after onPause and before onResume, the list is first cleared so the same rows are
			// not added twice.
			case HASDATA:
				if (mIsBack) {
					mCallSMSList.clear();
					mIsBack = false;
				}
				mCallSMSList.addAll((List<Communication>) msg.obj);
				mAllCCAdapter.notifyDataSetChanged();
				if (mCallSMSList.size() == 0) {
					mAllCommunicationList.initload_more_tv();
					mIcNodata.setVisibility(View.VISIBLE);
				} else {
					mIcNodata.setVisibility(View.GONE);
				}
				// For example 31 records with a page size of 30 show the footer; exactly 30 do
				// not.
				if (mCount > mViewCount) {
					mAllCommunicationList.isvisibaleFooter(true);
				} else {
					mAllCommunicationList.isvisibaleFooter(false);
				}

				break;
			// Runs after the server confirms the delete. The local row is removed by the saved
			// mServerId. The client is marked visited if any of its type 4 records remains. Then paging
			// restarts from the first page.
			case DELETE: // 删除
				// This is the dialog created in the delete confirm listener.
				mRotateLoadingDialog.cancel();
				// 删除沟通记录
				String sql = "delete from Communication where serverId=?";
				new CommunicationDao(mThisActivity).deleteCommunicationItem(
						mServerId, sql);
				// 更新客户是否查看
				String sqlcomm = "SELECT * FROM  Communication  WHERE type=4"
						+ " and cId=" + mClientId + " and uid="
						+ mUidProjectId[0]
						+ " and projectId="
						+ mUidProjectId[1];
				// If any type 4 record remains for the client, the contact's visit flag is set to
				// "1".
				boolean isExit = new CommunicationDao(mThisActivity)
						.isExitVisit(sqlcomm);
				if (isExit) {
					new ContactDao(mThisActivity).updataItemVisit("1", mClientId);
				}
				mCallSMSList.clear();
				initPage();
				mAllCommunicationList.onLoadMoreComplete(false);
				getData(mTypeFlag);
				break;

			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Marks the list as stale so the next HASDATA message replaces the rows instead of adding
		// to them.
		mIsBack = true;
	}

	/**
	 * 沟通记录
	 * 
	 */

	public String getParameter(String uid, // 沟通人id
			String clientId, // 客户id
			String communicateType) {
		// Plain concatenation with no encoding, for example uid 5, clientId 9, type 2 give
		// "?uid=5&clientId=9&communicateType=2".
		String p = "?uid=" + uid + "&clientId=" + clientId + "&communicateType="
				+ communicateType;
		return p;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			try {
				// A missing extra gives true. When data is null the exception is swallowed and
				// mIsBack keeps the true set by onPause, so the list still reloads.
				mIsBack = data.getBooleanExtra("isBack", true);
			} catch (Exception e) {
			}
			Log.e(Tag, "isBack" + mIsBack);
			// Reloads from the first page, resetting paging with initPage.
			if (mIsBack && mAllCCAdapter != null) {
				mCallSMSList.clear();
				initPage();
				mAllCommunicationList.onLoadMoreComplete(false);
				getData(mTypeFlag);
			}
			break;
		}

	}

	@Override
	public void OnLoadMore() {
		// The task raises the page index and starts getData.
		new LoadMoreDataAsynTask().execute(null, null, null);
	}

	@Override
	public void OnRefresh() {
		// The task waits one second, then reloads from the first page on the UI thread.
		new RefreshDataAsynTask().execute(null, null, null);
	}

	/**
	 * 下拉刷新
	 */
	class RefreshDataAsynTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// Only delays onPostExecute, which does the actual reload on the UI thread.
				Thread.sleep(1000);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			SharedPreferences logs = mThisActivity.getSharedPreferences("logs",
					Context.MODE_PRIVATE);
			String[] uidpid = SysUtils.getUidProjectId(mThisActivity);
			// The previous refresh time is read before being replaced with the current time; the
			// key joins uid, projectId and "communicationTime".
			String communicationTime = logs.getString(uidpid[0] + uidpid[1]
					+ "communicationTime", "");
			if (mCallSMSList.size() != 0) {
				mCallSMSList.clear();
				mAllCCAdapter.notifyDataSetChanged();
			}
			initPage();
			getData(mTypeFlag);
			mAllCommunicationList.onRefreshComplete(communicationTime);

			mAllCommunicationList.onLoadMoreComplete(false);

			SharedPreferences.Editor edit = logs.edit();
			edit.putString(uidpid[0] + uidpid[1] + "communicationTime",
					SysUtils.nowTimeString());
			edit.commit();

		}

	}

	@Override
	public void onClickImg(View view, int position) {
		// position indexes mCallSMSList, the same list the adapter displays.
		mCommunication = mCallSMSList.get(position);
		mPopuJar.show(view);
	}

	/**
	 * 上拉加载
	 * 
	 */
	class LoadMoreDataAsynTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Raises the page index before getData reads it, so the next query starts one page
			// later; getData then runs on its own thread.
			mPageMode.setIndex(mPageMode.getIndex() + 1);
			getData(mTypeFlag);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// 数据加载完成后需要返回应答
			if (mPageMode.getIndex() + 1 < mPageMode.getPageCount()) {

				mAllCommunicationList.onLoadMoreComplete(false);
			} else {
				mAllCommunicationList.onLoadMoreComplete(true);
			}

		}

	}
}
