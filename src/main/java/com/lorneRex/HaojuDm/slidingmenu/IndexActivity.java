/*
 * Home-screen fragment of a client-management app: it shows four client counts read from the local
 * contact database, up to five pending reminders, and a list of pushed clients. It also offers
 * pull-to-refresh, a popup for adding or importing clients, and a search screen. Reminders load on
 * a background thread, which posts a REMINDE message to mHandler. The handler trims the result to
 * five rows and rebuilds the adapter on the main thread. Two broadcast receivers each update the
 * screen once and then unregister themselves. A pair of boolean flags lets onDestroy unregister
 * only the receivers that are still registered. Search results come back through onActivityResult
 * and are turned into an SQL string that is handed to the host activity via mCallback.
 */
package com.lorneRex.HaojuDm.slidingmenu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.IndexPushClientAdapter;
import com.lorneRex.HaojuDm.adapter.IndexRemindAdapter;
import com.lorneRex.HaojuDm.broadcast.NetBroadcastReceiver;
import com.lorneRex.HaojuDm.broadcast.NetBroadcastReceiver.netEventHandler;
import com.lorneRex.HaojuDm.customview.PullDownElasticImp;
import com.lorneRex.HaojuDm.customview.PullDownScrollView;
import com.lorneRex.HaojuDm.customview.PullDownScrollView.RefreshListener;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dao.PushClientDao;
import com.lorneRex.HaojuDm.dao.RemindDao;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.PushClientModel;
import com.lorneRex.HaojuDm.model.RemindModel;
import com.lorneRex.HaojuDm.service.SMsgAndPhoneRecordService;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;
import com.lorneRex.HaojuDm.view.AddClientFrist;
import com.lorneRex.HaojuDm.view.AppraisalClientActivity;
import com.lorneRex.HaojuDm.view.ChannelContact;
import com.lorneRex.HaojuDm.view.RemindEdit;
import com.lorneRex.HaojuDm.view.SearchClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IndexActivity extends Fragment implements RefreshListener,
		OnClickListener, netEventHandler {

	private final static String TAG = "IndexActivity";
	/**
	 * Request code for both the add-client and import-contacts screens; onActivityResult compares
	 * the stored client count with the current one when either returns.
	 */
	private static final int REQUESTCODE = 1;

	private PullDownScrollView mPullDownScrollView;

	private EditText mSearchClientE;

	private ImageView mSearchBtn;

	private View mFooterView;

	private TextView mAllclient;
	private TextView mMarkStar;
	private TextView mHaoJuPush;
	private TextView mSevenFollow;
	// 搜索请求码
	public final int searchreRuestCode = 4;

	private TextView mTvNoRemind;

	// 添加客户和添加提醒按钮
	private Button mIndexAddClent;
	private Button index_addremind;

	private ListView mListIndexRemind;

	private IndexRemindAdapter mRemindAdapter;

	private TextView mTitleInfo;

	private ImageView mLeftIv;

	private ImageView mRightIv;

	/**
	 * The host activity, cast in onAttach; selectItem and intoMeunFragment switch the main content
	 * to other menu entries.
	 */
	private SLMenuListOnItemClickListener mCallback;

	/**
	 * Set in onPause so that onStart can tell a return to this screen from the first start.
	 */
	private boolean mIsBack = false;

	private RemindDao mRemindDao;

	private SharedPreferences mPersonInfo;
	private SharedPreferences mLogs;
	// 添加新的客户 导入手机客户
	private TextView mAddNewCustom;
	private TextView mLocalMobileCustom;

	private TableLayout mHead;

	/**
	 * Handler message code; it shares the value 2 with REQUESTREMIND, but one is a Message.what
	 * and the other an activity request code, so they never meet.
	 */
	private static final int REMINDE = 2;
	/**
	 * Full reminder list from the latest load; mTmplist holds the at most five rows that are
	 * actually shown.
	 */
	private List<RemindModel> mRemindList;
	private RelativeLayout mTotalClient;
	private RelativeLayout mStarClient;
	private RelativeLayout mPushClient;
	private RelativeLayout mSevenClient;
	private Activity mThisActivity;
	private PopupWindow mPopupWindow;

	private BroadcastReceiver mReceiver;

	private TextView mIndexPushTime;

	// 推送
	private RelativeLayout mRelIndexPush;
	private ListView mListPushClient;
	// 推送客户适配器
	private IndexPushClientAdapter mIndexPushClientAdapter;
	private Button all_receive;
	private BroadcastReceiver mReceiverPush;
	private static final int INDEXPUSH = 3;
	private ScrollView mScrollview;
	private final static int UPDATE = 1001;
	private final static int HASINCREMENT = 1002;
	/**
	 * Created anew in every onStart and unregistered in every onStop, so registration follows the
	 * visible lifetime.
	 */
	public NetBroadcastReceiver mBroadcastReceiver;

	/**
	 * Builds a fresh fragment; the content argument is not stored anywhere.
	 */
	public static IndexActivity newInstance(String content) {
		IndexActivity f = new IndexActivity();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The SMS and call-record service is started only when SysUtils.isTrue returns true for
		// the host activity.
		if (SysUtils.isTrue(getActivity())) {
			// 开启短信和通话记录服务
			Intent recordIntent = new Intent(getActivity(),
					SMsgAndPhoneRecordService.class);
			getActivity().startService(recordIntent);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflate, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers this fragment for network-change callbacks; onDestroyView removes it, so
		// onNetChange only reaches a fragment whose views exist.
		NetBroadcastReceiver.mListeners.add(this);
		mThisActivity = getActivity();
		// initView runs before the receivers are created because both receivers write into views
		// that initView looks up.
		View mInflate = inflate.inflate(R.layout.index, container, false);
		initView(mInflate);
		SysUtils.userActionAdd("020601", mThisActivity);

		// 更新主界面标签数
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String allclintnum = intent.getStringExtra("tab5");
				mAllclient.setText(allclintnum);

				String tab6 = intent.getStringExtra("tab6");
				mMarkStar.setText(tab6);
				String tab7 = intent.getStringExtra("tab7");
				mHaoJuPush.setText(tab7);
				String tab8 = intent.getStringExtra("tab8");
				mSevenFollow.setText(tab8);
				mThisActivity.unregisterReceiver(mReceiver);
				mIsTabReceiverUnRegister = true;
			}
		};

		// The two action strings differ; senders must use exactly "HaojuDm.index" for counts and
		// "HaojujDm.index.cn" for the push refresh.
		IntentFilter filter = new IntentFilter("HaojuDm.index");
		mThisActivity.registerReceiver(mReceiver, filter);
		mIsTabReceiverUnRegister = false;

		// 更新推送
		mReceiverPush = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Log.e("Index", "接受到广播");
				getDailyPush();
				mThisActivity.unregisterReceiver(mReceiverPush);
				mIsPushReceiverUnRegister = true;
			}
		};
		IntentFilter filter2 = new IntentFilter("HaojujDm.index.cn");
		mThisActivity.registerReceiver(mReceiverPush, filter2);
		mIsPushReceiverUnRegister = false;

		return mInflate;
	}

	@Override
	public void onAttach(Activity activity) {
		try {
			// The host must implement SLMenuListOnItemClickListener; otherwise attaching fails
			// with a ClassCastException.
			mCallback = (SLMenuListOnItemClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnResolveTelsCompletedListener");
		}

		super.onAttach(activity);

	}

	/**
	 * Runs on the thread that built the fragment, normally the main thread, so every view update
	 * from the worker thread and from Request replies goes through here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REMINDE:
				// Old lists are emptied before being replaced; when the earlier load had five or
				// fewer rows, mTmplist and mRemindList are the same object, so clearing one clears
				// both.
				if (mRemindList != null && mTmplist != null) {
					mRemindList.clear();
					mTmplist.clear();
				}
				Object obj = msg.obj;
				mRemindList = (List<RemindModel>) obj;
				Log.e("list.size()", "list.size()=" + mRemindList.size());
				// Example: 8 reminders add the footer and copy rows 0 to 4 into mTmplist; 3
				// reminders make mTmplist the very same list object as mRemindList.
				if (mRemindList.size() > 5) {
					// The footer-count check keeps the "more" footer from being added on every
					// reload; once added, it stays even if a later load has five or fewer rows.
					if (mListIndexRemind.getFooterViewsCount() == 0) {
						mListIndexRemind.addFooterView(mFooterView);
					}
					int cnt = mRemindList.size();
					for (int i = 0; i < cnt; i++) {
						if (i < 5) {
							mTmplist.add(mRemindList.get(i));
						}
					}
				} else {
					mTmplist = mRemindList;
				}
				if (mTmplist.size() == 0) {
					mTvNoRemind.setVisibility(View.VISIBLE);
				} else {
					mTvNoRemind.setVisibility(View.GONE);
				}

				// Tapping the footer asks the host to switch to menu item 4.
				mFooterView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mCallback.selectItem(4, "", -1, "");
					}
				});
				adapter();
				break;
			// Carries a RemindModel in obj; it is written through mRemindDao on the main thread,
			// and then the whole reminder list is reloaded.
			case UPDATE:
				if (mTmplist != null) {
					mTmplist.clear();
				}
				RemindModel getRemind = (RemindModel) msg.obj;
				mRemindDao.update(getRemind);
				Log.e("Remind", "更新数据");
				getRemindList();
				break;
			// Reply to the mark-all-read request: the JSON is only logged, while the local push
			// table is updated and the push list is rebuilt.
			case HASINCREMENT:
				JSONObject json = (JSONObject) msg.obj;
				PushClientDao mPushClientDao = new PushClientDao(mThisActivity);
				mPushClientDao.update();
				mPushClientDao.close();
				Log.e("w3r3w", "返回数据" + json);
				// 更新pushtable
				getDailyPush();
				break;
			// Posted from initView; because the handler runs after onCreateView returns, fields
			// such as mRelIndexPush and mScrollview, which are assigned after that post, are set
			// by the time getDailyPush uses them.
			case INDEXPUSH:
				getDailyPush();
				break;
			}
		};
	};

	/**
	 * Both flags start as true, so onDestroy skips unregistering if onCreateView never ran.
	 */
	private boolean mIsTabReceiverUnRegister = true;
	private boolean mIsPushReceiverUnRegister = true;

	/**
	 * Reads preferences, starts the reminder load, binds the views and listeners, and fills the
	 * four counts from the contact table.
	 */
	private void initView(View inflate) {
		mPersonInfo = getActivity().getSharedPreferences("personinfo",
				Activity.MODE_PRIVATE);
		mLogs = mThisActivity.getSharedPreferences("logs", 0);

		mRemindDao = new RemindDao(getActivity());
		// Starts the worker thread early; its REMINDE result arrives through the handler only
		// after this method has finished, so mListIndexRemind and mFooterView are assigned by
		// then.
		getRemindList();

		mSearchBtn = (ImageView) inflate.findViewById(R.id.search_btn);
		mPullDownScrollView = (PullDownScrollView) inflate
				.findViewById(R.id.refresh_root);

		mSearchClientE = (EditText) inflate.findViewById(R.id.search);
		mSearchClientE.setOnClickListener(this);

		// Network-error banner; tapping it opens the system settings, and onNetChange toggles its
		// visibility.
		mNetErr = inflate.findViewById(R.id.net_err);
		mNetErr.setOnClickListener(this);

		mTvNoRemind = (TextView) inflate.findViewById(R.id.tv_noremind);
		mHead = (TableLayout) inflate.findViewById(R.id.head);
		mLeftIv = (ImageView) inflate.findViewById(R.id.left_iv);
		mTitleInfo = (TextView) inflate.findViewById(R.id.title_info);
		mRightIv = (ImageView) inflate.findViewById(R.id.right_iv);
		mLeftIv.setImageDrawable(mThisActivity.getResources().getDrawable(
				R.drawable.switch_menu));

		mIndexPushTime = (TextView) inflate.findViewById(R.id.index_push_time);
		mTitleInfo.setText(mPersonInfo.getString("projectName", ""));
		mRightIv.setImageDrawable(mThisActivity.getResources().getDrawable(
				R.drawable.system_add));

		mRightIv.setOnClickListener(this);
		mLeftIv.setOnClickListener(this);

		mTotalClient = (RelativeLayout) inflate
				.findViewById(R.id.total_client_ll);
		mStarClient = (RelativeLayout) inflate.findViewById(R.id.star_client_ll);
		mPushClient = (RelativeLayout) inflate.findViewById(R.id.push_client_ll);
		mSevenClient = (RelativeLayout) inflate
				.findViewById(R.id.servenday_doing_client_ll);

		mTotalClient.setOnClickListener(this);
		mStarClient.setOnClickListener(this);
		mPushClient.setOnClickListener(this);
		mSevenClient.setOnClickListener(this);

		mSearchBtn.setOnClickListener(this);
		mPullDownScrollView.setRefreshListener(this);
		PullDownElasticImp pullDownElasticImp = new PullDownElasticImp(
				mThisActivity);

		mPullDownScrollView.setPullDownElastic(pullDownElasticImp);

		mAllclient = (TextView) inflate.findViewById(R.id.allclint);

		mMarkStar = (TextView) inflate.findViewById(R.id.markstart);
		mHaoJuPush = (TextView) inflate.findViewById(R.id.hjpush);
		mSevenFollow = (TextView) inflate.findViewById(R.id.sevenfollow);

		mListIndexRemind = (ListView) inflate
				.findViewById(R.id.listindexremind);
		// A transparent selector removes the pressed highlight on reminder rows.
		mListIndexRemind.setSelector(new ColorDrawable(0));
		mIndexAddClent = (Button) inflate.findViewById(R.id.index_addclent);
		index_addremind = (Button) inflate.findViewById(R.id.index_addremind);
		mIndexAddClent.setOnClickListener(this);
		index_addremind.setOnClickListener(this);

		// Four separate ContactDao instances each run one count query; "WHERE 1" matches every
		// row, so the first count is all contacts.
		ContactDao contactDao = new ContactDao(mThisActivity);
		long allCount = contactDao
				.getCount("select count(*) AS cnt from appContact WHERE 1 ");
		mAllclient.setText(allCount + "");
		// 星标联系人个数

		ContactDao contactDao2 = new ContactDao(mThisActivity);
		long markar = contactDao2
				.getCount("select count(*) AS cnt from appContact WHERE star=1");
		mMarkStar.setText(markar + "");
		// 推送消息数
		ContactDao contactDao3 = new ContactDao(mThisActivity);
		long totalPush = contactDao3.getTotalPush();

		// The push label prefers the saved "hjPush" string; the database total is used only when
		// that key is absent.
		mHaoJuPush.setText(mPersonInfo.getString("hjPush", totalPush + ""));

		ContactDao contactDao4 = new ContactDao(mThisActivity);
		long sevenCount = contactDao4
				.getCount("select count(*) AS cnt from appContact WHERE clientGroup=2");
		mSevenFollow.setText(sevenCount + "");

		// Inflated once and reused; the handler attaches it to the reminder list only when more
		// than five reminders exist.
		mFooterView = getActivity().getLayoutInflater().inflate(
				R.layout.foot, null);
		mListPushClient = (ListView) inflate.findViewById(R.id.list_push_client);
		all_receive = (Button) inflate.findViewById(R.id.all_receive);
		// Mark-all-read only acts when the network is available. It sends the largest local push
		// id as clientPushId, and the reply comes back to mHandler as HASINCREMENT.
		all_receive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 全部已阅读
				if (SysUtils.isNetAvailable(getActivity())) {
					PushClientDao pDao = new PushClientDao(mThisActivity);
					int maxPushId = pDao.getMax();
					pDao.close();
					Request updateRequest = new Request(mThisActivity,
							mHandler, HASINCREMENT);
					// 不需要写入时间
					updateRequest.isSaveTime = false;
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("clientPushId", maxPushId + "");
					updateRequest.upPost(Global.setClientPushHasRead, params,
							null);
				}
			}
		});
		// Deferred through the handler rather than called directly, because the push views used by
		// getDailyPush are looked up only below this line.
		mHandler.sendEmptyMessage(INDEXPUSH);

		mRelIndexPush = (RelativeLayout) inflate
				.findViewById(R.id.rel_index_push);
		mScrollview = (ScrollView) inflate.findViewById(R.id.scrollview);
	}

	/**
	 * Created at field time so that onStart and onRefresh can clear it before the first load has
	 * finished.
	 */
	private List<RemindModel> mTmplist = new ArrayList<RemindModel>();
	private View mNetErr;

	/**
	 * Hides the whole push section, including its header and button, when there is nothing to
	 * show.
	 */
	private void dissmiss() {
		mRelIndexPush.setVisibility(View.GONE);
		all_receive.setVisibility(View.GONE);

		mListPushClient.setVisibility(View.GONE);
	}

	private void showPush() {
		mRelIndexPush.setVisibility(View.VISIBLE);
		all_receive.setVisibility(View.VISIBLE);

		mListPushClient.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRefresh(PullDownScrollView view) {
		// The refresh work runs on the main thread after 2000 ms. It first shows the previous
		// refresh time and then stores the current one, under a key made of uid + projectId +
		// "indexTime"; for example, uid "12" and project "7" give "127indexTime".
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				
				String uidpid [] = SysUtils.getUidProjectId(mThisActivity);
				String indexTime =  mLogs.getString(uidpid[0]+uidpid[1] + "indexTime", "");
				if(!indexTime.equals("")){
					mPullDownScrollView.finishRefresh("上次刷新时间:"+indexTime);
				}else{
					mPullDownScrollView.finishRefresh("");
				}
				SharedPreferences.Editor edit = mLogs.edit();
				edit.putString(uidpid[0]+uidpid[1] + "indexTime", SysUtils.nowTimeString());
				edit.commit();

				// Clears the visible reminders and recomputes the same four counts as initView
				// before the reminder list is reloaded.
				mTmplist.clear();
				ContactDao contactDao = new ContactDao(mThisActivity);
				long allCount = contactDao
						.getCount("select count(*) AS cnt from appContact WHERE 1 ");
				mAllclient.setText(allCount + "");
				// 星标联系人个数

				ContactDao contactDao2 = new ContactDao(mThisActivity);
				long markar = contactDao2
						.getCount("select count(*) AS cnt from appContact WHERE star=1");
				mMarkStar.setText(markar + "");
				// 推送消息数
				ContactDao contactDao3 = new ContactDao(mThisActivity);
				long totalPush = contactDao3.getTotalPush();

				mHaoJuPush
						.setText(mPersonInfo.getString("hjPush", totalPush+ ""));

				ContactDao contactDao4 = new ContactDao(mThisActivity);
				long sevenCount = contactDao4
						.getCount("select count(*) AS cnt from appContact WHERE clientGroup=2");
				mSevenFollow.setText(sevenCount + "");

				getRemindList();
			}
		}, 2000);
	}

	@Override
	public void onClick(View v) {

		Intent intent = null;
		switch (v.getId()) {
		// The search field opens SearchClient for a result instead of accepting typing here; the
		// popup entries dismiss mPopupWindow, which exists only because their listeners are
		// attached inside showRightpopupwindow.
		case R.id.left_iv:
			// 切换menu
			Global.slidingMainActivity.toggle();
			break;
		case R.id.search:
			SysUtils.userActionAdd("020603", mThisActivity);
			Intent intentSearch = new Intent(mThisActivity, SearchClient.class);
			startActivityForResult(intentSearch, searchreRuestCode);
			SysUtils.goIn(mThisActivity);
			break;
		case R.id.right_iv:
			showRightpopupwindow();
			break;
		case R.id.add_new_custom:
			SysUtils.userActionAdd("020612", mThisActivity);
			intent = new Intent(getActivity(), AddClientFrist.class);
			intent.putExtra("isAddClient", true);
			startActivityForResult(intent, REQUESTCODE);
			SysUtils.goIn(mThisActivity);
			mPopupWindow.dismiss();
			break;
		case R.id.net_err:
			Intent intents = new Intent(Settings.ACTION_SETTINGS);
			startActivity(intents);
			break;
		case R.id.local_mobile_custom:
			SysUtils.userActionAdd("020613", mThisActivity);
			mPopupWindow.dismiss();
			Intent intent1 = new Intent(mThisActivity, ChannelContact.class);
			startActivityForResult(intent1, REQUESTCODE);
			SysUtils.goIn(getActivity());
			break;
		// The four count cards open menu item 1 with the filter values -1, 1, 2 and 3
		// respectively.
		case R.id.total_client_ll:
			SysUtils.userActionAdd("020606", mThisActivity);
			mCallback.selectItem(1, "", -1, "");
			break;
		case R.id.star_client_ll:
			SysUtils.userActionAdd("020607", mThisActivity);
			mCallback.selectItem(1, "", 1, "");
			break;
		case R.id.push_client_ll:
			SysUtils.userActionAdd("020608", mThisActivity);
			mCallback.selectItem(1, "", 2, "");
			break;
		case R.id.servenday_doing_client_ll:
			SysUtils.userActionAdd("020609", mThisActivity);
			mCallback.selectItem(1, "", 3, "");
			break;
		case R.id.index_addclent:
			SysUtils.userActionAdd("020610", mThisActivity);
			intent = new Intent(getActivity(), AddClientFrist.class);
			intent.putExtra("isAddClient", true);
			startActivityForResult(intent, REQUESTCODE);
			SysUtils.goIn(mThisActivity);
			break;
		// Adding a reminder uses REQUESTREMIND, so the list is reloaded when that screen returns.
		case R.id.index_addremind:
			SysUtils.userActionAdd("020611", mThisActivity);
			intent = new Intent(getActivity(), AppraisalClientActivity.class);
			startActivityForResult(intent, REQUESTREMIND);
			SysUtils.goIn(mThisActivity);
			break;
		default:
			break;
		}

	}

	private static final int REQUESTREMIND = 2;

	/**
	 * Runs the query on a new thread and skips the work when the fragment is no longer attached.
	 * Completed reminders are excluded, rows are grouped by remindid and sorted newest first, and
	 * the result is posted as REMINDE.
	 */
	public void getRemindList() {
		new Thread(new Runnable() {

					@Override
					public void run() {
						Activity activity = IndexActivity.this.getActivity();
						if (activity != null) {
							String projectIdAndUids[] = SysUtils
									.getUidProjectId(activity);
							String remindCondition[] = { projectIdAndUids[0],
									projectIdAndUids[1] };

							String sql = "select * from remind where uid=? and projectId=? and isComplete = 0 group by remindid order by timestamps desc ";
							List<RemindModel> list = mRemindDao.getAll(sql,
									remindCondition);

							Message msg = new Message();
							msg.what = REMINDE;
							msg.obj = list;
							mHandler.sendMessage(msg);
						}

					}
				}).start();
	}

	/**
	 * Builds a new popup on every tap and anchors it below mHead, shifted right by mHead's width.
	 * The background drawable and outside-touchable setting let a touch outside close it.
	 */
	private void showRightpopupwindow() {
		View localPopview = LinearLayout.inflate(mThisActivity,
				R.layout.index_popupwindow, null);

		mPopupWindow = new PopupWindow(localPopview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();

		// Offset value for the popup; its entry listeners are attached after it is shown, because
		// the views exist only inside localPopview.
		int xoff = mHead.getWidth();

		mPopupWindow.showAsDropDown(mHead, xoff, 0);
		mAddNewCustom = (TextView) localPopview.findViewById(R.id.add_new_custom);
		mLocalMobileCustom = (TextView) localPopview
				.findViewById(R.id.local_mobile_custom);
		mAddNewCustom.setOnClickListener(this);
		mLocalMobileCustom.setOnClickListener(this);
	}

	/**
	 * Rebuilds the adapter from mTmplist on every load. Because the list sits inside a ScrollView,
	 * its height is set by hand: each row is measured unconstrained, an extra px_35 dimension is
	 * added, and the dividers are added on top. Example: three 80 px rows, the extra height, and a
	 * 1 px divider on a list of four items give 240 + extra + 3. On an empty list the height stays
	 * unchanged.
	 */
	public void adapter() {
		mRemindAdapter = new IndexRemindAdapter(mThisActivity, mTmplist,
				mHandler);
		int totalHeight = 0;
		if (mRemindAdapter.getCount() > 0) {
			for (int i = 0; i < mRemindAdapter.getCount(); i++) {
				View listItem = mRemindAdapter.getView(i, null, mListIndexRemind);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight(); // 获取子项的高度
			}
			totalHeight += SysUtils.getSpToPx(mThisActivity, mThisActivity
					.getResources().getDimension(R.dimen.px_35));

			ViewGroup.LayoutParams params = mListIndexRemind.getLayoutParams();
			params.height = totalHeight
					+ (mListIndexRemind.getDividerHeight() * (mListIndexRemind
							.getCount() - 1)); // listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			mListIndexRemind.setLayoutParams(params);
		}

		mListIndexRemind.setAdapter(mRemindAdapter);
		mRemindAdapter.notifyDataSetChanged();

		mListIndexRemind.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row is looked up in mRemindList and opened in RemindEdit in "edit"
				// mode.
				RemindModel remindInfo = mRemindList.get(position);
				Intent intent = new Intent(getActivity(), RemindEdit.class);

				intent.putExtra("remindInfo", remindInfo);
				intent.putExtra("type", "edit");
				startActivity(intent);
			}
		});
	}

	/**
	 * Reads the push table on the main thread and sizes the list to fit all rows, without the
	 * extra padding the reminder list gets. An empty result hides the section; otherwise the first
	 * row's time is shown and the section is made visible.
	 */
	private void getDailyPush() {
		// 查询数据库
		PushClientDao mPushClientDao = new PushClientDao(mThisActivity);
		List<PushClientModel> list = mPushClientDao.getAll();
		mPushClientDao.close();
		// 创建适配器
		mIndexPushClientAdapter = new IndexPushClientAdapter(mThisActivity, list);
		mListPushClient.setAdapter(mIndexPushClientAdapter);
		// 调整listview高度
		int totalHeight = 0;
		if (mIndexPushClientAdapter.getCount() > 0) {
			for (int i = 0; i < mIndexPushClientAdapter.getCount(); i++) {
				View listItem = mIndexPushClientAdapter.getView(i, null, null);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight(); // 获取子项的高度
			}

			ViewGroup.LayoutParams params = mListPushClient.getLayoutParams();
			params.height = totalHeight
					+ (mListPushClient.getDividerHeight() * (mListPushClient
							.getCount() - 1)); // listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			mListPushClient.setLayoutParams(params);
		}

		// 判断集合是否为0
		if (list.size() == 0) {
			// 不显示此view
			dissmiss();
		} else {

			// 取出第一条数据 将时间赋值到 mIndexPushTime
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// getTimes must hold epoch milliseconds as digits; any other text makes Long.parseLong
			// throw NumberFormatException.
			Date getDate = new Date(Long.parseLong(list.get(0).getTimes()));
			String pushTime = format.format(getDate);

			mIndexPushTime.setText(pushTime);

			showPush();
		}
		mIndexPushClientAdapter.notifyDataSetChanged();

	}

	// 保存总客户数到本地sp
	private void saveTotalClient(String totalNum) {
		// The count is stored under uid + projectId + "clientNum" in the "logs" preferences, the
		// same file that holds the refresh time.
		String projectIdAndUid[] = SysUtils.getUidProjectId(mThisActivity);
		SharedPreferences.Editor editor = mLogs.edit();
		editor.putString(projectIdAndUid[0] + projectIdAndUid[1] + "clientNum",
				totalNum);
		editor.commit();
	}

	// 返回上次保存的客户数
	private String showLastTotalClient() {
		// Returns "" when nothing has been saved yet. For example, a first return with 12 clients
		// compares "" with "12", sees a difference and opens the client list.
		String projectIdAndUid[] = SysUtils.getUidProjectId(mThisActivity);
		String getClientNum = mLogs.getString(projectIdAndUid[0]
				+ projectIdAndUid[1] + "clientNum", "");
		return getClientNum;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The branches act whatever the resultCode is, so even a cancelled screen triggers the
		// count check or the reminder reload.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE:
			// 客户数有变化则跳转到客户列表
			SysUtils.userActionAdd("020606", mThisActivity);
			String getlastClinNum = showLastTotalClient();
			ContactDao contactDaotc = new ContactDao(mThisActivity);
			long countClient = contactDaotc.getCount();
			saveTotalClient("" + countClient);
			mAllclient.setText(countClient + "");
			if (!getlastClinNum.equals(countClient + "")) {
				mCallback.intoMeunFragment();
				mCallback.selectItem(1, "", -1, "");
			}
			break;
		case REQUESTREMIND:
			Log.e(TAG, "实时更新提醒");
			getRemindList();
			mCallback.intoMeunFragment();

			break;
		// A null data or a missing extra throws inside this block and is caught with no action, so
		// no search navigation happens.
		case searchreRuestCode:
			try {
				String searchMobileValue = data
						.getStringExtra("searchMobileValue");
				String classifyNameId = data.getStringExtra("classifyNameId");
				String myGroupId = data.getStringExtra("myGroupId");
				String sourceNameId = data.getStringExtra("sourceNameId");
				String isComeId = data.getStringExtra("isComeId");

				String lastTimeId = data.getStringExtra("lastTimeId");
				String isstarId = data.getStringExtra("isstarId");
				Log
						.e(TAG, searchMobileValue + classifyNameId + myGroupId
								+ sourceNameId + isComeId + lastTimeId + isstarId);

				String projectIdAndUid[] = SysUtils.getUidProjectId(mThisActivity);
				// The base query joins contacts to appContactMsg by mobile number and restricts
				// the rows to the current uid and project.
				String downLoadClientSql = "select b.cId,b.name,b.sort,b.mobile,b.source,b.telephone,b.star,b.bgcolors,b.lastname,b.avatar,b.clientGroup,b.visit ,b.sourceClient, b.addtime from appContact as b left join appContactMsg as c on b.mobile = c.mobile where 1 and b.uid="
						+ projectIdAndUid[0] + " and b.projectId=" + projectIdAndUid[1];
				if (!searchMobileValue.equals("")) {
					// 转义单引号
					String escapedValue = searchMobileValue.replace("'", "''");
					downLoadClientSql = downLoadClientSql
							+ " and (b.mobile like '%" + escapedValue
							+ "%' or b.name like '%" + escapedValue + "%')";
				}
				// The id filters are appended exactly as the search screen returned them, and the
				// last-contact filter is not applied.
				if (!classifyNameId.equals("")) {
					downLoadClientSql = downLoadClientSql
							+ " and b.clientGroup=" + classifyNameId;
				}
				if (!myGroupId.equals("")) {
					downLoadClientSql = downLoadClientSql + " and c.groupp="
							+ myGroupId;
				}
				if (!sourceNameId.equals("")) {
					downLoadClientSql = downLoadClientSql + " and b.sourceClient="
							+ sourceNameId;
				}
				if (!isComeId.equals("")) {
					downLoadClientSql = downLoadClientSql + " and b.visit=" + isComeId;
				}
				if (!lastTimeId.equals("")) {
					// 最近联系时间暂不参与筛选
				}
				if (!isstarId.equals("")) {
					downLoadClientSql = downLoadClientSql + " and b.star="
							+ isstarId;
				}
				// 跳转
				mCallback.selectItem(1, "搜索结果", 4, downLoadClientSql);
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only receivers that have not yet unregistered themselves are unregistered here; the
		// reminder DAO is closed last.
		if (!mIsTabReceiverUnRegister) {
			mThisActivity.unregisterReceiver(mReceiver);
			mIsTabReceiverUnRegister = true;
		}

		if (!mIsPushReceiverUnRegister) {
			mThisActivity.unregisterReceiver(mReceiverPush);
			mIsPushReceiverUnRegister = true;
		}

		mRemindDao.close();
	}

	/**
	 * Shows the search button while the text is non-empty and hides it, keeping its space, when
	 * the text is empty.
	 */
	class SearchWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				mSearchBtn.setVisibility(View.VISIBLE);
			} else {
				mSearchBtn.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	@Override
	public void onNetChange() {
		// The error banner is visible exactly when SysUtils.isNetAvailableOnlyForIndex reports no
		// usable network.
		if (SysUtils.isNetAvailableOnlyForIndex(mThisActivity)) {
			mNetErr.setVisibility(View.GONE);
		} else {
			mNetErr.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mIsBack = true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		NetBroadcastReceiver.mListeners.remove(this);
	}

	@Override
	public void onStart() {
		super.onStart();

		mBroadcastReceiver = new NetBroadcastReceiver(mThisActivity);

		// Listens for connectivity changes only between onStart and onStop, where the matching
		// unregister happens.
		mBroadcastReceiver
				.registerAction("android.net.conn.CONNECTIVITY_CHANGE");

		// After a pause, reminders are reloaded only if some were showing; an empty list is not
		// refreshed here.
		if (mIsBack) {
			if (mTmplist.size() > 0) {
				mTmplist.clear();
				getRemindList();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		mThisActivity.unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Posting lets the scroll happen after pending layout work, so the screen opens at the top
		// even after the list heights have been changed.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mScrollview.fullScroll(ScrollView.FOCUS_UP);
			}
		});

	}
}
