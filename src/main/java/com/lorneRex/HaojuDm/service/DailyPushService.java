/*
 * Fetches pushed client records from the server and stores them locally as contacts and contact
 * details, and in daily mode also as push notifications. onStartCommand reads the mode from the
 * intent, and getDataService posts a request whose reply reaches mHandler, which hands the JSON to
 * insertdata. insertdata converts every list entry into three model objects, writes the batches
 * through the DAOs and raises the saved lastPushId. In daily mode it also stores the push rows and
 * sends a broadcast. mType is the state shared between the request and the reply handling.
 */
package com.lorneRex.HaojuDm.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dao.ContactMsgDao;
import com.lorneRex.HaojuDm.dao.PushClientDao;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.AppContactMessage;
import com.lorneRex.HaojuDm.model.PushClientModel;
import com.lorneRex.HaojuDm.utils.Log;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyPushService extends Service {
	
	private static final int HASINCREMENT = 1;
	private int mType;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// On a null intent, mType keeps its previous value, which starts at 0; mode 0 sends no
		// request.
		if (intent != null) {
			mType = intent.getIntExtra("type", 0);
		}
		getDataService();
		stopSelf();
		
		return super.onStartCommand(intent, flags, startId);
	}
	/**
	 * 每天推送
	 */
	private  Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only HASINCREMENT replies are handled. msg.obj is cast to JSONObject, so the request
			// must deliver the parsed reply there.
			case HASINCREMENT:
				insertdata((JSONObject)msg.obj);
				break;

			default:
				break;
			}
		};
	};
	/**
	 * 请求获得推送数据
	 */
	private void getDataService() {
		Request mRequest = new Request(this, mHandler, HASINCREMENT);
		mRequest.isSaveTime = false;
		// Mode 2 posts without parameters. Mode 1 sends the highest push id saved so far,
		// defaulting to 0, as a string.
		if (mType == 2) {//处理每天的
			Log.e("%&&&&", "执行了每天数据");
			mRequest.upPost(Global.getDailyPush, null, null);
		}else if(mType == 1){//处理历史的
			SharedPreferences mLogPre = getSharedPreferences("logs", 0);
			int lastPushIdLog = mLogPre.getInt("lastPushId", 0);
			Log.e("%&&&&", "执行了推送历史="+lastPushIdLog);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("lastPushId", lastPushIdLog+"");
			mRequest.upPost(Global.getDailyPush, map, null);
		}
	}
	//添加数据
	private void insertdata(JSONObject jsonObject) {
			List<AppContact> appContacts = new ArrayList<AppContact>();
			List<AppContactMessage> appContactMessages = new ArrayList<AppContactMessage>();
			List<PushClientModel> mListPushClient = new ArrayList<PushClientModel>();
			
			try {
				JSONArray listArray = jsonObject.getJSONArray("list");
				int maxPushId = 0;
				
				// Any missing key makes getString or getInt throw JSONException, which ends the
				// whole batch at the catch below. Because the database writes come after this
				// loop, nothing from the reply is stored in that case.
				for (int i = 0; i < listArray.length(); i++) {
					JSONObject mJSONObject = (JSONObject) listArray.get(i);
					
					//clientPushId
					//pushReason(类型)
					Log.e("*********", "每日推送的数据="+mJSONObject);
					int clientPushId = mJSONObject.getInt("clientPushId");
					
					JSONObject jsonObjectInfo = mJSONObject.getJSONObject("clientDetail");
					String region = jsonObjectInfo.getString("region");
					
					String phone = jsonObjectInfo.getString("phone");
					String downPayment = jsonObjectInfo.getString("downPayment");
					String dealRemark = jsonObjectInfo.getString("intentionRemark");
					String type = jsonObjectInfo.getString("clientType");
					
					String clientGroup = jsonObjectInfo.getString("clientGroup");
					
					String area = jsonObjectInfo.getString("area");
					String price = jsonObjectInfo.getString("avgPrice");
					String name = jsonObjectInfo.getString("name");
					String isMark = jsonObjectInfo.getString("isStar");
					String census = jsonObjectInfo.getString("census");
					String avatar = jsonObjectInfo.getString("avatar");
					String clientId = jsonObjectInfo.getString("clientId");
					String source = jsonObjectInfo.getString("sourceData");
					String address = jsonObjectInfo.getString("mobileArea");
					String color = jsonObjectInfo.getString("avatarColor");
					
					String paymentWay = jsonObjectInfo.getString("paymentWay");
					String isVisit = jsonObjectInfo.getString("isVisit");
					String intentionLevel = jsonObjectInfo.getString("intentionLevel");
					
					jsonObjectInfo.getString("addTime");
					
					String room = jsonObjectInfo.getString("room");
					String mobile = jsonObjectInfo.getString("mobile");
					
					String sourceClient = jsonObjectInfo.getString("sourceClient");
					
					// An empty name keeps the sort key # and an empty abbreviation. A name made
					// only of ASCII letters gives its first letter, so Tom gives T. Any other name
					// gives its last character, so Li Na gives a, because the space fails the
					// pattern.
					String nameSortKey = "#";
					String simpleSuoxie = "";
					if (!name.equals("")) {
						nameSortKey = SysUtils.GetInitial(name);
						if(!name.matches("[a-zA-Z]+")){//判断是否是英文
							simpleSuoxie = name.substring(name.length()-1,name.length());
						}else{
							simpleSuoxie = name.substring(0,1);
						}
					}
					// An empty star flag becomes 0 because it is parsed with Integer.parseInt
					// below, which rejects an empty string.
					if (isMark.equals("")) {
						isMark = "0";
					}
					
					// Appending three zeros scales the addTime value by 1000 as text, so 1234
					// becomes 1234000.
					String sortKey = jsonObjectInfo.getString("addTime")+"000";
					String reasonPush = jsonObjectInfo.getString("pushReason");
					//添加数据至推荐客户通知表
					mListPushClient.add(new PushClientModel(sortKey,name,mobile,reasonPush,
							clientPushId,Integer.parseInt(clientId),0));
					AppContact appContact = new AppContact(Integer.parseInt(clientId), name, mobile, source, phone, nameSortKey, Integer.parseInt(isMark), 
							color, simpleSuoxie, avatar, sortKey);
					appContact.setVisit(isVisit);
					appContact.setIntention(intentionLevel);
					appContact.setClientGroup(type);
					appContact.setPhoneAddress(address);
					appContact.setSourceClient(sourceClient);
					appContacts.add(appContact);
					
					AppContactMessage appContactMsg = new AppContactMessage(Integer.parseInt(clientId), mobile, type, clientGroup ,source,reasonPush,
							census ,paymentWay,address, region, area,room,price, downPayment ,dealRemark);
					appContactMessages.add(appContactMsg);
					
					// Tracks the largest clientPushId in this reply for the lastPushId update
					// after the loop.
					if (maxPushId < clientPushId) {
						maxPushId = clientPushId;
					}
				}
				
				ContactDao dao = new ContactDao(this);
				dao.insertServers(appContacts);
				
				ContactMsgDao dao2 = new ContactMsgDao(DailyPushService.this);
				dao2.insertAppContactMsgs(appContactMessages);
				
				// lastPushId only rises, to the largest clientPushId seen. It is saved once,
				// after the batch is written to the database.
				SharedPreferences logs = getSharedPreferences("logs",0);
				int lastPushIdLog = logs.getInt("lastPushId", 0);
				if (lastPushIdLog < maxPushId) {
					SharedPreferences.Editor edit = logs.edit();
					edit.putInt("lastPushId", maxPushId);
					edit.commit();
				}
				//type =2 是每天的
				if (mType == 2) {
					PushClientDao mPushClientDao = new PushClientDao(this);
					mPushClientDao.insertArr(mListPushClient);
					mPushClientDao.close();
					
					Intent intent = new Intent("HaojujDm.index.cn");
					sendBroadcast(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
}
