/*
 * Builds the side menu of a sliding-menu screen: a header with the user's name, project name and
 * avatar from the "personinfo" preferences, a six-entry navigation list with counters read from
 * the DAOs, and a popup of shortcut screens. The host activity must implement
 * SLMenuListOnItemClickListener, which receives list selections, and it drives the fragment back
 * through the UpdataMenuFragment methods. onCreateView must run before the other methods, because
 * it sets mThisActivity, mPersonInfoPre, mQueue and mAdapter. Counters are rebuilt on every
 * resume, on the first "HaojuDm.index" broadcast, and whenever the host calls updataMeunNum.
 */
package com.lorneRex.HaojuDm.slidingmenu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.NavDrawerListAdapter;
import com.lorneRex.HaojuDm.dao.CommunicationDao;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dao.RemindDao;
import com.lorneRex.HaojuDm.dao.TransactionDao;
import com.lorneRex.HaojuDm.utils.ImageTools;
import com.lorneRex.HaojuDm.utils.SysUtils;
import com.lorneRex.HaojuDm.view.CalcMainActivity;
import com.lorneRex.HaojuDm.view.MassSms;
import com.lorneRex.HaojuDm.view.MyAccountActivity;
import com.lorneRex.HaojuDm.view.RoomPinControlChartActivity;
import com.lorneRex.HaojuDm.view.RoomSaleBankActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：侧滑菜单
 */
