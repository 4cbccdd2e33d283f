/*
 * Looks up whether a phone number belongs to an existing client and shows one of three result
 * panels. The number typed into the field is checked locally, then posted to the identify
 * endpoint. The reply comes back through mHandler into resolveJson, which picks the panel. The
 * panel depends on whether the reply names a consultant, and whether that consultant is the
 * logged-in user. The reply fields are kept in mDataClient, which the detail, follow-up and
 * add-client actions read, and which onResume uses to decide whether to query again.
 */
package com.lorneRex.HaojuDm.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.customview.ClearEditText;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysCaller;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户鉴定
 *
 */
public class AppraisalClientActivity extends BaseActivity {

	private RotateLoadingDialog mRotateLoadingDialog;

	private ClearEditText mMobileEd;
	private View mViewOther, mViewMy, mViewAdd;
	private SharedPreferences mPersonInfoPref;
	/**
	 * Holds the fields of the last reply, or null when no client was found or no lookup has
	 * finished; only the my-client branch stores clientId.
	 */
	private Map<String, String> mDataClient = null;
	private TextView mClientNameTv, mClientPhoneTv, mClientLastVisitTv,
			mConsultantNameTv, mConsultantPhoneTv;
	private TextView mMyClientNameTv, mMyClientPhoneTv, mMyClientLastVisitTv;
	/**
	 * Message code that pairs the request made in requestApprasial with the case handled in
	 * mHandler.
	 */
	private static final int BACKCHECKMOBILE = 1;
	private TextView mTitleInfo;
	private TextView mOtherConsultantTips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appraisal_client);
		initView();

	}

	private void initView() {
		mTitleInfo = (TextView) findViewById(R.id.title_info);
		mTitleInfo.setText("客户鉴定");
		mMobileEd = (ClearEditText) findViewById(R.id.mobile_ed);
		// Configures the field for phone input.
		mMobileEd.intitIsPhone(true);
		mViewAdd = findViewById(R.id.view_add);
		mViewOther = findViewById(R.id.view_other);
		mViewMy = findViewById(R.id.view_my);
		findViewById(R.id.linear_finsh).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
		
		mMobileEd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clearing the field hides every result panel, so a stale result is never shown
				// against an empty number.
				if (TextUtils.isEmpty(s)) {
					mViewOther.setVisibility(View.GONE);
					mViewMy.setVisibility(View.GONE);
					mViewAdd.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	public void appraisal(View view) {
		reuestPhone();
	}

	private void reuestPhone() {
		// Spaces are removed before validation, so "138 0000 0000" is checked as "13800000000".
		String mobilestr = mMobileEd.getText().toString().trim()
				.replace(" ", "");

		if (!TextUtils.isEmpty(mobilestr)) {
			// Accepts mobile or fixed-line formats; any other non-empty text hides all panels and
			// shows an error toast instead of sending a request.
			if (SysUtils.isPhoneNumberOrFixedNumber(mobilestr)) {
				requestApprasial(mobilestr);
			} else {
				mViewOther.setVisibility(View.GONE);
				mViewMy.setVisibility(View.GONE);
				mViewAdd.setVisibility(View.GONE);
				SysUtils.showToast(this,
						getString(R.string.appraisal_mobile_err));
			}
		} else {
			// No panels are hidden here, since clearing the text already hid them through the text
			// watcher.
			SysUtils.showToast(this, getString(R.string.appraisal_mobile_null));
		}
	}

	private void requestApprasial(String mobile) {
		// peekDecorView returns null if the window has no decor view yet, so the keyboard is only
		// hidden when there is a window token to pass.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("mobile", mobile);
		// The dialog is kept in a field so the handler can cancel it when the reply arrives.
		mRotateLoadingDialog = SysUtils.initRotateDialog(this);

		Request request = new Request(this, mHandler, BACKCHECKMOBILE);
		request.upPost(Global.geIdentifyClinet, map, mRotateLoadingDialog);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only BACKCHECKMOBILE messages are acted on, and their obj is expected to be the
			// parsed JSON reply.
			super.handleMessage(msg);
			JSONObject obj = null;
			switch (msg.what) {
			case BACKCHECKMOBILE:
				if (mRotateLoadingDialog != null) {
					mRotateLoadingDialog.cancel();
				}
				obj = (JSONObject) msg.obj;
				resolveJson(obj);
				break;
			default:
				break;
			}
		}
	};

	private void resolveJson(JSONObject obj) {
		// The presence of consultantId decides between a known client and an unknown one; its
		// value is not inspected for emptiness.
		if (obj.has("consultantId")) {

			mPersonInfoPref = getSharedPreferences("personinfo", MODE_PRIVATE);
			// The logged-in user id defaults to "0" when absent, and the match is by string
			// equality. For example, uid "57" and consultantId "57" show the my-client panel, and
			// "57" against "60" shows the other-consultant panel.
			String uid = mPersonInfoPref.getString("uid", "0");
			try {
				String consultantId = obj.getString("consultantId");
				if (uid.equals(consultantId)) { // 我的客户
					mViewOther.setVisibility(View.GONE);
					mViewMy.setVisibility(View.VISIBLE);
					mViewAdd.setVisibility(View.GONE);
					mDataClient = new HashMap<String, String>();

					mDataClient.put("clientName", obj.getString("clientName"));
					mDataClient.put("lastVisitTime",
							obj.getString("lastVisitTime"));
					mDataClient.put("clientId", obj.getString("clientId"));
					initMyClient();

				} else { // 其他置业顾问的客户
					mViewOther.setVisibility(View.VISIBLE);
					mViewMy.setVisibility(View.GONE);
					mViewAdd.setVisibility(View.GONE);
					mDataClient = new HashMap<String, String>();

					mDataClient.put("clientName", obj.getString("clientName"));
					mDataClient.put("lastVisitTime",
							obj.getString("lastVisitTime"));
					mDataClient.put("consultantName",
							obj.getString("consultantName"));
					mDataClient.put("consultantMobile",
							obj.getString("consultantMobile"));
					initOtherConsultant();

				}

			} catch (JSONException e) {
				// If a field is missing, the exception is printed after the panels have already
				// been switched. In that case mDataClient may be only partly filled.
				e.printStackTrace();
			}

		} else { // 请添加客户
			// Resetting to null lets onResume repeat the lookup after the user returns, for
			// instance from adding this client.
			mDataClient = null;
			mViewOther.setVisibility(View.GONE);
			mViewMy.setVisibility(View.GONE);
			mViewAdd.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 添加客户
	 * 
	 * @param view
	 */
	public void addClient(View view) {
		Intent intentNext = new Intent(this, AddClient.class);
		String mobile = mMobileEd.getText().toString().trim();
		boolean isMobile = false;
		// isMobile is judged on the number with spaces removed, but mobileString passes the
		// trimmed text with its spaces intact.
		if (SysUtils.isPhoneNum(mobile.replace(" ", ""))) {
			isMobile = true;
		} else {
			isMobile = false;
		}
		intentNext.putExtra("mobileString", mobile);
		intentNext.putExtra("isMobile", isMobile);
		intentNext.putExtra("isAddClient", true);
		startActivity(intentNext);
		SysUtils.goIn(this);
	}

	private void initOtherConsultant() {
		mClientNameTv = (TextView) mViewOther
				.findViewById(R.id.client_nameTv);
		mClientPhoneTv = (TextView) mViewOther
				.findViewById(R.id.client_phoneTv);
		mConsultantNameTv = (TextView) mViewOther
				.findViewById(R.id.consultant_nameTv);
		mClientLastVisitTv = (TextView) mViewOther
				.findViewById(R.id.client_last_visitTv);
		mConsultantPhoneTv = (TextView) mViewOther
				.findViewById(R.id.consultant_phoneTv);
		mOtherConsultantTips = (TextView) mViewOther.findViewById(R.id.other_consultant_tips);
		
		// The consultant number is captured once per result, so the click listener below dials the
		// number from this reply.
		final String consultantMobile = mDataClient.get("consultantMobile");
		String phoneTip = SysUtils.changePhoneFormat(consultantMobile);
		
		if (mDataClient != null) {
			mClientNameTv.setText(mDataClient.get("clientName"));
			// The client phone comes from the input field, not the reply.
			mClientPhoneTv.setText(mMobileEd.getText().toString().trim());
			mConsultantNameTv.setText(mDataClient.get("consultantName"));
			mClientLastVisitTv.setText(mDataClient.get("lastVisitTime"));
			mConsultantPhoneTv.setText(phoneTip);
			String tips = "经鉴定，此客户属于“"+mDataClient.get("consultantName")+"”，您可拨打电话联系此置业顾问。";
			mOtherConsultantTips.setText(tips);
		}

		// Each call replaces the previous listener on the phone row.
		mViewOther.findViewById(R.id.ll_phone).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping does nothing when the reply had no consultant number, or when
						// that number fails the phone or fixed-line check.
						if (TextUtils.isEmpty(consultantMobile)) {
							return;
						}
						if (SysUtils.isPhoneNumberOrFixedNumber(consultantMobile)) {
							String tips = consultantMobile;
							showPopuWindowPhone(consultantMobile, tips);
						}
						
					}

				});
	}

	private void initMyClient() {
		mMyClientNameTv = (TextView) mViewMy
				.findViewById(R.id.my_client_nameTv);
		mMyClientPhoneTv = (TextView) mViewMy
				.findViewById(R.id.my_client_phoneTv);
		mMyClientLastVisitTv = (TextView) mViewMy
				.findViewById(R.id.my_client_last_visitTv);

		if (mDataClient != null) {
			mMyClientNameTv.setText(mDataClient.get("clientName"));
			mMyClientPhoneTv.setText(mMobileEd.getText().toString().trim());
			mMyClientLastVisitTv.setText(mDataClient.get("lastVisitTime"));
		}

	}

	/** 查看用户详情 */
	public void clientDetail(View view) {
		// Only the my-client branch stores clientId, so this is a no-op for other consultants'
		// clients and for unknown numbers. The id is looked up in the local contact store, and
		// nothing opens if that store has no such contact.
		if (mDataClient != null && mDataClient.containsKey("clientId")) {
			String clientId = mDataClient.get("clientId");
			AppContact appContact = new ContactDao(this).getOne(Integer
					.parseInt(clientId));
			if (appContact != null) {
				Intent intent = new Intent(this, CustomderDetais.class);
				intent.putExtra("AppContactInfo", appContact);
				startActivity(intent);
				SysUtils.goIn(this);
			}
		}
	}

	/** 添加随访 */
	public void addVisit(View view) {
		if (mDataClient != null && mDataClient.containsKey("clientId")) {
			String clientId = mDataClient.get("clientId");
			// The same local lookup as clientDetail; the editor is opened with type 1 and mType
			// "4".
			AppContact appContact = new ContactDao(this).getOne(Integer
					.parseInt(clientId));
			if (appContact != null) {
				Intent intent = new Intent(this, DetailsEditCommunicate.class);
				intent.putExtra("type", 1);
				intent.putExtra("AppContactInfo", appContact);
				intent.putExtra("mType", "4");
				startActivity(intent);
				SysUtils.goIn(this);
			}
		}
	}

	/**
	 * 联系他
	 */
	private void showPopuWindowPhone(final String phone, String tips) {
		final String mPhone = phone;
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Dismisses the dialog before starting the call to the captured number.
				SysCaller.callPhone(AppraisalClientActivity.this, mPhone);
			}
		};

		DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		// Shows a two-button confirm dialog; only the positive button places the call.
		SysUtils.alertDialog(listener, listenerNegative, this, "提示", tips, "拨打",
				"取消");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A lookup is repeated on resume only when the field has text but no client data is held.
		// This happens after a "not found" reply, or when an earlier lookup has not yet filled
		// mDataClient. On first launch the field is empty, so nothing is sent.
		if (!TextUtils.isEmpty(mMobileEd.getText().toString().trim())) {
			if (mDataClient == null) {
				reuestPhone();
			}
		}
	}
}
