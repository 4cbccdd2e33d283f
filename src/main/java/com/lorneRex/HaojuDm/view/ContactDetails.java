/*
 * Shows one contact's basic profile as a Fragment. newInstance stores the contact id in the
 * arguments, and onCreate reads it back. onCreateView inflates the layout, keeps the host Activity
 * and binds the widgets. Each onResume reloads the contact from ContactDao and runs showData.
 * showData also reads the contact's message record and turns stored codes into display text
 * through DictionaryDao. Clicks on the icons open the SMS or call screens, and the clean icon
 * fades the push-info panel out and then hides it.
 */
package com.lorneRex.HaojuDm.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.dao.CityDataAccessObject;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dao.ContactMsgDao;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.dao.MyGroupDao;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.AppContactMessage;
import com.lorneRex.HaojuDm.model.MyGroup;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 客户详情
 * 客户基本资料页面
 * */
public class ContactDetails  extends Fragment implements View.OnClickListener{

	private static final String TAG = "ContactDetails";
	private Activity mThisActicity;
	private AppContact mAppcontact;
	private int mCid;
	private AppContactMessage mAppContactMessage;
	/**
	 * These fields start as "" so that showData's later equals and trim calls have a value when no
	 * message record exists for the contact.
	 */
	private String mPushReasonValue = "";
	private TextView mTvName,mTvSex,mTvMobile,mTvStar,mTvHouseHold,mTvGroup,mTvArea;
	private TextView mTvFrom,mTvTelephone,mTvTypeOfPayment;
	private TextView mTvMianji,mTvPrice,mTvDownVal,mTvHuxing,mTvRemark,mTvIntention,mTvSourceClient;
	private String mCensus = "",mPayMentWay = "",mRegion = "",mArea = "",mPrivce ="",mDownPayMent = "";
	private String mRoom = "",mDealRemark = "",mClientGroup = "",mFrom = "",mTelePhone = "",mIntention = "";
	private ImageView  mCallMobileImg,mSendMsgImg,mCallTelPhone;
	private String mMyGroupName;
	private String mClientGroupString;
	private String mFromString;
	private String mPayMentWayString;
	private String mCityName;
	private String mAreaString;
	private String mPrivceString;
	private String mDownPayMentString;
	private String mRoomString;
	private String mIntentionString;
	private String mMobile;
	private String mName;
	private ImageView mImageClean;
	private LinearLayout linear_push_info;
	private TextView mTvVisit;
	private String mSourceClientString;

	static ContactDetails newInstance(int cId) {
		ContactDetails newFragment = new ContactDetails();
		// The id goes into the fragment arguments so each instance keeps its own contact,
		// including after the fragment is restored.
		Bundle args = new Bundle();
		args.putInt("cId", cId);
		newFragment.setArguments(args);
	    return newFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Precondition: the fragment was built through newInstance. Without arguments,
		// getArguments() returns null and this line throws.
		mCid = getArguments().getInt("cId");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The contact is reloaded on every resume, so edits saved on other screens show when the
		// user comes back. mThisActicity is already set here because onCreateView runs before
		// onResume.
		mAppcontact = new ContactDao(mThisActicity).getOne(mCid);
		showData();
		
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for the DAO constructors in showData and for the Intents built in onClick.
		mThisActicity = getActivity();
		View view = inflater.inflate(R.layout.customer_basic_information, container,false);
		Log.e(TAG, "onCreateView");
		initView(view);
		return view;
	}
	private void initView(View view) {
		mTvName = (TextView) view.findViewById(R.id.name);
		mTvSex = (TextView) view.findViewById(R.id.sex);
		mTvMobile = (TextView) view.findViewById(R.id.mobile);
		mTvStar = (TextView) view.findViewById(R.id.star);
		mTvGroup = (TextView) view.findViewById(R.id.group);
		mTvIntention = (TextView) view.findViewById(R.id.intention);
		mTvFrom = (TextView) view.findViewById(R.id.from);
		mTvSourceClient = (TextView) view.findViewById(R.id.source_client);
		mTvVisit = (TextView) view.findViewById(R.id.visit);
		mTvTelephone = (TextView) view.findViewById(R.id.telephone);
		mCallTelPhone = (ImageView) view.findViewById(R.id.calltelphone);
		mTvHouseHold = (TextView) view.findViewById(R.id.household);
		mTvTypeOfPayment = (TextView) view.findViewById(R.id.type_of_payment);
		mTvArea = (TextView) view.findViewById(R.id.area);
		mTvMianji = (TextView) view.findViewById(R.id.mianji);
		mTvPrice = (TextView) view.findViewById(R.id.price);
		mTvDownVal = (TextView) view.findViewById(R.id.down_val);
		mTvHuxing = (TextView) view.findViewById(R.id.huxing);			
		mTvRemark = (TextView) view.findViewById(R.id.remark);
		mCallMobileImg = (ImageView) view.findViewById(R.id.callmobile);
		mSendMsgImg = (ImageView) view.findViewById(R.id.send_msg);
		
		// One listener serves all four icons; onClick tells them apart by view id.
		mCallMobileImg.setOnClickListener(this);
		mSendMsgImg.setOnClickListener(this);
		mCallTelPhone.setOnClickListener(this);
		
		mImageClean = (ImageView) view.findViewById(R.id.image_clean);
		mImageClean.setOnClickListener(this);
		
		linear_push_info = (LinearLayout) view.findViewById(R.id.linear_push_info);
		
	}
	