public class MenuFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener,
		UpdataMenuFragment {

	private static final String TAG = "MenuFragment";
	private ListView mDrawerList;
	private NavDrawerListAdapter mAdapter;
	private String[] mNavMenuTitles;
	private TypedArray mNavMenuIconsTypeArray;
	/**
	 * Backing list shared with mAdapter; getData only appends to it, so callers clear it first and
	 * then notify the adapter.
	 */
	private ArrayList<NavDrawerItem> mNavDrawerItems = new ArrayList<NavDrawerItem>();
	/**
	 * -1 means nothing has been chosen yet; otherwise it holds the last position set by a click or
	 * by updataSelectMeun.
	 */
	private int mSelected = -1;
	private Activity mThisActivity;
	private SharedPreferences mPersonInfoPre;
	private TextView mUserName;
	private TextView mProjectName;
	private LinearLayout mPersonMsg;
	private ImageView mAvatar;
	private RequestQueue mQueue;
	private static int GETSTATUS = 1001;
	private HashMap<String, String> mMap;
	/**
	 * Request code for the account screen; onActivityResult compares against the literal 1, which
	 * equals this value.
	 */
	private static int myAccountRequest = 1;
	private BroadcastReceiver mReceiver;
	/**
	 * Popup width in pixels, computed in findView.
	 */
	private int mWidthOff;

	private LinearLayout mSaleControlLayout;
	private LinearLayout mSaleRankLayout;
	private ImageView mDeletePopuWindow;
	private SLMenuListOnItemClickListener mCallback;
	private PopupWindow mPopupWindow;
	private View mRootView;
	private LinearLayout mSmsLinearLayout;
	private LinearLayout mCalculatorLinear;
	private LinearLayout mCustomeAnalyseLayout;
	// 菜单
	private SlidingMenu mSlidingMenu = null;

	/**
	 * Must be set before the current entry is tapped again, because onItemClick dereferences it in
	 * that case.
	 */
	public void setSlidingMenu(SlidingMenu sm) {
		mSlidingMenu = sm;
	}

	@Override
	public void onAttach(Activity activity) {
		// Attaching to an activity that does not implement SLMenuListOnItemClickListener fails
		// with a ClassCastException.
		try
		{
			mCallback = (SLMenuListOnItemClickListener) activity;
		}
		catch (ClassCastException e){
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
        /**
         * 用户行为分析：进入菜单栏
         */
        SysUtils.userActionAdd("020701",getActivity());
		Log.e(TAG, "---->onCreateView");
		mThisActivity = getActivity();
		// Mode 0 is Context.MODE_PRIVATE; the keys read are name, projectName, localavatar and
		// avatar.
		mPersonInfoPre = mThisActivity.getSharedPreferences("personinfo", 0);
		// Keeps an existing queue when the view is recreated; the queue is stopped in onDestroy.
		if (mQueue == null)
			mQueue = Volley.newRequestQueue(mThisActivity);
		View rootView = inflater.inflate(R.layout.fragment_menu, null);
		mUserName = (TextView) rootView.findViewById(R.id.user_name);
		mProjectName = (TextView) rootView.findViewById(R.id.project_name);
		// An empty stored name leaves the layout's default text in place.
		if (!mPersonInfoPre.getString("name", "").equals(""))
			mUserName.setText(mPersonInfoPre.getString("name", ""));
		mProjectName.setText(mPersonInfoPre.getString("projectName", ""));
		mPersonMsg = (LinearLayout) rootView.findViewById(R.id.person_msg);
		mPersonMsg.setOnClickListener(this);
		mAvatar = (ImageView) rootView.findViewById(R.id.avatar);
		showavatar();
		findView(rootView);
		// One-shot receiver: the first broadcast posts a counter refresh to the handler, and the
		// receiver then unregisters itself.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				mUpdateMenuHandler.sendEmptyMessage(UPDATAMENUNUM);
				mThisActivity.unregisterReceiver(mReceiver);
				// already unregistered, so onDestroy must not unregister it again
				mReceiver = null;
			}
		};
		IntentFilter filter = new IntentFilter( "HaojuDm.index" );
		mThisActivity.registerReceiver(mReceiver , filter);
		return rootView;
	}

	private void findView(View jRoot) {
		Log.e(TAG, "进入菜单");
		mWidthOff = SysUtils.getSlidingMeunWidth(mThisActivity);
		mRootView = jRoot;
		mDrawerList = (ListView) mRootView.findViewById(R.id.left_menu);
		// A transparent selector hides the list's own highlight; the adapter draws the selected
		// row through setSelectItem instead.
		mDrawerList.setSelector(new ColorDrawable(0));
		ImageView pop = (ImageView)mRootView.findViewById(R.id.pop);
		pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup and fresh view lookups are made on every tap, so the popup fields
				// always refer to the most recently shown popup.
				View contentView = LinearLayout.inflate(mThisActivity, R.layout.slidingmeun_popupwindow, null);
				mPopupWindow = new PopupWindow(contentView, mWidthOff, ViewGroup.LayoutParams.MATCH_PARENT);
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				//设置弹出窗体动画效果
				mPopupWindow.setAnimationStyle(R.style.OtherAnimBottom);
				mPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, -1200, 0);
				// These flags are set after showing, and update() applies them; with a background
				// drawable set, touches outside the popup dismiss it.
				mPopupWindow.setFocusable(true);
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.update();
				mSaleControlLayout = (LinearLayout)contentView.findViewById(R.id.sale_control);
				mSaleRankLayout = (LinearLayout)contentView.findViewById(R.id.sale_rank);
				mSmsLinearLayout = (LinearLayout)contentView.findViewById(R.id.sms_linear);
				mDeletePopuWindow = (ImageView)contentView.findViewById(R.id.delete_sliding_popw);
				mCalculatorLinear = (LinearLayout)contentView.findViewById(R.id.calculator_linear);
				mCustomeAnalyseLayout = (LinearLayout)contentView.findViewById(R.id.statistics_linear);
				mDeletePopuWindow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});
				// The five entries share onClick below and are told apart by view id.
				mCalculatorLinear.setOnClickListener(MenuFragment.this);
				mSmsLinearLayout.setOnClickListener(MenuFragment.this);
				mSaleControlLayout.setOnClickListener(MenuFragment.this);
				mSaleRankLayout.setOnClickListener(MenuFragment.this);
				mCustomeAnalyseLayout.setOnClickListener(MenuFragment.this);
			}
		});
		// Fills the list before the adapter is built; onResume rebuilds it again afterwards.
		getData();
		mAdapter = new NavDrawerListAdapter(mThisActivity, mNavDrawerItems);
		com.lorneRex.HaojuDm.utils.Log.e(TAG, "mAdapter=" + mAdapter.toString());
		mDrawerList.setAdapter(mAdapter);
		mDrawerList.setOnItemClickListener(this);
		// On recreation the earlier selection is highlighted again; otherwise row 0 is.
		if (mSelected != -1) {
			mDrawerList.setItemChecked(mSelected, true);
			mDrawerList.setSelection(mSelected);
		} else {
			mDrawerList.setItemChecked(0, true);
			mDrawerList.setSelection(0);
		}
	}

	/**
	 * Reads titles and icon ids by index 0–5, so both resource arrays need at least six entries.
	 * Entries 1 to 4 carry badge counts: contacts from a SQL count, communications and
	 * transactions via getCount(-1), and reminders via getNotComplete. Each count becomes a string
	 * with ""+, so 3 open reminders show "3".
	 */
	public List<NavDrawerItem> getData() {
		mNavMenuTitles = mThisActivity.getResources().getStringArray(R.array.nav_drawer_items);
		mNavMenuIconsTypeArray = mThisActivity.getResources().obtainTypedArray(R.array.nav_drawer_icons);
		mNavDrawerItems.add(new NavDrawerItem(mNavMenuTitles[0], mNavMenuIconsTypeArray.getResourceId(0, -1)));
		mNavDrawerItems.add(new NavDrawerItem(mNavMenuTitles[1], mNavMenuIconsTypeArray.getResourceId(1, -1),true, ""+new ContactDao(mThisActivity).getCount("select count(*) AS cnt from appContact WHERE 1 ")));
		mNavDrawerItems.add(new NavDrawerItem(mNavMenuTitles[2], mNavMenuIconsTypeArray.getResourceId(2, -1),true, ""+new CommunicationDao(mThisActivity).getCount(-1)));
		TransactionDao transactionDao = new TransactionDao(mThisActivity);
		RemindDao remindDao = new RemindDao(mThisActivity);
		int transactionCnt = transactionDao.getCount(-1);
		int remindCnt =  remindDao.getNotComplete();
		mNavDrawerItems.add(new NavDrawerItem(mNavMenuTitles[3], mNavMenuIconsTypeArray.getResourceId(3, -1),true, ""+transactionCnt));
		mNavDrawerItems.add(new NavDrawerItem(mNavMenuTitles[4], mNavMenuIconsTypeArray.getResourceId(4, -1),true, ""+remindCnt));
		// The transaction and reminder DAOs are closed once their counts have been read.
		transactionDao.close();
		remindDao.close();
		mNavDrawerItems.add(new NavDrawerItem(mNavMenuTitles[5], mNavMenuIconsTypeArray.getResourceId(5, -1)));
		// The TypedArray is released here, so each call obtains a new one.
		mNavMenuIconsTypeArray.recycle();
		return mNavDrawerItems;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap on the current entry only slides the menu shut when it is open. Another entry
		// moves the highlight, tells the host with placeholder arguments, and becomes mSelected.
		// Example: with mSelected 2, a tap on 2 calls showContent, while a tap on 3 calls
		// selectItem(3, "", -1, "") and sets mSelected to 3.
		if (mSelected == position) {
			if (mSlidingMenu.isMenuShowing())
				mSlidingMenu.showContent();
		} else {
			mAdapter.setSelectItem(position);
			mDrawerList.setItemChecked(position, true);
			mDrawerList.setSelection(position);
			if (mCallback != null)
				mCallback.selectItem(position, "", -1, "");
			mSelected = position;
		}
	}

	@Override
	public void onClick(View v) {
		// person_msg is the header; every other id belongs to a popup view, which exists only once
		// the popup has been shown.
		switch (v.getId()) {
		case R.id.person_msg:
			/**
			 * 用户行为分析：个人中心
			 */
			SysUtils.userActionAdd("020711",mThisActivity);
			Intent intent = new Intent(mThisActivity, MyAccountActivity.class);
			// Started from the fragment, so the result returns to this fragment's
			// onActivityResult.
			this.startActivityForResult(intent, myAccountRequest);
			SysUtils.goIn(mThisActivity);
			break;
		case R.id.calculator_linear:
			/**
			 * 用户行为分析：计算器
			 */
			SysUtils.userActionAdd("020710",mThisActivity);
			startActivity(new Intent(mThisActivity, CalcMainActivity.class));
			mPopupWindow.dismiss();
			break;
		case R.id.sms_linear:
			startActivity(new Intent(mThisActivity, MassSms.class));
			mPopupWindow.dismiss();
			break;
		case R.id.statistics_linear:
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			((SlidingMeunActivity) getActivity()).startCustomerAnalyseActivity();
			break;
		case R.id.sale_rank:
			startActivity(new Intent(mThisActivity, RoomSaleBankActivity.class));
			mPopupWindow.dismiss();
			break;
		case R.id.sale_control:
			startActivity(new Intent(mThisActivity, RoomPinControlChartActivity.class));
			mPopupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * A local file path wins. The stored "-1" default means no local avatar, and the network URL
	 * under "avatar" is used instead. The request is queued only for a non-empty URL, so an empty
	 * one leaves the image unchanged. Max width and height of 0 tell Volley not to scale the
	 * image, and a failed request shows the default user drawable.
	 */
	public void showavatar() {
		String avatarpath = mPersonInfoPre.getString("localavatar", "-1");
		Log.e(TAG, "phtoto=" + avatarpath);
		if (!avatarpath.equals("-1")) {
			Bitmap bitmap = ImageTools.getPhotoFromSDCard(avatarpath);
			mAvatar.setImageBitmap(bitmap);
		} else {
			String netavatar = mPersonInfoPre.getString("avatar", "");
			ImageRequest imageRequest = new ImageRequest(
					netavatar,
					new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							mAvatar.setImageBitmap(response);
						}
					},
					0,
					0,
					Bitmap.Config.RGB_565,
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mAvatar.setImageResource(R.drawable.user);
						}
					});
			if (!netavatar.equals("")) {
				mQueue.add(imageRequest);
			}
		}
	}

	@Override
	public void updata(String name) {
		try {
			name = mPersonInfoPre.getString("name", "");
			Log.e(TAG, "name" + name);
			mUserName.setText(name);
		} catch (Exception e) {
		}
		showavatar();
	}

	@Override
	public void checkClientRow() {
		// Highlights row 1 only; mSelected and the adapter's selection stay unchanged.
		mDrawerList.setItemChecked(1, true);
		mDrawerList.setSelection(1);
	}

	@Override
	public void updataSelectMeun(int position) {
		// Same highlight steps as onItemClick, but the host is not called back.
		mAdapter.setSelectItem(position);
		mDrawerList.setItemChecked(position, true);
		mDrawerList.setSelection(position);
		mSelected = position;
	}
	private static final int UPDATAMENUNUM = 1;
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the fragment, and the list rebuild and adapter notify happen there.
	 */
	private Handler mUpdateMenuHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATAMENUNUM:
				// Cleared first because getData appends; without this the six entries would double
				// on each refresh.
				mNavDrawerItems.clear();
				getData();
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	@Override
	public void updataMeunNum() {
		// Posted rather than run directly, so the rebuild happens on the handler's thread.
		mUpdateMenuHandler.sendEmptyMessage(UPDATAMENUNUM);
	}
	@Override
	public void updataApprove() {
	}
	@Override
	public void onResume() {
		super.onResume();
		// Counts are recomputed on every resume; mAdapter must already exist, which onCreateView
		// ensures.
		if (mNavDrawerItems.size() > 0) {
			mNavDrawerItems.clear();
		}
		getData();
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("devlog2", "接受了返回" + resultCode);
		// A result code of 32 reads two extras from data, so data must be non-null in that case.
		if (resultCode == 32) {
			Intent dataIntent = data;
			String classifyId = dataIntent.getStringExtra("classifyId");
			String classifyTypeId = dataIntent.getStringExtra("classifyTypeId");
			Log.v("devlog2", "类型 = " + classifyId + " 子类  = " + classifyTypeId);
		}
		// 1 is the account request code; updataApprove is currently empty.
		if (requestCode == 1) {
			updataApprove();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Non-null only if the broadcast never arrived, because the receiver clears this field
		// after unregistering itself.
		if (mReceiver != null) {
			mThisActivity.unregisterReceiver(mReceiver);
		}
		if (mQueue != null) {
			// Stops the queue, so a pending avatar request never reaches the ImageView.
			mQueue.stop();
		}
	}
}
