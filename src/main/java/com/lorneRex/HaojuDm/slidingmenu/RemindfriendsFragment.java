/*
 * Shows a paged list of reminders from the local remind table for the current uid and projectId,
 * filterable by reminder type, with a popup on each row for client details, edit and delete.
 * getRemindList builds a SQL query from mFlag and mPageMode, runs it through RemindDao and posts
 * the rows to mHandler, which appends them to mRemindModelList and sets the empty view and
 * load-more footer. Filter changes, refresh, resume and delete clear the list, call initPage to
 * recount, then query again; load-more instead advances the page index and appends. Deletes and
 * completion updates go to the server through Volley first, and the local table changes only in
 * the success path. The attached activity must implement SLMenuListOnItemClickListener.
 */
package com.lorneRex.HaojuDm.slidingmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.ClientPopuwindowAdapter;
import com.lorneRex.HaojuDm.adapter.CustomderRemindAdapter;
import com.lorneRex.HaojuDm.customview.PopuItem;
import com.lorneRex.HaojuDm.customview.PopuJar;
import com.lorneRex.HaojuDm.customview.RefreshListView;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.dao.RemindDao;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.manager.JsonObjectPostRequest;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.model.PageMode;
import com.lorneRex.HaojuDm.model.RemindModel;
import com.lorneRex.HaojuDm.utils.SysUtils;
import com.lorneRex.HaojuDm.view.CustomderDetais;
import com.lorneRex.HaojuDm.view.RemindEdit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class RemindfriendsFragment extends Fragment implements
		RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener ,CustomderRemindAdapter.RemindOnclickImg{
	public static final String TAG="RemindfriendsFragment";
	/**
	 * Message codes for mHandler: SERVERREMIND carries query rows, DELETE follows a successful
	 * server delete, UPDATE carries the RemindModel to save after a successful completion update.
	 */
	private static final int SERVERREMIND = 100;
	private static final int DELETE =101;
	private static final int UPDATE = 1001;
	private TextView mNoDataMsg;
	private List<RemindModel> mRemindModelList; // 提醒列表
	private RefreshListView mCustomerRemindListView;
	private CustomderRemindAdapter mAdapter; // listview适配器
	private SharedPreferences mPersonInfoPre;
	private RequestQueue mRequestQueue;
	private RemindDao mRemindDao;
	/**
	 * Static, so it is shared by every instance; newInstance sets it, and any value other than "0"
	 * hides the header bar in initViews.
	 */
	public static String clientid = "0";
	private List<Dictionary> mDictionaryList;
	private TextView mTitleInfo;
	private ImageView mLeftImg,mSearchClientel;
	private RotateLoadingDialog mRotateLoadingDialog;
	private SLMenuListOnItemClickListener mCallback;
	private PopupWindow mPopupWindow;
	private LinearLayout mAllCommunication, mTvAll, mAllClientele;
	private ImageView mOtherPopupWindow;
	private Context mContext;
	private View mIcNodata;
	private View mTHead;
	private View mView;
	private PageMode mPageMode;
	/**
	 * Index of the row whose icon was last tapped, set in onClickImg and read by the client and
	 * edit popup actions.
	 */
	private int mSeleteRow=0;
	private int mCount;
	/**
	 * Current type filter: -1 means all types, any other value is matched against remindType and
	 * passed to RemindDao.getCount.
	 */
	private int mFlag=-1;
	/**
	 * Page size, used both as the query LIMIT count and as the threshold for showing the load-more
	 * footer.
	 */
	private int mViewCount=30;
	/**
	 * Set in onPause so that onResume reloads only when the fragment comes back, not on its first
	 * display.
	 */
	private boolean mIsBack = false;
	private int mComplete;
	/**
	 * Reminder picked in onClickImg; deleteRemind, updateRemind and the DELETE and UPDATE handler
	 * cases all read its ids.
	 */
	private RemindModel mModel;
	private TextView mRightTipsTv;
	private static final int ID_DELETE=1;
	private static final int ID_EDIT=2;
	private static final int ID_CLIENT=3;
	private PopuJar mPopuJar;

	/**
	 * Stores str in the static clientid before building the fragment, and also puts it in the
	 * arguments under "hello".
	 */
	public static RemindfriendsFragment newInstance(String str) {
		clientid = str;
		RemindfriendsFragment fragment = new RemindfriendsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("hello", str);
		fragment.setArguments(bundle);
		return fragment;
	}

	@SuppressLint("NewApi")
	@Override
	public void onAttach(Activity activity) {
		// Fails at attach time if the activity lacks the callback, since getRemindList calls
		// mCallback.intoMeunFragment after every query.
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
		mContext=getActivity();
		SysUtils.userActionAdd("021501", mContext);
		View view = inflater.inflate(R.layout.all_customer_remind, container, false);
		initViews(view);
		return view;
	}

	/**
	 * 初化view
	 * 
	 * @param view
	 */
	private void initViews(View view) {
		// The "personinfo" preferences supply the uid and projectId that every reminder query is
		// scoped to, with "0" when absent.
		mPersonInfoPre = getActivity().getSharedPreferences("personinfo",Context.MODE_PRIVATE);
		mRequestQueue = Volley.newRequestQueue(getActivity());
		mRemindDao = new RemindDao(getActivity());
		mSearchClientel = (ImageView) view.findViewById(R.id.search_clientel);
		mSearchClientel.setVisibility(View.GONE);
		mIcNodata=view.findViewById(R.id.ic_nodata);
		mNoDataMsg = (TextView) view.findViewById(R.id.nodata_msg);
		mRightTipsTv=(TextView)view.findViewById(R.id.tv_lefttips);
		Button button = (Button) view.findViewById(R.id.nodata_btn);
		button.setText("去添加提醒");
		mNoDataMsg.setText("您还没有添加提醒...");
		SysUtils.setNodataMarginTop(mNoDataMsg, mContext);
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentRemindEdit();
			}
		});
		mOtherPopupWindow = (ImageView) view
				.findViewById(R.id.otherpopupwindow);
		mOtherPopupWindow.setVisibility(View.GONE);

		mTHead = view.findViewById(R.id.t_head);
		mAllCommunication = (LinearLayout) view.findViewById(R.id.all_clientele);
		if (!clientid.equals("0")) {
			mTHead.setVisibility(View.GONE);
		}

		mTitleInfo = (TextView) view.findViewById(R.id.title_info);
		mTitleInfo.setText("客户提醒");
		// 菜单栏
		mLeftImg = (ImageView) view.findViewById(R.id.left);
		mLeftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Global.slidingMainActivity.toggle();
			}
		});

		mRemindModelList = new ArrayList<RemindModel>(); // 初始化提醒列表
		mCustomerRemindListView = (RefreshListView) view.findViewById(R.id.customer_remind_listview);
		mCustomerRemindListView.setDivider(null);
		// The footer stays hidden until the handler finds that the total count exceeds one page.
		mCustomerRemindListView.isvisibaleFooter(false);
	
		PopuItem addItem=new PopuItem(ID_EDIT,"编辑",null);
		PopuItem acceptItem=new PopuItem(ID_DELETE,"删除",null);
		PopuItem clintItem=new PopuItem(ID_CLIENT,"客户",null);
		mPopuJar=new PopuJar(getActivity(), 0);
		mPopuJar.addPopuItem(clintItem);
		mPopuJar.addPopuItem(addItem);
		mPopuJar.addPopuItem(acceptItem);
		mPopuJar.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() {
			
			@Override
			public void onItemClick(PopuJar Popu, int position, int id) {
				// The client and edit actions rely on onClickImg having set mSeleteRow before the
				// popup was shown.
				if(id==ID_EDIT){
					RemindModel remindInfo=mRemindModelList.get(mSeleteRow);
					Intent intent=new Intent(getActivity(),RemindEdit.class);//跳转到提醒编辑//
					intent.putExtra("remindInfo", remindInfo);
					intent.putExtra("type", "edit");
					startActivity(intent);
					SysUtils.goIn(getActivity());
				}else if(id==ID_CLIENT){
					RemindModel remindInfo=mRemindModelList.get(mSeleteRow);
					ContactDao dao=new ContactDao(getActivity());
					// parseInt throws NumberFormatException if the reminder's client id is not
					// numeric.
					AppContact contactInfo=dao.getOne(Integer.parseInt(remindInfo.getClientid()));
					Intent intent=new Intent(getActivity(),CustomderDetais.class);
					intent.putExtra("AppContactInfo", contactInfo);
					startActivity(intent);
					SysUtils.goIn(getActivity());
				}else{
					DialogInterface.OnClickListener listener= new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							mRotateLoadingDialog = SysUtils.initRotateDialog(getActivity());
							deleteRemind();
						}
					};
					DialogInterface.OnClickListener listenerNegative=new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					};
					SysUtils.alertDialog(listener, listenerNegative, getActivity(), "提示", "删除后不可恢复！确认删除？", "确定", "取消");
				
				}
			}
		});
		
		// Dictionary category 13 drives the adapter's display map; onResume loads the same
		// category into mDictionaryList for the filter popup.
		Map<String, String> mapDictionary = new DictionaryDao(getActivity())
				.getMapDictionary(13);
		mAdapter = new CustomderRemindAdapter(getActivity(), mRemindModelList,
				mHandler, mapDictionary); // 新建并配置//
		mAdapter.setOnclickImg(this);
		mCustomerRemindListView.setAdapter(mAdapter); // 数据适配器
		// 配置刷新和加载监听
		mCustomerRemindListView.setOnRefreshListener(this);
		mCustomerRemindListView.setOnLoadMoreListener(this);

		// This is the same all_clientele view as mAllCommunication; tapping it opens the type
		// filter popup.
		mAllClientele = (LinearLayout) view.findViewById(R.id.all_clientele);
		mAllClientele.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopuwindow(); // 显示popupwindows

			}
		});
		// initPage must run before getRemindList, because the query offset is read from mPageMode.
		initPage();
		getRemindList(mFlag);
	}

	/**
	 * 获取分页初始化
	 */
	public void initPage() {
		// Counts rows for the current filter and starts paging again at index 0.
		mCount = mRemindDao.getCount(mFlag);
		mPageMode=new PageMode(0,mViewCount,mCount);
	}

	/**
	 * 从数据库中获取数据
	 */
	public void getRemindList(int isComplete) {
		// "-2" means no type filter; any isComplete other than -1 becomes the remindType argument,
		// e.g. 3 gives "3".
		String seachTypeString="-2";
		if(isComplete!=-1){
			seachTypeString=isComplete+"";
		}
		// Row offset of the page, e.g. index 2 with 30 per page gives start 60, so the query reads
		// "limit 60,30".
		int start=mPageMode.getIndex()*mViewCount;
		
		String[] seach={mPersonInfoPre.getString("uid","0"),mPersonInfoPre.getString("projectId","0"),start+"",mViewCount+""};
		// group by remindid keeps one row per reminder id; rows are ordered by isComplete
		// ascending, then newest timestamps first.
		String sql="select * from remind where uid=? and projectId=? group by remindid ORDER BY isComplete,timestamps desc limit ?,?";
		if(!seachTypeString.equals("-2")){
			sql="select * from remind where uid=? and projectId=? and remindType=? group by remindid ORDER BY isComplete,timestamps desc limit ?,?";
			seach=new String[]{mPersonInfoPre.getString("uid","0"),mPersonInfoPre.getString("projectId","0"),seachTypeString,start+"",mViewCount+""};
		}
		
		List<RemindModel> remindList=mRemindDao.getAll(sql,seach);
		// Rows go through the handler so the list and adapter are changed on the handler's thread,
		// also when LoadMoreDataAsynTask calls this from doInBackground.
		sendMessage(remindList);
		mCallback.intoMeunFragment();
	}

	/**
	 * @param remindList
	 */
	private void sendMessage(List<RemindModel> remindList) {
		Message msg = new Message();
		msg.what = SERVERREMIND;
		msg.obj = remindList;
		mHandler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SERVERREMIND:
				// Rows are appended, never replaced, so callers that want a fresh list must clear
				// it first; load-more depends on this append.
				mRemindModelList.addAll((List<RemindModel>) msg.obj); // 获取到数据库的数据
				mAdapter.notifyDataSetChanged();
				// This first check only sets the message text and the tips view when a filter is
				// active; the next check decides the final visibility of the empty icon by
				// emptiness alone.
				if (mRemindModelList.size() == 0&&mFlag!=-1) {
					mIcNodata.setVisibility(View.VISIBLE);
					mNoDataMsg.setText("未搜索到该类提醒...");
					mRightTipsTv.setVisibility(View.GONE);
				}else{
					mIcNodata.setVisibility(View.GONE);
					mRightTipsTv.setVisibility(View.VISIBLE);
				}
				if(mRemindModelList.size()==0){
					mCustomerRemindListView.initload_more_tv();
					mIcNodata.setVisibility(View.VISIBLE);
				}else{
					mIcNodata.setVisibility(View.GONE);
				}
				
				Log.e(TAG, "count="+mCount);
				Log.e(TAG, "viewCount="+mViewCount);
				// With 45 matching rows and 30 per page the footer is shown; with exactly 30 it is
				// hidden.
				if(mCount>mViewCount){
					mCustomerRemindListView.isvisibaleFooter(true);
				}else{
					mCustomerRemindListView.isvisibaleFooter(false);
				}

				break;
			case DELETE:
				// Removes the local row for mModel, then clears the list, recounts, re-enables
				// load-more and reloads from the first page.
				mRemindDao.delete(mModel.getRemindid());
				mRemindModelList.clear();
				mAdapter.notifyDataSetChanged();
				initPage();
				mCustomerRemindListView.onLoadMoreComplete(false);
				getRemindList(mFlag);
				mRotateLoadingDialog.cancel();
				break;
			// Saves the model that came back from updateRemind; unlike DELETE it skips initPage,
			// so the reload uses the current page index and count.
			case UPDATE:
				if(mRemindModelList!=null){
					mRemindModelList.clear();
				}
				SysUtils.userActionAdd("020913", getActivity());
				RemindModel getRemind = (RemindModel) msg.obj;
				mRemindDao.update(getRemind);
				Log.e("Remind", "更新数据");
				getRemindList(mFlag);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 更新提醒状态
	 */
	public void updateRemind() {
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				SysUtils.deleteSaveOperateTime(getActivity(), response);
				// The local table is updated only through the UPDATE message, after the server
				// accepts the change.
				mHandler.sendMessage(mHandler.obtainMessage(UPDATE, mModel));
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				SysUtils.errorMsgCode(error,mContext);
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("isComplete", mComplete+"");
		map.put("remindId", mModel.getRemindid());
		JsonObjectPostRequest request = new JsonObjectPostRequest(getActivity(),
				Global.postsetRemindCompleteurl, listener, errorListener, map);
		// When there is no network the request is not queued and nothing else happens.
		if (SysUtils.isNetAvailable(getActivity())) {
			mRequestQueue.add(request);
		}
	}

	/**
	 * 创建显示popupwindow
	 */
	@SuppressWarnings("deprecation")
	private void showPopuwindow() {
		mView = LinearLayout.inflate(this.getActivity(),
				R.layout.popuwindow_list, null);
		int screenWidth = SysUtils.getWindowWidth(getActivity());
		// The popup is one third of the screen width.
		mPopupWindow = new PopupWindow(mView, screenWidth / 3,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);

		// Offsets centre the popup under the header item, e.g. popup 360 and item 200 wide shift
		// it left by 80; header 120 and item 80 high push it down by 20.
		int popheight = (mTHead.getHeight() - mAllCommunication.getHeight()) / 2;
		int popwidth = (mPopupWindow.getWidth() - mAllCommunication.getWidth()) / 2;
		mPopupWindow.showAsDropDown(mAllCommunication, -popwidth, popheight);
		mPopupWindow.update();

		LinearLayout linearLayout = (LinearLayout) mView
				.findViewById(R.id.linear);
		linearLayout.setVisibility(View.GONE);

		ListView popuwindow_list = (ListView) mView
				.findViewById(R.id.popuwindow_list);
		popuwindow_list.setDividerHeight(0);
		ClientPopuwindowAdapter clientPopuwindowAdapter = new ClientPopuwindowAdapter(
				getActivity(), mDictionaryList);
		popuwindow_list.setAdapter(clientPopuwindowAdapter);
		// A fully transparent selector, so tapped rows show no highlight.
		popuwindow_list.setSelector(new ColorDrawable(0));
		popuwindow_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						mPopupWindow.dismiss();
						// The click position indexes mDictionaryList, the same list the popup
						// adapter displays.
						Dictionary dictionary = mDictionaryList.get(arg2);
						clickClientPopuwindowItem(dictionary.getDesignation(),
								dictionary.getIdNum());
					}
				});
		mTvAll = (LinearLayout) mView.findViewById(R.id.all);
		TextView total_desc=(TextView)mTvAll.findViewById(R.id.total_desc);
		total_desc.setText("全部提醒");
		mTvAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mRemindModelList!=null){
					mRemindModelList.clear();
				}
				// The "all" entry resets the filter to -1 before initPage, so the count covers
				// every type.
				mFlag=-1;
				initPage();
				mPopupWindow.dismiss();
				mTitleInfo.setText("全部提醒");
				getRemindList(-1);
			}
		});
	}

	/**
	 * popuwindow点击事件
	 * @param designation
	 * @param idNum
	 */
	protected void clickClientPopuwindowItem(String designation, String idNum) {
		if(mRemindModelList!=null){
			mRemindModelList.clear();
		}
		// The filter is set before initPage so the recount uses the new type; a non-numeric idNum
		// throws NumberFormatException.
		mFlag=Integer.parseInt(idNum);
		mTitleInfo.setText(designation);
		initPage();
		getRemindList(Integer.parseInt(idNum));
	}

	/**
	 * 跳转到添加提醒
	 */
	private void IntentRemindEdit() {
		SysUtils.userActionAdd("021503", mContext);
		Intent intent=new Intent(getActivity(),RemindEdit.class);//跳转到提醒添加//
		intent.putExtra("type", "add");
		startActivity(intent);
		SysUtils.goIn(getActivity());
	}




	@Override
	public void onPause() {
		super.onPause();
		mIsBack = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on each resume, so the filter popup reflects the current category 13
		// dictionary.
		mDictionaryList = new DictionaryDao(getActivity())
				.getDictionary(13);
		if (mIsBack && mRemindModelList != null) {
			mRemindModelList.clear();
			// Recounts and reloads from the first page at the current filter.
			initPage();
			// Re-enables load-more, since a previous scroll may have marked the last page as
			// reached.
			mCustomerRemindListView.onLoadMoreComplete(false);
			getRemindList(mFlag);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the Volley queue with the view, so queued delete or update requests are not
		// dispatched once the view is gone.
		mRequestQueue.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mRemindDao.close();
	}

	@Override
	public void OnLoadMore() {
		new LoadMoreDataAsynTask().execute(null, null, null);
	}

	@Override
	public void OnRefresh() {
		// 当松开手的时候会执行当前的方法
		new RefreshDataAsynTask().execute(null, null, null);
	}

	/**
	 * 异步加载刷新获取数据
	 * 
	 */
	class RefreshDataAsynTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				// The refresh task only waits one second here; the actual reload runs in
				// onPostExecute.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			SharedPreferences logs = getActivity().getSharedPreferences("logs",
					Activity.MODE_PRIVATE);
			String[] SplitData = SysUtils.getUidProjectId(getActivity());
			// The key combines uid, projectId and "remindTime"; the old value is read before being
			// overwritten, so the list header shows the previous refresh time and the current time
			// is saved for the next refresh.
			String remindTime = logs.getString(
					(SplitData[0] + SplitData[1] + "remindTime"), "");
			if (mRemindModelList.size() != 0) {
				mRemindModelList.clear();
			}
			mCustomerRemindListView.onRefreshComplete(remindTime); // 获取刷新时间
			mCustomerRemindListView.onLoadMoreComplete(false);
			initPage();
			getRemindList(mFlag);
			
			// 获取当前时间 设置为上次刷新时间
			SharedPreferences.Editor editor = logs.edit();
			editor.putString((SplitData[0] + SplitData[1] + "remindTime"),
					SysUtils.nowTimeString());
			editor.commit();
		}
	}

	/**
	 * 异步加载更多获取数据
	 * 
	 */
	class LoadMoreDataAsynTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			// Advances the page, then queries in the background; the handler appends the new rows
			// to those already shown.
			mPageMode.setIndex(mPageMode.getIndex()+1);
			getRemindList(mFlag);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Passing true tells the list view there are no more pages once the index is the last
			// page, getPageCount()-1.
			if(mPageMode.getIndex()+1<mPageMode.getPageCount()){
				mCustomerRemindListView.onLoadMoreComplete(false);
			}else{
				mCustomerRemindListView.onLoadMoreComplete(true);
			}
		}
	}
	/**
	 * 删除提醒
	 */
	public void deleteRemind() {
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, "response="+response);
				SysUtils.deleteSaveOperateTime(getActivity(), response);
				// The local delete and reload happen only in the handler's DELETE case, after the
				// server accepts the removal.
				mHandler.sendEmptyMessage(DELETE);
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				// Cancels the loading dialog on failure as well, since the DELETE case that would
				// cancel it never runs.
				mRotateLoadingDialog.cancel();
				SysUtils.errorMsgCode(error,mContext);
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("remindId", mModel.getRemindid());
		map.put("clientId", mModel.getClientid());
		JsonObjectPostRequest request = new JsonObjectPostRequest(getActivity(),
				Global.removeRemindUrl, listener, errorListener, map);
		if (SysUtils.isNetAvailable(getActivity())) {
			mRequestQueue.add(request);
		} else {
			// Without network nothing is sent, and the dialog is cancelled here because no
			// callback will do it.
			mRotateLoadingDialog.cancel();
		}
	}

	/**
	 * 设置监听
	 * @param view
	 * @param position
	 */
	@Override
	public void onClickImg(View view,int position) {
		mSeleteRow=position;
		// Records both the row index and its model before showing the popup, so every popup action
		// knows which reminder it refers to.
		mModel=mRemindModelList.get(position);
		mPopuJar.show(view);
	}
}
