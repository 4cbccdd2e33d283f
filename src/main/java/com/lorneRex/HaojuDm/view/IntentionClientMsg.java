/*
 * A client-form page for purchase intention: district, building area, total price, down payment
 * and room type. Each field keeps a code and a display name. Tapping a row opens a picker for
 * result, and onActivityResult stores the chosen code and name and sets Global.hasEdit. When an
 * existing client is edited rather than added, the first initView loads stored values from the
 * local database and maps codes to names through DictionaryDao. saveParameter then copies only the
 * codes into Global.addClientParameterMap. newInstance passes the contact and the add flag through
 * static fields, so the latest call wins for every instance.
 */
package com.lorneRex.HaojuDm.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.dao.ContactMsgDao;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.AppContactMessage;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.utils.SysUtils;

public class IntentionClientMsg extends Fragment implements View.OnClickListener,
		AddClientClickListener {
	/**
	 * Static and set only by newInstance, so these are not kept in the fragment's arguments and
	 * are shared by every instance.
	 */
	private static boolean mIsAddClient = false;
	private static AppContact mAppContact;
	private TextView mIntentionDistrictTv;
	private RelativeLayout mIntentionDistrictRl;
	private TextView mIntentionAreaTv;
	private RelativeLayout mIntentionArearRl;
	private TextView mIntentionTotalPriceTv;
	private RelativeLayout mIntentionTotalPriceRl;
	private TextView mIntentionDownPaymentTv;
	private RelativeLayout mIntentionDownPaymentRl;
	private TextView mIntentionRoomTv;
	private RelativeLayout mIntentionRoomRl;
	/**
	 * Per-instance guard: onCreateView can run again for the same fragment, and reloading from the
	 * database then would overwrite values already picked.
	 */
	private boolean showDateOnce = true;
	/**
	 * Each request code also serves as the picker's "Which" type and as the dictionary type for
	 * getDesignation; for example, area uses 4 for both.
	 */
	private static final int INTENTION_DISTRICT_REQUESTCODE = 1;// 意向区域
	private static final int INTENTION_AREA_REQUESTCODE = 4; // 建筑面积
	private static final int INTENTION_TOTAL_PRICE_REQUESTCODE = 3; // 总价
	private static final int INTENTION_DOWNPAYMENT_REQUESTCODE = 8; // 首付
	private static final int INTENTION_ROOM_REQUESTCODE = 7; // 房型
	// 展示数据
	private String intentionDistrictString = "";
	private String intentionArearString = "";
	private String intentionTotalPriceString = "";
	private String intentionDownPaymentString = "";
	private String intentionRoomString = "";

	private String intentionDistrictId = "";
	private String intentionArearId = "";
	private String intentionTotalPriceId = "";
	private String intentionDownPaymentId = "";
	private String intentionRoomId = "";
	private Activity mThisActivity;

	static IntentionClientMsg newInstance(AppContact appContactt,
			boolean isAddClientt) {
		// The new instance gets no arguments; its data reaches it only through the static fields
		// set on the next two lines.
		IntentionClientMsg newFragment = new IntentionClientMsg();
		mAppContact = appContactt;
		mIsAddClient = isAddClientt;
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set on every create, before super.onCreate.
		Global.isToIntentionClientMsg = true;

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mThisActivity = getActivity();
		View view = inflater.inflate(R.layout.intention_client_msg, container,
				false);
		// initView fills the fields (from the database when editing) before viewShowData pushes
		// them to the TextViews. On a later recreation, viewShowData shows the values already
		// held.
		initView(view);
		viewShowData();
		return view;
	}

	private void initView(View view) {
		mIntentionDistrictRl = (RelativeLayout) view
				.findViewById(R.id.intention_district_rl);
		mIntentionDistrictTv = (TextView) view
				.findViewById(R.id.intention_district_tv);
		mIntentionArearRl = (RelativeLayout) view
				.findViewById(R.id.intention_arear_rl);
		mIntentionAreaTv = (TextView) view.findViewById(R.id.intention_area_tv);
		mIntentionTotalPriceRl = (RelativeLayout) view
				.findViewById(R.id.intention_total_price_rl);
		mIntentionTotalPriceTv = (TextView) view
				.findViewById(R.id.intention_total_price_tv);
		mIntentionDownPaymentRl = (RelativeLayout) view
				.findViewById(R.id.intention_down_payment_rl);
		mIntentionDownPaymentTv = (TextView) view
				.findViewById(R.id.intention_down_payment_tv);
		mIntentionRoomRl = (RelativeLayout) view
				.findViewById(R.id.intention_room_rl);
		mIntentionRoomTv = (TextView) view.findViewById(R.id.intention_room_tv);

		mIntentionDistrictRl.setOnClickListener(this);
		mIntentionArearRl.setOnClickListener(this);
		mIntentionTotalPriceRl.setOnClickListener(this);
		mIntentionDownPaymentRl.setOnClickListener(this);
		mIntentionRoomRl.setOnClickListener(this);

		if (!mIsAddClient && showDateOnce) {
			showViewData();
			showDateOnce = false;
		}
	}

	// 从本地数据库读取客户的意向数据
	private void showViewData() {
		// Expects mAppContact to have been set through newInstance; the stored intention row is
		// looked up by its cId.
		int cid = mAppContact.getcId();
		AppContactMessage appContactMessage = new ContactMsgDao(mThisActivity)
				.findContactMsgByMobile(cid);
		// 区域
		intentionDistrictId = appContactMessage.getRegion();
		intentionDistrictId = intentionDistrictId.trim();

		// The region value is a run of six-character codes. Integer division counts the whole
		// codes: a 14-character value gives 2 codes and the last 2 characters are ignored.
		int districtNum = intentionDistrictId.length() / 6;
		String ids = "";
		for (int i = 1; i <= districtNum; i++) {
			// Builds ",code1,code2". The leading comma is removed below before the lookup.
			ids += ","
					+ intentionDistrictId.substring((i - 1) * 6, i * 6);
		}
		String names = "";
		// With an empty or short region, ids stays empty, no lookup runs and the district name
		// stays empty.
		if (!ids.equals("")) {
			ids = ids.substring(1);
			DictionaryDao dictionaryDao = new DictionaryDao(mThisActivity);
			names = dictionaryDao.getRegionDesignation(ids, 1);
		}
		intentionDistrictString = names;
		// 面积
		intentionArearId = appContactMessage.getArea();
		// One DAO is reused for the four remaining single-code lookups, each typed by its request
		// code.
		DictionaryDao dicDao = new DictionaryDao(mThisActivity);
		intentionArearString = dicDao.getDesignation(intentionArearId,
				INTENTION_AREA_REQUESTCODE);
		// 总价
		intentionTotalPriceId = appContactMessage.getPrice();
		intentionTotalPriceString = dicDao.getDesignation(
				intentionTotalPriceId, INTENTION_TOTAL_PRICE_REQUESTCODE);
		// 首付
		intentionDownPaymentId = appContactMessage.getDownPayment();
		intentionDownPaymentString = dicDao.getDesignation(
				intentionDownPaymentId, INTENTION_DOWNPAYMENT_REQUESTCODE);
		// 房型
		intentionRoomId = appContactMessage.getRoom();
		intentionRoomString = dicDao.getDesignation(intentionRoomId,
				INTENTION_ROOM_REQUESTCODE);
	}

	// 显示数据
	private void viewShowData() {
		mIntentionDistrictTv.setText(intentionDistrictString);
		mIntentionAreaTv.setText(intentionArearString);
		mIntentionTotalPriceTv.setText(intentionTotalPriceString);
		mIntentionDownPaymentTv.setText(intentionDownPaymentString);
		mIntentionRoomTv.setText(intentionRoomString);
	}

	@Override
	public void onClick(View v) {
		Intent intentArea;
		switch (v.getId()) {
		case R.id.intention_district_rl: // 意向区域
			intentArea = new Intent(mThisActivity, SelectArea.class);
			// District uses its own picker and receives the current code string, not the display
			// name.
			intentArea.putExtra("valueArea", intentionDistrictId);
			startActivityForResult(intentArea, INTENTION_DISTRICT_REQUESTCODE);
			SysUtils.goIn(mThisActivity);
			break;
		case R.id.intention_arear_rl: // 建筑面积
			// Area, price, down payment and room type share TextViewItemSelect and receive the
			// current display name.
			ToTextViewItemSelect(INTENTION_AREA_REQUESTCODE,
					intentionArearString);
			SysUtils.goIn(mThisActivity);
			break;
		case R.id.intention_total_price_rl: // 总价
			ToTextViewItemSelect(INTENTION_TOTAL_PRICE_REQUESTCODE,
					intentionTotalPriceString);
			SysUtils.goIn(mThisActivity);
			break;
		case R.id.intention_down_payment_rl: // 首付
			ToTextViewItemSelect(INTENTION_DOWNPAYMENT_REQUESTCODE,
					intentionDownPaymentString);
			SysUtils.goIn(mThisActivity);
			break;
		case R.id.intention_room_rl: // 房型
			ToTextViewItemSelect(INTENTION_ROOM_REQUESTCODE,
					intentionRoomString);
			SysUtils.goIn(mThisActivity);
			break;
		default:
			break;
		}
	}

	/**
	 * @description 跳转到TextViewItemSelect,并传递参数过去
	 * @param which
	 *            对应的中间类型
	 * @param value
	 *            中间名称
	 */
	public void ToTextViewItemSelect(int which, String value) {
		Intent intent = new Intent(mThisActivity, TextViewItemSelect.class);
		intent.putExtra("Which", which);
		intent.putExtra("TextValue", value);
		// The request code equals which, so onActivityResult can route the answer by request code
		// alone.
		startActivityForResult(intent, which);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked. If data is null or an extra is missing, the exception is
		// swallowed inside the try, and the earlier code, name and hasEdit stay as they were.
		switch (requestCode) {
		case INTENTION_DISTRICT_REQUESTCODE: // 意向区域
			try {
				// The district picker returns plain strings under areaCode and areaName; the other
				// pickers return a Dictionary under "value".
				intentionDistrictId = data.getStringExtra("areaCode");
				intentionDistrictString = data.getStringExtra("areaName");
				mIntentionDistrictTv.setText(intentionDistrictString);
				Global.hasEdit = true;
			} catch (Exception e) {
			}
			break;
		case INTENTION_AREA_REQUESTCODE: // 建筑面积
			try {
				Dictionary dictionaryArear = (Dictionary) data.getExtras()
						.getSerializable("value");
				intentionArearString = dictionaryArear.getDesignation();
				intentionArearId = dictionaryArear.getIdNum();
				mIntentionAreaTv.setText(intentionArearString);
				Global.hasEdit = true;
			} catch (Exception e) {
			}
			break;
		case INTENTION_TOTAL_PRICE_REQUESTCODE: // 总价
			try {
				Dictionary dictionaryTotalPrice = (Dictionary) data.getExtras()
						.getSerializable("value");
				intentionTotalPriceString = dictionaryTotalPrice
						.getDesignation();
				intentionTotalPriceId = dictionaryTotalPrice.getIdNum();
				mIntentionTotalPriceTv.setText(intentionTotalPriceString);
				Global.hasEdit = true;
			} catch (Exception e) {
			}
			break;
		case INTENTION_DOWNPAYMENT_REQUESTCODE: // 首付
			try {
				Dictionary dictionaryDownPayment = (Dictionary) data.getExtras()
						.getSerializable("value");
				intentionDownPaymentString = dictionaryDownPayment
						.getDesignation();
				intentionDownPaymentId = dictionaryDownPayment.getIdNum();
				mIntentionDownPaymentTv.setText(intentionDownPaymentString);
				Global.hasEdit = true;
			} catch (Exception e) {
			}
			break;
		case INTENTION_ROOM_REQUESTCODE: // 房型
			try {
				Dictionary dictionaryRoom = (Dictionary) data.getExtras()
						.getSerializable("value");
				intentionRoomString = dictionaryRoom.getDesignation();
				intentionRoomId = dictionaryRoom.getIdNum();
				mIntentionRoomTv.setText(intentionRoomString);
				Global.hasEdit = true;
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}
		// The base class is called after the fields are updated, for every request code including
		// unknown ones.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void saveParameter() {
		Global.addClientParameterMap.put("intentionDistrictId",
				intentionDistrictId);
		Global.addClientParameterMap.put("intentionArearId", intentionArearId);
		Global.addClientParameterMap.put("intentionTotalPriceId",
				intentionTotalPriceId);
		Global.addClientParameterMap.put("intentionDownPaymentId",
				intentionDownPaymentId);
		Global.addClientParameterMap.put("intentionRoomId", intentionRoomId);
	}

}
