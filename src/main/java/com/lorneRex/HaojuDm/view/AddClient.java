package com.lorneRex.HaojuDm.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.dao.CommunicationDao;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dao.ContactMsgDao;
import com.lorneRex.HaojuDm.dao.RemindDao;
import com.lorneRex.HaojuDm.dao.TransactionDao;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.AppContactMessage;
import com.lorneRex.HaojuDm.service.ClientPhotoService;
import com.lorneRex.HaojuDm.utils.Log;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增/编辑客户：三个表单页（基本信息、意向信息、详细信息），保存后写入本地库
 */
public class AddClient extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "AddClient";
	private static final int RETURNADD = 1;
	private static final int RETURNUPDATE = 2;
	private static final int RETURNDELETE = 3;

	private LinearLayout mLinearFinsh, mLinearRight;
	private TextView mTitleInfo, mDeleteTv;
	private TextView[] mTabs;
	private Fragment[] mFragments;
	private AppContact mAppContact;
	private boolean mIsAddClient;
	private RotateLoadingDialog mRotateLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_client);
		Intent intent = getIntent();
		mIsAddClient = intent.getBooleanExtra("isAddClient", false);
		boolean isMobile = intent.getBooleanExtra("isMobile", false);
		if (mIsAddClient) {
			// 新客户只有姓名和号码，姓名可能没有
			mAppContact = new AppContact();
			mAppContact.setName(intent.getStringExtra("nameString"));
			mAppContact.setMobile(intent.getStringExtra("mobileString"));
		} else {
			mAppContact = (AppContact) intent.getSerializableExtra("AppContactInfo");
		}
		// 表单参数表和编辑标志每次打开页面时重置，头像内容在裁剪时就写进参数表
		Global.addClientParameterMap.clear();
		Global.hasEdit = false;
		initView();
		mFragments = new Fragment[] {
				BaseClientMsg.newInstance(mAppContact, mIsAddClient, isMobile),
				IntentionClientMsg.newInstance(mAppContact, mIsAddClient),
				MinuteClientMsg.newInstance(mAppContact, mIsAddClient) };
		// 三页都加入，保存时每页都有视图可读
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < mFragments.length; i++) {
			Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
			if (restored != null) {
				mFragments[i] = restored;
			} else {
				transaction.add(R.id.add_client_content, mFragments[i], "tab" + i);
			}
		}
		transaction.commit();
		showTab(0);
	}

	private void initView() {
		mLinearFinsh = (LinearLayout) findViewById(R.id.linear_finsh);
		mLinearRight = (LinearLayout) findViewById(R.id.linear_right);
		mTitleInfo = (TextView) findViewById(R.id.title_info);
		mDeleteTv = (TextView) findViewById(R.id.tv_client_del);
		mTabs = new TextView[] { (TextView) findViewById(R.id.tv_base_msg),
				(TextView) findViewById(R.id.tv_intention_msg),
				(TextView) findViewById(R.id.tv_minute_msg) };
		mLinearFinsh.setOnClickListener(this);
		mLinearRight.setOnClickListener(this);
		mDeleteTv.setOnClickListener(this);
		for (TextView tab : mTabs) {
			tab.setOnClickListener(this);
		}
		if (mIsAddClient) {
			mTitleInfo.setText("新增客户");
			mDeleteTv.setVisibility(View.GONE);
		} else {
			mTitleInfo.setText("编辑客户");
		}
	}

	private void showTab(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < mFragments.length; i++) {
			if (i == index) {
				transaction.show(mFragments[i]);
				mTabs[i].setTextColor(0xff2da8e1);
			} else {
				transaction.hide(mFragments[i]);
				mTabs[i].setTextColor(0xff666666);
			}
		}
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_finsh:
			backOrAsk();
			break;
		case R.id.linear_right:
			save();
			break;
		case R.id.tv_base_msg:
			showTab(0);
			break;
		case R.id.tv_intention_msg:
			showTab(1);
			break;
		case R.id.tv_minute_msg:
			showTab(2);
			break;
		case R.id.tv_client_del:
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					deleteClient();
				}
			};
			DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
			SysUtils.alertDialog(listener, listenerNegative, this, "提示",
					"删除后不可恢复！确定删除？", "确定", "取消");
			break;
		default:
			break;
		}
	}

	/**
	 * 读取参数表中的值，没有时为""
	 */
	private String parameter(String key) {
		String value = Global.addClientParameterMap.get(key);
		return value == null ? "" : value;
	}

	/**
	 * 收集三页的参数并提交到服务器
	 */
	private void save() {
		for (Fragment fragment : mFragments) {
			((AddClientClickListener) fragment).saveParameter();
		}
		String name = parameter("nameString").trim();
		String mobile = parameter("mobileString").replace(" ", "");
		if (name.equals("")) {
			SysUtils.showToast(this, "请输入客户姓名");
			return;
		}
		if (!SysUtils.isPhoneNumberOrFixedNumber(mobile)) {
			SysUtils.showToast(this, "您输入的手机号码/电话不正确");
			return;
		}
		if (!SysUtils.isNetAvailable(this)) {
			SysUtils.showToast(this, "网络失败");
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", name);
		map.put("mobile", mobile);
		map.put("phone", parameter("phoneString").replace(" ", ""));
		map.put("gender", parameter("sexId"));
		map.put("clientType", parameter("stateId"));
		map.put("isVisit", parameter("visitId"));
		map.put("intentionLevel", parameter("intentionId"));
		map.put("sourceClient", parameter("sourceClientId"));
		map.put("region", parameter("intentionDistrictId"));
		map.put("area", parameter("intentionArearId"));
		map.put("avgPrice", parameter("intentionTotalPriceId"));
		map.put("downPayment", parameter("intentionDownPaymentId"));
		map.put("room", parameter("intentionRoomId"));
		map.put("census", parameter("registeredId"));
		map.put("paymentWay", parameter("payWayId"));
		map.put("clientGroup", parameter("customGroupId"));
		map.put("intentionRemark", parameter("remarkString"));
		map.put("avatar", parameter("fileName"));
		mRotateLoadingDialog = SysUtils.initRotateDialog(this);
		if (mIsAddClient) {
			mAppContact.setBgColors(SysUtils.randomOneTOThree());
			map.put("avatarColor", mAppContact.getBgColors());
			new Request(this, mHandler, RETURNADD).upPost(Global.add, map, mRotateLoadingDialog);
		} else {
			map.put("clientId", mAppContact.getcId() + "");
			new Request(this, mHandler, RETURNUPDATE).upPost(Global.updataContact, map,
					mRotateLoadingDialog);
		}
	}

	/**
	 * 保存成功后把客户写入本地库；拍了头像时交给ClientPhotoService上传
	 */
	private void storeClient(JSONObject data) throws JSONException {
		String name = parameter("nameString").trim();
		String mobile = parameter("mobileString").replace(" ", "");
		String phone = parameter("phoneString").replace(" ", "");
		String sortLetters = SysUtils.GetInitial(name);
		String lastName;
		if (name.matches("[a-zA-Z]+")) {
			lastName = name.substring(0, 1);
		} else {
			lastName = name.substring(name.length() - 1);
		}
		boolean isPhotoGraph = parameter("isPhotoGraph").equals("true");
		ContactDao contactDao = new ContactDao(this);
		ContactMsgDao contactMsgDao = new ContactMsgDao(this);
		mAppContact.setName(name);
		mAppContact.setMobile(mobile);
		mAppContact.setTelephone(phone);
		mAppContact.setSortLetters(sortLetters);
		mAppContact.setLastName(lastName);
		mAppContact.setSex(Integer.parseInt(parameter("sexId")));
		mAppContact.setClientGroup(parameter("stateId"));
		mAppContact.setVisit(parameter("visitId"));
		mAppContact.setIntention(parameter("intentionId"));
		mAppContact.setSourceClient(parameter("sourceClientId"));
		// 编辑时fileName是原有头像，拍了新头像时是新文件名
		mAppContact.setAvatar(parameter("fileName"));
		String pushReason = "";
		String address = "";
		if (mIsAddClient) {
			mAppContact.setcId(data.getInt("clientId"));
			// 服务器时间为秒，本地存毫秒
			mAppContact.setAddTime(data.getString("addTime") + "000");
			mAppContact.setSource(data.getString("sourceData"));
			contactDao.insertItem(mAppContact);
		} else {
			contactDao.updataContactItem(mAppContact);
			AppContactMessage old = contactMsgDao.findContactMsgByMobile(mAppContact.getcId());
			if (old != null) {
				pushReason = old.getPushReason();
				address = old.getAddress();
				contactMsgDao.deleteContactMsgItem(old.getId());
			}
		}
		contactMsgDao.inseItemByMobile(new AppContactMessage(mAppContact.getcId(), mobile,
				parameter("stateId"), parameter("customGroupId"), mAppContact.getSource(),
				pushReason, parameter("registeredId"), parameter("payWayId"), address,
				parameter("intentionDistrictId"), parameter("intentionArearId"),
				parameter("intentionRoomId"), parameter("intentionTotalPriceId"),
				parameter("intentionDownPaymentId"), parameter("remarkString")));
		if (isPhotoGraph) {
			Intent intent = new Intent(this, ClientPhotoService.class);
			intent.putExtra("photoName", parameter("fileName"));
			intent.putExtra("servarName", "img");
			intent.putExtra("clientid", mAppContact.getcId() + "");
			intent.putExtra("url", Global.postUpdateClientAvatar);
			startService(intent);
		}
	}

	/**
	 * 删除客户（编辑时）
	 */
	private void deleteClient() {
		if (SysUtils.isNetAvailable(this)) {
			mRotateLoadingDialog = SysUtils.initRotateDialog(this);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("clientId", mAppContact.getcId() + "");
			new Request(this, mHandler, RETURNDELETE).upPost(Global.postdeleteContact, map,
					mRotateLoadingDialog);
		}
	}

	private void deleteLocalClient() {
		String cId = mAppContact.getcId() + "";
		RemindDao remindDao = new RemindDao(this);
		remindDao.deleteClient(cId);
		remindDao.close();
		TransactionDao transactionDao = new TransactionDao(this);
		transactionDao.deleteClientData(cId);
		transactionDao.close();
		new CommunicationDao(this).deleteClient(cId);
		new ContactDao(this).deleteClient(cId);
		new ContactMsgDao(this).deleteClient(cId);
		Intent intent = new Intent();
		intent.putExtra("isDelete", true);
		setResult(RESULT_OK, intent);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mRotateLoadingDialog.cancel();
			try {
				switch (msg.what) {
				case RETURNADD:
					storeClient((JSONObject) msg.obj);
					SysUtils.showToast(AddClient.this, getResources().getString(R.string.add_tips));
					back();
					break;
				case RETURNUPDATE:
					storeClient((JSONObject) msg.obj);
					SysUtils.showToast(AddClient.this, getResources().getString(R.string.update_tips));
					back();
					break;
				case RETURNDELETE:
					deleteLocalClient();
					back();
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
		}
	};

	/**
	 * 有未保存的修改时先确认
	 */
	private void backOrAsk() {
		if (!Global.hasEdit) {
			back();
			return;
		}
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				back();
			}
		};
		DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		SysUtils.alertDialog(listener, listenerNegative, this, "提示", "您没有保存客户信息，确定返回？",
				"确定", "取消");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backOrAsk();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
