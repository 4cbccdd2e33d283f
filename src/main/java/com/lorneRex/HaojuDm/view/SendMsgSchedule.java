/*
 * Sends one text to every contact in the launching extras and tracks the results: sendMsgDoing
 * queues the texts, saves a local Communication row per recipient and then starts one upload. The
 * sendMessage receiver, registered in onCreate before any text is queued and unregistered in
 * onDestroy, counts each sent-status broadcast, advances the progress bar and posts HASSEND. Once
 * the count reaches totalNun, the handler opens SendSmsSucceedFail with the counts and finishes.
 * The upload reply arrives through the same handler as RETURNMSGHISTORY, and analysis writes the
 * returned server ids back to the local rows.
 */
package com.lorneRex.HaojuDm.view;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.dao.CommunicationDao;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.Communication;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送信息进度
 * 
 */
public class SendMsgSchedule extends BaseActivity implements View.OnClickListener {
	private String msgContent;
	private boolean repeat;
	/**
	 * Recipient count, set in sendMsgDoing, which the handler compares with hasSendMsgNum to
	 * decide when the batch is done.
	 */
	private int totalNun;
	/**
	 * Number of sent-status broadcasts received so far, counting success and failure alike.
	 */
	private int hasSendMsgNum;
	private TextView tvTotalNum;
	private Button cacleSend;
	private ProgressBar progressbar;
	private TextView tvTotalDescribe;
	private TextView hasSendNum;
	String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
	private List<AppContact> appContactSendMsglist;
	private TextView title_info;
	private ImageView left_iv;
	public static final int HASSEND = 1;
	private static final int RETURNMSGHISTORY = 2;
	private static final String TAG = "SendMsgSchedule";

	private int successNum = 0;
	private int failNum;
	private List<Communication> communications;
	/**
	 * Starts true; the cancel button sets it false, and the send loop only queues a text while it
	 * is true.
	 */
	private boolean isCacleSend = true;
	private LinearLayout linear_finsh;

	/**
	 * Runs on the main thread; RETURNMSGHISTORY messages carry the upload reply as msg.obj, which
	 * is cast to JSONObject.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HASSEND:
				// Waits for every recipient: with 3 recipients, 2 OK and 1 failed, the third
				// broadcast makes hasSendMsgNum 3 == 3 and the result screen opens with isSuccess
				// false.
				if (hasSendMsgNum == totalNun) {
					Intent intentSuccessFail = new Intent(SendMsgSchedule.this,
							SendSmsSucceedFail.class);
					intentSuccessFail.putExtra("totalNun", totalNun);
					intentSuccessFail.putExtra("successNum", successNum);
					intentSuccessFail.putExtra("failNum", failNum);
					// Counts as success only when no recipient failed.
					intentSuccessFail.putExtra("isSuccess",
							successNum == totalNun ? true : false);
					startActivity(intentSuccessFail);
					finish();
				}
				break;
			case RETURNMSGHISTORY:
				analysis((JSONObject) msg.obj);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_schedule);
		ExitAppUtils.getInstance().addActivity(this);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		repeat = bundle.getBoolean("repeat");
		appContactSendMsglist = (List<AppContact>) bundle
				.getSerializable("appContactSendMsglist");
		msgContent = bundle.getString("msgContent");

		// Registered before sendMsgDoing queues anything, so no early result broadcast is missed.
		registerReceiver(sendMessage, new IntentFilter(SENT_SMS_ACTION));

		initView();
		sendMsgDoing();
		SysUtils.userActionAdd("023201", this);
	}

	private void sendMsgDoing() {
		totalNun = appContactSendMsglist.size();
		progressbar.setMax(totalNun);
		tvTotalNum.setText("/" + totalNun);

		tvTotalDescribe.setText("本次共发送" + totalNun + "条短信,已发送");

		SmsManager msg = SmsManager.getDefault();
		Intent send = new Intent(SENT_SMS_ACTION);
		// A single sendPI and deliverPI are shared by all recipients, so the receiver can only
		// count results, not tell which number each result is for.
		PendingIntent sendPI = PendingIntent.getBroadcast(this, 0, send, 0);

		Intent delive = new Intent(DELIVERED_SMS_ACTION);
		PendingIntent deliverPI = PendingIntent
				.getBroadcast(this, 0, delive, 0);

		communications = new ArrayList<Communication>();

		for (AppContact appContact : appContactSendMsglist) {
			if (isCacleSend) {
				String mobile = appContact.getMobile();
				String name = appContact.getName();
				// The check uses Java char count, so a 71-character text takes the multipart path.
				if (msgContent.length() <= 70) {
					// Up to 70 characters fit one SMS in any encoding.
					msg.sendTextMessage(mobile, null, msgContent, sendPI, deliverPI);
				} else {
					ArrayList<String> parts = msg.divideMessage(msgContent);
					ArrayList<PendingIntent> sendPIs = new ArrayList<PendingIntent>();
					ArrayList<PendingIntent> deliverPIs = new ArrayList<PendingIntent>();
					for (int i = 0; i < parts.size(); i++) {
						// Only the last part reports, so the receiver still counts one result per recipient.
						boolean last = i == parts.size() - 1;
						sendPIs.add(last ? sendPI : null);
						deliverPIs.add(last ? deliverPI : null);
					}
					msg.sendMultipartTextMessage(mobile, null, parts, sendPIs, deliverPIs);
				}

				// The row is saved right after its text is queued, so upLoadingMsg, which runs
				// after the loop, can find it.
				Communication communication = new Communication(
						"3", name, mobile,
						SysUtils.nowTimeString(), msgContent);
				communications.add(communication);
				new CommunicationDao(this).insert(communication);
			}
		}

		// The upload starts as soon as all texts are queued and does not wait for any send result.
		upLoadingMsg();
	}

	/**
	 * Uploads the rows returned by noServerIdCommunication rather than the communications list
	 * built in sendMsgDoing; the reply is routed to the handler as RETURNMSGHISTORY.
	 */
	public void upLoadingMsg() {
		Request request = new Request(this, handle, RETURNMSGHISTORY);

		Map<String, Object> map = new HashMap<String, Object>();
		List<Communication> AllRecordList = new CommunicationDao(this)
				.noServerIdCommunication();

		map.put("communicateRecords", changeRecordArrayDateToJson(AllRecordList));
		request.upPost(Global.upLoadRecord, map, null);
	}

