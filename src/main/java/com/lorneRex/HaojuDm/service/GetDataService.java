/*
 * Pulls incremental changes from the server and mirrors them into the local DAOs. Each start runs
 * getIncrementData, which posts a request carrying the stored last-update time. Request hands the
 * JSON reply to mHandler as message HASINCREMENT. The handler applies each section present
 * (contacts, records, deals, reminders, SMS templates, tags) as add/update/delete lists, saves the
 * new operateTime and broadcasts fresh contact counts. getIncrementData also loads
 * mPersonInfoPref, which the deal and record parsers read, so it must run before any reply is
 * parsed.
 */
package com.lorneRex.HaojuDm.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lorneRex.HaojuDm.dao.CommunicationDao;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dao.ContactMsgDao;
import com.lorneRex.HaojuDm.dao.MyGroupDao;
import com.lorneRex.HaojuDm.dao.MySmsTemplateDao;
import com.lorneRex.HaojuDm.dao.RemindDao;
import com.lorneRex.HaojuDm.dao.TransactionDao;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.AppContactMessage;
import com.lorneRex.HaojuDm.model.Communication;
import com.lorneRex.HaojuDm.model.MyGroup;
import com.lorneRex.HaojuDm.model.MySmsTemplate;
import com.lorneRex.HaojuDm.model.RemindModel;
import com.lorneRex.HaojuDm.model.TransactionModel;
import com.lorneRex.HaojuDm.utils.Log;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDataService extends Service {
	private static final String TAG = "GetDataService";
	/**
	 * Message what value passed to Request and matched in handleMessage; any other value falls
	 * through to the default branch and does nothing.
	 */
	private static final int HASINCREMENT = 1;
	/**
	 * Assigned only in getIncrementData and read by DealList and communicationList to compare
	 * consultantId with the stored uid; until it is assigned those parsers have no preferences to
	 * read.
	 */
	private SharedPreferences mPersonInfoPref;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is driven only through startService and
		// onStartCommand.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, "service 执行了一次");
		// A fetch starts only when the network is up and SysUtils.isTrue passes; otherwise the
		// start returns without touching local data.
		if(SysUtils.isNetAvailable(GetDataService.this)&&
				SysUtils.isTrue(this)){
			getIncrementData();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Created without an explicit Looper, so it is bound to the thread that builds the service,
	 * and all parsing and database writes below run on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HASINCREMENT:
				// Request is expected to put the parsed reply object in msg.obj; a different type
				// would fail this cast before the try block.
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					// Read before any section, so a reply without operateTime throws here and no
					// section is applied.
					String operateTime = jsonObject.getString("operateTime");
					// The new sync time is saved only after every section is applied, so a
					// JSONException in a section leaves the previous time for the next request.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
						}
					}).start();
					
					// Each section holds a "list" object with required "add" and "delete" arrays
					// and an optional "update" array; a missing required key throws JSONException,
					// which skips every later section and the time save.
					if(jsonObject.has("CustomerDetail")){
						
				  JSONObject jsonObjectCustomerDetail = jsonObject.getJSONObject("CustomerDetail");
				  JSONObject list =  jsonObjectCustomerDetail.getJSONObject("list");
				  JSONArray jsonArrayCustomerDetailAdd = list.getJSONArray("add");
				  // Contact updates run first: appContact's "edit" path removes the old rows and
				  // reinserts them before new contacts are added.
				  if(list.has("update")){
					  JSONArray jsonArrayCustomerDetailupdate = list.getJSONArray("update");
					  appContact(jsonArrayCustomerDetailupdate, "edit");
				  }
				  JSONArray jsonArrayCustomerDetailupdelete = list.getJSONArray("delete");
				  appContact(jsonArrayCustomerDetailAdd, "add");
				  // Deletes run after inserts, so an id that appears in both "add" and "delete"
				  // ends up removed.
				  deleteContact(jsonArrayCustomerDetailupdelete);
				  }
				  
				  if(jsonObject.has("RecordDetail")){
				  JSONObject jsonObjectRecordDetail = jsonObject.getJSONObject("RecordDetail");
				  JSONObject list =  jsonObjectRecordDetail.getJSONObject("list");
				  JSONArray jsonArrayRecordDetailAdd = list.getJSONArray("add");
				  if(list.has("update")){
					  JSONArray jsonArrayRecordDetailupdate = list.getJSONArray("update");
					  // Record updates are applied before the new records are inserted and before
					  // deletions.
					  updateCommunication(jsonArrayRecordDetailupdate);
				  }
				  JSONArray jsonArrayRecordDetaildelete = list.getJSONArray("delete");
				  insertCommunication(jsonArrayRecordDetailAdd);
				  deleteCommunication(jsonArrayRecordDetaildelete);
				  }
				  
					if(jsonObject.has("DealDetail")){
						JSONObject jsonObjectDeal = jsonObject.getJSONObject("DealDetail");
						JSONObject list = jsonObjectDeal.getJSONObject("list");
						JSONArray jsonArrayDeal = list.getJSONArray("add");
						if(list.has("update")){
							JSONArray jsonArrayDealUpdate = list.getJSONArray("update");
							updateDataDeal(jsonArrayDealUpdate);
						}
						JSONArray jsonArrayDealDelete = list.getJSONArray("delete");
					
						// Deals follow the same update, insert, delete order; "delete" is read
						// before any insert so a missing key aborts before writes.
						insertDataDeal(jsonArrayDeal);
						deleteDataDeal(jsonArrayDealDelete);
					}
					
					if(jsonObject.has("TipsDetail")){
						JSONObject jsonObjectRemind = jsonObject.getJSONObject("TipsDetail");
						JSONObject listRemind = jsonObjectRemind.getJSONObject("list");
						JSONArray jsonArrayRemindAdd = listRemind.getJSONArray("add");
						if(listRemind.has("update")){
							JSONArray jsonArrayRemindUpdate = listRemind.getJSONArray("update");
							updateDataRemind(jsonArrayRemindUpdate);
						}
						JSONArray jsonArrayRemindDelete = listRemind.getJSONArray("delete");
						
						// Reminders are updated, inserted and deleted in that order, all through
						// RemindDao with a fresh instance per step.
						insertDataRemind(jsonArrayRemindAdd);
						deleteDataRemind(jsonArrayRemindDelete);
					}
					
					if(jsonObject.has("SmsModule")){
						JSONObject jsonObjectSms = jsonObject.getJSONObject("SmsModule");
						JSONObject listSms = jsonObjectSms.getJSONObject("list");
						JSONArray jsonArraySmsAdd = listSms.getJSONArray("add");
						if(listSms.has("update")){
							JSONArray jsonArraySmsUpdate = listSms.getJSONArray("update");
							updateDataSms(jsonArraySmsUpdate);
						}
						// Unlike the other sections, "delete" is read only after the inserts, so a
						// missing "delete" key throws after the new templates are already stored.
						insertDataSms(jsonArraySmsAdd);
						JSONArray listDel = listSms.getJSONArray("delete");
						deleteDataSms(listDel);
					
					}
					
					if(jsonObject.has("ClientTag")){
						JSONObject jsonObjectTag = jsonObject.getJSONObject("ClientTag");
						JSONObject listTag = jsonObjectTag.getJSONObject("list");
						JSONArray jsonArrayTagAdd = listTag.getJSONArray("add");
						if(listTag.has("update")){
							JSONArray jsonArrayTagUpdate = listTag.getJSONArray("update");
							updateDataTag(jsonArrayTagUpdate);
						}
						JSONArray jsonArrayTagDelete = listTag.getJSONArray("delete");
						Log.e(TAG, "*******");
						// Tags are written to MyGroupDao: new rows first, then deletions by id.
						insertDataTag(jsonArrayTagAdd);
						deleteDataTag(jsonArrayTagDelete);
					
					}
					

					// Reached only when every present section parsed without JSONException.
					SysUtils.saveOperateTime(operateTime, GetDataService.this);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent outside the try block, so it is broadcast even when parsing failed; the
				// counts reflect whatever sections were applied before the failure.
				Intent intent = new Intent("HaojuDm.index");
				// Each extra is a count queried after the sync and converted to a String by the
				// +"" concatenation.
				intent.putExtra("tab5", new ContactDao(GetDataService.this).getCount("select count(*) AS cnt from appContact WHERE 1 ")+"");
				intent.putExtra("tab6", new ContactDao(GetDataService.this).getCount("select count(*) AS cnt from appContact WHERE star=1")+"");
				intent.putExtra("tab7", new ContactDao(GetDataService.this).getTotalPush()+"");
				intent.putExtra("tab8", new ContactDao(GetDataService.this).getCount("select count(*) AS cnt from appContact WHERE clientGroup=2")+"");
				GetDataService.this.sendBroadcast(intent);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Loads the person-info preferences that the parsers need, then posts the increment request;
	 * the reply arrives later on mHandler.
	 */
	public void getIncrementData() {
		mPersonInfoPref = getSharedPreferences("personinfo",MODE_PRIVATE);
		Request request = new Request(this, mHandler, HASINCREMENT);
		// The handler saves operateTime once every section is applied.
		request.isSaveTime = false;
		Log.e(TAG, "时间："+ Global.increment + "?type=0" + "&lastUpdateTime="+ SysUtils.getOperateTime(this));
		// The URL carries type=0 and the last saved operateTime; the same expression is logged
		// just above, so both calls read the stored time.
		request.upPost(Global.increment + "?type=0" + "&lastUpdateTime="+ SysUtils.getOperateTime(this), null, null);
	}
	
	/**
	 * Deal writes share DealList for parsing and open a TransactionDao per call, closing it after
	 * the batch.
	 */
	private void insertDataDeal(JSONArray jsonArray){
		List<TransactionModel> list = DealList(jsonArray);
		TransactionDao transactionDao = new TransactionDao(this);
		transactionDao.insertArr(list);
		transactionDao.close();
	}
	
	private void updateDataDeal(JSONArray jsonArray){
		List<TransactionModel> list = DealList(jsonArray);
		TransactionDao transactionDao = new TransactionDao(this);
		transactionDao.updateArr(list);
		transactionDao.close();
	}
	
	private void deleteDataDeal(JSONArray jsonArray){
		String ids = getDeleteId(jsonArray);
		TransactionDao transactionDao = new TransactionDao(this);
		transactionDao.deleteArr(ids);
		transactionDao.close();
	}
	

	
	 /**
	  * Builds one TransactionModel per array item; an item missing any required key throws inside
	  * the try and is dropped, while the remaining items are still parsed.
	  */
	 private List<TransactionModel> DealList(JSONArray jsonArray){
		 List<TransactionModel> list = new ArrayList<TransactionModel>();
		int cnt = jsonArray.length();
		for(int i = 0;i<cnt;i++){
			TransactionModel model = new TransactionModel();
			try {
				JSONObject dataJson = (JSONObject) jsonArray.get(i);
				model.setClientId(dataJson.getString("clientId"));
				model.setDealid(dataJson.getString("dealId"));
				model.setDealTime(dataJson.getString("processTime"));
				model.setType(dataJson.getInt("dealType"));
				model.setNumber(dataJson.getString("totalPrice"));
				model.setRemark(dataJson.getString("comment"));
				model.setRoomNumber(dataJson.getString("roomNum"));
				model.setClientName(dataJson.getString("clientName"));
				model.setPhone(dataJson.getString("mobile"));
				model.setBuildingNo(dataJson.getString("blockName"));
				model.setBuildingId(dataJson.getString("blockId"));
				model.setUnit("2");
				model.setUnitPrice(dataJson.getString("unitPrice"));
				model.setRealPrice(dataJson.getString("downPayment"));
				model.setBargainInfo(dataJson.getString("privilege"));
				model.setShowTotalMoney(dataJson.getString("hasReceiptMoney"));
				model.setCurState(dataJson.getInt("dealStatus"));
				model.setPayMentMethod(dataJson.getString("paymentMethod"));
				model.setRoomId(dataJson.getString("roomId"));
				// consultantName and consultantId are optional; when absent the setters are not
				// called and the model keeps its own defaults.
				if(dataJson.has("consultantName")){
					model.setConsultanName(dataJson.getString("consultantName"));
				}
				if(dataJson.has("consultantId")){
					// the logged-in user's own records are stored with consultant id 0
					int uid = Integer.parseInt(mPersonInfoPref.getString("uid", "0"));
					 
					int consultantId = dataJson.getInt("consultantId");
					// Example: with stored uid 15, a deal with consultantId 15 is saved with 0,
					// while consultantId 22 is saved as 22.
					if(uid ==consultantId ){
						model.setConsultanId(0);
					}else{
						model.setConsultanId(consultantId);
					}
				}
				

				model.setBuildingId(dataJson.getString("blockId"));
				model.setPhoneAddress(dataJson.getString("mobileArea"));
				list.add(model);
				Log.e("getdataservice", model.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		 return list;
	 }
	/**
	 * Joins numeric ids into a comma-separated string that always starts with "0", so the DAOs
	 * never receive an empty list.
	 */
	private String getDeleteId(JSONArray jsonArray){
		 int cnt = jsonArray.length();
		 String ids = "0";
		 for(int i = 0;i<cnt;i++){
			try {
				String id = jsonArray.getString(i).trim();
				// Example: the array ["5", " 7 ", "x"] gives "0,5,7"; entries are trimmed, an
				// optional leading minus is allowed, and non-numeric ones are logged and skipped.
				// An empty array gives "0".
				if(id.matches("-?\\d+")){
					ids += ","+id;
				}else{
					Log.e(TAG, "skip delete id: "+id);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }
		 return ids;
	 }
	
	/**
	 * Parses the array into templates and hands them to MySmsTemplateDao in one call.
	 */
	private void insertDataSms(JSONArray jsonArray){
		List<MySmsTemplate> smsTemplates = myMySmsTemplateList(jsonArray);
		
		MySmsTemplateDao templateDao = new MySmsTemplateDao(this);
		templateDao.inserts(smsTemplates);
	}
	
	private void updateDataSms(JSONArray jsonArray){
		List<MySmsTemplate> smsTemplates = myMySmsTemplateList(jsonArray);
		MySmsTemplateDao mySmsTemplateDao = new MySmsTemplateDao(this);
		mySmsTemplateDao.upDataMyGroup(smsTemplates);
		mySmsTemplateDao.close();
	}
	
	/**
	 * Removes templates whose ids survive getDeleteId filtering.
	 */
	private void deleteDataSms(JSONArray jsonArray){
		String ids = getDeleteId(jsonArray);
		MySmsTemplateDao smsTemplateDao = new MySmsTemplateDao(this);
		smsTemplateDao.deleteArr(ids);
		smsTemplateDao.close();
	}
	
	private void insertDataTag(JSONArray jsonArray){
		List<MyGroup> myGroups = myGroupList(jsonArray);
		MyGroupDao myGroupDao = new MyGroupDao(this);
		myGroupDao.inserts(myGroups);
	}
	
	private void updateDataTag(JSONArray jsonArray){
		List<MyGroup> myGroups = myGroupList(jsonArray);
		MyGroupDao myGroupDao = new MyGroupDao(this);
		myGroupDao.upDataMyGroup(myGroups);
		myGroupDao.close();
	}
	
	private void deleteDataTag(JSONArray jsonArray){
		String ids = getDeleteId(jsonArray);
		MyGroupDao myGroupDao = new MyGroupDao(this);
		myGroupDao.deleteArr(ids);
		myGroupDao.close();
	}
	
	  /**
	   * Maps moduleId to the template id and smsContent to the template name; items missing either
	   * key are skipped.
	   */
	  private List<MySmsTemplate> myMySmsTemplateList(JSONArray jsonArray){
		  ArrayList<MySmsTemplate> list = new ArrayList<MySmsTemplate>();
		  int cnt = jsonArray.length();
			for(int i = 0;i<cnt;i++){
				MySmsTemplate  model = new MySmsTemplate ();
				try {
					JSONObject dataJson = (JSONObject) jsonArray.get(i);
					model.setTemplateId(dataJson.getString("moduleId"));
					model.setTemplateName(dataJson.getString("smsContent"));
					Log.e(TAG, dataJson.getString("moduleId"));
					list.add(model);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		 return list;
	  }
	/**
	 * Maps tagId and tagName onto MyGroup rows, skipping items that lack either key.
	 */
	private List<MyGroup> myGroupList(JSONArray jsonArray){
		ArrayList<MyGroup> list = new ArrayList<MyGroup>();
		 int cnt = jsonArray.length();
		 for(int i = 0;i<cnt;i++){
			 MyGroup model = new MyGroup();
			 try {
				JSONObject dataJson = (JSONObject) jsonArray.get(i);
				model.setGroupId(dataJson.getString("tagId"));
				model.setGroupName(dataJson.getString("tagName"));
				Log.e(TAG, dataJson.getString("tagName"));
				list.add(model);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }
		 return list;
	 }
	 
	/**
	 * Shares remindList with updateDataRemind, so inserted and updated reminders are parsed
	 * identically.
	 */
	private void insertDataRemind(JSONArray jsonArray){
		List<RemindModel> list = remindList(jsonArray);
		RemindDao remindDao = new RemindDao(this);
		remindDao.insertArr(list);
		remindDao.close();
	}
	 
    private void updateDataRemind(JSONArray jsonArray){
    	ArrayList<RemindModel> list = remindList(jsonArray);
		RemindDao remindDao = new RemindDao(this);
		remindDao.updateArr(list);
		remindDao.close();
	}
    
    private void deleteDataRemind(JSONArray jsonArray){
    	String ids = getDeleteId(jsonArray);
		RemindDao remindDao = new RemindDao(this);
		remindDao.deleteArr(ids);
		remindDao.close();
    }
    
     /**
      * Builds one RemindModel per item; an item is dropped on a missing key or a timestamp that is
      * not a valid long.
      */
     private ArrayList<RemindModel> remindList(JSONArray jsonArray){
    	 ArrayList<RemindModel> list = new ArrayList<RemindModel>();
    	 int cnt = jsonArray.length();
 		 for(int i = 0;i<cnt;i++){
 			 RemindModel model = new RemindModel();
 			 try {
 				JSONObject dataJson = (JSONObject) jsonArray.get(i);
 				model.setClientid(dataJson.getString("clientId"));
 				model.setRemindid(dataJson.getString("remindId"));
 				model.setContent(dataJson.getString("content"));
 				model.setIsComplete(dataJson.getInt("isComplete"));
 				model.setTime(dataJson.getString("remindTime"));
 				model.setName(dataJson.getString("name"));
 				model.setActionTime(dataJson.getString("actionTime"));
 				model.setRemindType(dataJson.getInt("remindType"));
 				// timestamp arrives as a string and is parsed to long; a value such as "12a"
 				// raises NumberFormatException, caught below.
 				model.setTimestamps(Long.parseLong(dataJson.getString("timestamp")));
 				list.add(model);
 			} catch (JSONException e) {
 				e.printStackTrace();
 			} catch (NumberFormatException e) {
 				e.printStackTrace();
 			}
 		 }
		return list; 
     }
    
     

	
	/**
	 * Parses contacts into AppContact rows and AppContactMessage rows. An item with any missing
	 * required key is skipped whole. "edit" first removes the clients' old local rows, then both
	 * "add" and "edit" insert the rows.
	 */
	public void appContact(JSONArray jsonArrayCustomerDetail, String types){
		List<AppContact > appContacts = new ArrayList<AppContact>();
		List<AppContactMessage> appContactMessages = new ArrayList<AppContactMessage>();
		android.util.Log.v("devlog3", "当前的数据字典返回的信息  = "+jsonArrayCustomerDetail.toString());
		for(int i=0;i<jsonArrayCustomerDetail.length();i++){
			try {
				JSONObject jsonObjectInfo = jsonArrayCustomerDetail.getJSONObject(i);
				android.util.Log.v("devlog2", "第"+i+"条客户信息 = "+jsonObjectInfo.toString());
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
				String color =jsonObjectInfo.getString("avatarColor"); 
				String paymentWay = jsonObjectInfo.getString("paymentWay");
				String isVisit = jsonObjectInfo.getString("isVisit");
				String intentionLevel = jsonObjectInfo.getString("intentionLevel");
				String addTime = jsonObjectInfo.getString("addTime");
				String room= jsonObjectInfo.getString("room");
				String mobile= jsonObjectInfo.getString("mobile");
				String sourceClient= jsonObjectInfo.getString("sourceClient");
				String sortLetters = "#";
				String lastName = "";
				String sex = jsonObjectInfo.getString("gender");
                // An empty name keeps sortLetters "#" and lastName "", so such contacts get the
                // fallback initial.
                if(!name.equals("")){
                	sortLetters = SysUtils.GetInitial(name);
                	// Names made only of ASCII letters use their first letter, others their last
                	// character: "Tom" gives "T", while "Li Wei" (contains a space) gives "i".
                	if(!name.matches("[a-zA-Z]+")){
						lastName = name.substring(name.length()-1,name.length());
					}else{
						lastName = name.substring(0, 1);
					}}
                // An empty isStar becomes "0" so the Integer.parseInt below receives a number.
                if(isMark.equals("")){
                	isMark="0";
                }
				// clientId and isMark are parsed to int here; the JSONException catch covers only
				// missing keys.
				AppContact  appContact =  new AppContact(Integer.parseInt(clientId),name,mobile,source,phone,sortLetters,Integer.parseInt(isMark),color,lastName,avatar);
				appContact.setVisit(isVisit);
				// A gender value that is not an integer is caught and logged, and the contact is
				// still added without the sex setter having run.
				try{
				appContact.setSex(Integer.valueOf(sex));
				}catch(Exception ex){
					ex.printStackTrace();
				}
				appContact.setIntention(intentionLevel);
				appContact.setClientGroup(type);
				// Appends three zeros to the string, scaling the number by 1000: "12" becomes
				// "12000".
				appContact.setAddTime(addTime+"000");
				appContact.setSourceClient(sourceClient);
				appContact.setPhoneAddress(address);
				appContacts.add(appContact);
				
				// A second row per contact carries the detail fields; it is built from the same
				// item, so both lists stay the same length and order.
				AppContactMessage appContactMsg =  new AppContactMessage(Integer.parseInt(clientId),mobile,type,clientGroup,source,"",census,paymentWay,address,region,area,room,price,downPayment, dealRemark);
			    appContactMessages.add(appContactMsg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.e("client", "个数="+appContacts.size());
		if(types.equals("edit")){
			String ids = "0";
			// Ids come from the contacts that parsed, e.g. clients 3 and 9 give "0,3,9"; an empty
			// update list gives "0".
			for(AppContact c : appContacts){ ids += "," + c.getcId(); }
			new ContactDao(this).deleteIds(ids);
			new ContactMsgDao(this).deleteIds(ids);
		}
		// Any other types value builds the lists but writes nothing.
		if(types.equals("add")||types.equals("edit")){
			Log.e("client", "个数=???"+appContacts.size());
			ContactDao contactDao = new ContactDao(this);
			contactDao.insertServers(appContacts);
			ContactMsgDao contactMsgDao = new ContactMsgDao(this);
			contactMsgDao.insertAppContactMsgs(appContactMessages);
		}
	}
	
	/**
	 * Removes clients from both the contact table and the contact detail table with the same id
	 * string.
	 */
	public void deleteContact(JSONArray jsonArray){
		String ids = getDeleteId(jsonArray);
		ContactDao contactDao = new ContactDao(this);
		contactDao.deleteIds(ids);
		ContactMsgDao contactMsgDao = new ContactMsgDao(this);
		contactMsgDao.deleteIds(ids);
		
	}
	
	/**
	 * Record inserts, updates and deletes all parse through communicationList and write through
	 * CommunicationDao.
	 */
	public void insertCommunication(JSONArray jsonArrayRecordDetail){
		List<Communication> communications = communicationList(jsonArrayRecordDetail);
		CommunicationDao communicationDao = new CommunicationDao(this);
		communicationDao.insertServers(communications);
	}
	
	public void updateCommunication(JSONArray jsonArrayRecordDetail){
		List<Communication> communications = communicationList(jsonArrayRecordDetail);
		CommunicationDao communicationDao = new CommunicationDao(this);
		communicationDao.updateServers(communications);
	}
	
	public void deleteCommunication(JSONArray jsonArray){
		String ids = getDeleteId(jsonArray);
		CommunicationDao communicationDao = new CommunicationDao(this);
		communicationDao.deleteIds(ids);
	}
	
	/**
	 * Builds one Communication per item; an item missing any required key, or with a non-integer
	 * clientId, is dropped.
	 */
	public List<Communication> communicationList(JSONArray jsonArrayRecordDetail){
		List<Communication> communications = new ArrayList<Communication>();
		for(int i=0;i<jsonArrayRecordDetail.length();i++){
			try {
				JSONObject jsonObjectInfo = jsonArrayRecordDetail.getJSONObject(i);
				String content = jsonObjectInfo.getString("content");
				String duration = jsonObjectInfo.getString("duration");
				String communicateId = jsonObjectInfo.getString("communicateId");
				String communicateTime = jsonObjectInfo.getString("communicateTime");
				String name = jsonObjectInfo.getString("name");
				String communicateType = jsonObjectInfo.getString("communicateType");
				int clientId = jsonObjectInfo.getInt("clientId");
				String mobile = jsonObjectInfo.getString("mobile");
				Communication communication = new Communication(communicateId,communicateType,name ,mobile,communicateTime,duration,content);
				if(jsonObjectInfo.has("consultantName")){
					communication.setConsultantName(jsonObjectInfo.getString("consultantName"));
				}
				// Applies the same uid rule as DealList: a record owned by the stored uid is saved
				// with consultant id 0.
				if(jsonObjectInfo.has("consultantId")){
					int uid =Integer.parseInt(mPersonInfoPref.getString("uid", "0"));
					 
					int consultantId = jsonObjectInfo.getInt("consultantId");
					if(uid ==consultantId ){
						communication.setConsultantId(0);
					}else{
						communication.setConsultantId(consultantId);
					}
				}
				communication.setClientId(clientId);
				communications.add(communication);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return communications;
	}
	
	
}
