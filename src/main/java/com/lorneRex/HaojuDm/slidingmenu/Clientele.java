/*
 * Shows the user's customer records from the local database in one list, reloading it under
 * different filters (all customers, starred, source=6, visited, a dictionary group, an advanced
 * search or the filter dialog) and switching the list into a checkbox mode for batch actions. Each
 * loader queries ContactDao, sorts the result (mostly with ClientDateComparator) and posts it as a
 * HASDATA message. mHandler then refills mSourceDateList, the list the adapter reads, and swaps in
 * the no-data views when it is empty. The static flag and skipSearchSql, written by the two
 * factory methods, decide what onResume loads, while mClickDropDown and mIsShowAllData keep a
 * chosen filter from being replaced by the default background load. Popups held in mPopupWindow
 * offer filters and other actions, and onActivityResult reloads by request code, replaying the
 * filter remembered in mPushDownPopuwindow when a detail or add screen returns.
 */
package com.lorneRex.HaojuDm.slidingmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.ClientPopuwindowAdapter;
import com.lorneRex.HaojuDm.adapter.ClienteleAdapter;
import com.lorneRex.HaojuDm.customview.SideBar;
import com.lorneRex.HaojuDm.dao.CommunicationDao;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.dialog.LoadingDialog;
import com.lorneRex.HaojuDm.dialog.UserSearchDialogUtil;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.utils.ClientDateComparator;
import com.lorneRex.HaojuDm.utils.ContactPinyinComparator;
import com.lorneRex.HaojuDm.utils.SysUtils;
import com.lorneRex.HaojuDm.view.AddClientFrist;
import com.lorneRex.HaojuDm.view.BatchGroup;
import com.lorneRex.HaojuDm.view.BatchRemind;
import com.lorneRex.HaojuDm.view.BatchStar;
import com.lorneRex.HaojuDm.view.ChannelContact;
import com.lorneRex.HaojuDm.view.CustomderDetais;
import com.lorneRex.HaojuDm.view.MassSms;
import com.lorneRex.HaojuDm.view.SearchClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Suppresses the lint warning for the anonymous Handler subclass below, which holds an implicit
 * reference to this fragment.
 */
@SuppressLint("HandlerLeak")
public class Clientele extends Fragment implements View.OnClickListener, UserSearchDialogUtil.IOnModelListSelectListener {
	private ClienteleAdapter mAdapter;
	private TextView mVisitContact;
	private TextView mTvStarContact;
	private TextView mTvHaoJuContact;
	private TextView mTvNewestClient;
	private LinearLayout mTvAllContact;

	/**
	 * Message codes for mHandler: HASDATA carries a List<AppContact> to show, HASSELECTNUM an
	 * Integer count of checked rows, and DISMISSPDOW the PopupWindow to close.
	 */
	private static final int HASDATA = 0x01;
	public static final int DISMISSPDOW = 0x02;
	public static final int HASSELECTNUM = 0x63;
	public static final String TAG = "Clientele";
	private Activity mThisActivity;
	private ImageView mSearchClientel;
	private SideBar mSideBar;
	private TextView mDialog;
	private ListView mSortListView;
	/**
	 * Backing list shared with ClienteleAdapter. The HASDATA case clears and refills it in place
	 * and never reassigns it, so the adapter built in initViews always sees the current rows; row
	 * positions from item clicks index into it directly.
	 */
	private List<AppContact> mSourceDateList = new ArrayList<AppContact>();
	private EditText mSearch;
	private Button mIsAllSelect;
	private Button mSendSure;
	private LinearLayout mBtnsLinearLayout;
	/**
	 * True while every row is checked through the select-all button; the button label and the next
	 * toggle depend on it, and both showTick and noShowTick reset it.
	 */
	private boolean mIsAllCheckBox = false;
	private ImageView mDeleteImg;
	/**
	 * Selects which batch action the select-all and confirm buttons log and run: 1 grouping, 2
	 * starring, 3 reminders; any other value makes the confirm button do nothing.
	 */
	private int mBatchFlag = 0;
	private View mIcNodata;
	private TextView mNoDataMsg;
	private Button mNodataBtn;
	/**
	 * Filter fragments handed to ContactDao.findContactType; mClientGroup gets a group id
	 * appended, so id 2 becomes clientGroup=2.
	 */
	private String mStar = "star=1";
	private String mClientGroup = "clientGroup=";
	private List<Dictionary> mDictionaryList;
	/**
	 * Remembers the last list filter so onActivityResult can rebuild it after request 5: 1 to 11
	 * are dictionary list positions plus one, 1001 all customers, 1002 starred, 1003 source=6,
	 * 1004 newest. mPushDownPopuwindowString holds the matching dictionary title for the 1 to 11
	 * codes.
	 */
	private int mPushDownPopuwindow;
	private String mPushDownPopuwindowString;
	private RelativeLayout mQueueRelativeLayout;
	private TextView mQueueTextView;

	private RelativeLayout mVisitRelativeLayout;
	private TextView mVisitTextView;

	private RelativeLayout mStateRelativeLayout;
	private TextView mStateTextView;

	private RelativeLayout mOpinionRelativeLayout;
	private TextView mOpinionTextView;
	private SharedPreferences mPersonInfo;
	/**
	 * Count of checked rows in selection mode; a row click moves it by one, and the confirm button
	 * shows it through HASSELECTNUM.
	 */
	private int mHasSelectNum;
	/**
	 * Set back to true by each HASDATA message and to false when the search box opens the search
	 * screen; onResume runs its default load, or the flag 4 search, only while it is true.
	 */
	private boolean mIsShowAllData = true;
	private LinearLayout mAllClientele;
	private ImageView mLeftImg;
	
	private RelativeLayout mClientlistmsg;
	private TextView mAddNewCustomTV;
	private TextView mImprortContacts;
	private TextView mMassTexting;
	private TextView mBatchDivideGroup;
	private TextView mBatchStar;
	private TextView mBatchRemind;
	/**
	 * Set to true by every explicit filter path and never reset to false here, so once a filter is
	 * chosen the default branch of onResume stops reloading all customers and the chosen list
	 * survives a resume.
	 */
	private boolean mClickDropDown = false;
	/**
	 * Host activity cast in onAttach; getClientData and the request 5 all-customers reload call
	 * intoMeunFragment after storing the total count.
	 */
	private SLMenuListOnItemClickListener mCallback;
	private ImageView mOtherPopupwindow;
	/**
	 * Cancelled by each HASDATA message.
	 */
	private LoadingDialog mLoadingDialog;
	private LinearLayout mHead;
	/**
	 * Holds whichever popup was created last (filter menu, other-actions menu or result banner);
	 * dismiss() and the menu item clicks close that one.
	 */
	private PopupWindow mPopupWindow;
	private TextView mTitleInfo;
	/**
	 * Per-contact last communication data, read once in onCreateView and handed to the adapter;
	 * list reloads do not refresh it.
	 */
	private Map<String, HashMap<String, String>> mLastCommunicationMap = null;
	/**
	 * Static so that newInstanceForCustomerAnalyse can set them before the fragment exists; they
	 * persist across instances and are read by the flag 5 branch of onResume. Both start at -1,
	 * which matches no branch there, so nothing is loaded in that case.
	 */
	private static int mIntentionType = -1;
	private static int mClassifyType = -1;
	
	/**
	 * Advanced-search SQL stored by the factory methods and run by the flag 4 branch of onResume.
	 */
	private static String skipSearchSql = "";
	/**
	 * 侧边栏整个布局
	 */
	private LinearLayout mSideBarParentLayout = null;
	/**
	 * 是否显示“全部”标题的标识
	 */
	private boolean mIsShowTitleAll = false;
	/**
	 * UserSearchDialogUtil工具类对象
	 */
	private UserSearchDialogUtil mUserSearchDialogUtl = null;
	/**
	 * 搜索录入操作的锚点视图
	 */
	private LinearLayout mAnchorLayout = null;
	