	/**
	 * Builds a JSON array string with one object per row: a null or empty remark, duration or time
	 * becomes "", localId and type are sent as strings (a null type becomes "null"), and direction
	 * is always "3". An empty list gives "[]", and if a put throws, the objects added so far are
	 * still returned.
	 */
	public String changeRecordArrayDateToJson(List<Communication> AllRecordList) {
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray();
			if (AllRecordList.size() != 0) {
				for (Communication communication : AllRecordList) {
					String mobile = communication.getPhoneNum();
					String type = communication.getType();

					String contect = communication.getRemark();
					if (TextUtils.isEmpty(contect)) {
						contect = "";
					}

					String duration = communication.getCallDuration();
					if (TextUtils.isEmpty(duration)) {
						duration = "";
					}
					String communicateTime = communication.getTime();
					if (TextUtils.isEmpty(communicateTime)) {
						communicateTime = "";
					}

					int local = communication.getLocalCommunicationId();
					JSONObject stoneObject = new JSONObject();
					stoneObject.put("localId",
							new StringBuilder(String.valueOf(local)).toString());
					stoneObject.put("mobile", mobile);
					stoneObject.put("communicateType", new StringBuilder(
							String.valueOf(type)).toString());
					stoneObject.put("content", contect);
					stoneObject.put("duration", duration);
					stoneObject.put("direction", "3");

					stoneObject.put("communicateTime", communicateTime);
					jsonArray.put(stoneObject);
				}
			}
		} catch (Exception e) {
		}

		return jsonArray.toString();
	}

	/**
	 * Expects keys "list" and "operateTime". operateTime is saved before the list is read, so an
	 * entry missing localId, serverId or clientId throws after that save and before insertId, and
	 * then no ids are written.
	 */
	public void analysis(JSONObject jsonObject) {
		Log.e(TAG, "==》" + jsonObject.toString());
		List<Communication> communicationList = new ArrayList<Communication>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			String operateTime = jsonObject.getString("operateTime");
			SysUtils.saveOperateTime(operateTime, this);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject stoneJson = jsonArray.getJSONObject(i);
				Communication communication;
				// Each entry becomes a new Communication that only has the local id, server id and
				// client id set, and insertId receives them all in one batch.
				communication = new Communication();

				int localId = stoneJson.getInt("localId");
				String serverId = stoneJson.getString("serverId");
				int cId = stoneJson.getInt("clientId");
				communication = new Communication();
				communication.setLocalCommunicationId(localId);
				communication.setCommunicationId(serverId);
				communication.setClientId(cId);
				communicationList.add(communication);
			}

			new CommunicationDao(this).insertId(communicationList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every broadcast counts as one finished recipient; Activity.RESULT_OK is a success and any
	 * other result code is a failure. Both paths post HASSEND so the handler can check for
	 * completion.
	 */
	BroadcastReceiver sendMessage = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			hasSendMsgNum++;
			progressbar.setProgress(hasSendMsgNum);
			hasSendNum.setText(hasSendMsgNum + "");
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				successNum++;
				handle.sendEmptyMessage(HASSEND);
				SysUtils.showToast(SendMsgSchedule.this, "发送成功！");
				break;
			default:
				failNum++;
				handle.sendEmptyMessage(HASSEND);
				SysUtils.showToast(SendMsgSchedule.this, "发送失败！");
				break;
			}
		}
	};

	private void initView() {
		title_info = (TextView) findViewById(R.id.title_info);
		title_info.setText("发送进度");
		tvTotalDescribe = (TextView) findViewById(R.id.text1);

		hasSendNum = (TextView) findViewById(R.id.text2);
		tvTotalNum = (TextView) findViewById(R.id.text3);
		// The cancel button and the linear_finsh area share onClick.
		cacleSend = (Button) findViewById(R.id.sure);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		cacleSend.setOnClickListener(this);

		linear_finsh = (LinearLayout) findViewById(R.id.linear_finsh);
		linear_finsh.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_finsh:
			back();
			break;
		// Clears isCacleSend before leaving, so a send loop that is still running queues no
		// further texts.
		case R.id.sure:
			SysUtils.userActionAdd("023203", this);
			isCacleSend = false;
			back();
			break;

		default:
			break;
		}
	}

	/**
	 * Pairs with the registerReceiver call in onCreate.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(sendMessage);
		super.onDestroy();
	}
}
