/*
 * Drives a screen that creates a new communication record for a client or edits an existing one,
 * chosen by the integer "type" intent extra: 1 adds, and any other value takes the update path,
 * with 0 also loading the existing record. initView fills the way, time and remark fields from the
 * intent and local DAOs. The user changes them through a dictionary picker activity and a
 * wheel-based date-time dialog, and submit sends them. Adding stores the record locally before
 * posting it, while editing posts only the changed fields. Server replies reach the shared
 * Handler, which writes results to the local database, recomputes the contact's visit flag and
 * closes the screen, and mIsPopupDialog tracks unsaved edits so that leaving asks for
 * confirmation.
 */
package com.lorneRex.HaojuDm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.dao.CommunicationDao;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.Communication;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.Log;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;
import com.lorneRex.HaojuDm.wheelview.NumericWheelAdapter;
import com.lorneRex.HaojuDm.wheelview.OnWheelChangedListener;
import com.lorneRex.HaojuDm.wheelview.WheelView;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsEditCommunicate extends BaseActivity implements View.OnClickListener{

	private static final String TAG="DetailsEditCommunicate";
	//客户ID
	private int mClientId;
	/**
	 * Read from the "type" extra with a default of 0, so a launch without that extra opens in edit
	 * mode and then expects a "communication" extra.
	 */
	private int mAddOrAmend;//0:表示修改，1添加
	// 联系人:
	private RelativeLayout mCommunicateWay,mCommunicateTime;
	
	private Intent mIntent;
	private ImageView mLeftIv ; // 返回键
	private TextView mTitleInfo;
	/**
	 * Server id of the record being edited, sent as communicateId by GetParameter; it is only
	 * assigned in edit mode.
	 */
	private String mCommunicationId;
	private EditText mRemindContent; //  提醒内容
	private TextView mSubmit; // 提交服务器

	private RotateLoadingDialog mRotateLoadingDialog;

	/**
	 * Message code that the date-time dialog posts to handle so the chosen string is written into
	 * mTvTime on the handler's thread.
	 */
	private static final int DATE = 1001;
	private Dialog mDialog;

	/** 添加操作*/
	private static final int ADDClIENTRECORD=1;
	/**修改操作 */
	private static final int RETURNUPDATA=2;
	/**
	 * Only assigned in add mode, where the serialized contact from the intent is replaced by the
	 * row ContactDao returns for its cId.
	 */
	private AppContact mClient;
	private Communication mCommunication;
	/**
	 * The year wheel maps index 0 to this year, so a wheel index is year - START_YEAR; for
	 * example, 2024 becomes index 34.
	 */
	private static int START_YEAR = 1990;  
    private static int END_YEAR = 2100; 
	private TextView mTvWay;
	private TextView mTvTime;
	private String mTime;
	private String mDate;
	private String mMobile;
	private String mClientName;
	private String mRemark="";
	/**
	 * Type code used as the dictionary key in category 10; add mode falls back to "2" when the
	 * intent carries no "mType".
	 */
	private String mType ="2";
	private String mCommunicationTypeString;
	/**
	 * Index 0 is used as uid and index 1 as projectId in the visit-flag queries run by the
	 * handler.
	 */
	private String[] mUidProjectId;
	// 是否有未保存的修改，返回时需弹出提示
	private boolean mIsPopupDialog = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_edit_communicate);
		ExitAppUtils.getInstance().addActivity(this);
		// Must be set before any server reply arrives, because both reply cases in handle read
		// mUidProjectId.
		mUidProjectId = SysUtils.getUidProjectId(this);
		initView(); // 界面初始化
	}

	private void initView() {

		mIntent = getIntent();
		mLeftIv = (ImageView) findViewById(R.id.left_iv);
		mTitleInfo = (TextView) findViewById(R.id.title_info);
		mTitleInfo.setText("新增沟通");
		
		mRemindContent = (EditText) findViewById(R.id.remind_content);
		//沟通方式
		mCommunicateWay = (RelativeLayout) findViewById(R.id.communicate_way);
		mTvWay  =(TextView) findViewById(R.id.wayvalue);
		//沟通时间
		mCommunicateTime = (RelativeLayout) findViewById(R.id.communicate_time);
		mTvTime  =(TextView) findViewById(R.id.timevalue);
		
		//提交到服务器
		mSubmit = (TextView) findViewById(R.id.tv_save);

		// 设置点击事件
		mLeftIv.setOnClickListener(this);
		mCommunicateWay.setOnClickListener(this);
		mCommunicateTime.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		mAddOrAmend = mIntent.getIntExtra("type", 0);
		Log.e(TAG, "addOrAmend="+mAddOrAmend);
		//为添加状态时
		if(mAddOrAmend==1){
			mClient = (AppContact)mIntent.getSerializableExtra("AppContactInfo");
			// Reloads the contact from the local database, so the mobile and name used later come
			// from the stored row rather than the intent copy.
			mClient=new ContactDao(this).getOne(mClient.getcId());
			mTvTime.setText(SysUtils.nowTimeString());
			mType = mIntent.getStringExtra("mType");
			if(TextUtils.isEmpty(mType)){
				mType ="2";
			}
			// Category 10 is the same category that is passed as "Which" to the picker, so the
			// initial label and later picks come from one list.
			Dictionary diction = new DictionaryDao(this).getOneDictionary(mType, 10);
			mTvWay.setText(diction.getDesignation());
		}
		// In edit mode mClient stays null, so the client id and name are taken from the
		// communication further down instead.
		if(mClient!=null){
			mMobile = mClient.getMobile();
			mClientId = mClient.getcId();
			mClientName = mClient.getName();
		}

		//为修改状态时
		if(mAddOrAmend==0){
			mTitleInfo.setText("沟通记录编辑");
			SysUtils.userActionAdd("021401", this);
			mCommunication=(Communication) mIntent.getSerializableExtra("communication");
			mCommunicationId = mCommunication.getCommunicationId();
			mClientId = mCommunication.getClientId();
			mClientName = mCommunication.getName();
			mRemark = mCommunication.getRemark();
			mType = mCommunication.getType();
			mTime = mCommunication.getTime();
			mDate = mCommunication.getDate();
			mRemindContent.setText(mRemark);
			mCommunicationTypeString = new DictionaryDao(this).getDesignation(mType, 10);
			if(!TextUtils.isEmpty(mCommunicationTypeString)){
				mTvWay.setText(mCommunicationTypeString);
			}
			// Date and time are joined with a space, which is the same "date time" layout that the
			// picker writes into this field.
			mTvTime.setText(mDate+" "+mTime);
		}else{
			SysUtils.userActionAdd("021301", this);
		}
		Log.e(TAG, "date+time" + mDate+" "+ mTvWay.getText());
		
        // Attached after the remark is prefilled, so loading an existing record does not count as
        // an unsaved change; any later edit sets the flag.
        mRemindContent.addTextChangedListener(new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			mIsPopupDialog = true;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			//判断用户是否有填写信息
			if(mIsPopupDialog){
				showSaveDialog();
				mIsPopupDialog= false;
			}else{
				DetailsEditCommunicate.this.back();
			}

			break;
		case R.id.communicate_way:// 沟通方式
			Intent intent = new Intent(this,TextViewItemSelect.class);
			intent.putExtra("Which",10);
			intent.putExtra("TextValue",mTvWay.getText().toString().trim());
			// Request code 1 is read back in onActivityResult; the same constant also serves as
			// the add-reply message code in handle.
			startActivityForResult(intent,ADDClIENTRECORD);
			SysUtils.goIn(this);
			break;

		case R.id.communicate_time:// 沟通时间
			showDateTimePicker();
			break;
		case R.id.tv_save:
			submit();
			break;
		default:
			break;
		}
	}
	
	// 提交服务器
	public void submit(){
		//判断网络是否可用
		if(SysUtils.isNetAvailable(this)){
			String remindContentValue=mRemindContent.getText().toString(); 
			String tvWayValue=mTvWay.getText().toString(); 
			String communicateTime=mTvTime.getText().toString(); 
			Log.e(TAG, "communicateTime===>"+communicateTime);
			// 判断各个控件内容是否为空
			if(mClientName.equals("")){
				SysUtils.showToast(this, "请选择联系人");
			}else if(tvWayValue.equals("")){
				SysUtils.showToast(this, "请选择沟通方式");
			}else if(communicateTime.equals("")){
				SysUtils.showToast(this, "请输入沟通时间");
			}
			else{
				// The loading dialog is created before branching; the add reply cancels it in
				// handle, and the update path passes it on to Request.
				mRotateLoadingDialog = SysUtils.initRotateDialog(this);
				if(mAddOrAmend==1&&SysUtils.isNetAvailable(this)){
					Communication communication =new Communication(mType,mClientName,mMobile,communicateTime,remindContentValue);
					// The local row id is sent as localId so the server's reply can be tied back
					// to this row in analysis.
					long id= new CommunicationDao(this).insert(communication);
					Request request=new Request(this, handle, ADDClIENTRECORD);
					request.upPost(Global.upLoadRecord, getRecordParameter(communication,id), mRotateLoadingDialog);
				}else{
					getUpdataContact(); // 提交修改
				}
			}
		}else{
			SysUtils.showToast(this, "网络失败");
		}

	}
	/** 回调数据分析*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ADDClIENTRECORD:
			// Any exception is swallowed, so a picker that returns without data simply leaves the
			// way field and mType unchanged.
			try {
				mIsPopupDialog = true;
				Dictionary dictionary= (Dictionary) data.getExtras().getSerializable("value");
				mTvWay.setText(dictionary.getDesignation());
				// mType stores the picked id number rather than its label, which is the form later
				// sent as communicateType.
				mType = dictionary.getIdNum();
			} catch (Exception e) {
			}
			break;
			// Contact-pick result: it updates mobile, id and name, then falls through into
			// default, which only breaks.
			case 2:
				try {
					mIsPopupDialog = true;
					AppContact appContacts = (AppContact)data.getExtras().getSerializable("AppContactInfo");
					mMobile = SysUtils.phoneFormat(appContacts.getMobile());
					mClientId=appContacts.getcId();
					mClientName = appContacts.getName();
				} catch (Exception e) {
					e.printStackTrace();
				}
			default:
				break;
		}
	}
	/**
	 * 修改沟通记录
	 */
	private void getUpdataContact() {
		// Without a network the update is not sent, and this method does nothing.
		if(SysUtils.isNetAvailable(this)){
			//发送修改资料的请求
			Request request =new Request(this,this.handle,RETURNUPDATA);
			request.upPost(Global.updateCommunicateRecord,GetParameter(),this.mRotateLoadingDialog);	
		}

	}

	// 获取填写的信息
	private Map<String, Object> GetParameter() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The remark and time are reread from the views at send time, so mTime ends up holding the
		// full "date time" text rather than only the time.
		mRemark = mRemindContent.getText().toString();
		mTime = mTvTime.getText().toString();
		// 判断备注是否为空
		if (TextUtils.isEmpty(mRemark)) {
			mRemark = "";
			Log.e(TAG, "remark=====");
		}
		Log.e(TAG, "remark" + mRemark);
		map.put("communicateId",mCommunicationId);
		map.put("communicateType",mType);
		map.put("content", mRemark);
		map.put("communicateTime", mTime);

		return map;
	}

	private Handler handle;
	{
		// Created in an instance initializer, so the handler exists before onCreate runs; the
		// no-argument Handler binds to the looper of the thread constructing the activity.
		handle=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ADDClIENTRECORD: 
					SysUtils.userActionAdd("021303", DetailsEditCommunicate.this);
					mRotateLoadingDialog.cancel();
					analysis((JSONObject)msg.obj);
					// When this client has a type=4 (visit) record, the contact's visit flag is set to "1".
					String sql = "SELECT * FROM  Communication  WHERE type=4 and cId="+mClientId+" and uid="+mUidProjectId[0]+" and projectId="+mUidProjectId[1];
					// The query is limited to the current uid and projectId, so visits recorded
					// under another user or project do not set this flag.
					boolean isExit = new CommunicationDao(DetailsEditCommunicate.this).isExitVisit(sql);
					Log.e(TAG, "isExit"+isExit);
					if(isExit){
						Log.e(TAG, "+++++");
						new ContactDao(DetailsEditCommunicate.this).updataItemVisit("1", mClientId);
					}
					break;
			
				// Unlike the add case, this case also resets the flag to "0", because an edit can
				// change the type away from a visit.
				case RETURNUPDATA:
					SysUtils.userActionAdd("021403", DetailsEditCommunicate.this);
					updataWorked((JSONObject)msg.obj);
					String sqll = "SELECT * FROM  Communication  WHERE type=4 and cId="+mClientId+" and uid="+mUidProjectId[0]+" and projectId="+mUidProjectId[1];
					boolean isExitt = new CommunicationDao(DetailsEditCommunicate.this).isExitVisit(sqll);
					Log.e(TAG, "isExitt"+isExitt);
					if(isExitt){
						new ContactDao(DetailsEditCommunicate.this).updataItemVisit("1", mClientId);
					}else{
						new ContactDao(DetailsEditCommunicate.this).updataItemVisit("0", mClientId);
					}
					break;

				case DATE: //时间控件
					// The string posted by the dialog's confirm button, for example "2024-03-05
					// 09:07:00".
					mTime =  (String) msg.obj;
					mTvTime.setText(mTime);
					break;


				default:
					break;
				}			
				super.handleMessage(msg);
			}			
		};
	}
	/*
	 * 修改后的数据请款 
	 * */
	protected void updataWorked(JSONObject jsonObject) {
		// Parses the update reply; any missing key throws JSONException, which is only printed, so
		// the screen stays open and the local row is not updated.
		String contect;
		String duration;
		String communicateId;
		String communicateTime;
		String name;
		String communicateType;
		String mobile;
		try {
			contect = jsonObject.getString("content");
			duration=jsonObject.getString("duration");
			communicateId=jsonObject.getString("communicateId");
			communicateTime=jsonObject.getString("communicateTime");
			name=jsonObject.getString("name");
			communicateType=jsonObject.getString("communicateType");
			mobile=jsonObject.getString("mobile");
			Communication communication = new Communication(communicateId, communicateType, name, mobile, communicateTime, duration, contect);
			new CommunicationDao(this).updateCommunicationItem(communication);
			if(mAddOrAmend==0){
				SysUtils.showToast(this, getResources().getString(R.string.update_tips));
			}else if(mAddOrAmend==1){
				SysUtils.showToast(this, getResources().getString(R.string.add_tips));
			}
			// Result code 1 marks an update, while analysis returns 2 after an add.
			setResult(1, mIntent);
			finish();
			DetailsEditCommunicate.this.back();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 按返回键时 判断是否保存*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back-key presses are intercepted; every path returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(mIsPopupDialog){
			showSaveDialog();
			mIsPopupDialog = false;
			}else{
				back();
			}
		}
		return false;
	}

	/**
	 * 保存提示框
	 */
	public void showSaveDialog(){
		// Confirming discards the edits and leaves; the negative button sets the flag again,
		// because the caller cleared it before showing the dialog.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				back();
			}
		};
		DialogInterface.OnClickListener listenerNegative =new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mIsPopupDialog=true;
			}
		};
		SysUtils.alertDialog(listener, listenerNegative, this,"提示","您没有保存沟通信息，确定返回？","确定","取消");
	}

	@Override
	public void back() {
		super.back();
		
	}
	
	
	/**时间控件*/
    private void showDateTimePicker() {  
        // Every wheel starts at the current date and time taken from this calendar.
        final Calendar c = Calendar.getInstance();  
        int year = c.get(Calendar.YEAR);  
        int month = c.get(Calendar.MONTH);  
        int day = c.get(Calendar.DAY_OF_MONTH);  
        int hour = c.get(Calendar.HOUR_OF_DAY);  
        int minute = c.get(Calendar.MINUTE);  
        int second = c.get(Calendar.SECOND);  
     // 添加大小月月份并将其转换为list,方便之后的判断  
        String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };  
        // Months are kept as 1-based strings. February is in neither list, so it falls through to
        // the leap-year test: 2024 gives 29, 1900 gives 28 and 2000 gives 29.
        String[] months_little = { "4", "6", "9", "11" };  

        final List<String> list_big = Arrays.asList(months_big);  
        final List<String> list_little = Arrays.asList(months_little);  
        // 对话框  
        mDialog = new Dialog(this,R.style.myDialogTheme);  
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        View view = inflater.inflate(R.layout.time_layout, null);  

        // 年  
        final WheelView wv_year = (WheelView) view.findViewById(R.id.year);  
        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据  
        wv_year.setCyclic(true);// 可循环滚动  
        wv_year.setLabel("年");// 添加文字  
        // For example, the year 2024 is selected as index 2024 - 1990 = 34.
        wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据  

        // 月  
        final WheelView wv_month = (WheelView) view.findViewById(R.id.month);  
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));  
        wv_month.setCyclic(true);  
        wv_month.setLabel("月");  
        // Calendar months are zero-based, which matches wheel index 0 showing "1".
        wv_month.setCurrentItem(month);  

        // 日  
        final WheelView wv_day = (WheelView) view.findViewById(R.id.day);  
        wv_day.setCyclic(true);  
        // 判断大小月及是否闰年,用来确定"日"的数据  
        if (list_big.contains(String.valueOf(month + 1))) {  
            wv_day.setAdapter(new NumericWheelAdapter(1, 31));  
        } else if (list_little.contains(String.valueOf(month + 1))) {  
            wv_day.setAdapter(new NumericWheelAdapter(1, 30));  
        } else {  
            // 闰年  
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)  
                wv_day.setAdapter(new NumericWheelAdapter(1, 29));  
            else  
                wv_day.setAdapter(new NumericWheelAdapter(1, 28));  
        }  
        wv_day.setLabel("日");  
        // Days start at 1 on the wheel, so day 5 is index 4.
        wv_day.setCurrentItem(day - 1);  

        // 时  
        final WheelView wv_hours = (WheelView) view.findViewById(R.id.hour);  
        wv_hours.setAdapter(new NumericWheelAdapter(0, 23));  
        wv_hours.setCyclic(true);  
        wv_hours.setCurrentItem(hour);  
        wv_hours.setLabel("时");  
        // 分  
        final WheelView wv_mins = (WheelView) view.findViewById(R.id.mins);  
        // The "%02d" pattern shows minutes zero-padded, for example "07".
        wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));  
        wv_mins.setCyclic(true);  
        wv_mins.setCurrentItem(minute);  
        wv_mins.setLabel("分");  


        final WheelView wv_second = (WheelView) view.findViewById(R.id.second);  
        wv_second.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));  
        wv_second.setCyclic(true);  
        wv_second.setCurrentItem(second);  
        wv_second.setLabel("秒");  


        // 添加"年"监听  
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {  

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {  
                // newValue is a wheel index, so index 34 gives year_num 2024; the year only
                // changes the day range when February is selected.
                int year_num = newValue + START_YEAR;  
                // 判断大小月及是否闰年,用来确定"日"的数据  
                if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {  
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));  
                } else if (list_little  
                        .contains(String.valueOf(wv_month.getCurrentItem() + 1))) {  
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));  
                } else {  
                    if ((year_num % 4 == 0 && year_num % 100 != 0)  
                            || year_num % 400 == 0)  
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));  
                    else  
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));  
                }  
            }  
        };  
        // 添加"月"监听  
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {  
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {  
                // newValue is zero-based, so index 1 gives month 2, which is February and takes
                // the leap-year branch using the current year wheel.
                int month_num = newValue + 1;  
                // 判断大小月及是否闰年,用来确定"日"的数据  
                if (list_big.contains(String.valueOf(month_num))) {  
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));  
                } else if (list_little.contains(String.valueOf(month_num))) {  
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));  
                } else {  
                    if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year  
                            .getCurrentItem() + START_YEAR) % 100 != 0)  
                            || (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)  
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));  
                    else  
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));  
                }  
            }  
        };  
        // The day adapter is rebuilt on each year or month change, so the days shown stay valid
        // for the selected month.
        wv_year.addChangingListener(wheelListener_year);  
        wv_month.addChangingListener(wheelListener_month);  

	// 选择器字体大小
	int textSize1 = SysUtils.getSpToPx(this, 15.0F);
	
        // The same sp-to-px size is applied to all six wheels.
        wv_day.TEXT_SIZE = textSize1;  
        wv_hours.TEXT_SIZE = textSize1;  
        wv_mins.TEXT_SIZE = textSize1;  
        wv_month.TEXT_SIZE = textSize1;  
        wv_year.TEXT_SIZE = textSize1;  
        wv_second.TEXT_SIZE = textSize1;  

        Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);  
        Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);  
        // 确定  
        btn_sure.setOnClickListener(new View.OnClickListener() {  

            @Override  
            public void onClick(View arg0) {
            	// Picking a time counts as an unsaved change even if the remark was never touched.
            	mIsPopupDialog=true;
                String parten = "00";  
                // The "00" pattern pads each part to two digits, so month index 2 becomes "03" and
                // hour 9 becomes "09".
                DecimalFormat decimal = new DecimalFormat(parten);  

                // 设置日期的显示  
                String string = new StringBuilder().append(wv_year.getCurrentItem() + START_YEAR).append("-")  
                        .append(decimal.format(wv_month.getCurrentItem() + 1)).append("-")  
                        .append(decimal.format(wv_day.getCurrentItem() + 1)).append(" ")  
                        .append(decimal.format(wv_hours.getCurrentItem())).append(":")  
                        .append(decimal.format(wv_mins.getCurrentItem())).append(":")  
                        .append(decimal.format(wv_second.getCurrentItem())).toString();  
                Message msg = new Message ();
                msg.what = DATE;
                msg.obj=string;
                // The text is set through handle's DATE case rather than directly, and the dialog
                // is dismissed right after posting.
                handle.sendMessage(msg);
                mDialog.dismiss();  
            }  
        });  

        btn_cancel.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                mDialog.dismiss();  
            }  
        });  
        mDialog.setContentView(view);  
        mDialog.show();  
    }  


    /**添加拼接字符串*/
	public Map<String,Object> getRecordParameter(Communication communication,long id){
		// The server expects one parameter, communicateRecords, that holds a JSON array string.
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("communicateRecords",changeRecordArrayDateToJson(communication,id));
		return map;
	}

	/** 添加拼接JSONarray*/
	public  String changeRecordArrayDateToJson(Communication communication,long id){
		// Builds a one-element array. Empty remark, duration or time values become "" so the keys
		// are always present, and any exception leaves the array empty, so the result is "[]".
		JSONArray array= null;
		try {
			array = new JSONArray();
			JSONObject stoneObject;
			String mobile=communication.getPhoneNum();
			String type = communication.getType();
			String contect = communication.getRemark();
			if(TextUtils.isEmpty(contect))
			{
				contect = "";
			}
			String duration = communication.getCallDuration();
			if(TextUtils.isEmpty(duration))
				duration = "";
			String communicateTime = communication.getTime();
			if(TextUtils.isEmpty(communicateTime))
				communicateTime = "";
			stoneObject = new JSONObject();
			// Sent as a string, for example row id 12 becomes "12", and the server returns it in
			// the reply list as localId.
			stoneObject.put("localId", id+"");
			stoneObject.put("mobile",SysUtils.phoneFormatt(mobile) );
			stoneObject.put("communicateType",type+"" );
			stoneObject.put("content",contect );
			stoneObject.put("duration",duration );
			// Direction is always sent as "3" for records entered on this screen.
			stoneObject.put("direction","3" );
			stoneObject.put("communicateTime",communicateTime );
			array.put(stoneObject);

			Log.e(TAG, "localId"+id+"==mobile"+SysUtils.phoneFormatt(mobile)+"==communicateType"+type);

		}catch(Exception e){
		}
		return array.toString();	
	}


	/**添加后返回的数据*/
	private void analysis(JSONObject jsonObject) {
		// Reads the reply's "list" of localId and serverId pairs and builds a Communication
		// linking each pair to mClientId.
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			
			Log.e(TAG, "===>"+jsonArray.toString());
			Communication communication =null;
			JSONObject stoneJson;
			for (int i = 0; i < jsonArray.length(); i++) {
				stoneJson = jsonArray.getJSONObject(i);
				communication =new Communication();
				int localId = stoneJson.getInt("localId");
				String serverId = stoneJson.getString("serverId");
				communication = new Communication();
				communication.setLocalCommunicationId(localId);
				communication.setCommunicationId(serverId);
				communication.setClientId(mClientId);
				}
			// insertId is called once after the loop with the last object built, and it carries
			// the server id for the matching local row.
			new CommunicationDao(this).insertId(communication);

			if(mAddOrAmend==0){
				SysUtils.showToast(this, getResources().getString(R.string.update_tips));
			}else if(mAddOrAmend==1){
				SysUtils.showToast(this, getResources().getString(R.string.add_tips));
			}
			// Result code 2 signals an add to the caller, whereas updataWorked uses 1.
			setResult(2, mIntent);
			finish();
			DetailsEditCommunicate.this.back();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
