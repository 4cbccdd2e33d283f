/*
 * Shows the signed-in user's deal records from the local transaction table as a paged,
 * pull-to-refresh list. The user can filter the list by a deal type chosen from a dropdown, or
 * open a per-row menu to edit a deal or view its client. Every load goes through getDealList,
 * which reads one page of 30 rows for the current type flag and page index and posts them to
 * mHandler. The handler's GETLIST case appends them to mTransactionModelList and updates the
 * no-data view and footer. Because loads only append, each reload path clears the list, calls
 * initPage, reopens load-more and then calls getDealList; a confirmed server deletion triggers the
 * DELETE case, which removes the local row and reloads from the first page.
 */
package com.lorneRex.HaojuDm.slidingmenu;

import android.app.Activity;
import android.content.Context;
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
import com.lorneRex.HaojuDm.adapter.AllTransactionAdapter;
import com.lorneRex.HaojuDm.adapter.ClientPopuwindowAdapter;
import com.lorneRex.HaojuDm.customview.PopuItem;
import com.lorneRex.HaojuDm.customview.PopuJar;
import com.lorneRex.HaojuDm.customview.RefreshListView;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.dao.TransactionDao;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.manager.JsonObjectPostRequest;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.model.PageMode;
import com.lorneRex.HaojuDm.model.TransactionModel;
import com.lorneRex.HaojuDm.utils.SysUtils;
import com.lorneRex.HaojuDm.view.CustomderDetais;
import com.lorneRex.HaojuDm.view.TransactionEdit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registered as the list's refresh and load-more listener and as the adapter's image-click
 * listener, which chooses the row the popup menu acts on.
 */
public class AllTransactionFragment extends Fragment implements View.OnClickListener, RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener, AllTransactionAdapter.TransactionOnclickImage{
	/*传递数据*/
	public static final String TAG = "AllTransactionActivity";
	/**
	 * Rows currently displayed, shared by reference with the adapter; the handler only appends to
	 * it, so callers clear it before reloading.
	 */
	private List<TransactionModel> mTransactionModelList;
	private AllTransactionAdapter mTransactionAdapter;
	
	/*listview下拉视图加载*/
	private PageMode mPageMode;
	/**
	 * Row count for the current type flag, set by initPage; the footer is shown only when it
	 * exceeds one page.
	 */
	private int mCount;
	
	private RequestQueue mQueue;
	
	private Activity mThisActivity;
	
	/*listview获得数据回调方法*/
	private static final int GETLIST = 100;

	/**
	 * Handler message codes: GETLIST carries a page of rows, DELETE is sent after the server
	 * accepts a deletion.
	 */
	private static final int DELETE = 101;
	
	/*是否显示无数据图片*/
	private View mIcNoData;
	private TextView mNoDataMsg;
	
	/*popuwindow视图*/
	private View mView;

	private static final int ID_DELETE = 1;
	private static final int ID_EDIT = 2;
	private static final int ID_CLIENT = 3;
	private PopupWindow mPopupWindow;
	
	private SharedPreferences mPersonInfoPre;
	private LinearLayout mTvAll;
	
	/*获取所有客户标签的tab栏*/
	private LinearLayout mAllCommunication;

	private LinearLayout mAllClientele;
	
	/*成交列表*/
	private RefreshListView mAllTransactionListView;
	
	private TransactionDao mTransactionDao;
	/**
	 * Position of the row whose image was last tapped; the popup menu reads the row at this index
	 * when an item is chosen.
	 */
	private int mSelectedRow = 0;
	private TransactionModel mSelectModel;
	private RotateLoadingDialog mRotateLoadingDialog;

	private ImageView mLeftImg;

	private TextView mTitleInfo;

	private SLMenuListOnItemClickListener mCallback;

	private LinearLayout mRightInfo;

	private List<Dictionary> mDictionaryList;

	/**
	 * Current deal type filter; -1 means all types, and getDealList also treats 0 as unfiltered.
	 */
	private int mTypeFlag = -1;

	private Handler mHandler;
	