	/**
	 * Created without an explicit Looper, so it is bound to the thread that constructs the
	 * fragment. Loaders, including the worker thread in getClientData, hand their results here as
	 * messages instead of changing the list directly.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Replaces the shown rows with the message's list, swaps the list area and the no-data
			// views depending on whether it is empty, then refreshes the adapter. The no-data text
			// itself must be set by the sender, because this case never changes it.
			case HASDATA:
				Log.v("ClienteleDebug","进入日志1");
				mLoadingDialog.cancel();
				mSourceDateList.clear();
				mSourceDateList.addAll((List<AppContact>) msg.obj);
				if (mSourceDateList.size() == 0) {
					Log.v("ClienteleDebug","今日日志2");
					mClientlistmsg.setVisibility(View.GONE);
					mIcNodata.setVisibility(View.VISIBLE);
					mNodataBtn.setVisibility(View.VISIBLE);
				} else {
					mClientlistmsg.setVisibility(View.VISIBLE);
					mIcNodata.setVisibility(View.GONE);
					mNodataBtn.setVisibility(View.GONE);
				}
				mAdapter.notifyDataSetChanged();
				mIsShowAllData = true;
				break;
			// The handler, not the sender, stores the count, so after the message is processed the
			// field and the confirm label agree for both select-all and row clicks.
			case HASSELECTNUM:
				mHasSelectNum = (Integer) msg.obj;
				mSendSure.setText("确定(" + mHasSelectNum + ")");
				break;
			// Fires 2000 ms after showSearchReslut. It dismisses only the banner popup carried in
			// msg.obj, not whichever popup mPopupWindow holds at that moment.
			case DISMISSPDOW:
				PopupWindow banner = (PopupWindow) msg.obj;
				if (banner != null && banner.isShowing()) {
					banner.dismiss();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Mode read by onResume: 1 starred, 2 source=6, 3 group 2, 4 advanced search, 5 customer
	 * analysis, anything else the background load of all customers. Static, so the latest factory
	 * call decides for every instance.
	 */
	private static int flag = 0;
	/**
	 * Writes the static mode and search SQL instead of fragment arguments, so the values are
	 * shared by all instances rather than kept per instance.
	 */
	public static Clientele newInstance(String mTag, int mflag,String searchSql) {
		Clientele clientele = new Clientele();
		flag = mflag;
		skipSearchSql = searchSql;
		return clientele;
	}
	
