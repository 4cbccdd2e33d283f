/*
 * Uploads local contacts and communication records to the server with Volley and writes back the
 * ids the server assigns. A start with isSinglCommunication true sends only records without a
 * server id, on the calling thread; any other start, including a null intent, runs a background
 * thread that sends contacts and then those records. Each upload reads its rows from the DAOs and
 * serialises them into one JSON string form parameter. Its response listener stores the returned
 * ids and operateTime, then deletes the sent rows the server did not take. All requests share
 * mQueue, created in onCreate and stopped in onDestroy.
 */
package com.lorneRex.HaojuDm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lorneRex.HaojuDm.dao.CommunicationDao;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dao.ContactMsgDao;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.manager.JSONManager;
import com.lorneRex.HaojuDm.manager.JsonObjectPostRequest;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.AppContactMessage;
import com.lorneRex.HaojuDm.model.Communication;
import com.lorneRex.HaojuDm.utils.Log;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/****
 * 上传手机号码到服务器
 */
public class UpLoadingContactService extends Service {

    private final String Tag = "UpLoadingContactService";

    /**
     * Created in onCreate, which runs before any onStartCommand, so the upload methods use it
     * without a null check.
     */
    private RequestQueue mQueue;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mQueue = Volley.newRequestQueue(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.e("uploadingCommunication", "  开启service = ");
        if (intent != null) {
            Log.e("uploadingCommunication", "  开启service = 正在上传沟通记录");
            // The extra defaults to false, so a start without it takes the full
            // contacts-then-records path.
            boolean isSinglCommunication = intent.getBooleanExtra("isSinglCommunication", false);
            if (isSinglCommunication) {
                // This branch queries the DAO and queues the request on the thread that delivered
                // onStartCommand; an empty result sends nothing.
                List<Communication> AllRecordList = new CommunicationDao(this).noServerIdCommunication();
                if (AllRecordList.size() != 0) {
                    uploadingCommunication(AllRecordList);
                }
            } else {
                upLoadingAppContact();
            }
        } else {
            upLoadingAppContact();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Moves the database reads and request building off the calling thread; Volley still delivers
     * the responses on the main thread.
     */
    public void upLoadingAppContact() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadingAppContact();
                // The records are queued right after the contact request, not after its reply, so
                // the two uploads run independently of each other.
                List<Communication> AllRecordList = new CommunicationDao(UpLoadingContactService.this).noServerIdCommunication();
                if (AllRecordList.size() != 0) {
                    uploadingCommunication(AllRecordList);
                }
            }
        }).start();
    }

    /**
     * 上传联系人
     */
    public void uploadingAppContact() {
        // All calls share the service's RequestQueue.
        RequestQueue queue = mQueue;
        // Read before the request body, so a contact added later is neither in this list nor deleted.
        final List<AppContact> sentContacts = new ContactDao(this).getCustomer("select * from appContact where cid=-1 and");
        // Parses data.operateTime and data.list, where each item holds clientId, mobile and
        // addtime, and stores the client ids on the matching local contacts.
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("UpLoadingContactService", "获取用户列表" + response);
                JSONManager jsonManager = new JSONManager();
                jsonManager.isGotJSONObject(response);
                JSONObject dataJSON = jsonManager.getJsonData();
                List<AppContact> appContactList = new ArrayList<AppContact>();
                List<AppContactMessage> appContactMessages = new ArrayList<AppContactMessage>();
                try {
                    // operateTime and the list must both parse before anything is saved; a missing
                    // key throws and skips every write below, including the delete.
                    String operateTime = dataJSON.getString("operateTime");
                    JSONArray jsonArray = dataJSON.getJSONArray("list");
                    SysUtils.saveOperateTime(operateTime, UpLoadingContactService.this);
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject stoneJson = jsonArray.getJSONObject(i);
                            AppContact appContact = new AppContact();
                            int clientId = stoneJson.getInt("clientId");
                            String mobile = stoneJson.getString("mobile");
                            String addTime = stoneJson.getString("addtime");
                            appContact.setMobile(mobile);
                            appContact.setcId(clientId);
                            // Appending "000" multiplies the numeric text by 1000, e.g. addtime
                            // "1234567890" is stored as "1234567890000".
                            appContact.setAddTime(addTime + "000");
                            appContactList.add(appContact);

                            // Each returned contact also gets a detail row keyed by its client id
                            // and mobile, with every other field an empty string.
                            AppContactMessage appContactMsg = new AppContactMessage(clientId, mobile, "", "", "", "", "", "", "", "", "", "", "", "", "");
                            appContactMessages.add(appContactMsg);
                        }

                        // Must run before deleteNotUploaded below, since that call removes sent
                        // rows still at cId=-1.
                        new ContactDao(UpLoadingContactService.this).addClientId(appContactList);

                        new ContactMsgDao(UpLoadingContactService.this).insertsByMobile(appContactMessages);//添加客户详情

                    } else {
                        // Volley calls this listener on the main thread, so the toast can be shown
                        // from here.
                        SysUtils.showToast(UpLoadingContactService.this, "此联系人已存在这个项目中了");
                    }

                    // Sent rows still at cId=-1 were not taken by the server. They are removed after
                    // any parsed reply, even when the list is empty; rows added since stay.
                    new ContactDao(UpLoadingContactService.this).deleteNotUploaded(sentContacts);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // Only logs. When no HTTP response was received, networkResponse is null and the resulting
        // exception is caught here; the contacts are not deleted, so they stay at cid -1 for a
        // later start.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    NetworkResponse networkResponses = error.networkResponse;
                    String errorString = new String(networkResponses.data);
                    Log.e("UpLoadingContactService", "错误" + errorString);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        // Parameter() runs here, after sentContacts was read, and re-queries the cid=-1 rows
        // itself to build the body.
        JsonObjectPostRequest request = new JsonObjectPostRequest(this, Global.upPhoneContact, listener, errorListener, Parameter());
        queue.add(request);
    }

    /**
     * *上传手机联系人Prameter
     */

    public Map<String, Object> Parameter() {
        Map<String, Object> map = new HashMap<String, Object>();
        // importData holds one JSON array as a string, not nested form fields.
        map.put("importData", changeArrayDateToJson());
        return map;
    }

    /*
   将那条联系人改变转换成Json数据
  */
    public String changeArrayDateToJson() {
        JSONArray array = null;
        try {
            array = new JSONArray();
            // Every contact still at cid -1 is sent; a contact with no telephone gets phone ""
            // instead of a missing key.
            List<AppContact> SourceDateList = new ContactDao(this).getCustomer("select * from appContact where cid=-1 and");
            for (AppContact appContact : SourceDateList) {
                String name = appContact.getName();
                String mobile = appContact.getMobile();
                String telephone = appContact.getTelephone();
                if (TextUtils.isEmpty(telephone)) {
                    telephone = "";
                }


                String bgColor = appContact.getBgColors();
                JSONObject stoneObject = new JSONObject();
                // JSONObject.put with a null value removes the key, so a contact without a name is
                // sent without client_name.
                stoneObject.put("client_name", name);
                stoneObject.put("mobile", SysUtils.phoneFormatt(mobile));
                stoneObject.put("phone", telephone);
                stoneObject.put("avatarColor", bgColor);
                array.put(stoneObject);
            }
        } catch (Exception e) {

        }

        // An exception while building ends the loop early, and the array holds only the contacts
        // added before it, or "[]" when there were none.
        return array.toString();
    }

    /**
     * 上传沟通记录
     *
     * @param allRecordList 沟通记录
     */
    public void uploadingCommunication(final List<Communication> allRecordList) {
        RequestQueue queue = mQueue;
        // Parses data.list items of localId, serverId and clientId into Communication objects and
        // stores them through insertId.
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(Tag, "获取服务器沟通记录");
                JSONManager jsonManager = new JSONManager();
                jsonManager.isGotJSONObject(response);
                JSONObject dataJSON = jsonManager.getJsonData();
                List<Communication> communicationList = new ArrayList<>();
                try {
                    // A missing list or operateTime throws before insertId, so no ids are stored
                    // and no rows are deleted.
                    JSONArray jsonArray = dataJSON.getJSONArray("list");
                    String operateTime = dataJSON.getString("operateTime");
                    SysUtils.saveOperateTime(operateTime, UpLoadingContactService.this);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject stoneJson = jsonArray.getJSONObject(i);
                        Communication communication = new Communication();
                        // getInt also accepts numeric strings, so a localId sent as "12" may come
                        // back as "12" or as 12.
                        int localId = stoneJson.getInt("localId");
                        String serverId = stoneJson.getString("serverId");
                        int clientId = stoneJson.getInt("clientId");
                        communication = new Communication();
                        communication.setLocalCommunicationId(localId);
                        communication.setCommunicationId(serverId);
                        communication.setClientId(clientId);
                        communicationList.add(communication);
                    }
                    new CommunicationDao(UpLoadingContactService.this).insertId(communicationList);//添加到服务器数据

                    // Sent records still at serverId -1 were not taken by the server. They are
                    // deleted once the server ids have been stored; records saved since stay.
                    new CommunicationDao(UpLoadingContactService.this).deleteNotUploaded(allRecordList);//删除本地的新增的数据

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // Failures are only logged; the records get no server id and are included again when a
        // later start queries records without one.
        Response.ErrorListener mErrorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
            }
        };
        JsonObjectPostRequest request = new JsonObjectPostRequest(this, Global.upLoadRecord, listener, mErrorListener, getRecordParameter(allRecordList));
        queue.add(request);
    }

    /**
     * 获取沟通记录求情参数
     */
    public Map<String, Object> getRecordParameter(List<Communication> allRecordList) {
        Map<String, Object> map = new HashMap<String, Object>();
        Log.e(Tag, "导入沟通的数目" + allRecordList.size());
        map.put("communicateRecords", changeRecordArrayDateToJson(allRecordList));
        return map;
    }


    /*
  将那条记录改变转换成Json数据
 */
    public String changeRecordArrayDateToJson(List<Communication> AllRecordList) {
        JSONArray array = null;

        try {
            array = new JSONArray();
            // An empty list yields "[]".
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
                    // Each record carries its local id, which the reply echoes back so the
                    // returned server ids can be matched to local rows.
                    stoneObject.put("localId", local + "");
                    stoneObject.put("mobile", SysUtils.phoneFormatt(mobile));
                    // Concatenating with "" turns a null type into the text "null".
                    stoneObject.put("communicateType", type + "");
                    stoneObject.put("content", contect);
                    stoneObject.put("duration", duration);
                    // direction is always sent as "3", whatever the record holds.
                    stoneObject.put("direction", "3");
                    stoneObject.put("communicateTime", communicateTime);
                    Log.e("本地沟通-1", local + "");
                    array.put(stoneObject);
                }
            }
        } catch (Exception e) {

        }
        return array.toString();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads, so requests still waiting are not sent once the
        // service is destroyed.
        mQueue.stop();

    }

}
