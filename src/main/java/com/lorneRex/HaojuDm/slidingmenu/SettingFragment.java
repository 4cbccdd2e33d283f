package com.lorneRex.HaojuDm.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dao.RemindDao;
import com.lorneRex.HaojuDm.dao.TransactionDao;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.utils.ImageTools;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;
import com.lorneRex.HaojuDm.view.AboutActivity;
import com.lorneRex.HaojuDm.view.BuildingActivity;
import com.lorneRex.HaojuDm.view.DragListMyGroup;
import com.lorneRex.HaojuDm.view.MyAccountActivity;
import com.lorneRex.HaojuDm.view.SystemNotificitionCenterActivity;
import com.lorneRex.HaojuDm.view.SystemPushClientActivity;
import com.lorneRex.HaojuDm.view.UsrAndHelp;

import org.json.JSONObject;

public class SettingFragment extends Fragment implements OnClickListener {

	public static final String TAG = "SettingFragment";
	private SharedPreferences mPersonInfo;
	private RequestQueue mQueue;
	private ImageView mAvatar;
	private TextView mName, mTvMobile, mServiceProject, mTitleInfo;
	private LinearLayout mUsrAndHelpLinear, mLinearMyAccount,
			mContactHistoryLinear, mMyGroupLinear, mLinearProject,
			mSystemNoticeLinear, mLinearAbout;
	private String mNameValue = "";
	private ImageView mLeftIv;
	private SLMenuListOnItemClickListener mCallback;
	private Context mContext;
	private TextView mTvTotal, mTvRemind, mTvTotalDeal;
	private ImageView mSystemRedPointImgView = null;
	private static final int GET_LATESTNOTIFICATION_MSG = 1;
	/**
	 * Built on the thread that creates the fragment, normally the main thread. Request posts its
	 * result here with what set to GET_LATESTNOTIFICATION_MSG and obj holding the response
	 * JSONObject.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_LATESTNOTIFICATION_MSG:
				JSONObject latestJsonObject = (JSONObject) msg.obj;
				Log.v("dev_tag", "当前的消息的json = "
						+ latestJsonObject.toString());
				int readState = 0;
				try {
					// show the red point while the latest notification is unread
					readState = latestJsonObject.getInt("isRead");
					if (readState == 0) {
						showNotificationRedPoint(true);
					} else {
						showNotificationRedPoint(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A missing or non-integer "isRead" hides the point instead of leaving the
					// previous state.
					showNotificationRedPoint(false);
				}

				break;
			default:
				break;
			}
		}

	};

	public static SettingFragment newInstance(String mAccount) {
		SettingFragment mFragment = new SettingFragment();

		return mFragment;
	}

	/**
	 * The host activity must implement SLMenuListOnItemClickListener; any other host fails here
	 * with a ClassCastException.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		SysUtils.userActionAdd("023801", mContext);
		View v = LinearLayout.inflate(mContext, R.layout.setting, null);
		// mPersonInfo and mQueue must be set before initview, because initview calls showavatar,
		// which reads both.
		mPersonInfo = mContext
				.getSharedPreferences("personinfo", Context.MODE_PRIVATE);
		mQueue = Volley.newRequestQueue(mContext);
		initview(v);

		return v;
	}

	private void initview(View v) {
		mSystemRedPointImgView = (ImageView) v
				.findViewById(R.id.system_tips);
		mContactHistoryLinear = (LinearLayout) v
				.findViewById(R.id.contact_history);
		mSystemNoticeLinear = (LinearLayout) v.findViewById(R.id.system_notice);
		mUsrAndHelpLinear = (LinearLayout) v.findViewById(R.id.usr_and_help);
		mMyGroupLinear = (LinearLayout) v.findViewById(R.id.mygroup_linear);
		mLeftIv = (ImageView) v.findViewById(R.id.left_iv);
		mLeftIv.setImageDrawable(getResources().getDrawable(
				R.drawable.switch_menu));
		mLeftIv.setOnClickListener(this);
		mContactHistoryLinear.setOnClickListener(this);
		mSystemNoticeLinear.setOnClickListener(this);
		mUsrAndHelpLinear.setOnClickListener(this);
		mMyGroupLinear.setOnClickListener(this);
		mTvTotal = (TextView) v.findViewById(R.id.tv_total);
		mTvRemind = (TextView) v.findViewById(R.id.tv_remind);
		mTvTotalDeal = (TextView) v.findViewById(R.id.tv_totalDeal);
		ContactDao contactDao = new ContactDao(mContext);
		// The int counts are concatenated with "" so that setText gets a String. setText(int)
		// would treat the number as a string resource id.
		mTvTotal.setText(contactDao
				.getCount("select count(*) AS cnt from appContact WHERE 1 ")
				+ "");

		TransactionDao dao = new TransactionDao(getActivity());
		RemindDao rdao = new RemindDao(getActivity());
		int totalDeal = dao.getCount(-1);
		int remind = rdao.getCount(-1);
		mTvRemind.setText(remind + "");
		mTvTotalDeal.setText(totalDeal + "");
		// Both DAOs are closed once their counts are read; they are not kept for later use.
		dao.close();
		rdao.close();

		mAvatar = (ImageView) v.findViewById(R.id.avatar);
		mName = (TextView) v.findViewById(R.id.name);
		mTvMobile = (TextView) v.findViewById(R.id.mobile);
		mTvMobile.setText(SysUtils.formatPhone(mPersonInfo.getString("mobile",
				"")));
		mServiceProject = (TextView) v.findViewById(R.id.service_project);
		mServiceProject.setText(mPersonInfo.getString("projectName", ""));
		mLinearProject = (LinearLayout) v.findViewById(R.id.linear_project);
		mLinearProject.setOnClickListener(this);
		mLinearAbout = (LinearLayout) v.findViewById(R.id.linear_about);
		mLinearAbout.setOnClickListener(this);
		showavatar();
		mPersonInfo = getActivity().getSharedPreferences("personinfo",
				Context.MODE_PRIVATE);
		mTitleInfo = (TextView) v.findViewById(R.id.title_info);
		mTitleInfo.setText("设置");
		mLinearMyAccount = (LinearLayout) v.findViewById(R.id.linear_myaccounts);
		mLinearMyAccount.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The name is reread on every resume, so changes saved by other screens appear when the
		// user returns. An empty name shows a placeholder.
		mNameValue = mPersonInfo.getString("name", "");

		if (mNameValue.equals("")) {
			mName.setText("还没填写姓名呢~");
		} else {
			mName.setText(mNameValue);
		}
		getIsNotificationRead();

	}

	@Override
	public void onDestroyView() {
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_myaccounts:
			Intent mIntent = new Intent(mContext, MyAccountActivity.class);
			// Request code 1 is matched in onActivityResult to refresh the name and avatar.
			startActivityForResult(mIntent, 1);
			SysUtils.goIn(getActivity());
			break;
		case R.id.contact_history:
			startActivity(new Intent(mContext, SystemPushClientActivity.class));
			SysUtils.goIn(getActivity());
			break;

		case R.id.left_iv:
			Global.slidingMainActivity.toggle();
			break;
		case R.id.mygroup_linear:
			Intent intent1 = new Intent(mContext, DragListMyGroup.class);
			startActivity(intent1);
			SysUtils.goIn(getActivity());
			break;
		case R.id.system_notice:
			startActivity(new Intent(mContext,
					SystemNotificitionCenterActivity.class));
			SysUtils.goIn(getActivity());
			break;
		case R.id.usr_and_help:
			startActivity(new Intent(mContext, UsrAndHelp.class));
			SysUtils.goIn(getActivity());
			break;
		case R.id.linear_project:

			Intent mIntentserve = new Intent(getActivity(),
					BuildingActivity.class);
			startActivity(mIntentserve);
			SysUtils.goIn(getActivity());
			break;
		case R.id.linear_about:

			Intent mIntentabout = new Intent(getActivity(), AboutActivity.class);
			startActivity(mIntentabout);
			SysUtils.goIn(getActivity());
			break;

		default:
			break;
		}
	}

	/**
	 * "-1" is the default marking a preference that was never stored. A local file path wins over
	 * the network URL. If neither is usable, no request is queued and the current image stays.
	 */
	public void showavatar() {
		String avatarpath = mPersonInfo.getString("localavatar", "-1");
		String netavatar = mPersonInfo.getString("avatar", "-1");

		if (!avatarpath.equals("-1")) {
			Bitmap bitmap = ImageTools.getPhotoFromSDCard(avatarpath);
			mAvatar.setImageBitmap(bitmap);
		} else {
			ImageRequest imageRequest = new ImageRequest(
					netavatar,
					new Response.Listener<Bitmap>() {

						@Override
						public void onResponse(Bitmap response) {
							mAvatar.setImageBitmap(response);
						}
					}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mAvatar.setImageResource(R.drawable.avatar_150);
						}
					});
			// The request is only queued when a real URL is stored. Its error listener then falls
			// back to the bundled avatar.
			if (!netavatar.equals("-1") && !netavatar.equals(""))
				mQueue.add(imageRequest);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// If the result carries no Intent, the exception is swallowed and the earlier name is
			// kept.
			try {
				mNameValue = data.getStringExtra("name");
			} catch (Exception e) {
			}
			if (!mNameValue.equals("")) {
				mName.setText(mNameValue);
			}
			// The avatar is reloaded whatever resultCode is returned.
			showavatar();
			break;
		default:
			break;
		}

	}
	
    /**
     * Can be called from any thread; the view change is posted to the UI thread. Once the fragment
     * is detached, getActivity is null and the call does nothing.
     */
    public void showNotificationRedPoint(boolean isShow) {
        
    	Activity curActivity = getActivity();
		if (curActivity != null) {
			final boolean showRed = isShow;
			curActivity.runOnUiThread(new Runnable() {
	
				@Override
				public void run() {
					if (showRed) {
						mSystemRedPointImgView.setVisibility(View.VISIBLE);
					} else {
						// INVISIBLE keeps the point's layout space, so the row does not shift when
						// it toggles.
						mSystemRedPointImgView.setVisibility(View.INVISIBLE);
					}
				}
			
			});
		}
		
    }
    
    public void getIsNotificationRead() {
    	// Without a network no request is sent, and the red point keeps its last state.
    	if (SysUtils.isNetAvailable(getActivity())) {
    		Request request = new Request(getActivity(), mHandler, GET_LATESTNOTIFICATION_MSG);
			request.isSaveTime = false;
    		request.upPost(Global.getAllMessageIsRead, null, null);
    	}
    }
}
