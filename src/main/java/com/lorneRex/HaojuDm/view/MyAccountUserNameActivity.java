/*
 * A single-field editor screen: the caller's "type" extra picks the title, hint, input type and
 * starting text, and the right-hand button checks the typed value against that type's rule.
 * Account and client follow-up types write the value into "TextValue" with result code 0 and go
 * back, so the caller does any saving. The custom-group type first checks the name against groups
 * in MyGroupDao and posts it through Request. The handler then completes the work when Request
 * sends its message back: it updates or inserts the local group and closes with result code 11.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.customview.ClearEditText;
import com.lorneRex.HaojuDm.dao.MyGroupDao;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.MyGroup;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改姓名界面
 */
public class MyAccountUserNameActivity extends BaseActivity implements
		OnClickListener {

	private static final String TAG = "MyAccountUserNameActivity";
	/**
	 * Type codes come from the "type" extra; each one selects a case in initview and onClick. A
	 * missing extra defaults to 1, which opens the name editor.
	 */
	private static final int TYPEUSERNAME = 1;
	private static final int TYPEPONE = 2;
	private static final int TYPEEMAIL = 3;
	private static final int TYPEQQ = 4;
	private LinearLayout left_iv;
	private TextView title_info;
	private ClearEditText userinfo_edit;
	private SharedPreferences personinfo;
	private RequestQueue mQueue;
	/**
	 * Holds the personinfo key whose value was loaded for the four account types; for every other
	 * type it stays null.
	 */
	private String spFlag;
	private String uid;
	private int type;
	private LinearLayout linearRight;
	private static final int TYPEGROUP = 5;
	/**
	 * The launching Intent, kept so that results return on the same Intent, carrying the caller's
	 * extras plus "TextValue".
	 */
	private Intent intent;
	//从修改自定义分组页面返回
	private static final int RETRUNEDIT = 6;
	//从添加界面返回
	private static final int RETURNADDMYGROUP = 7;
	/**
	 * Set in onClick before the request starts and read again in the handler and backAddGroup, so
	 * it must not change until Request reports back.
	 */
	private String groupName;
	private RotateLoadingDialog rotateLoadingDialog;
	/**
	 * Server id of the group being edited, taken from the "tagId" extra; the RETRUNEDIT branch
	 * updates the local row with it.
	 */
	private String tagId;
	private static final int FINSH = 1000;
	private Handler mHandler;
	/**
	 * Request sends its message here with the what code it was built with: RETRUNEDIT finishes an
	 * edit and RETURNADDMYGROUP finishes an add. The handler is created on the thread that builds
	 * the activity, so handleMessage can touch views and call finish.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case RETRUNEDIT://从修改自定义分组页面返回 
				SysUtils.userActionAdd("022503", MyAccountUserNameActivity.this);
				// The dialog was created in onClick just before editMyGroup, so it is set on this
				// path. Result code 11, not the 0 used for plain field edits, marks a group change
				// for the caller.
				rotateLoadingDialog.cancel();
				new MyGroupDao(MyAccountUserNameActivity.this).updataMyGroup(tagId, groupName);
				setResult(11, intent);
				finish();
				break;
			case RETURNADDMYGROUP://从添加分组界面返回
				SysUtils.userActionAdd("022403", MyAccountUserNameActivity.this);
				// msg.obj is cast to JSONObject, and backAddGroup reads the new group's id from
				// it.
				backAddGroup((JSONObject) msg.obj);
			default:
				break;
			}
		}
	};
	/*******客户跟进******/
	private static final int TYPECHENGJIAOMONEY = 1003;//成交价
	private static final int TYPECHENGJIAOBAN = 1004;  //楼栋
	private static final int TYPECHENGJIAOROOM = 1005; //房间
	private static final int TYPECLIENTNAME    = 1006;//编辑客户名称
	private static final int TYPECLIENTPOHE = 1007;   //手机号码
	private static final int TYPECLIENTMOBLIE = 1008;            //座机
	private static final int TYPECLIENTADDRESS = 1009;        //地址
	private static final int TYPECLIENTREMARK = 10010;      //备注信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account_name);
		ExitAppUtils.getInstance().addActivity(this);
		// personinfo holds the logged-in user's fields; uid falls back to "0" when the key is
		// absent.
		personinfo = getSharedPreferences("personinfo", Context.MODE_PRIVATE);
		mQueue = Volley.newRequestQueue(this);
		uid = personinfo.getString("uid", "0");
		initview();
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * 初始化视图
	 */
	private void initview() {
		intent = getIntent();
		type = intent.getIntExtra("type", 1);
		left_iv = (LinearLayout) findViewById(R.id.linear_finsh);
		title_info = (TextView) findViewById(R.id.title_info);
		userinfo_edit = (ClearEditText) findViewById(R.id.userinfo_edit);

		linearRight = (LinearLayout) findViewById(R.id.linear_right);
		// Both the account phone type and the client mobile type put ClearEditText into phone mode
		// before any text is set.
		if (type == TYPEPONE || type == TYPECLIENTPOHE) {
			userinfo_edit.intitIsPhone(true);
		}
		
		userinfo_edit.requestFocus();
		linearRight.setOnClickListener(this);
		left_iv.setOnClickListener(this);
		switch (type) {
		case TYPEUSERNAME:
			title_info.setText("我的账号");
			String name = personinfo.getString("name", "");
			setEditInfo("请输入姓名", name);
			spFlag = "name";
			break;
		case TYPEPONE:
			title_info.setText("我的账号");
			String mobile = personinfo.getString("mobile", "");
			userinfo_edit.setInputType(InputType.TYPE_CLASS_PHONE);
			// The account phone is shown through SysUtils.formatPhone; the save path strips spaces
			// before validating, so the formatted text still passes.
			setEditInfo("请输入您的电话", SysUtils.formatPhone(mobile));
			spFlag = "mobile";
			break;
		case TYPEEMAIL:
			title_info.setText("我的账号");
			String email = personinfo.getString("email", "");
			userinfo_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			setEditInfo("请输入您的email", email);
			spFlag = "email";
			break;
		case TYPEQQ:
			title_info.setText("我的账号");
			String qq = personinfo.getString("qq", "");
			userinfo_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			setEditInfo("请输入您的qq号", qq);
			spFlag = "qq";
			break;
		// If the "myGrop" extra is absent, the field shows only the hint; the clear button is
		// never shown for this type.
		case TYPEGROUP://新增自定义分组
			SysUtils.userActionAdd("022401", this);
			title_info.setText("新增自定义分组");
			String myGroup = intent.getStringExtra("myGrop");
			setEditInfo("请输入分组名称...", myGroup);
			userinfo_edit.setIsAlwaysNotShowClear(true);
			break;
		case TYPECHENGJIAOMONEY:
			title_info.setText("金额");
			String value = intent.getStringExtra("value");
			setEditInfo("请输入金额", value);
			break;
		case TYPECHENGJIAOBAN:
			title_info.setText("楼栋号");
			String valuel = intent.getStringExtra("value");
			setEditInfo("请输入楼栋号", valuel);
			break;
		case TYPECHENGJIAOROOM:
			title_info.setText("房间号");
			userinfo_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			String valued = intent.getStringExtra("value");
			setEditInfo("请输入房间号", valued);
			break;
		case TYPECLIENTNAME://编辑客户名称
			title_info.setText("编辑客户名称");
		    String contactName=intent.getStringExtra("TextValue");
			setEditInfo("请输入客户名字", contactName);
			break;
		case TYPECLIENTPOHE://编辑手机
			title_info.setText("编辑手机号码");
			userinfo_edit.setInputType(InputType.TYPE_CLASS_PHONE);
		    String mobileValue=intent.getStringExtra("TextValue");
		    setEditInfo("请输入手机号码", mobileValue);
			break;
		case TYPECLIENTMOBLIE: //编辑座机
			title_info.setText("编辑电话号码");
			userinfo_edit.setInputType(InputType.TYPE_CLASS_PHONE);
			String phoneValue=intent.getStringExtra("TextValue");
			setEditInfo("请输入电话号码", phoneValue);
			break;
		case TYPECLIENTADDRESS : //编辑地址
			title_info.setText("编辑客户地址");
			userinfo_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PHONETIC);
			String addressValue=intent.getStringExtra("TextValue");
			setEditInfo("请输入地址",addressValue);
			break;
		case TYPECLIENTREMARK:  //编辑备注
			title_info.setText("编辑备注");
			String remarkValue=intent.getStringExtra("TextValue");
			setEditInfo("请输入备注", remarkValue);
			break;
		default:
			break;
		}
	}
	/**
	 * A null value from a missing extra leaves the field empty, so only the hint is visible.
	 */
	public void setEditInfo(String hint, String value) {
		userinfo_edit.setHint(hint);
		userinfo_edit.setText(value);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_finsh:
			back();
			break;
		case R.id.linear_right:// 确定保存个人信息更改

			switch (type) {
			case TYPEUSERNAME:
				String userNameValue = userinfo_edit.getText().toString();
				// Names of 15 or more characters are rejected: 14 characters pass, 15 fail. An
				// empty name is accepted.
				if (userNameValue.length() < 15) {
					returnActivity(userNameValue);
				} else {
					SysUtils.showToast(this, "请输入正确的姓名");
				}
				break;
			case TYPEPONE:
				// Spaces are removed only for the check; the value handed back is the raw field
				// text, spaces included.
				String userPhoneValue = userinfo_edit.getText().toString()
						.trim().replace(" ", "");
				if (SysUtils.isPhoneNum(userPhoneValue)) {
					returnActivity(userinfo_edit.getText().toString());
				} else {
					SysUtils.showToast(this, "请输入正确的手机号");
				}
				break;
			case TYPEEMAIL:
				String userEmailValue = userinfo_edit.getText().toString();
				if (SysUtils.isEmail(userEmailValue)) {
					returnActivity(userEmailValue);
				} else {
					SysUtils.showToast(this, "请输入正确的email");
				}
				break;
			case TYPEQQ:
				String userQQValue = userinfo_edit.getText().toString();
				if (SysUtils.isQQ(userQQValue)) {
					returnActivity(userQQValue);
				} else {
					SysUtils.showToast(this, "请输入正确的qq号");
				}
				break;
			case TYPEGROUP://保存自定义分组
				groupName = userinfo_edit.getText().toString();
				boolean isEdit = intent.getBooleanExtra("isEdit", false);
				// Duplicates are found by exact, case-sensitive comparison against every locally
				// stored group, in both add and edit mode, so saving a group under its current
				// name shows the exists toast.
				if (!TextUtils.isEmpty(groupName)) {
					List<MyGroup> myGroups = new MyGroupDao(this).getAllMyGroup();
					boolean idExitMyGroup = false;
					for (MyGroup myGroup : myGroups) {
						if (myGroup.getGroupName().equals(groupName)) {
							idExitMyGroup = true;
							break;
						}
					}
					if(!idExitMyGroup) {
						// The dialog must exist before editMyGroup or upLoadMyGroup runs, because
						// both pass it to upPost and the handler cancels it.
						rotateLoadingDialog = SysUtils.initRotateDialog(MyAccountUserNameActivity.this);
						if (isEdit) {
							SysUtils.userActionAdd("022501", MyAccountUserNameActivity.this);
							tagId = intent.getStringExtra("tagId");
							editMyGroup(groupName, tagId);
						} else {//添加新分组
							SysUtils.userActionAdd("022403", MyAccountUserNameActivity.this);
							upLoadMyGroup(groupName);
						}
					}else {
						SysUtils.showToast(this, "分组名称已经存在");
					}
				} else {
					SysUtils.showToast(this, "自定义分组不能为空");
				}
				break;
			case TYPECHENGJIAOMONEY:	
				String priceValue=userinfo_edit.getText().toString();
				// An amount needs fewer than 8 characters and must pass SysUtils.isNamic:
				// "1234567" can pass, "12345678" cannot.
				if(priceValue.length()<8&&SysUtils.isNamic(priceValue)){
					returnActivity(priceValue);
				} else {
					SysUtils.showToast(this, "请输入正确的金额");
				}
				break;
			case TYPECHENGJIAOBAN:
				String loudouValue=userinfo_edit.getText().toString();
				// The building number is checked only for length, so up to 6 characters of any
				// kind pass.
				if(loudouValue.length()<7){
					returnActivity(loudouValue);
				}else{
					SysUtils.showToast(this, "请输入正确的楼栋号");
				}
				break;
			case TYPECHENGJIAOROOM:
				String roomValue=userinfo_edit.getText().toString();
				// A room number needs at most 5 characters and must pass isNamic.
				if(roomValue.length()<6&&SysUtils.isNamic(roomValue)){
					returnActivity(roomValue);
				}else{
					SysUtils.showToast(this, "请输入正确的房间号");
				}
				break;
			case TYPECLIENTNAME://编辑客户名称
				// Name, address and remark are returned without any check.
				String nameValue=userinfo_edit.getText().toString();
				returnActivity(nameValue);
				break;
			case TYPECLIENTPOHE:  //编辑手机
				// Spaces are stripped for validation, but the value returned is re-formatted by
				// SysUtils.formatPhone; the error toast shows that formatted text too.
				String mobileValues=userinfo_edit.getText().toString().trim().replace(" ", "");
				String mobileValue=SysUtils.formatPhone(mobileValues);
				if (SysUtils.isPhoneNum(mobileValues)){
					returnActivity(mobileValue);
				}else{
					SysUtils.showToast(this, "手机号码错误"+mobileValue);
				}
				break;
			case TYPECLIENTMOBLIE: //编辑座机号码
				String phoneValue=userinfo_edit.getText().toString();
				if (SysUtils.isTelephone(phoneValue)) {
					returnActivity(phoneValue);
				}else{
					SysUtils.showToast(this, "请输入正确的电话号码");
				}
				break;
			case TYPECLIENTADDRESS:  //编辑地址
				String addressValue=userinfo_edit.getText().toString();
				returnActivity(addressValue);
				break;
			case TYPECLIENTREMARK: //编辑备注
				String remarkValue=userinfo_edit.getText().toString();
				returnActivity(remarkValue);
				break;
			}
			break;
		}
	}

	@Override
	public void back() {
		super.back();
	}

	private void returnActivity(String value) {
		// The value goes into the launching Intent and result code 0 is set before back(), so the
		// result is in place when the activity finishes.
		intent.putExtra("TextValue", value);
		setResult(0, intent);
		back();
	}

	/**
	 * 修改自定义分组
	 * 
	 * @param tagName
	 * @param tagId
	 */
	public void editMyGroup(String tagName, String tagId) {
		// Without a network nothing is sent, the handler is never reached and the screen stays
		// open.
		if (SysUtils.isNetAvailable(this)) {
			Request request = new Request(this, handler, RETRUNEDIT);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", tagName);
			map.put("groupId", tagId);
			// Posts title and groupId to Global.updateMyGroup; Request reports back to handler
			// with RETRUNEDIT.
			request.upPost(Global.updateMyGroup, map, rotateLoadingDialog);
		}
	}

	/**
	 * 添加新分组
	 * @param groupName
	 */
	public void upLoadMyGroup(String groupName) {
		if (SysUtils.isNetAvailable(this)) {
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("title", groupName);
			Request reques=new Request(this, handler, RETURNADDMYGROUP);
			// Posts only the title; the new group's id comes back in the reply that backAddGroup
			// reads.
			reques.upPost(Global.upLoadMyGroup, map, rotateLoadingDialog);
		}
	}
	
	/**
	 * 新建我的自己分组后位置
	 * @param dataJSON
	 */
	protected void backAddGroup(JSONObject dataJSON) {
		String tagId = null;
		try {
			// If "groupId" is missing, the exception is printed, tagId stays null, and the group
			// is still inserted locally with that null id before the screen closes with result
			// code 11.
			tagId = dataJSON.getString("groupId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new MyGroupDao(this).insert(new MyGroup(groupName, tagId));
		setResult(11, intent);
		finish();
	}
}