	/*返回刷新*/
	private boolean mIsBack = false;
	
	/*每页加载条数*/
	private int mViewCount = 30;

	private LinearLayout mHead;
	private PopuJar mPopuJar;

	public static AllTransactionFragment newInstance(String text) {
		AllTransactionFragment f = new AllTransactionFragment();
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		try {
			// The host activity must implement SLMenuListOnItemClickListener because getDealList
			// calls it after each load; any other host fails here with a ClassCastException.
			mCallback = (SLMenuListOnItemClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnResolveTelsCompletedListener");
		}
		super.onAttach(activity);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		mThisActivity = getActivity();
		SysUtils.userActionAdd("022001", mThisActivity);
		// The uid and projectId read from these preferences scope every query in getDealList.
		mPersonInfoPre = getActivity().getSharedPreferences("personinfo",Context.MODE_PRIVATE);
		mQueue = Volley.newRequestQueue(getActivity());
		mTransactionDao = new TransactionDao(getActivity());
		View view = inflater.inflate(R.layout.all_transaction_listview,container,false);
    	mIcNoData = view.findViewById(R.id.ic_nodata);
    	mNoDataMsg = (TextView)view.findViewById(R.id.nodata_msg);
    	Button button = (Button)view.findViewById(R.id.nodata_btn);
		button.setVisibility(View.GONE);
    	mNoDataMsg.setText("您还没有添加成交...");
    	SysUtils.setNodataMarginTop(mNoDataMsg, mThisActivity);
    	
		mRightInfo = (LinearLayout)view.findViewById(R.id.right_info);
		mRightInfo.setVisibility(View.GONE);
		mTitleInfo = (TextView)view.findViewById(R.id.title_info);
		mTitleInfo.setText("成交记录");
		// Created before initView because the adapter is built around this same list instance.
		mTransactionModelList = new ArrayList<TransactionModel>();
		initView(view);
		return view;
	}


	private void initView(View view) {
		mHead = (LinearLayout)view.findViewById(R.id.t_head);
		mAllCommunication = (LinearLayout)view.findViewById(R.id.all_clientele);
		mAllTransactionListView = (RefreshListView)view.findViewById(R.id.all_transcation_listview);
		// Footer stays hidden until a load shows that more than one page exists.
		mAllTransactionListView.isvisibaleFooter(false);
		mAllTransactionListView.setSelector(new ColorDrawable(0));
		mAllTransactionListView.setDivider(null);
		mTransactionAdapter = new AllTransactionAdapter(getActivity(),mTransactionModelList);
		mTransactionAdapter.setOnclickImage(this);
		mAllTransactionListView.setAdapter(mTransactionAdapter);
		
		showMenu();
		mAllTransactionListView.setOnRefreshListener(this);
		mAllTransactionListView.setOnLoadMoreListener(this);
		
		// Bound to the thread that builds the view, so rows queried on the load-more background
		// thread are applied to the list and adapter on that thread.
		mHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case GETLIST:
					mTransactionModelList.addAll((List<TransactionModel>)msg.obj);
					mTransactionAdapter.notifyDataSetChanged();
					// Two checks: an empty result under a type filter shows the search-specific
					// message, then any empty result forces the no-data view visible with whatever
					// message text was last set.
					if(mTransactionModelList.size() == 0 && mTypeFlag != -1){
						mIcNoData.setVisibility(View.VISIBLE);
						mNoDataMsg.setText("未搜索到该类成交...");
					}else{
						mIcNoData.setVisibility(View.GONE);
					}
					if(mTransactionModelList.size() == 0){
						mIcNoData.setVisibility(View.VISIBLE);
					}
					// Example: 45 rows for the current type is more than 30, so the footer
					// appears; exactly 30 fits one page and hides it.
					if(mCount>mViewCount){
						mAllTransactionListView.isvisibaleFooter(true);
					}else{
						mAllTransactionListView.isvisibaleFooter(false);
					}
					break;
				case DELETE:
					SysUtils.userActionAdd("022004",mThisActivity);
					// The local row is removed only after the server accepted deletion of
					// mSelectModel, which the popup menu set; the list is then rebuilt from page 0
					// under the same filter.
					mTransactionDao.deleteById(mSelectModel.getDealid());
					mTransactionModelList.clear();
					mTransactionAdapter.notifyDataSetChanged();
					initPage();
					mAllTransactionListView.onLoadMoreComplete(false);
					getDealList(mTypeFlag);
					mRotateLoadingDialog.cancel();
					break;
				}
			};
		};
		
		mAllClientele = (LinearLayout)view.findViewById(R.id.all_clientele);
		mAllClientele.setOnClickListener(this);
		
		//向左拖动箭头，重新将侧拉Menu找出来
		mLeftImg = (ImageView)view.findViewById(R.id.left);
		mLeftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Global.slidingMainActivity.toggle();
			}
		});
		initPage();
		getDealList(mTypeFlag);
	}
	
	private void showMenu() {
		PopuItem addClinet = new PopuItem(ID_EDIT, "编辑", null);
		PopuItem clintItem = new PopuItem(ID_CLIENT, "客户", null);
		mPopuJar = new PopuJar(getActivity(),0);
		mPopuJar.addPopuItem(clintItem);
		mPopuJar.addPopuItem(addClinet);
		mPopuJar.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() {
			public void onItemClick(PopuJar source, int pos, int actionId) {
				Intent intent;
				// mSelectedRow was set by OnclickImage just before the popup opened.
				mSelectModel = mTransactionModelList.get(mSelectedRow);
				if (actionId == ID_EDIT) {
					SysUtils.userActionAdd("022003",mThisActivity);
					intent = new Intent(getActivity(),TransactionEdit.class);
					TransactionModel tmodel = mTransactionModelList.get(mSelectedRow);
					intent.putExtra("TransactionInfo", tmodel);
					intent.putExtra("type", "edit");
					startActivity(intent);
					SysUtils.goIn(mThisActivity);
				} else if(actionId == ID_CLIENT){
					TransactionModel tmodel = mTransactionModelList.get(mSelectedRow);
					ContactDao contactDao = new ContactDao(mThisActivity);
					// The client id is kept as a string and must parse as an int, otherwise a
					// NumberFormatException is thrown here.
					AppContact appContact = contactDao.getOne(Integer.parseInt(tmodel.getClientId()));
					intent = new Intent(mThisActivity,CustomderDetais.class);
					intent.putExtra("AppContactInfo", appContact);
					startActivity(intent);
					SysUtils.goIn(mThisActivity);
				}
			}
		});
	}
	
	/*
	 * 获取本地数据
	 */
	public void getDealList(int type){
		final SharedPreferences personInfoPre = mPersonInfoPre;
		String[] seach ;
		String seachTypeString =  "0" ;
		// A type of -1 leaves the string at 0, and a type of 0 also falls through to the
		// unfiltered query.
		if( type !=  -1){
			seachTypeString = type +"";
		}
		int index = mPageMode.getIndex();
		// Offset of the requested page: index 2 with 30 rows per page gives LIMIT 60,30.
		int indexCount = index*mViewCount;
		String sql = "select * from transactiontable where uid=? and projectId=? and consultanId = 0 order by dealTime desc LIMIT ?,?" ;
		seach = new String[]{personInfoPre.getString("uid", "0"),personInfoPre.getString("projectId",
					"0"),indexCount+"",mViewCount+""} ;
		if(!seachTypeString.equals("0")){
			sql = "select * from transactiontable where uid=? and projectId=? and type=? and consultanId = 0 order by dealTime desc LIMIT ?,? " ;
			seach = new String[]{personInfoPre.getString("uid", "0"),personInfoPre.getString("projectId",
							"0"),seachTypeString,indexCount+"",mViewCount+""} ;
		}
		List<TransactionModel> transactionModelList = mTransactionDao.getAll(sql, seach) ;
		// Rows reach the list only through the handler, so a caller on a background thread never
		// touches the adapter directly.
		sendMessage(transactionModelList);
		
		/*
		 * 更新SlidingMenuListItem项的数据
		 */
		long tatalTransaction = mTransactionDao.getCount(-1);
		SysUtils.saveSlidingMeunItemNum(personInfoPre,"totalDeal",tatalTransaction+"");
		mCallback.intoMeunFragment();
	}

	@Override
	public void onClick(View v) {
		// Any open filter popup is closed first, so tapping the tab again replaces it with a fresh
		// one.
		if(mPopupWindow != null){
			if(mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
			}
		}
		switch (v.getId()) {
		case R.id.all_clientele:
			
			showPopuwindow();
			
			break;
		}
	}
	
	public void initPage() {
		// Counts rows for the current mTypeFlag, so the flag must be set before this call; the
		// page index restarts at 0.
		mCount = mTransactionDao.getCount(mTypeFlag);
		mPageMode = new PageMode(0, mViewCount, mCount);
	}
	
	/*成交类型筛选popuwindow*/
	private void showPopuwindow() {
		mView = LinearLayout.inflate(getActivity(), R.layout.popuwindow_list,null);
		int width = SysUtils.getWindowWidth(getActivity());
		
		// Popup is a quarter of the window width.
		mPopupWindow = new PopupWindow(mView, width/4, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside touch lets a tap outside the popup dismiss
		// it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		
		// y offsets the popup by half the header's spare height; x centres it on the tab, e.g. a
		// 270-pixel popup under a 200-pixel tab gives x = 35 and shifts it 35 pixels left.
		int y = (mHead.getHeight()- mAllCommunication.getHeight())/2;
		int x = (mPopupWindow.getWidth() - mAllCommunication.getWidth())/2;
		mPopupWindow.showAsDropDown(mAllCommunication,-x,y);
		mPopupWindow.update();
		
		LinearLayout linear = (LinearLayout) mView.findViewById(R.id.linear);
		linear.setVisibility(View.GONE);
		ListView popuwindow_list = (ListView) mView.findViewById(R.id.popuwindow_list);
		popuwindow_list.setDividerHeight(0);
		// Options come from the dictionary list reloaded in onResume, and list positions map one
		// to one onto mDictionaryList.
		ClientPopuwindowAdapter clientPopuwindowAdapter = new ClientPopuwindowAdapter(getActivity(),mDictionaryList);
		popuwindow_list.setAdapter(clientPopuwindowAdapter);

		popuwindow_list.setSelector(new ColorDrawable(0));
		popuwindow_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Dictionary dict = mDictionaryList.get(arg2);
				clickClientPopuwindowItem(dict.getDesignation(),dict.getIdNum());
			}
		});
		mTvAll = (LinearLayout) mView.findViewById(R.id.all);
		mTvAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The all entry clears the shown rows and drops the filter.
				if(mTransactionModelList != null){
					mTransactionModelList.clear();
				}
				mTitleInfo.setText("全部");
				searchData(-1);
			}
		});
	}
	
	protected void clickClientPopuwindowItem(String designation, String idNum) {
		
		if(mTransactionModelList != null){
			mTransactionModelList.clear();
		}
		mTitleInfo.setText(designation);
		initPage();
		// idNum must parse as an int; it becomes the new mTypeFlag.
		searchData(Integer.parseInt(idNum));
		
	}
	private void searchData(int i) {
		// Order matters: the flag is set before initPage so the count matches the new filter,
		// load-more is reopened, then page 0 is loaded into the list the caller already cleared.
		mPopupWindow.dismiss();
		mTypeFlag = i;
		initPage();
		mAllTransactionListView.onLoadMoreComplete(false);
		getDealList(mTypeFlag);
	}

	private void sendMessage(List<TransactionModel> list) {
		Message msg = new Message();
		msg.what = GETLIST;
		msg.obj = list;
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void onDestroyView() {
		if (mQueue != null) {
			// Stops the Volley dispatchers together with the view.
			mQueue.stop();
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The DAO stays open from onCreateView until destruction because resume, refresh and
		// load-more all query it.
		mTransactionDao.close();
	}
	
	/**
	 * Requires mSelectModel to be set; the local row is deleted only in the DELETE case after a
	 * successful response. Without network the request is never queued, neither listener runs and
	 * nothing is deleted.
	 */
	public void deleteDeal(){
		Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, "response="+response);
				SysUtils.deleteSaveOperateTime(getActivity(),response);
				mHandler.sendEmptyMessage(DELETE);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				// On failure only the dialog is closed and the error reported; the list and
				// database are left unchanged.
				mRotateLoadingDialog.cancel();
				SysUtils.errorMsgCode(error, mThisActivity);
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("dealId", mSelectModel.getDealid());
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(getActivity(), Global.postremoveDealUrl, responseListener, errorListener,map);
		if(SysUtils.isNetAvailable(getActivity())){
			mQueue.add(jsonObjectPostRequest);
		}
		
	}
	
	//上拉加载
	@Override
	public void OnLoadMore() {
		new LoadMoreDataAsynTask().execute(null,null,null);
	}

	//下拉刷新
	@Override
	public void OnRefresh() {
		new RefreshDataAsynTask().execute(null,null,null);
	}
	
	class LoadMoreDataAsynTask extends AsyncTask<Void,Void,Void>{
		@Override
		protected Void doInBackground(Void... arg0) {
			// The page index advances before the query, so this background call reads the next 30
			// rows and appends them through the handler.
			mPageMode.setIndex(mPageMode.getIndex()+1);
			getDealList(mTypeFlag);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Example: with 3 pages, finishing index 1 gives 2 < 3, so load-more stays open;
			// finishing index 2 gives 3 < 3, which is false, so the list is told no more data
			// remains.
			if(mPageMode.getIndex()+1<mPageMode.getPageCount()){
				mAllTransactionListView.onLoadMoreComplete(false);
			}else{
				mAllTransactionListView.onLoadMoreComplete(true);
			}
		};
	}
	
	class RefreshDataAsynTask extends AsyncTask<Void,Void,Void>{
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Only a delay; the reload itself runs on the main thread in onPostExecute.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if (mTransactionModelList.size() != 0) {
				mTransactionModelList.clear();
			}
			
			/*获取配置文件*/
			String[] uidpid = SysUtils.getUidProjectId(mThisActivity);
			SharedPreferences logs = mThisActivity.getSharedPreferences("logs",Context.MODE_PRIVATE);
			
			// The key joins uid and projectId, so each user and project keeps its own last-refresh
			// time; the previous value is shown, then replaced with the current time.
			String transactionTime = logs.getString(uidpid[0]+uidpid[1]+"transactionTime", "");
			
			mAllTransactionListView.onRefreshComplete(transactionTime);
			
			SharedPreferences.Editor editor = logs.edit();//获取编辑器
			editor.putString(uidpid[0]+uidpid[1]+"transactionTime",SysUtils.nowTimeString());
			editor.commit();

			Log.e(TAG, "下拉时间："+transactionTime);

			// Same reset sequence as a filter change, reusing the current type flag.
			initPage();
			mAllTransactionListView.onLoadMoreComplete(false);
			getDealList(mTypeFlag);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Marks that the fragment left the screen so onResume knows to re-read the list.
		mIsBack = true;
	}

   /*界面重新展示*/
   @Override
	public void onResume() {
		super.onResume();
		// Filter options are re-read each time the fragment is shown.
		mDictionaryList = new DictionaryDao(getActivity()).getDictionary(12);
		// Reloads only when returning from a pause with rows already showing; an empty list is not
		// re-queried here.
		if(mIsBack && mTransactionModelList!=null && mTransactionModelList.size()>0){
			mTransactionModelList.clear();
			initPage();
			mAllTransactionListView.onLoadMoreComplete(false);
			getDealList(mTypeFlag);
			mIsBack = false;
		}
		
	}

	@Override
	public void OnclickImage(View achor, int position) {
		// Stores the tapped row before showing the menu anchored on the tapped image.
		mSelectedRow = position;
		mPopuJar.show(achor);
	}
}
