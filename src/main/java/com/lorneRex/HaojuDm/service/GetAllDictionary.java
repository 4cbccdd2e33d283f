/*
 * Fetches every dictionary list for the saved city in one request and replaces the local
 * dictionary table with the result. onCreate starts the request, so one fetch runs each time the
 * service is created; onStart does nothing. The response listener reads sixteen named objects and
 * turns each entry of their "list" arrays into a Dictionary with a numeric type code. It then
 * deletes all stored rows and inserts the new ones. On success it sets a flag in the logs
 * preferences, broadcasts com.getdictionary.success and stops; a parse or network error stops the
 * service with neither flag nor broadcast.
 */
package com.lorneRex.HaojuDm.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.manager.JSONManager;
import com.lorneRex.HaojuDm.manager.JsonObjectPostRequest;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllDictionary extends Service {
	/**
	 * Assigned in getRegionData before the request is queued; the listener later uses it to write
	 * the success flag.
	 */
	private SharedPreferences mLogsPre;
	private RequestQueue mRequestQueue;
	/**
	 * Holds the two strings from SysUtils.getUidProjectId; elements 0 and 1 are joined as a key
	 * prefix for the city code and the success flag.
	 */
	private String[] mUidPid;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		getDictionary();
	}

	/**
	 * Empty, so later starts while the service is alive do not fetch again; only onCreate fetches.
	 */
	@Override
	public void onStart(Intent intent, int startId) {

	}

	public void getDictionary() {
		getRegionData();
	}

	/**
	 * 
	 * @Description: 初始化所有字典 表列== int type //字典表。1：区域；2：客源类型；3：意向总价；4：面积需求；5：付款方式
	 *               6：客户类型；7:房间需求；8：首期支付；9：客户级别；10：联系方式
	 */
	private void getRegionData() {
		// A new queue is created on each call.
		mRequestQueue = Volley.newRequestQueue(this);
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				JSONManager jsonManager = new JSONManager();
				jsonManager.isGotJSONObject(response);
				// The object from getJsonData must hold all sixteen keys read below. getJSONObject
				// throws JSONException for any missing key, and that stops the service before
				// anything is stored.
				JSONObject jsonObject = jsonManager.getJsonData();
				try {
					JSONObject areaList = jsonObject.getJSONObject("region");
					JSONObject clientSource = jsonObject.getJSONObject("sourceData");
					JSONObject statusList = jsonObject.getJSONObject("buildingStatus");
					JSONObject purposePrice = jsonObject.getJSONObject("avgPrice");
					JSONObject purposeArea = jsonObject.getJSONObject("area");
					JSONObject paymentList = jsonObject.getJSONObject("paymentWay");
					JSONObject clientType = jsonObject.getJSONObject("clientType");
					JSONObject houseType = jsonObject.getJSONObject("room");
					JSONObject firstPayList = jsonObject.getJSONObject("downPayment");
					JSONObject intentionLevel = jsonObject.getJSONObject("intentionLevel");
					JSONObject communicateList = jsonObject
							.getJSONObject("communicateType");
					JSONObject errorlist = jsonObject.getJSONObject("errorCodeMsg");
					JSONObject dealList = jsonObject.getJSONObject("dealType");
					JSONObject remindList = jsonObject.getJSONObject("remindType");
					JSONObject remindTimeList = jsonObject.getJSONObject("remindTime");
					JSONObject clientList = jsonObject.getJSONObject("sourceClient");
					

					// Entries need "id" and "value", except region entries, which use "Ccode" and
					// "FullName".
					JSONArray areaListJSONArray = areaList.getJSONArray("list");
					JSONArray clientSourceJSONArray = clientSource.getJSONArray("list");
					JSONArray purposePriceJSONArray = purposePrice.getJSONArray("list");
					JSONArray purposeAreaJSONArray = purposeArea.getJSONArray("list");
					JSONArray paymentListJSONArray = paymentList.getJSONArray("list");
					Log.v("dictlog", "当前的付款方式的数据  = "+paymentListJSONArray.toString());
					JSONArray clientTypeJSONArray = clientType.getJSONArray("list");
					JSONArray houseTypeJSONArray = houseType.getJSONArray("list");
					JSONArray firstPayJSONArray = firstPayList.getJSONArray("list");
					JSONArray intentionLevelJSONArray = intentionLevel.getJSONArray("list");
					JSONArray communicateTypeJSONArray = communicateList
							.getJSONArray("list");
					JSONArray errorTypeJSONArray = errorlist.getJSONArray("list");
					JSONArray dealTypeJSONArray = dealList.getJSONArray("list");
					JSONArray remindTypeJSONArray = remindList.getJSONArray("list");
					JSONArray remindTimeJSONArray = remindTimeList.getJSONArray("list");
					JSONArray sourceClientJSONArJsonArray = clientList.getJSONArray("list");
					JSONArray roomStatusJsonArray =  statusList.getJSONArray("list");

					// Type codes given: region 1, sourceData 2, avgPrice 3, area 4, paymentWay 5,
					// clientType 6, room 7, downPayment 8, intentionLevel 9, communicateType 10,
					// errorCodeMsg 11, dealType 12, remindType 13, sourceClient 14, remindTime 15,
					// buildingStatus 16. The method's header comment lists only 1 to 10.
					List<Dictionary> dictionaries = new ArrayList<Dictionary>();
					// The constructor takes the name first and then the code, so an entry with
					// Ccode "A" and FullName "B" becomes Dictionary("B", "A", 1).
					for (int i = 0; i < areaListJSONArray.length(); i++) {
						JSONObject stoneJson = areaListJSONArray.getJSONObject(i);
						String quyuCode = stoneJson.getString("Ccode");
						String quyuName = stoneJson.getString("FullName");
						Dictionary dictionary = new Dictionary(quyuName, quyuCode,
								1);
						dictionaries.add(dictionary);
					}
					
					// Building status (16) is added right after regions, so the list order does
					// not follow the type codes.
					for (int i = 0; i < roomStatusJsonArray.length(); i++) {
						JSONObject stoneJson = roomStatusJsonArray.getJSONObject(i);
						String quyuCode = stoneJson.getString("id");
						String quyuName = stoneJson.getString("value");
						Log.v("dictlog", "当前正在添加房间  =  roomStatusName = "+quyuName+" id = "+quyuCode);
						Dictionary dictionary = new Dictionary(quyuName, quyuCode,
							16);
						dictionaries.add(dictionary);
					}

					// From here on, each list is read the same way, with "id" as the code and
					// "value" as the name.
					for (int i = 0; i < clientSourceJSONArray.length(); i++) {
						JSONObject stoneJson = clientSourceJSONArray.getJSONObject(i);
						String quyuCode = stoneJson.getString("id");
						String quyuName = stoneJson.getString("value");
						Dictionary dictionary = new Dictionary(quyuName, quyuCode,
								2);
						dictionaries.add(dictionary);
					}

					for (int i = 0; i < purposePriceJSONArray.length(); i++) {
						JSONObject stoneJson = purposePriceJSONArray.getJSONObject(i);
						String quyuCode = stoneJson.getString("id");
						String quyuName = stoneJson.getString("value");
						Dictionary dictionary = new Dictionary(quyuName, quyuCode,
								3);
						dictionaries.add(dictionary);
					}
					for (int i = 0; i < purposeAreaJSONArray.length(); i++) {
						JSONObject stoneJson = purposeAreaJSONArray.getJSONObject(i);
						String quyuCode = stoneJson.getString("id");
						String quyuName = stoneJson.getString("value");
						Dictionary dictionary = new Dictionary(quyuName, quyuCode,
								4);
						dictionaries.add(dictionary);
					}
					for (int i = 0; i < paymentListJSONArray.length(); i++) {
						JSONObject stoneJson = paymentListJSONArray.getJSONObject(i);
						String quyuCode = stoneJson.getString("id");
						String quyuName = stoneJson.getString("value");
						Dictionary dictionary = new Dictionary(quyuName, quyuCode,
								5);
						dictionaries.add(dictionary);
					}
					for (int i = 0; i < clientTypeJSONArray.length(); i++) {
						JSONObject stoneJson = clientTypeJSONArray.getJSONObject(i);
						String quyuCode = stoneJson.getString("id");
						String quyuName = stoneJson.getString("value");
						Dictionary dictionary = new Dictionary(quyuName, quyuCode,
								6);
						dictionaries.add(dictionary);
					}
					for (int i = 0; i < houseTypeJSONArray.length(); i++) {
						JSONObject stoneJson = houseTypeJSONArray.getJSONObject(i);
						String quyuCode = stoneJson.getString("id");
						String quyuName = stoneJson.getString("value");
						Dictionary dictionary = new Dictionary(quyuName, quyuCode,
								7);
						dictionaries.add(dictionary);
					}
					for (int i = 0; i < firstPayJSONArray.length(); i++) {
						JSONObject stoneJson = firstPayJSONArray.getJSONObject(i);
						String quyuCode = stoneJson.getString("id");
						String quyuName = stoneJson.getString("value");
						Dictionary dictionary = new Dictionary(quyuName, quyuCode,
								8);
						dictionaries.add(dictionary);
					}
					for (int i = 0; i < intentionLevelJSONArray.length(); i++) {
						JSONObject stoneJson = intentionLevelJSONArray
								.getJSONObject(i);
						String quyuCode = stoneJson.getString("id");
						String quyuName = stoneJson.getString("value");
						Dictionary dictionary = new Dictionary(quyuName, quyuCode,
								9);
						dictionaries.add(dictionary);
					}
					for (int i = 0; i < communicateTypeJSONArray.length(); i++) {
						JSONObject stoneJson = communicateTypeJSONArray
								.getJSONObject(i);
						String quyuCode = stoneJson.getString("id");
						String quyuName = stoneJson.getString("value");
						Dictionary dictionary = new Dictionary(quyuName, quyuCode,
								10);
						dictionaries.add(dictionary);
					}
					for (int i = 0; i < errorTypeJSONArray.length(); i++) {
						JSONObject stoneJson = errorTypeJSONArray.getJSONObject(i);
						String quyuCode = stoneJson.getString("id");
						String quyuName = stoneJson.getString("value");
						Dictionary dictionary = new Dictionary(quyuName, quyuCode,
								11);
						dictionaries.add(dictionary);
					}
					for (int i = 0; i < dealTypeJSONArray.length(); i++) {
						JSONObject stoneJson = dealTypeJSONArray.getJSONObject(i);
						String quyuCode = stoneJson.getString("id");
						String quyuName = stoneJson.getString("value");
						Dictionary dictionary = new Dictionary(quyuName, quyuCode,
								12);
						dictionaries.add(dictionary);
					}
					for (int i = 0; i < remindTypeJSONArray.length(); i++) {
						JSONObject stoneJson = remindTypeJSONArray.getJSONObject(i);
						String quyuCode = stoneJson.getString("id");
						String quyuName = stoneJson.getString("value");
						Dictionary dictionary = new Dictionary(quyuName, quyuCode,
								13);
						dictionaries.add(dictionary);
					}
					// Remind time (15) is added before source client (14); only the type code, not
					// the position, tells the lists apart.
					for (int i = 0; i < remindTimeJSONArray.length(); i++) {
						JSONObject stoneJson = remindTimeJSONArray.getJSONObject(i);
						String quyuCode = stoneJson.getString("id");
						String quyuName = stoneJson.getString("value");
						Dictionary dictionary = new Dictionary(quyuName, quyuCode,
								15);
						dictionaries.add(dictionary);
					}
					
					for (int i = 0; i < sourceClientJSONArJsonArray.length(); i++) {
						JSONObject stoneJson = sourceClientJSONArJsonArray.getJSONObject(i);
						String quyuCode = stoneJson.getString("id");
						String quyuName = stoneJson.getString("value");
						Dictionary dictionary = new Dictionary(quyuName, quyuCode,
								14);
						dictionaries.add(dictionary);
					}
					// 删除所有字典数据
					new DictionaryDao(getApplicationContext()).deleteAll();
					new DictionaryDao(getApplicationContext())
							.insert(dictionaries);
				} catch (JSONException e) {
					e.printStackTrace();
					stopSelf();
					return;
				}
				// The key is the two mUidPid strings plus "dicionary", spelled as here; for
				// example "7" and "3" give "73dicionary".
				SharedPreferences.Editor edit = mLogsPre.edit();
				edit.putBoolean(mUidPid[0] + mUidPid[1] + "dicionary", true);
				edit.commit();
				// Sent only after the rows are inserted and the flag is committed.
				sendBroadcast(new Intent("com.getdictionary.success"));
				stopSelf();
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The flag is not set and no broadcast is sent, so nothing marks the dictionary as
				// loaded.
				error.printStackTrace();
				stopSelf();
			}
		};
		// Both are set before the request is queued, because the listener reads them when the
		// response arrives.
		mUidPid = SysUtils.getUidProjectId(this);
		mLogsPre = getSharedPreferences("logs", MODE_PRIVATE);
		// The city code is stored under the same prefix; "3401" is used when none is saved, giving
		// the URL Global.getDictionary + "?areaCode=3401".
		String cityCode = mLogsPre.getString(mUidPid[0] + mUidPid[1] + "cityCode", "3401");
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				this, Global.getDictionary + "?areaCode=" + cityCode, listener,
				errorListener, null);
		// The request runs asynchronously; the service stays alive until one of the two listeners
		// calls stopSelf.
		mRequestQueue.add(jsonObjectPostRequest);
	}
}