	/**
	 * 给界面的相关控件赋值
	 * */ 
	private void showData(){
		
		mMobile = mAppcontact.getMobile();
		
		mName =  mAppcontact.getName();
		
		String sourceClient = mAppcontact.getSourceClient();
		com.lorneRex.HaojuDm.utils.Log.e("*&*&*&^&", ">>>"+sourceClient);
		
		// A null result leaves the message-backed fields at their previous values: "" on the first
		// show, or whatever an earlier resume loaded.
		mAppContactMessage = new ContactMsgDao(mThisActicity).findContactMsgByMobile(mAppcontact.getcId());
		
		if(mAppContactMessage != null){
			mPushReasonValue = mAppContactMessage.getPushReason();
			mCensus = mAppContactMessage.getCensus();
			mPayMentWay = mAppContactMessage.getPaymentWay();
			mRegion = mAppContactMessage.getRegion();
			mArea = mAppContactMessage.getArea();
			mPrivce = mAppContactMessage.getPrice();
			mDownPayMent = mAppContactMessage.getDownPayment();
			mRoom = mAppContactMessage.getRoom();
			mDealRemark = mAppContactMessage.getDealRemark();
		}
		mIntention = mAppcontact.getIntention();
		int sex = mAppcontact.getSex();
		Log.v("devtag", "当前的性别  = " + sex);
		com.lorneRex.HaojuDm.utils.Log.e(TAG, "sourceClient"+sourceClient);
		
		//客源客户信息			
		mSourceClientString = new DictionaryDao(mThisActicity).getDesignation(sourceClient,14);
		mTvSourceClient.setText(mSourceClientString);			
		String	visit = mAppcontact.getVisit();
		// An empty value or "0" shows 未到访 and "1" shows 已到访. Any other value leaves the TextView's
		// existing text unchanged.
		if( TextUtils.isEmpty(visit) || visit.equals("0")){
			mTvVisit.setText("未到访");
		} else if(visit.equals("1")){
			mTvVisit.setText("已到访");
		} 
		mClientGroup = mAppcontact.getClientGroup();
		mFrom = mAppcontact.getSource();
		mFromString = new DictionaryDao(mThisActicity).getDesignation(mFrom,2);
			
		mTelePhone = mAppcontact.getTelephone();			

		// Sex is coded 1 for 女 and 2 for 男; any other number, including 0, shows 未知.
		if(sex == 1){
			mTvSex.setText("女");
		}else if(sex == 2){
			mTvSex.setText("男");
		}else{
			mTvSex.setText("未知");
		}
			
		// onClick reads this formatted text back from mTvMobile rather than using mMobile.
		mTvMobile.setText(SysUtils.changePhoneFormat(mMobile));

		//星级
		mClientGroupString = new DictionaryDao(mThisActicity).getDesignation(mClientGroup,6);
		mTvStar.setText(mClientGroupString);
		
		//分组
		try{
			MyGroup myGroup = new MyGroupDao(mThisActicity).findMyGroup(mAppContactMessage.getGroup());
			if(myGroup == null){
				mTvGroup.setText("");
			}else{
				mMyGroupName = myGroup.getGroupName();
				mTvGroup.setText(mMyGroupName);
			}
		}catch(Exception e){
			
		}
		
		//设置客户名称
		mTvName.setText(mName);
		//设置客户来源
		mTvFrom.setText(mFromString);
		mTvTelephone.setText(mTelePhone);
		// The telephone call icon is shown only when a landline number exists. Because of this,
		// the calltelphone branch in onClick can only be reached with a non-empty mTelePhone.
		if(TextUtils.isEmpty(mTelePhone)){
			mCallTelPhone.setVisibility(View.GONE);
		}else{
			mCallTelPhone.setVisibility(View.VISIBLE);
		}
		
		// Census code "1" shows 本地 and "2" shows 外地; anything else, including the "" default,
		// shows 未知.
		if(mCensus.equals("1")){
			mTvHouseHold.setText("本地");
		}else if(mCensus.equals("2")){
			mTvHouseHold.setText("外地");
		}else{
			mTvHouseHold.setText("未知");
		}
					
		mPayMentWayString = new DictionaryDao(mThisActicity).getDesignation(mPayMentWay,5);
		mTvTypeOfPayment.setText(mPayMentWayString);
		// This city name is later replaced, at the end of this method, by the region names built
		// from the 6-character codes.
		mCityName = new CityDataAccessObject(mThisActicity).getCityByCode(mRegion);
		mTvArea.setText(mCityName);
			
		mAreaString = new DictionaryDao(mThisActicity).getDesignation(mArea,4);
		mTvMianji.setText(mAreaString);
			
		mPrivceString = new DictionaryDao(mThisActicity).getDesignation(mPrivce,3);
		mTvPrice.setText(mPrivceString);
			
		mDownPayMentString = new DictionaryDao(mThisActicity).getDesignation(mDownPayMent,8);
		mTvDownVal.setText( mDownPayMentString);
			
		mRoomString = new DictionaryDao(mThisActicity).getDesignation(mRoom,7);
		mTvHuxing.setText(mRoomString);
			
		mTvRemark.setText(mDealRemark);
			
		mIntentionString = new DictionaryDao(mThisActicity).getDesignation(mIntention,9);
		mTvIntention.setText(mIntentionString);
			
		// mRegion holds back-to-back 6-character codes. For example, "123456654321" has length 12,
		// so number is 2 and null_key becomes ",123456,654321". The integer division drops any
		// trailing characters: a length of 14 still yields two codes, and anything shorter than 6
		// yields none.
		String null_key = "";
		mRegion = mRegion.trim();
		String region = mRegion;
		int number = region.length()/6;
		for(int i=1; i <= number; i++){
			//遍历region,将region里面的每个code加,分割到null_key
			null_key += "," + region.substring((i-1)*6,i*6);
		}
		Log.e("cityCode ", "cityCode = "+null_key);
		// The leading comma is cut off, giving "123456,654321" for the lookup. With no complete
		// code, the area text is cleared.
		if(!null_key.equals("")) {
			String code_key = null_key.substring(1);//截取每个id前面的分割字符;
			region = new DictionaryDao(mThisActicity).getRegionDesignation(code_key,1);
		}else{
			region = "";
		}
		mTvArea.setText(region);
			
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Reading the shown text means an empty mobile number disables both the SMS and the call
		// branches below.
		String formatMobile = mTvMobile.getText().toString();
		Intent intentPhone;
		switch (v.getId()) {
		case R.id.image_clean:
			phshHide();
			break;
		case R.id.send_msg:
			if(!TextUtils.isEmpty(formatMobile)){
			Intent intent = new Intent(mThisActicity, SendMsg.class);
			// The single contact is wrapped in an ArrayList, which is Serializable, so the same
			// extra can carry several contacts. "repeat" is passed as false.
			List<AppContact> list = new ArrayList<>();
			list.add(mAppcontact);
			Bundle bundle = new Bundle();
			bundle.putBoolean("repeat", false);
			bundle.putSerializable("SendMsgContact",(Serializable)list);
			intent.putExtras(bundle);
			startActivity(intent);
		}
			break;
		case R.id.callmobile:
			//拨打电话
			if(!TextUtils.isEmpty(formatMobile)){
				
				intentPhone = new Intent(mThisActicity,CallDialog.class);
				intentPhone.putExtra("mobile", formatMobile);
				startActivity(intentPhone);
				SysUtils.goIn(mThisActicity);
			}
			
			break;
		case R.id.calltelphone:
			// There is no empty check in this branch because showData hides this icon whenever
			// mTelePhone is empty.
			intentPhone = new Intent(mThisActicity,CallDialog.class);
			intentPhone.putExtra("mobile", mTelePhone);
			startActivity(intentPhone);
			SysUtils.goIn(mThisActicity);
			break;
			
		}
		
	}

	/**
	 * Fades the push-info panel from full opacity to 30% over 1.5 s with an accelerate-decelerate
	 * curve. setFillAfter(false) drops the faded state, and onAnimationEnd then sets the panel to
	 * GONE, so it disappears rather than staying dimmed.
	 */
	private void phshHide(){
		AlphaAnimation AlphaAnim = new AlphaAnimation(1, 0.3f);
		AlphaAnim.setDuration(1500);
		AlphaAnim.setFillAfter(false);
		Interpolator i = new AccelerateDecelerateInterpolator();
		AlphaAnim.setInterpolator(i);
		linear_push_info.startAnimation(AlphaAnim);
		// The listener is attached after startAnimation but still receives onAnimationEnd, because
		// the animation only runs on later frames.
		AlphaAnim.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				linear_push_info.setVisibility(View.GONE);
			}
		});
	}
}
