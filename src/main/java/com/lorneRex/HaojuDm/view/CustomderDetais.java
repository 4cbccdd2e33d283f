/*
 * Shows one customer's detail screen, built from the AppContact passed in the "AppContactInfo"
 * intent extra: a header with avatar, name, sex and mobile, a star marker, and a four-page
 * ViewPager of fragments whose tab labels and sliding underline follow the selected page. Calls,
 * texts and edits start other activities, and an edit result reloads the contact from ContactDao
 * and redraws the header. Starring and deleting post to the server through Request, and the shared
 * handler receives the replies. The handler then updates the local DAOs and the UI. The contact is
 * kept in a static field that every method reads, so it must be set before any view setup runs.
 */
package com.lorneRex.HaojuDm.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.MassSmsFragmentPagerAdapter;
import com.lorneRex.HaojuDm.dao.CommunicationDao;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dao.ContactMsgDao;
import com.lorneRex.HaojuDm.dao.RemindDao;
import com.lorneRex.HaojuDm.dao.TransactionDao;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.manager.AsyncBitmapLoader;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.Log;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CustomderDetais extends FragmentActivity implements OnClickListener {
	
	private static final String TAG = "CustomderDetais";
	/**
	 * Message codes for the handler: RETURNDELETE and RETURNSTAT are passed to Request as the
	 * reply codes for the delete and star posts, and HASUPFATASTAR is sent by backStar itself once
	 * the local star change is stored.
	 */
	private static final int HASUPFATASTAR = 1;
	private static final int RETURNDELETE =2;
	private static final int RETURNSTAT = 3;
	
	private View mIvBottomLine;
	private ImageView mSms;
	private TextView mLatelyContactsActivity;
	private TextView mAllClientActivity;
	private TextView mGroupActivity;
	private TextView mRemind;
	private ImageView mPhoneImg;
	private ImageView mRightIv;
	private TextView mTitle;
	private Intent mIntent;

	/**
	 * Current star state as shown (1 means starred), read from the contact in InitTextView and
	 * overwritten only after a star post succeeds.
	 */
	private int mIsStar;
	/**
	 * Star state requested by the menu toggle; it is sent to the server and copied into mIsStar
	 * only when the HASUPFATASTAR message arrives.
	 */
	private int mChangeStar;
	private int mCId;
	private String mName;
	private String mMobile;
	private ImageView mIsStarImg;
	private ImageView mImgAvatar;

	/**
	 * Index of the page the underline currently sits under; onPageSelected uses it as the
	 * animation start before replacing it.
	 */
	private int mCurrIndex = 0;
	private int mBottomLineWidth;
	/**
	 * X offsets of tab starts 1 to 3, set in initWidth as multiples of a quarter of the screen
	 * width.
	 */
	private int mPositionOne, mPositionTwo, mPositionThree;
	private Fragment mTransactionFragment;
	private Fragment mActivityfragment;
	private Fragment mRemindFragment;
	private ArrayList<Fragment> mFragmentsList;
	private TextView mNameSexMobilel;

	//客户的添加编辑button
	private ImageView mImgClientEdit;

	private TextView mTvAvatar;

	//查询数据库
	private ContactDao mContactDao;
	private ContactMsgDao mContactMsgDao;
	private CommunicationDao communicationDao;
	private RemindDao mRemindDao;
	private TransactionDao mTransactionDao;

	private PopupWindow mPopupWindow;
	private View mView;
	private ContactInfoCommunication mGroupFragment;
	private TextView mTvStar;

	private LinearLayout mLinearFinsh;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customder_detail);
		// Registered here and removed again in onDestroy.
		ExitAppUtils.getInstance().addActivity(this);
		// The intent is kept so the delete and edit paths can return it through setResult.
		mIntent=getIntent();
		// Must run before the init calls below, since InitTextView, InitViewPager and showData all
		// read the static appContact.
		appContact=(AppContact) mIntent.getSerializableExtra("AppContactInfo");
		mResources = getResources();
		initWidth();
		InitTextView();
		InitViewPager();
		showData(appContact);
		SysUtils.userActionAdd("020901", this);
	}

	@Override
	protected void onResume() {
		// Keeps the layout from resizing for the keyboard and keeps the keyboard hidden whenever
		// the screen returns to the foreground.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onResume();
	}

	/**
	 * 显示/刷新数据
*/
	public void showData(AppContact appContact){
		// Caches id, name and mobile in fields; onActivityResult reloads by mCId, and
		// setNamesexmobilelText calls equals on mName, so a null name would throw there.
		mCId = appContact.getcId();
		mName = appContact.getName();
		mMobile = appContact.getMobile();
		mTitle.setText(appContact.getName());
		mTvAvatar.setText(appContact.getLastName());
		showAvatar();
		setNamesexmobilelText();
	}

	/**
	 * 为textview赋值
*/
	private void InitTextView(){
		// The star marker's first visibility comes from the contact; after that only the
		// HASUPFATASTAR handler changes it.
		mIsStar = appContact.getIsStar();

		mLinearFinsh = (LinearLayout) findViewById(R.id.linear_finsh);
		mTitle = (TextView) findViewById(R.id.title_info);
		mRightIv = (ImageView) findViewById(R.id.right_iv);
		mIsStarImg = (ImageView) findViewById(R.id.is_star);
		mImgClientEdit = (ImageView) findViewById(R.id.img_client_edit);
		mTvAvatar = (TextView) findViewById(R.id.tv_avatar);
		mImgAvatar = (ImageView) findViewById(R.id.img_avatar);
		if(mIsStar == 1){
			mIsStarImg.setVisibility(View.VISIBLE);
		}else{
			mIsStarImg.setVisibility(View.GONE);
		}
		mNameSexMobilel =(TextView) findViewById(R.id.namesexmobilel);
		mRightIv.setImageDrawable(getResources().getDrawable(R.drawable.client_san));
		mRightIv.setOnClickListener(this);
		mLatelyContactsActivity = (TextView) findViewById(R.id.latelycontacts);
		mAllClientActivity = (TextView) findViewById(R.id.all_client);
		mGroupActivity = (TextView) findViewById(R.id.group);
		mRemind = (TextView) findViewById(R.id.remind);
		mLinearFinsh.setOnClickListener(this);
		mImgClientEdit.setOnClickListener(this);
		// Each tab label jumps the pager to a fixed page: latelycontacts 0, all_client 1, remind
		// 2, group 3, matching the fragment order in InitViewPager.
		mRemind.setOnClickListener(new MyOnClickListener(2));
		mGroupActivity.setOnClickListener(new MyOnClickListener(3));
		mAllClientActivity.setOnClickListener(new MyOnClickListener(1));
		mLatelyContactsActivity.setOnClickListener(new MyOnClickListener(0));
		mPhoneImg = (ImageView) findViewById(R.id.phone);
		//电话图标的点击事件
		mPhoneImg.setOnClickListener(this);
		mSms = (ImageView) findViewById(R.id.sms);
		//短信图片的点击事件
		mSms.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Wraps the single contact in a list because SendMsg reads "SendMsgContact" as a
				 // serializable list; "repeat" is passed as false.
				 Intent intent = new Intent(CustomderDetais.this, SendMsg.class);
			       List<AppContact> list = new ArrayList<AppContact>();
			       list.add(appContact);
			       Bundle b = new Bundle();
			       b.putBoolean("repeat", false);
			       b.putSerializable("SendMsgContact", (Serializable)list);
			       intent.putExtras(b);
		           startActivity(intent);
		           SysUtils.goIn(CustomderDetais.this);				
			}
		});
	}
	
	

	/**
	 * Static, so the contact is shared by every instance of this activity and is replaced when
	 * onCreate or onActivityResult runs.
	 */
	private static AppContact appContact;
	private ViewPager mPager;
	private Resources mResources;

	/**
	 * 初始化分页选项
*/
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		mFragmentsList = new ArrayList<Fragment>();
		Log.e(TAG,"===>"+appContact.getSourceClient());

		// Page order is fixed: 0 contact details, 1 communication, 2 reminders, 3 transactions;
		// the tab and underline indices in the listeners depend on it.
		mActivityfragment=ContactDetails.newInstance(appContact.getcId());
		mGroupFragment=ContactInfoCommunication.newInstance(appContact);
		mRemindFragment=CustomderRemindFragment.newInstance(appContact.getcId()+"");
		mTransactionFragment=TransactionFragment.newInstance(appContact.getcId()+"");

		mFragmentsList.add(mActivityfragment);
		mFragmentsList.add(mGroupFragment);
		mFragmentsList.add(mRemindFragment);
		mFragmentsList.add(mTransactionFragment);
		mPager.setAdapter(new MassSmsFragmentPagerAdapter(
				this.getSupportFragmentManager(), mFragmentsList));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * 初始化头标的动画标线(下部标线)尺寸
	 */
	private void initWidth() {
		// Reads the underline's width from the layout, then overrides it with a quarter of the
		// screen width so it spans exactly one of the four tabs.
		mIvBottomLine = findViewById(R.id.iv_bottom_line);
		mBottomLineWidth = mIvBottomLine.getLayoutParams().width;
		android.util.Log.d(TAG, "cursor imageview width=" + mBottomLineWidth);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度

		// Example: on a screen 1080 pixels wide, positions are 270, 540 and 810, the left edges of
		// tabs 1, 2 and 3.
		mPositionOne = (int) (screenW / 4.0);
		mPositionTwo = mPositionOne * 2;

		mPositionThree = mPositionOne * 3;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIvBottomLine
				.getLayoutParams();
		params.width = mPositionOne;
		mIvBottomLine.setLayoutParams(params);

	}
	
	/**
	 * 头标点击监听器
*/
	public class MyOnClickListener implements OnClickListener {
		/**
		 * Page this label selects, fixed when the listener is built.
		 */
		private int index = 0;
		public MyOnClickListener(int position){
			index = position;
		}
		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};
	/**
	 * 为选项卡绑定监听器
*/
	public class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// For each target page, the branch on mCurrIndex picks the underline's start offset
			// and greys out the label of the page being left, then the target label is set to the
			// highlight colour.
			Animation animation = null;
			switch (position) {
			case 0:
				if(mCurrIndex == 1){
					// Example: going from page 1 to page 0 slides the line from mPositionOne (270
					// on a 1080-pixel screen) back to 0.
					animation = new TranslateAnimation(mPositionOne,0, 0, 0);
					mAllClientActivity.setTextColor(mResources.getColor(R.color.c_666));
				}else if(mCurrIndex == 2){
					animation = new TranslateAnimation(mPositionTwo, 0, 0, 0);
					mRemind.setTextColor(mResources.getColor(R.color.c_666));
				}else if(mCurrIndex == 3){
					animation = new TranslateAnimation(mPositionThree, 0, 0, 0);
					mGroupActivity.setTextColor(mResources.getColor(R.color.c_666));
				}
				mLatelyContactsActivity.setTextColor(mResources.getColor(R.color.c_2da8e1));
				break;
			case 1:
				if(mCurrIndex == 0){
					animation = new TranslateAnimation(0, mPositionOne, 0, 0);
					mLatelyContactsActivity.setTextColor(mResources.getColor(R.color.c_666));
				}else if(mCurrIndex == 2){
					animation = new TranslateAnimation(mPositionTwo, mPositionOne, 0, 0);
					mRemind.setTextColor(mResources.getColor(R.color.c_666));
				}else if(mCurrIndex == 3){
					animation = new TranslateAnimation(mPositionThree, mPositionOne, 0, 0);
					mGroupActivity.setTextColor(mResources.getColor(R.color.c_666));
				}
				mAllClientActivity.setTextColor(mResources.getColor(R.color.c_2da8e1));
				break;
			case 2:
				if(mCurrIndex == 0){
					animation = new TranslateAnimation(0, mPositionTwo, 0, 0);
					mLatelyContactsActivity.setTextColor(mResources.getColor(R.color.c_666));
				}else if(mCurrIndex == 1){
					animation = new TranslateAnimation(mPositionOne, mPositionTwo, 0, 0);
					mAllClientActivity.setTextColor(mResources.getColor(R.color.c_666));
				}else if(mCurrIndex == 3){
					animation = new TranslateAnimation(mPositionThree, mPositionTwo, 0, 0);
					mGroupActivity.setTextColor(mResources.getColor(R.color.c_666));
				}
				mRemind.setTextColor(mResources.getColor(R.color.c_2da8e1));
				break;
			case 3:
				if(mCurrIndex == 0){
					animation = new TranslateAnimation(0, mPositionThree, 0, 0);
					mLatelyContactsActivity.setTextColor(mResources.getColor(R.color.c_666));
				}else if(mCurrIndex == 1){
					// Example: from page 1 to page 3 the line slides from 270 to 810 on a
					// 1080-pixel screen.
					animation = new TranslateAnimation(mPositionOne, mPositionThree, 0, 0);
					mAllClientActivity.setTextColor(mResources.getColor(R.color.c_666));
				}else if(mCurrIndex == 2){
					animation = new TranslateAnimation(mPositionTwo, mPositionThree, 0, 0);
					mRemind.setTextColor(mResources.getColor(R.color.c_666));
				}
				mGroupActivity.setTextColor(mResources.getColor(R.color.c_2da8e1));
				
				// On selecting the last page this also calls setMoveMediapay on the communication
				// fragment held in mGroupFragment.
				mGroupFragment.setMoveMediapay();
				break;
			
			default:
				break;
			}
			// Updated before the animation starts so the next page change animates from this page.
			mCurrIndex = position;
			// Without fill-after the line would jump back to its layout position at offset 0 when
			// the 300 ms animation ends.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			mIvBottomLine.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 *点击事件