	/**
	 * 提供给客户分析跳转过来的
	 * @param mTag
	 * @param mflag
	 * @param searchSql
	 * @param classifyType  来源标识 0 agent/ 3 项目 / 4 小组
	 * @param intetionType  区分 来源的是 A B  C  级
	 * @return
	 */
	public static Clientele newInstanceForCustomerAnalyse(String mTag, int mflag,String searchSql,int classifyType,int intetionType) {
		// Same as newInstance, plus the two statics consumed by the flag 5 branch of onResume.
		Clientele clientele = new Clientele();
		flag = mflag;
		skipSearchSql = searchSql;
		mIntentionType = intetionType;
		mClassifyType = classifyType;
		return clientele;
	}
	public Clientele() {
		super();
	}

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The communication map is loaded before initViews because the adapter built there
		// receives it.
		mThisActivity = getActivity();
		mLastCommunicationMap = new CommunicationDao(mThisActivity)
				.getLastCommunication();
		// 单个获取用户点击菜单事件
		SysUtils.userActionAdd("020801", mThisActivity);
		// Preferences in which the loaders store the customer total under the key total.
		mPersonInfo = mThisActivity.getSharedPreferences("personinfo", 0);
		View view = inflater.inflate(R.layout.clientele_modify, container,
				false);
		initViews(view);
		return view;
	}

	// 初始化界面控件
	private void initViews(View view) {
		mSideBarParentLayout = (LinearLayout) view.findViewById(R.id.sidebar_parent);
		mIcNodata = view.findViewById(R.id.ic_nodata);
		mNoDataMsg = (TextView) view.findViewById(R.id.nodata_msg);
		mNodataBtn = (Button) view.findViewById(R.id.nodata_btn);
		mNoDataMsg.setText("没有相关的搜索结果...");
		resetAllNoDataDesc();
		SysUtils.setNodataMarginTop(mNoDataMsg, mThisActivity);

		mClientlistmsg = (RelativeLayout) view.findViewById(R.id.clientlistmsg);
		mTitleInfo = (TextView) view.findViewById(R.id.title_info);
		mBtnsLinearLayout = (LinearLayout) view.findViewById(R.id.btns);
		mBtnsLinearLayout.setVisibility(View.GONE);
		mIsAllSelect = (Button) view.findViewById(R.id.is_all_select);
		mSendSure = (Button) view.findViewById(R.id.send_sure);

		mNodataBtn.setOnClickListener(this);
		mIsAllSelect.setOnClickListener(this);
		mSendSure.setOnClickListener(this);

		mSideBar = (SideBar) view.findViewById(R.id.sidrbar);
		mDialog = (TextView) view.findViewById(R.id.dialog);

		mLeftImg = (ImageView) view.findViewById(R.id.left);
		mAllClientele = (LinearLayout) view.findViewById(R.id.all_clientele);
		mSearchClientel = (ImageView) view.findViewById(R.id.search_clientel);
		mSearchClientel.setOnClickListener(this);
		mHead = (LinearLayout) view.findViewById(R.id.head);

		mOtherPopupwindow = (ImageView) view.findViewById(R.id.otherpopupwindow);
		mSideBar.setTextView(mDialog);

		mSearch = (EditText) view.findViewById(R.id.search);
		mSearch.setOnClickListener(this);
		mLeftImg.setOnClickListener(this);
		mAllClientele.setOnClickListener(this);
		mOtherPopupwindow.setOnClickListener(this);
		mDeleteImg = (ImageView) view.findViewById(R.id.delete_img);
		mDeleteImg.setOnClickListener(this);
		mLoadingDialog = SysUtils.initDialog(mThisActivity, "正在加载客户");
		// Hidden until a pinyin-ordered list is shown; the date-sorted loaders keep it hidden.
		mSideBar.setVisibility(View.INVISIBLE);
		mSideBarParentLayout.setVisibility(View.INVISIBLE);
		mSideBar
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// Jumps to the first row whose section matches the touched letter; -1
						// means no row has that letter, so the list stays where it is.
						int position = mAdapter.getPositionForSection(s
								.charAt(0));
						if (position != -1) {
							mSortListView.setSelection(position);
						}
					}
				});
		mSortListView = (ListView) view.findViewById(R.id.clientele_list);
		mSortListView.setDivider(null);
		// A transparent selector removes the pressed highlight from rows.
		mSortListView.setSelector(new ColorDrawable(0));
		mSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Outside selection mode a row opens its detail screen with request 5; 1001 is
				// stored first so the return reloads all customers. In selection mode the row's
				// checkbox and model flag both flip and the count moves by one.
				if (!mAdapter.isFlag()) {
					mPushDownPopuwindow = 1001;
					AppContact appContact = (AppContact) mAdapter.getItem(position);
					Intent intent = new Intent(mThisActivity, CustomderDetais.class);
					intent.putExtra("AppContactInfo", appContact);
					startActivityForResult(intent,5);
					SysUtils.goIn(mThisActivity);
				} else {
					CheckBox checkBox = (CheckBox) view.findViewById(R.id.ischeckbox);
					checkBox.toggle();
					// The same position indexes mSourceDateList because the adapter was built on
					// that list.
					AppContact phoneModel = mSourceDateList.get(position);
					if (phoneModel.isCheck()) {
						phoneModel.setCheck(false);
						mHasSelectNum--;
					} else {
						phoneModel.setCheck(true);
						mHasSelectNum++;
					}
					mAdapter.notifyDataSetChanged();
					mHandler.sendMessage(mHandler.obtainMessage(HASSELECTNUM, mHasSelectNum));
				}
			}
		});
		mAdapter = new ClienteleAdapter(mThisActivity, mSourceDateList);
		mAdapter.setLastCommnuication(mLastCommunicationMap);
		mSortListView.setAdapter(mAdapter);
		mOpinionTextView = (TextView) view.findViewById(R.id.classify_name);
		mOpinionRelativeLayout = (RelativeLayout) view.findViewById(R.id.classify_layout);

		mStateTextView = (TextView) view.findViewById(R.id.state_name);
		mStateRelativeLayout = (RelativeLayout) view.findViewById(R.id.state_layout);

		mVisitTextView = (TextView) view.findViewById(R.id.visit_name);
		mVisitRelativeLayout = (RelativeLayout) view.findViewById(R.id.visit_layout);

		mQueueTextView = (TextView) view.findViewById(R.id.queue_name);
		mQueueRelativeLayout = (RelativeLayout) view.findViewById(R.id.queue_layout);

		mAnchorLayout = (LinearLayout) view.findViewById(R.id.search_relative_modify);
		// Receives the four filter labels, their layouts and the anchor layout; choices come back
		// through notifySelectItemList.
		mUserSearchDialogUtl = new UserSearchDialogUtil(getActivity(),mOpinionTextView,mStateTextView,mVisitTextView,mQueueTextView,mAnchorLayout,mOpinionRelativeLayout,mStateRelativeLayout,mVisitRelativeLayout,mQueueRelativeLayout);
		mUserSearchDialogUtl.setOnListSelectListener(this);
		mUserSearchDialogUtl.initListener();
	}

	@Override
	public void onResume() {
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		
		DictionaryDao dictionaryDao = new DictionaryDao(mThisActivity);
		mDictionaryList = dictionaryDao.getDictionary(6);
		
		Log.v("ClienteleDebug","这行语句执行了 flag = " + flag);
		switch (flag) {
		// 标星客户
		case 1:
			mTitleInfo.setText("标星");
			List<AppContact> starSourceDateList = new ContactDao(mThisActivity)
					.findContactType(mStar);
			// Date mode with queue time way 0 is set on the adapter before the list arrives, as in
			// most loaders.
			mAdapter.isSortByDate(true);
			mAdapter.setQueueTimeWay(0);
			mSideBar.setVisibility(View.INVISIBLE);
			mSideBarParentLayout.setVisibility(View.INVISIBLE);
			Collections.sort(starSourceDateList, new ClientDateComparator());
			if (starSourceDateList.size()==0) {
				mNoDataMsg.setText("未搜到该类客户...");
			}
			mHandler.sendMessage(mHandler.obtainMessage(HASDATA,
					starSourceDateList));
			break;
		// 好居推送客户
		case 2:
			mTitleInfo.setText("好居推送");
			noShowTick();

			mAdapter.isSortByDate(true);
			mAdapter.setQueueTimeWay(0);
			mSideBar.setVisibility(View.INVISIBLE);
			mSideBarParentLayout.setVisibility(View.INVISIBLE);
			List<AppContact> allSourceDateList = new ContactDao(mThisActivity)
					.getCustomer("select * from appContact where source=6 and");
			Collections.sort(allSourceDateList, new ClientDateComparator());
			mHandler.sendMessage(mHandler.obtainMessage(HASDATA,
					allSourceDateList));
			break;
			// 画面进入执行 跟进客户
		case 3:
			// Loads group 2 through the same path as a choice in the filter popup.
			clickClientPopuwindowItem("跟进", "2");
			break;
			//高级搜索
		case 4:
			// Skipped while mIsShowAllData is false. The title is the all-customers title once,
			// after a request 5 return set mIsShowTitleAll, and otherwise the search title; the
			// banner then shows the count.
			if(mIsShowAllData){
				List<AppContact> appContactList = new ContactDao(mThisActivity)
				.findAdvancedSearchContact(skipSearchSql);
				mAdapter.isSortByDate(true);
				mAdapter.setQueueTimeWay(0);
				mSideBar.setVisibility(View.INVISIBLE);
				mSideBarParentLayout.setVisibility(View.INVISIBLE);
				Collections.sort(appContactList, new ClientDateComparator());
				mHandler.sendMessage(mHandler.obtainMessage(HASDATA, appContactList));
				// Posting does not run the handler at once, so this text is already in place when
				// the HASDATA case shows the no-data views.
				if (appContactList.size()==0) {
					mNoDataMsg.setText("未搜到该类客户...");
				}
				if (mIsShowTitleAll) {
					mTitleInfo.setText("全部");
					mIsShowTitleAll = false;
				} else {
					mTitleInfo.setText("搜索结果");
				}
				showSearchReslut(appContactList.size());
			}
			
			break;
		//客户分析跳转
		case 5://agent  
			// Agent analysis maps intention levels 1, 2 and 3 to groups 3, 4 and 5 through the
			// filter dialog path with date order. Example: mIntentionType 2 calls
			// notifySelectItemList with classify 4, which runs select * from appContact where
			// clientGroup = 4 and. Each of these cases calls super.onResume itself and returns, so
			// the call at the end is not made twice; any other level loads nothing.
			if (mClassifyType == 0) {
				switch (mIntentionType) {
				case 1:
					notifySelectItemList("", "3", "", "0");
					
					super.onResume();
					return;
				case 2:
					notifySelectItemList("", "4", "", "0");
					
					super.onResume();
					return;
				case 3:
					notifySelectItemList("", "5", "", "0");
					
					super.onResume();
					return;

				default:
					break;
				}
			} else if (mClassifyType == 3){//项目
				// Project analysis filters by source equal to the intention type; group analysis
				// in the next branch passes it as the visit filter.
				getDataClassifyList(String.valueOf(mIntentionType));
				
			}else if(mClassifyType == 4){//小组
				notifySelectItemList("", "", String.valueOf(mIntentionType), "0");
			}
			
			break;
		default:
			com.lorneRex.HaojuDm.utils.Log.e(TAG, "isShowAllData=" + mIsShowAllData + ">>>clickDropDown="+mClickDropDown);
			// Runs the background load of all customers only while no filter has set
			// mClickDropDown and mIsShowAllData is still true.
			if (mIsShowAllData && !mClickDropDown) {
				Log.v("ClienteleDebug","正在异步的获取数据");
				getClientData();
			}
			break;
		}
		super.onResume();
	}

	/**
	 * Reads all customers on a new thread and sorts them with ClientDateComparator. Visibility
	 * changes go through runOnUiThread and the list through HASDATA so views are changed on the
	 * main thread; afterwards the total is saved and the host is notified through
	 * intoMeunFragment. The adapter setters are called from the worker thread.
	 */
	private void getClientData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Queries handed to getCustomer in this class end with an open where or and; this
				// one has no condition of its own.
				List<AppContact> SourceDateList = new ContactDao(mThisActivity).getCustomer("select * from appContact where");
				Collections.sort(SourceDateList, new ClientDateComparator());
				mAdapter.isSortByDate(true);
				mAdapter.setQueueTimeWay(0);
				
				// An empty result shows the no-data button and the letter sidebar; a non-empty one
				// hides them.
				if(SourceDateList.size()==0) {
					mThisActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mNodataBtn.setVisibility(View.VISIBLE);
							mSideBar.setVisibility(View.VISIBLE);
							mSideBarParentLayout.setVisibility(View.VISIBLE);
						}
					});
				} else {
					mThisActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mNodataBtn.setVisibility(View.INVISIBLE);
							mSideBar.setVisibility(View.INVISIBLE);
							mSideBarParentLayout.setVisibility(View.INVISIBLE);
						}
					});
				}
				
				mHandler.sendMessage(mHandler.obtainMessage(HASDATA, SourceDateList));
				SysUtils.saveSlidingMeunItemNum(mPersonInfo, "total", SourceDateList.size() + "");
				mCallback.intoMeunFragment();
			}
		}).start();
	}

	/**
	 * Handles clicks from the fragment's own views and from the items of whichever popup is open,
	 * all of which are registered with this listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			Global.slidingMainActivity.toggle();
			break;
		// Resets the filter dialog, records code 1001 and reloads all customers on the main
		// thread; the all item of the filter popup below does the same and also closes the popup.
		case R.id.nodata_btn:
			if (mUserSearchDialogUtl != null) {
				mUserSearchDialogUtl.resetHistoryParam();
			}
			mPushDownPopuwindow = 1001;
			mTitleInfo.setText("全部");
			noShowTick();
			mAdapter.isSortByDate(true);
			mAdapter.setQueueTimeWay(0);
			mSideBar.setVisibility(View.INVISIBLE);
			mSideBarParentLayout.setVisibility(View.INVISIBLE);
			List<AppContact> allSourceDateList = new ContactDao(mThisActivity).getCustomer("select * from appContact where");
			Collections.sort(allSourceDateList, new ClientDateComparator());
			mHandler.sendMessage(mHandler.obtainMessage(HASDATA,allSourceDateList));
			break;
		case R.id.search:
			// Clearing mIsShowAllData keeps onResume from reloading when the search screen
			// returns; the result arrives in onActivityResult as request 4.
			mIsShowAllData = false;
			SysUtils.userActionAdd("020809", mThisActivity);
			Intent goToNewIntent = new Intent(mThisActivity, SearchClient.class);
			startActivityForResult(goToNewIntent,4);
			SysUtils.goIn(mThisActivity);
			break;
		// Logs by batch mode, then toggles: all rows become checked or unchecked together, and the
		// count sent is the full list size or 0.
		case R.id.is_all_select:
			switch (mBatchFlag) {
			case 1:
				SysUtils.userActionAdd("022603", mThisActivity);
				break;
			case 2:
				SysUtils.userActionAdd("021903", mThisActivity);
				break;
			case 3:
				SysUtils.userActionAdd("021803", mThisActivity);
				break;

			default:
				break;
			}
			if (mIsAllCheckBox) {
				mIsAllCheckBox = false;
				mIsAllSelect.setText("全选");
				for (Iterator iterator = mSourceDateList.iterator(); iterator
						.hasNext();) {
					AppContact phoneModel = (AppContact) iterator.next();
					phoneModel.setCheck(false);
				}
				mHandler.sendMessage(mHandler.obtainMessage(HASSELECTNUM, 0));
			} else {
				mIsAllCheckBox = true;
				mIsAllSelect.setText("取消");
				for (Iterator iterator = mSourceDateList.iterator(); iterator
						.hasNext();) {
					AppContact phoneModel = (AppContact) iterator.next();
					phoneModel.setCheck(true);
				}
				mHandler.sendMessage(mHandler.obtainMessage(HASSELECTNUM,
						mSourceDateList.size()));
			}
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.send_sure:
			// Each batch case gathers the checked rows into a new ArrayList, which is Serializable
			// as the cast requires, and opens its batch screen with request 2; with no row checked
			// only a toast is shown.
			switch (mBatchFlag) {
			case 1:
				SysUtils.userActionAdd("022604", mThisActivity);
				// 批量分组
				List<AppContact> appContactGroup = new ArrayList<AppContact>();
				for (Iterator iterator = mSourceDateList.iterator(); iterator
						.hasNext();) {
					AppContact appContact = (AppContact) iterator.next();
					if (appContact.isCheck()) {
						appContactGroup.add(appContact);
					}
				}
				if (appContactGroup.size() == 0) {
					SysUtils.showToast(mThisActivity, "请选中客户");
				} else {
					Intent intentGroup = new Intent(mThisActivity, BatchGroup.class);
					Bundle bundleGroup = new Bundle();
					bundleGroup.putSerializable("groupContact",(Serializable) appContactGroup);
					intentGroup.putExtras(bundleGroup);
					startActivityForResult(intentGroup,2);
					SysUtils.goIn(mThisActivity);
				}
				break;
			case 2:
				SysUtils.userActionAdd("021905", mThisActivity);
				// 批量标星
				List<AppContact> appContactStar = new ArrayList<AppContact>();
				for (Iterator iterator = mSourceDateList.iterator(); iterator.hasNext();) {
					AppContact appContact = (AppContact) iterator.next();
					if (appContact.isCheck()) {
						appContactStar.add(appContact);
					}
				}
				if (appContactStar.size() == 0) {
					SysUtils.showToast(mThisActivity, "请选中客户");
				} else {
					Intent intent = new Intent(mThisActivity, BatchStar.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("starContact", (Serializable) appContactStar);
					intent.putExtras(bundle);
					startActivityForResult(intent,2);
					SysUtils.goIn(mThisActivity);
				}
				break;
			case 3:
				SysUtils.userActionAdd("021804", mThisActivity);
				// 批量提醒
				List<AppContact> appContactRemind = new ArrayList<AppContact>();
				for (Iterator iterator = mSourceDateList.iterator(); iterator
						.hasNext();) {
					AppContact appContact = (AppContact) iterator.next();
					if (appContact.isCheck()) {
						appContactRemind.add(appContact);
					}
				}
				if (appContactRemind.size() == 0) {
					SysUtils.showToast(mThisActivity, "请选中客户");
				} else {
					Intent intentRemind = new Intent(mThisActivity,
							BatchRemind.class);
					Bundle bundleRemind = new Bundle();
					bundleRemind.putSerializable("remindContact",
							(Serializable) appContactRemind);
					// The remind screen additionally receives the BatchRemind flag set to true.
					bundleRemind.putBoolean("BatchRemind", true);
					intentRemind.putExtras(bundleRemind);
					startActivityForResult(intentRemind,2);
					SysUtils.goIn(mThisActivity);
				}
				break;
			}
			break;
		// The cases from all through newestclient are items of the filter popup built in
		// showSearchAllContact; each resets the dialog, loads on the main thread and closes
		// mPopupWindow, and all except visit_contact record a code in mPushDownPopuwindow.
		case R.id.all:
			if (mUserSearchDialogUtl != null) {
				mUserSearchDialogUtl.resetHistoryParam();
			}
			mPushDownPopuwindow = 1001;
			mTitleInfo.setText("全部");
			noShowTick();
			mAdapter.isSortByDate(true);
			mAdapter.setQueueTimeWay(0);
			mSideBar.setVisibility(View.INVISIBLE);
			mSideBarParentLayout.setVisibility(View.INVISIBLE);
			List<AppContact> newallSourceDateList = new ContactDao(mThisActivity).getCustomer("select * from appContact where");
			Collections.sort(newallSourceDateList, new ClientDateComparator());
			mHandler.sendMessage(mHandler.obtainMessage(HASDATA,newallSourceDateList));
			mPopupWindow.dismiss();
			break;
		case R.id.star_contact:
			if (mUserSearchDialogUtl != null) {
				mUserSearchDialogUtl.resetHistoryParam();
			}
			mPushDownPopuwindow = 1002;
			mClickDropDown = true;
			mTitleInfo.setText("标星");
			noShowTick();
			mAdapter.isSortByDate(true);
			mAdapter.setQueueTimeWay(0);
			mSideBar.setVisibility(View.INVISIBLE);
			mSideBarParentLayout.setVisibility(View.INVISIBLE);
			List<AppContact> starSourceDateList = new ContactDao(mThisActivity).findContactType(mStar);
			Collections.sort(starSourceDateList, new ClientDateComparator());
			mHandler.sendMessage(mHandler.obtainMessage(HASDATA,
					starSourceDateList));
			if (starSourceDateList.size() == 0) {
				mNoDataMsg.setText("未搜到该类客户...");
			}
			mPopupWindow.dismiss();
			break;
		case R.id.haoju_contact:
			if (mUserSearchDialogUtl != null) {
				mUserSearchDialogUtl.resetHistoryParam();
			}
			mPushDownPopuwindow = 1003;
			mClickDropDown = true;
			mTitleInfo.setText("好居推送");
			noShowTick();

			mAdapter.isSortByDate(true);
			mAdapter.setQueueTimeWay(0);
			mSideBar.setVisibility(View.INVISIBLE);
			mSideBarParentLayout.setVisibility(View.INVISIBLE);
			List<AppContact> haojuPushDateList = new ContactDao(mThisActivity).getCustomer("select * from appContact where source=6 and");
			Collections.sort(haojuPushDateList, new ClientDateComparator());
			mHandler.sendMessage(mHandler.obtainMessage(HASDATA,haojuPushDateList));
			mPopupWindow.dismiss();
			break;
		// Leaves mPushDownPopuwindow unchanged, so a later request 5 return reloads the filter
		// chosen before this one.
		case R.id.visit_contact:
			if (mUserSearchDialogUtl != null) {
				mUserSearchDialogUtl.resetHistoryParam();
			}
			mClickDropDown = true;
			mTitleInfo.setText("到访客户");
			noShowTick();

			mAdapter.isSortByDate(true);
			mAdapter.setQueueTimeWay(0);
			mSideBar.setVisibility(View.INVISIBLE);
			mSideBarParentLayout.setVisibility(View.INVISIBLE);
			List<AppContact> VistitSourceDateList = new ContactDao(mThisActivity).getCustomer("select * from appContact where visit=1 and");
			Collections.sort(VistitSourceDateList, new ClientDateComparator());
			mHandler.sendMessage(mHandler.obtainMessage(HASDATA,VistitSourceDateList));
			mPopupWindow.dismiss();
			break;
		// Same query and comparator as the all-customers case; only the title and the code 1004
		// differ.
		case R.id.newestclient:
			if (mUserSearchDialogUtl != null) {
				mUserSearchDialogUtl.resetHistoryParam();
			}
			mPushDownPopuwindow = 1004;
			mClickDropDown = true;
			ClientDateComparator dateComparator = new ClientDateComparator();
			mTitleInfo.setText("最新客户");
			noShowTick();

			mSideBar.setVisibility(View.INVISIBLE);
			mSideBarParentLayout.setVisibility(View.INVISIBLE);
			mAdapter.isSortByDate(true);
			mAdapter.setQueueTimeWay(0);
			List<AppContact> allNewextDateList = new ContactDao(mThisActivity).getCustomer("select * from appContact where");
			Collections.sort(allNewextDateList, dateComparator);
			mHandler.sendMessage(mHandler.obtainMessage(HASDATA,allNewextDateList));
			mPopupWindow.dismiss();
			break;
		case R.id.all_clientele:
			// Opens the filter popup under the title area.
			showSearchAllContact();
			break;
		case R.id.search_clientel:
			Intent goToNewIntent1 = new Intent(mThisActivity, SearchClient.class);
			startActivityForResult(goToNewIntent1,4);
			SysUtils.goIn(mThisActivity);
			break;
		// The add screen is started with request 5 and code 1001, so its return reloads all
		// customers; dismiss closes the other-actions popup.
		case R.id.add_new_custom:
			mPushDownPopuwindow = 1001;
			Intent intent = new Intent(mThisActivity, AddClientFrist.class);
			startActivityForResult(intent,5);
			dismiss();
			break;
		case R.id.otherpopupwindow:
			showOtherpopupwindow();
			break;

		// Opens the import screen without a result request, so returning from it does not reload
		// the list.
		case R.id.imprort_contacts:
			// 添加单个用户点击菜单事件
			SysUtils.userActionAdd("020804", mThisActivity);
			mPopupWindow.dismiss();
			Intent importIntent = new Intent(mThisActivity,
					ChannelContact.class);
			startActivity(importIntent);
			SysUtils.goIn(getActivity());
			break;

		case R.id.mass_texting:
			// 添加单个用户点击菜单事件
			SysUtils.userActionAdd("020805", mThisActivity);
			Intent textintent = new Intent(mThisActivity, MassSms.class);
			startActivity(textintent);
			dismiss();
			break;
		case R.id.batch_divide_group:
			// 添加单个用户点击菜单事件
			SysUtils.userActionAdd("020806", mThisActivity);
			// The three batch items open MassSms with typeFlag 1, 2 or 3 instead of turning on
			// selection mode here.
			intentBatch(1);
			break;
		case R.id.batch_star:
			// 添加单个用户点击菜单事件
			SysUtils.userActionAdd("020807", mThisActivity);
			intentBatch(2);
			break;
		case R.id.batch_remind:
			// 添加单个用户点击菜单事件
			SysUtils.userActionAdd("020808", mThisActivity);
			intentBatch(3);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The parameter hides the field of the same name, so the field mBatchFlag is not changed here;
	 * the value only travels in the intent as typeFlag.
	 */
	private void intentBatch(int mBatchFlag){
		Intent groupIntent = new Intent(mThisActivity, MassSms.class);
		groupIntent.putExtra("typeFlag", mBatchFlag);
		startActivity(groupIntent);
		SysUtils.goIn(mThisActivity);
		dismiss();
	}
	/**
	 * Enters selection mode: unchecks every row, resets the select-all state and both button
	 * labels, shows the button bar and tells the adapter to draw checkboxes.
	 */
	public void showTick() {
		for (Iterator iterator = mSourceDateList.iterator(); iterator.hasNext();) {
			AppContact phoneModel = (AppContact) iterator.next();
			phoneModel.setCheck(false);
		}
		mIsAllCheckBox = false;
		mSendSure.setText("确定(0)");
		mIsAllSelect.setText("全选");
		mBtnsLinearLayout.setVisibility(View.VISIBLE);
		mAdapter.setFlag(true);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Leaves selection mode without refreshing the adapter; callers in this class send a HASDATA
	 * message right after, and the handler's refresh redraws the rows without checkboxes.
	 */
	public void noShowTick() {
		for (Iterator iterator = mSourceDateList.iterator(); iterator.hasNext();) {
			AppContact phoneModel = (AppContact) iterator.next();
			phoneModel.setCheck(false);
		}
		mAdapter.setFlag(false);
		mIsAllCheckBox = false;
		mBtnsLinearLayout.setVisibility(View.GONE);
	}

	/**
	 * Builds the filter popup a third of the window wide and centers it under mAllClientele.
	 * Example: a 1080 px window gives width 360; a 200 px anchor gives x = 80, and the -80 offset
	 * shifts the popup left so both centers align; a 120 px header around an 80 px anchor gives y
	 * = 20, dropping it to the header's bottom edge.
	 */
	private void showSearchAllContact() {
		View view = LinearLayout.inflate(mThisActivity,
				R.layout.popuwindow_list, null);
		int width = SysUtils.getWindowWidth(mThisActivity);
		width = width / 3;
		mPopupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		int y = (mHead.getHeight() - mAllClientele.getHeight()) / 2;
		int x = (mPopupWindow.getWidth() - mAllClientele.getWidth()) / 2;
		mPopupWindow.showAsDropDown(mAllClientele, -x, y);
		ListView mPopuwindowList = (ListView) view
				.findViewById(R.id.popuwindow_list);
		// The dictionary list is set to GONE but still gets its adapter and click handler; its
		// clicks store position plus one as the filter code and filter by the entry's own id.
		mPopuwindowList.setVisibility(View.GONE);
		mPopuwindowList.setDividerHeight(0);
		mPopuwindowList.setSelector(new ColorDrawable(0));
		ClientPopuwindowAdapter clientPopuwindowAdapter = new ClientPopuwindowAdapter(
				mThisActivity, mDictionaryList);
		mPopuwindowList.setAdapter(clientPopuwindowAdapter);
		mPopuwindowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (mUserSearchDialogUtl != null) {
					mUserSearchDialogUtl.resetHistoryParam();
				}
				Dictionary dictionary = mDictionaryList.get(arg2);
				mPushDownPopuwindowString = dictionary.getDesignation();
				mPushDownPopuwindow = arg2+1;
				clickClientPopuwindowItem(mPushDownPopuwindowString,dictionary.getIdNum());
				mPopupWindow.dismiss();
			}
		});
		mTvAllContact = (LinearLayout) view.findViewById(R.id.all);
		mTvStarContact = (TextView) view.findViewById(R.id.star_contact);
		mTvHaoJuContact = (TextView) view.findViewById(R.id.haoju_contact);
		mTvNewestClient = (TextView) view.findViewById(R.id.newestclient);
		mVisitContact = (TextView) view.findViewById(R.id.visit_contact);

		mTvAllContact.setOnClickListener(this);
		mTvStarContact.setOnClickListener(this);
		mTvHaoJuContact.setOnClickListener(this);
		mTvNewestClient.setOnClickListener(this);
		mVisitContact.setOnClickListener(this);

	}
	
	/**
	 * Loads one customer group by id; for example id 3 queries findContactType with clientGroup=3
	 * and sorts by ClientDateComparator. Also used by the flag 3 resume and by request 5 returns
	 * for codes 1 to 11.
	 */
	public void clickClientPopuwindowItem(String clientType,String clientTypeId){
		mTitleInfo.setText(clientType);
		noShowTick();

		mAdapter.isSortByDate(true);
		mAdapter.setQueueTimeWay(0);
		mSideBar.setVisibility(View.INVISIBLE);
		mSideBarParentLayout.setVisibility(View.INVISIBLE);
		List<AppContact> haojuSourceDateList = new ContactDao(mThisActivity)
				.findContactType(mClientGroup+clientTypeId);
		Collections.sort(haojuSourceDateList, new ClientDateComparator());
		
		// The no-data text is set before posting because the handler leaves it alone.
		if (haojuSourceDateList.size()==0) {
			mNoDataMsg.setText("未搜到该类客户...");
		}
		mHandler.sendMessage(mHandler.obtainMessage(HASDATA,
				haojuSourceDateList));
	}

	/**
	 * Shows a full-width banner with the result count under the header and schedules its dismissal
	 * 2000 ms later through DISMISSPDOW. It replaces mPopupWindow, so a later dismiss() targets
	 * this banner.
	 */
	private void showSearchReslut(int seachNum) {
		View view = LinearLayout.inflate(mThisActivity,
				R.layout.search_result_popuwindow, null);
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		mPopupWindow.showAsDropDown(mHead, 0, 0);
		final TextView tvSelectNum = (TextView) view.findViewById(R.id.seach_num_tv);
		tvSelectNum.setText(seachNum+" 条结果");
		Message msg = new Message();
		msg.what = DISMISSPDOW;
		msg.obj = mPopupWindow;
		mHandler.sendMessageDelayed(msg, 2 * 1000);
	}
	
	/**
	 * Opens the other-actions menu offset right by the full header width and wires its items to
	 * onClick; initPopuWindow must run first because it creates the popup shown here.
	 */
	private void showOtherpopupwindow() {
		View viewOther = initPopuWindow(R.layout.clientele_other_popupwindow);
		int xoff = mHead.getWidth();
		mPopupWindow.showAsDropDown(mHead, xoff, 0);

		mAddNewCustomTV = (TextView) viewOther.findViewById(R.id.add_new_custom);
		mImprortContacts = (TextView) viewOther.findViewById(R.id.imprort_contacts);
		mMassTexting = (TextView) viewOther.findViewById(R.id.mass_texting);
		mBatchDivideGroup = (TextView) viewOther.findViewById( R.id.batch_divide_group);
		mBatchStar = (TextView) viewOther.findViewById(R.id.batch_star);
		mBatchRemind = (TextView) viewOther.findViewById(R.id.batch_remind);
		mAddNewCustomTV.setOnClickListener(this);
		mImprortContacts.setOnClickListener(this);
		mMassTexting.setOnClickListener(this);
		mBatchDivideGroup.setOnClickListener(this);
		mBatchStar.setOnClickListener(this);
		mBatchRemind.setOnClickListener(this);
	}

	/**
	 * Inflates the layout into a new wrap-content popup stored in mPopupWindow and returns the
	 * view so the caller can find its items. Being focusable with a background drawable set lets a
	 * touch outside close it.
	 */
	public View initPopuWindow(int layout) {
		View view = LinearLayout.inflate(mThisActivity, layout, null);
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		return view;
	}

	/**
	 * Closes the last popup created; the shown callers run from other-actions menu items, so a
	 * popup exists when they call it.
	 */
	public void dismiss() {
		mPopupWindow.dismiss();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		com.lorneRex.HaojuDm.utils.Log.e(TAG, requestCode+"");
		switch (requestCode) {
		// Returning from a batch screen leaves selection mode and shows all customers again.
		case 2:
			if (mUserSearchDialogUtl != null) {
				mUserSearchDialogUtl.resetHistoryParam();
			}
			noShowTick();
			mAdapter.isSortByDate(true);
			mAdapter.setQueueTimeWay(0);
			mSideBar.setVisibility(View.INVISIBLE);
			mSideBarParentLayout.setVisibility(View.INVISIBLE);
			List<AppContact> SourceDateList = new ContactDao(mThisActivity).getCustomer("select * from appContact where");
			Collections.sort(SourceDateList, new ClientDateComparator());
			mHandler.sendMessage(mHandler.obtainMessage(HASDATA,SourceDateList));
			break;
		case 4:
			if (mUserSearchDialogUtl != null) {
				mUserSearchDialogUtl.resetHistoryParam();
			}
			try {
				com.lorneRex.HaojuDm.utils.Log.e(TAG, "高级搜索");
				// If the search screen ends without an Intent, data is null and the catch below
				// ends this case with the list unchanged; a non-numeric id makes toSqlNumber throw
				// with the same result. Every extra except dataSourceNameId is read as if
				// non-null.
				String searchMobileValue = data.getStringExtra("searchMobileValue");
				com.lorneRex.HaojuDm.utils.Log.e(TAG, "高级搜索 searchMobileValue =  " + searchMobileValue);
				String dataSourceNameValue = data.getStringExtra("dataSourceNameId");
				Log.v("ClienteleDebug","主框架中的 id = " + dataSourceNameValue);

				String classifyNameId = data.getStringExtra("classifyNameId");

				String myGroupId = data.getStringExtra("myGroupId");

				String clientSourceNameId = data.getStringExtra("sourceNameId");
				
				String isComeId = data.getStringExtra("isComeId");

				String lastTimeId = data.getStringExtra("lastTimeId");
				
				String isstarId = data.getStringExtra("isstarId");
				
				// Index 0 is the uid and index 1 the project id; both go into the base query,
				// which joins appContact to appContactMsg on mobile.
				String[] uidProjecetId = SysUtils.getUidProjectId(mThisActivity);
				String sql = "select b.cId,b.name,b.sort,b.mobile,b.source,b.telephone,b.star,b.bgcolors,b.lastname,b.avatar,b.clientGroup,b.visit ,b.sourceClient, b.addtime from appContact as b left join appContactMsg as c on b.mobile = c.mobile where 1 and b.uid="
						+uidProjecetId[0]+" and b.projectId=" + uidProjecetId[1];
				if (!searchMobileValue.equals("")) {
					// 转义单引号，避免输入内容破坏SQL语句
					String escapedSearchValue = searchMobileValue.replace("'", "''");
					// Matches the text anywhere in mobile or name; for example ab'c is written as
					// ab''c inside the '%...%' pattern.
					sql += " and (b.mobile like '%" + escapedSearchValue + "%' or b.name like '%" + escapedSearchValue +"%')";
				}
				if (!classifyNameId.equals("")) {
					// Each id filter passes through toSqlNumber, so " 12 " becomes 12 and only a
					// parsed long reaches the query.
					sql += " and b.clientGroup=" + toSqlNumber(classifyNameId);
				}
				if (!myGroupId.equals("")) {
					sql += " and c.groupp=" + toSqlNumber(myGroupId);
				}
				if (!clientSourceNameId.equals("")) {
					sql += " and b.sourceClient=" + toSqlNumber(clientSourceNameId);
				}
				if (dataSourceNameValue != null && !"".equals(dataSourceNameValue)) {
					sql += " and b.source=" + toSqlNumber(dataSourceNameValue);
				}
				if (!isComeId.equals("")) {
					sql += " and b.visit=" + toSqlNumber(isComeId);
				}
				if (!lastTimeId.equals("")) {
					// 暂不按最后联系时间筛选
				}
				if (!isstarId.equals("")) {
					sql += " and b.star="+toSqlNumber(isstarId);
				}
				
				com.lorneRex.HaojuDm.utils.Log.e(TAG, "高级搜索 sql =  " + sql);
				List<AppContact> appContactList = new ContactDao(mThisActivity).findAdvancedSearchContact(sql);
				com.lorneRex.HaojuDm.utils.Log.e("搜索时间",sql);
				mAdapter.isSortByDate(true);
				mAdapter.setQueueTimeWay(0);
				mSideBar.setVisibility(View.INVISIBLE);
				mSideBarParentLayout.setVisibility(View.INVISIBLE);
				Collections.sort(appContactList, new ClientDateComparator());
				mHandler.sendMessage(mHandler.obtainMessage(HASDATA,appContactList));
				// Setting mClickDropDown keeps this result when onResume runs next instead of
				// reloading all customers.
				mTitleInfo.setText("搜索结果");
				mClickDropDown = true;
				showSearchReslut(appContactList.size());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 5:
			if (mUserSearchDialogUtl != null) {
				mUserSearchDialogUtl.resetHistoryParam();
			}
			// Replays the filter recorded in mPushDownPopuwindow so the list looks the same after
			// a detail or add screen closes; codes 1 to 11 reuse the stored title and pass the
			// code itself as the group id.
			mClickDropDown = true;
			switch (mPushDownPopuwindow) {
				case 1:case 2:case 3:
				case 4:case 5:case 6:
				case 7:case 8:case 9:
				case 10:case 11:
					clickClientPopuwindowItem(mPushDownPopuwindowString, String.valueOf(mPushDownPopuwindow));
					break;
				case 1001:
					// Also flags mIsShowTitleAll, which the flag 4 branch of onResume consumes for
					// its title, then stores the new total and notifies the host menu.
					mIsShowTitleAll = true;
					mTitleInfo.setText("全部");
					noShowTick();
					mAdapter.isSortByDate(true);
					mAdapter.setQueueTimeWay(0);
					mSideBar.setVisibility(View.INVISIBLE);
					mSideBarParentLayout.setVisibility(View.INVISIBLE);
					List<AppContact> allSourceDateList = new ContactDao(mThisActivity).getCustomer("select * from appContact where");
					Collections.sort(allSourceDateList, new ClientDateComparator());
					mHandler.sendMessage(mHandler.obtainMessage(HASDATA,allSourceDateList));
					
					SysUtils.saveSlidingMeunItemNum(mPersonInfo, "total", allSourceDateList.size() + "");
					mCallback.intoMeunFragment();
					break;
				case 1002://标星
					mClickDropDown = true;
					mTitleInfo.setText("标星");
					noShowTick();
					mAdapter.isSortByDate(true);
					mAdapter.setQueueTimeWay(0);
					mSideBar.setVisibility(View.INVISIBLE);
					mSideBarParentLayout.setVisibility(View.INVISIBLE);
					List<AppContact> starSourceDateList = new ContactDao(mThisActivity).findContactType(mStar);
					Collections.sort(starSourceDateList, new ClientDateComparator());
					mHandler.sendMessage(mHandler.obtainMessage(HASDATA,starSourceDateList));
					if (starSourceDateList.size() == 0) {
						mNoDataMsg.setText("未搜到该类客户...");
					}
					break;
				case 1003://好居推送
					mClickDropDown = true;
					mTitleInfo.setText("好居推送");
					noShowTick();

					mAdapter.isSortByDate(true);
					mAdapter.setQueueTimeWay(0);
					mSideBar.setVisibility(View.INVISIBLE);
					mSideBarParentLayout.setVisibility(View.INVISIBLE);
					List<AppContact> haojuPushDateList = new ContactDao(mThisActivity).getCustomer("select * from appContact where source=6 and");
					Collections.sort(haojuPushDateList, new ClientDateComparator());
					mHandler.sendMessage(mHandler.obtainMessage(HASDATA,haojuPushDateList));
					break;
				case 1004://最新客户
					mClickDropDown = true;
					ClientDateComparator dateComparator = new ClientDateComparator();
					mTitleInfo.setText("最新客户");
					noShowTick();

					mSideBar.setVisibility(View.INVISIBLE);
					mSideBarParentLayout.setVisibility(View.INVISIBLE);
					mAdapter.isSortByDate(true);
					mAdapter.setQueueTimeWay(0);
					List<AppContact> allNewextDateList = new ContactDao(mThisActivity).getCustomer("select * from appContact where");
					Collections.sort(allNewextDateList, dateComparator);
					mHandler.sendMessage(mHandler.obtainMessage(HASDATA,allNewextDateList));
					break;

				default:
					break;
			}
			break;
	}

}

	/**
	 * Normalises an id by trimming and parsing it as a long: " 007 " becomes "7". Non-numeric or
	 * out-of-range text throws NumberFormatException and null throws NullPointerException;
	 * onActivityResult catches both.
	 */
	private static String toSqlNumber(String value) {
		return String.valueOf(Long.parseLong(value.trim()));
	}

	/**
	 * 点击项目，跳转到客户列表查看详情
	 */
	public void getDataClassifyList(String dataClassify) {
		// Lists customers whose source equals dataClassify for the current uid and project through
		// getMultiCustomer, sorted with ClientDateComparator, then shows the count banner. Called
		// from the project branch of onResume with the intention type, so 2 gives source=2.
		noShowTick();
		mSideBar.setVisibility(View.INVISIBLE);
		mSideBarParentLayout.setVisibility(View.INVISIBLE);
		String[] uidProjecetId = SysUtils.getUidProjectId(mThisActivity);
		mAdapter.isSortByDate(true);
		String sql = "SELECT *  FROM appContact WHERE source="+dataClassify+" and  uid="+uidProjecetId[0]+" and projectId="+uidProjecetId[1];
		mAdapter.isSortByDate(true);
		mAdapter.setQueueTimeWay(0);
		List<AppContact> appContactList = new ContactDao(mThisActivity).getMultiCustomer(sql);
		Collections.sort(appContactList, new ClientDateComparator());
		mHandler.sendMessage(mHandler.obtainMessage(HASDATA, appContactList));
		mTitleInfo.setText("搜索结果");
		mClickDropDown = true;
		showSearchReslut(appContactList.size());
	}

	/**
	 * Callback from UserSearchDialogUtil. Builds a where clause from the non-empty ids, adding and
	 * only after an earlier condition, and picks query and order by queueid: 0 date comparator, 1
	 * latest communication time, 2 the same limited to c.type = 4, anything else pinyin order with
	 * the letter sidebar shown. Example: classify 4 and visit 1 give where clientGroup = 4 and
	 * visit = 1. Any exception ends the method silently after whatever view changes had already
	 * run.
	 */
	@Override
	public void notifySelectItemList(String opinionid, String classifyid,
			String visitid, String queueid) {
			Log.v("ClienteleDebug","当前的分类  = " + classifyid);
			Log.v("ClienteleDebug","当前的排序的字符串  = " + queueid);
			try {
				Log.v("ClienteleDebug","当前打印的日志  = " + queueid);
				List<AppContact> appContactList;
				if ("0".equalsIgnoreCase(queueid)) {
					ClientDateComparator dateComparator = new ClientDateComparator();
					noShowTick();

					mSideBar.setVisibility(View.INVISIBLE);
					mSideBarParentLayout.setVisibility(View.INVISIBLE);
					mAdapter.isSortByDate(true);
					mAdapter.setQueueTimeWay(0);
					// 第一步，先处理意向
					String cursql = "select * from appContact where";
					if (!"".equals(opinionid)) {
						cursql += " intention = " + opinionid;
					}

					if (!"".equals(classifyid) && !"".equals(opinionid)) {
						cursql += " and clientGroup = " + classifyid;
					} else if (!"".equals(classifyid)) {
						cursql += " clientGroup = " + classifyid;
					}

					if (!"".equals(visitid) && (!"".equals(opinionid) || !"".equals(classifyid))) {
						cursql += " and visit = " + visitid;
					} else if (!"".equals(visitid)) {
						cursql += " visit = " + visitid;
					}
					// With no filter the bare where is passed on; otherwise a trailing and is
					// added, like the other getCustomer queries.
					if (("".equals(opinionid) && "".equals(classifyid) && ""
							.equals(visitid))) {
						appContactList = new ContactDao(mThisActivity)
								.getCustomer(cursql);
					} else {
						appContactList = new ContactDao(mThisActivity)
								.getCustomer(cursql + " and ");

					}
					Log.v("ClienteleDebug","当前执行的sql = " + cursql);
					Collections.sort(appContactList, dateComparator);
				}else if("1".equals(queueid)) {
					noShowTick();

					mSideBar.setVisibility(View.INVISIBLE);
					mSideBarParentLayout.setVisibility(View.INVISIBLE);
					mAdapter.isSortByDate(true);
					// Starts from Communication and left-joins appContact, grouping by contact and
					// ordering by communication time descending, so only contacts with at least
					// one communication row appear.
					String headSql = "select a.cId,a.name,a.sort,a.mobile,a.source,a.telephone,a.star,a.bgcolors,a.lastname,a.avatar,a.clientGroup,a.visit ,a.sourceClient, a.addtime ,c.time,max(c.time) from Communication as c left join appContact as a on a.cId = c.cId";
					String tailSql = " group by c.cId order by c.time desc";

					String middleSql =  " where ";

					if (!"".equals(opinionid)) {
						middleSql += " a.intention = " + opinionid;
					}

					if (!"".equals(classifyid) && !"".equals(opinionid)) {
						middleSql += " and a.clientGroup = " + classifyid;
					} else if (!"".equals(classifyid)) {
						middleSql += " clientGroup = " + classifyid;
					}
					// # 到访
					if (!"".equals(visitid) && (!"".equals(opinionid) || !"".equals(classifyid))) {
						middleSql += " and a.visit = " + visitid;
					} else if (!"".equals(visitid)) {
						middleSql += " visit = " + visitid;
					}

					String[] uidProjectId = SysUtils.getUidProjectId(getActivity());
					// The uid and project condition is always appended, preceded by and only when
					// a filter came first; with no filters the clause is where a.uid = <uid> and
					// a.projectId = <project id>.
					if (("".equals(visitid) && "".equals(opinionid) && ""
							.equals(classifyid))) {
						middleSql += " a.uid = " + uidProjectId[0] +" and " + " a.projectId = " + uidProjectId[1];
					} else {
						middleSql += " and a.uid = " + uidProjectId[0] + " and " + " a.projectId = " + uidProjectId[1];
					}
					
					String finalSql = headSql + middleSql + tailSql;
					mSideBar.setVisibility(View.INVISIBLE);
					mSideBarParentLayout.setVisibility(View.INVISIBLE);
					mAdapter.isSortByDate(true);
					// Queue time way 1 is set on the adapter here, unlike the 0 of the other
					// branches.
					mAdapter.setQueueTimeWay(1);
					appContactList = new ContactDao(mThisActivity)
							.findAdvancedSearchContact(finalSql);
				}else if("2".equals(queueid)) {
					noShowTick();

					mSideBar.setVisibility(View.INVISIBLE);
					mSideBarParentLayout.setVisibility(View.INVISIBLE);
					mAdapter.isSortByDate(true);
					String headSql = "select a.cId,a.name,a.sort,a.mobile,a.source,a.telephone,a.star,a.bgcolors,a.lastname,a.avatar,a.clientGroup,a.visit ,a.sourceClient, a.addtime ,c.time,max(c.time) from Communication as c left join appContact as a on a.cId = c.cId";
					String tailSql = " group by c.cId order by c.time desc";

					String middleSql =  " where ";

					if (!"".equals(opinionid)) {
						middleSql += " a.intention = " + opinionid;
					}

					if (!"".equals(classifyid) && !"".equals(opinionid)) {
						middleSql += " and a.clientGroup = " + classifyid;
					} else if (!"".equals(classifyid)) {
						middleSql += " clientGroup = " + classifyid;
					}

					if (!"".equals(visitid) && (!"".equals(opinionid) || !"".equals(classifyid))) {
						middleSql += " and a.visit = " + visitid;
					} else if (!"".equals(visitid)) {
						middleSql += " visit = " + visitid;
					}

					String[] uidProjectId = SysUtils.getUidProjectId(getActivity());
					if (("".equals(visitid) && "".equals(opinionid) && ""
							.equals(classifyid))) {
						middleSql += " a.uid = " + uidProjectId[0] +" and " + " a.projectId = " + uidProjectId[1];
					} else {
						middleSql += " and a.uid = " + uidProjectId[0] + " and " + " a.projectId = " + uidProjectId[1];
					}
					// 只取 type 为 4 的通讯记录
					middleSql += " and c.type = 4";
					
					String finalSql = headSql + middleSql + tailSql;
					mSideBar.setVisibility(View.INVISIBLE);
					mSideBarParentLayout.setVisibility(View.INVISIBLE);
					mAdapter.isSortByDate(true);
					mAdapter.setQueueTimeWay(1);
					appContactList = new ContactDao(mThisActivity)
							.findAdvancedSearchContact(finalSql);
				}
				else {
					noShowTick();

					mSideBar.setVisibility(View.VISIBLE);
					mSideBarParentLayout.setVisibility(View.VISIBLE);
					// With date mode off, the adapter and sidebar follow the pinyin order applied
					// after the query.
					mAdapter.isSortByDate(false);

					// 第一步，先处理意向
					String cursql = "select * from appContact where";
					if (!"".equals(opinionid)) {
						cursql += " intention = " + opinionid;
					}

					if (!"".equals(classifyid) && !"".equals(opinionid)) {
						cursql += " and clientGroup = " + classifyid;
					} else if (!"".equals(classifyid)) {
						cursql += " clientGroup = " + classifyid;
					}

					if (!"".equals(visitid) && (!"".equals(opinionid) || !"".equals(classifyid))) {
						cursql += " and visit = " + visitid;
					} else if (!"".equals(visitid)) {
						cursql += " visit = " + visitid;
					}
					
					mAdapter.setQueueTimeWay(0);
					
					if (("".equals(opinionid) && "".equals(classifyid) && ""
							.equals(visitid))) {
						appContactList = new ContactDao(mThisActivity)
								.getCustomer(cursql);
					} else {
						appContactList = new ContactDao(mThisActivity)
								.getCustomer(cursql + " and ");

					}
					Collections.sort(appContactList, new ContactPinyinComparator());
				}
				// Every branch ends here: post the list, set the result title, keep it across
				// resumes through mClickDropDown and show the count banner.
				mHandler.sendMessage(mHandler.obtainMessage(HASDATA, appContactList));
				mTitleInfo.setText("搜索结果");
				mClickDropDown = true;
				showSearchReslut(appContactList.size());
			} catch (Exception e) {
			}
		}
	
	/**
	 * Restores the default no-data text and the no-data button label; clicking that button reloads
	 * all customers.
	 */
	public void resetAllNoDataDesc() {
		mNoDataMsg.setText("没有相关的搜索的结果");
		mNodataBtn.setText("全部");
		
	}
	
}