*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone:
			//拨打电话
			Intent intentPhone = new Intent(this,CallDialog.class);
			// The mobile goes through phoneFormatt and then formatPhone before it is handed to
			// CallDialog under "mobile".
			String mobile=mMobile;
			mobile=SysUtils.phoneFormatt(mobile);
			mobile=SysUtils.formatPhone(mobile);
			intentPhone.putExtra("mobile", mobile);
			startActivity(intentPhone);
            SysUtils.goIn(this);
			break;
		case R.id.linear_finsh:
			back();
			break;
		//添加编辑客户
		case R.id.img_client_edit:
			// Request code 1 is what onActivityResult handles; isAddClient false opens AddClient
			// in edit mode for this contact.
			Intent intent = new Intent(this,AddClient.class);
			intent.putExtra("AppContactInfo", appContact);
			intent.putExtra("isAddClient", false);
			startActivityForResult(intent, 1);
            SysUtils.goIn(this);
			break;
		case R.id.right_iv:
			showPopuwindow();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 设置姓名性别。。。。
*/
	@SuppressWarnings("deprecation")
	private void setNamesexmobilelText(){
		// Builds the header line as name, sex label and formatted mobile joined by slashes.
		// Example: name "Li" with sex 2 gives "Li/男/" followed by the formatted mobile. An empty
		// name and a sex other than 1 or 2 add nothing.
		String string="";
		int sex=appContact.getSex();
		if(!mName.equals("")){
			string=string+mName+"/";
		}
		if(sex==1){
			string=string+"女/";
		}
		if(sex==2){
			string=string+"男/";
			
		}
		string=string+SysUtils.changePhoneFormat(mMobile);

		mNameSexMobilel.setText(string);
	}
	/**
	 * 显示三点的选择栏
*/
	private void showPopuwindow() {
		// 加载popuwindow的布局文件
		mView = LinearLayout.inflate(this, R.layout.customder_menu, null);
		// A new popup and layout are inflated on every tap of the right icon, so initSelect
		// rebinds all listeners and mTvStar points at the newest popup's label.
		mPopupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置触摸事件，在popuwindow内触摸事件响应
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Focusable plus outside-touchable with a background drawable lets a tap outside the popup
		// dismiss it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// 设置popuwindow显示位置
		mPopupWindow.showAsDropDown(mRightIv, 0,0);
		//刷新
		mPopupWindow.update();
		// Must run after mView is inflated above, because it looks up the menu items inside it.
		initSelect();
	}
	/**
	 * 监听弹出窗的点击
*/
	private void initSelect() {
		// Each menu item first logs a user-action code and dismisses the popup, then does its own
		// action.
		mView.findViewById(R.id.tv_call).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SysUtils.userActionAdd("020906",CustomderDetais.this);
                mPopupWindow.dismiss();
                Intent intent = new Intent(CustomderDetais.this, CallDialog.class);
                String mobile = SysUtils.formatPhone(SysUtils.phoneFormatt(mMobile));
                intent.putExtra("mobile",mobile);
                startActivity(intent);
                SysUtils.goIn(CustomderDetais.this);
            }
        });
        mView.findViewById(R.id.tv_sms).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SysUtils.userActionAdd("020907",CustomderDetais.this);
                mPopupWindow.dismiss();
                Intent intent = new Intent(CustomderDetais.this, SendMsg.class);
                List<AppContact> list = new ArrayList<>();
                list.add(appContact);
                intent.putExtra("SendMsgContact", (java.io.Serializable) list);
                startActivity(intent);
                SysUtils.goIn(CustomderDetais.this);
            }
        });
        mTvStar=(TextView) mView.findViewById(R.id.tv_cancel_star);
        // Toggles the requested state to the opposite of what is shown and posts it; nothing on
        // screen changes until the server reply comes back through the handler.
        mTvStar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SysUtils.userActionAdd("020908",CustomderDetais.this);
                mPopupWindow.dismiss();
                if(mIsStar == 1){
                    mChangeStar = 0;
                }else{
                    mChangeStar = 1;
                }
                upLoadingBatchStat();
            }
        });
        // The label reflects the current state: the cancel-star text when starred, the star text
        // otherwise.
        if(mIsStar == 1){
            mTvStar.setText("取消标星");
        }else{
            mTvStar.setText("标星");
        }
        mView.findViewById(R.id.tv_client_edit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	SysUtils.userActionAdd("020909",CustomderDetais.this);
                mPopupWindow.dismiss();
                Intent intent = new Intent(CustomderDetais.this,AddClient.class);
                intent.putExtra("AppContactInfo", appContact);
                intent.putExtra("isAddClient", false);
                startActivityForResult(intent, 1);
                SysUtils.goIn(CustomderDetais.this);
            }
        });
        mView.findViewById(R.id.tv_client_del).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SysUtils.userActionAdd("020910",CustomderDetais.this);
                mPopupWindow.dismiss();
                // Deletion runs only from the confirm button of the alert; the negative button
                // just closes the dialog.
                DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteClientData();
                    }
                };
                DialogInterface.OnClickListener listenerNegative=new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                SysUtils.alertDialog(listener,listenerNegative,CustomderDetais.this,"提示",
                        "删除后不可恢复！确定删除？","确定","取消");
            }
        });
	}
	/**
	 * 删除客户的接口
*/
	private void deleteClientData() {
		// With no network the method does nothing: no dialog is shown and no request is sent.
		if(SysUtils.isNetAvailable(this)){
			mRotateLoadingDialog = SysUtils.initRotateDialog(this);
			// The reply arrives in the handler as RETURNDELETE, which calls backDelete and then
			// cancels this loading dialog.
			Request request = new Request(this, handler, RETURNDELETE);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("clientId", appContact.getcId()+"");
			// The body carries only the client id as a string.
			request.upPost(Global.postdeleteContact, map, mRotateLoadingDialog);
		}
	}
	/**
	 * 删除的handle
*/
	protected void backDelete(JSONObject jsonObject) {
		try {
			// Saves the server's operateTime first; if that key is missing, the JSONException
			// skips every local delete and the activity stays open.
			String operateTime=jsonObject.getString("operateTime");
			SysUtils.saveOperateTime(operateTime,this);
			mRemindDao = new RemindDao(this);
			// Removes the client's rows from the reminder, transaction, communication, contact and
			// contact-message tables; only the reminder and transaction DAOs are closed
			// afterwards.
			mRemindDao.deleteClient(appContact.getcId()+"");
			mTransactionDao = new TransactionDao(this);
			mTransactionDao.deleteClientData(appContact.getcId()+"");
			communicationDao = new CommunicationDao(this);
			communicationDao.deleteClient(appContact.getcId()+"");
			mContactDao = new ContactDao(this);
			mContactDao.deleteClient(appContact.getcId()+"");
			mContactMsgDao =new ContactMsgDao(this);
			mContactMsgDao.deleteClient(appContact.getcId()+"");
			mRemindDao.close();
			mTransactionDao.close();
			// The caller receives result code 0 with isBack set to true, then the activity
			// finishes with the back transition.
			mIntent.putExtra("isBack", true);
			setResult(0, mIntent);
			finish();
            SysUtils.backOut(this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 显示头像
*/
	private void showAvatar(){
		// With a non-empty avatar path the image view is shown and the initials text hidden;
		// otherwise the initials text is shown with a background picked from the contact's colour
		// string.
		AsyncBitmapLoader asyncBitmapLoader = AsyncBitmapLoader.getInstance();
		if(appContact.getAvatar() != null && !appContact.getAvatar().equals("")){
			mImgAvatar.setVisibility(View.VISIBLE);
			mTvAvatar.setVisibility(View.GONE);
			android.util.Log.e(TAG, "客户图片地址http://api.example/"+ appContact.getAvatar());
			// loadBitmap may return a bitmap at once, which is set directly below; otherwise the
			// callback sets it on the image view it was given.
			Bitmap bitmap = asyncBitmapLoader.loadBitmap(mImgAvatar, appContact.getAvatar(),
					new AsyncBitmapLoader.ImageCallBack() {
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);
						}
					});
			if (bitmap != null) {
				mImgAvatar.setImageBitmap(bitmap);
			}
		}else{
			mTvAvatar.setText(appContact.getLastName());
			// The colour string is compared against three literal values, each mapped to a
			// drawable; any other value, including an unmatched one, falls back to the pink
			// background, while a null value would throw here.
			if (appContact.getBgColors().equals("fea075")) {
				mTvAvatar.setBackgroundDrawable(getResources().getDrawable(R.drawable.client_yellow_bg));
			} else if (appContact.getBgColors().equals("ef7e9c")) {
				mTvAvatar.setBackgroundDrawable(getResources().getDrawable(R.drawable.client_pink_bg));
			} else if (appContact.getBgColors().equals("79afef")) {
				mTvAvatar.setBackgroundDrawable(getResources().getDrawable(R.drawable.client_blue_bg));
			} else {
				mTvAvatar.setBackgroundDrawable(getResources().getDrawable(R.drawable.client_pink_bg));
			}
		}
	}
	
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		//从AddClient编辑客户信息返回之后的数据
		case 1:
			android.util.Log.e(TAG, "CustomderAddActivity的onActivityResult");
			boolean isDelete =false;
			try {
				// If AddClient returns no data intent, the call throws, the catch leaves isDelete
				// false and the contact is reloaded instead.
				isDelete=data.getBooleanExtra("isDelete", false);
			} catch (Exception e) {}
			if(isDelete){
				// A delete made inside AddClient closes this screen too and passes the original
				// intent back with result code 0.
				setResult(0, mIntent);
				finish();
                SysUtils.backOut(this);
			}else{
				// Reloads the edited contact from the local database by the cached id, replacing
				// the static contact before the header is redrawn.
				appContact = new ContactDao(this).getOne(mCId);
				showData(appContact);
				showAvatar();
			}	
			break;
		default:
			break;
		}
		
	}

	public interface OnClickSystemAddListener{
		void setClicked(AppContact appContact);

	}
	private OnClickSystemAddListener mOnClickSystemAddListener;

	/**
	 * The callback is stored and fired at once with the current contact, so a null argument throws
	 * here.
	 */
	public void setOnClickSystemAddListener(OnClickSystemAddListener callback) {
		this.mOnClickSystemAddListener = callback;
		this.mOnClickSystemAddListener.setClicked(appContact);
	}

	/**
	 * 功能：更改标星后上传数据的方法
	*/
	public void upLoadingBatchStat(){
		// Sends the batchStar post with the JSON built from mChangeStar; the reply arrives in the
		// handler as RETURNSTAT.
		mRotateLoadingDialog = SysUtils.initRotateDialog(this);
		Request request = new Request(this, handler, RETURNSTAT);
		request.upPost(Global.batchStar, Parameter() , mRotateLoadingDialog);
	}
	private RotateLoadingDialog mRotateLoadingDialog;
	/**
	 * 自定义的hanler
*/
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs on the main thread; Request delivers server replies here under the codes given
			// to it, and backStar posts HASUPFATASTAR back to this same handler.
			switch (msg.what) {
				case HASUPFATASTAR:
					// The loading dialog of a star post is cancelled only here, after backStar has
					// stored the change locally.
					mRotateLoadingDialog.cancel();
					if(mChangeStar==1){//更改成标星
						mIsStarImg.setVisibility(View.VISIBLE);//显示标星
					}else{
						mIsStarImg.setVisibility(View.GONE);
					}
					// Only now does the shown state take the requested value, and the label of the
					// current popup is updated to match.
					mIsStar = mChangeStar ;
					if(mIsStar == 1){
						mTvStar.setText("取消标星");
					}else{
						mTvStar.setText("标星");
					}
					break;
				//删除客户返回之后的处理方式
				case RETURNDELETE:
					// The order is backDelete first, then the dialog is cancelled, so the dialog
					// stays up while the local rows are removed.
					backDelete((JSONObject)msg.obj);
					mRotateLoadingDialog.cancel();
					break;
				//标星返回之后的处理方式
				case RETURNSTAT:
					backStar((JSONObject)msg.obj);
					break;
			}
		}
	};
	/**
	 * 功能：返回星标来的数据进行解析，并刷新本地数据库
	*/
	private void backStar(JSONObject obj) {
		try {
			// Writes the requested star state to the local contact row before reading operateTime
			// from the reply.
			new ContactDao(this).updataItemStar(appContact, mChangeStar);
			String operateTime=obj.getString("operateTime");
			SysUtils.saveOperateTime(operateTime,this);
			// Goes through the handler instead of updating views directly, so HASUPFATASTAR is the
			// one place the star UI changes.
			handler.sendEmptyMessage(HASUPFATASTAR);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}

	/**
	 * 功能：构造上传数据的参数
	*/
	public Map<String, Object> Parameter() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The key clientArray holds a JSON array string, not a nested object.
		map.put("clientArray",changeArrayDateToJson());
		return map;
	}
	/**
	 * 把数据转成json格式
*/
	public String changeArrayDateToJson() {
		// Always builds a one-element array for the current contact. Example: client 42 being
		// starred gives [{"clientId":42,"isStar":1}].
		JSONArray array = null;
		try {
			array = new JSONArray();
			JSONObject stoneObject = null;
			int clientId = appContact.getcId();
			stoneObject = new JSONObject();
			stoneObject.put("clientId", clientId);
			stoneObject.put("isStar", mChangeStar);
			array.put(stoneObject);
		} catch (Exception e) {
		
		}
		android.util.Log.e(TAG,array.toString());
		return array.toString();
	}
	@Override
	protected void onStop() {
		// Reports the stop to NBSApplicationStateMonitor before the framework's onStop runs.
		NBSApplicationStateMonitor.getInstance().activityStopped();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Undoes the addActivity registration made in onCreate.
        ExitAppUtils.getInstance().delActivity(this);
	}
	/**
	 * 返回
*/
	public void back(){
		// Finishes with a left-in, right-out slide; the linear_finsh tap uses this method.
		finish();
		overridePendingTransition(R.anim.animation_left_in,R.anim.animation_right_out);

	}
@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			// Acts only on ACTION_DOWN of the back key, finishing with the same slide as back();
			// the event is still passed to the superclass.
			if(event.getAction() == KeyEvent.ACTION_DOWN) {
				finish();
				overridePendingTransition(R.anim.animation_left_in,R.anim.animation_right_out);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onStart() {

		super.onStart();
		// Reports the start to NBSApplicationStateMonitor after the framework's onStart, paired
		// with the call in onStop.
		NBSApplicationStateMonitor.getInstance().activityStarted();
	}

}
