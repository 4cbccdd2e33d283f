/*
 * Uploads the locally recorded user actions for a uid, and once a reply reaches the handler,
 * deletes those records from the local store. onStartCommand checks the uid, and uplodeAction
 * reads every stored action into mArray and posts it with the device area and app version. The
 * handler later builds a quoted list of the same records' time values from mArray and passes it to
 * ActionDao.delete. mArray is the shared state, so uplodeAction must fill it before the handler
 * runs.
 */
package com.lorneRex.HaojuDm.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lorneRex.HaojuDm.dao.ActionDao;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @Description:  记录动作的服务
 */
public class ActionService extends Service {

	private static final int FINSH_CODE = 100;
	private JSONArray mArray;
	
	/**
	 * @Description: 上传返回后删除已上传的动作记录
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Builds a quoted, comma-separated list with a trailing '0' entry. For example,
			// records with times 5 and 7 give '5','7','0'. A record whose time can't be read is
			// skipped.
			String time = "'";
			for (int i = 0; i < mArray.length(); i++) {
			  JSONObject obj;
			try {
				obj = (JSONObject) mArray.get(i);
				time = time+obj.getString("time")+"','" ;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
			time = time +"0'";
			if (!time.equals("0'")) {
				ActionDao dao = new ActionDao(ActionService.this);
				dao.delete(time);
				dao.close();
			}
		};
	};
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String uid = intent.getStringExtra("uid");
		
		if(!uid.equals("")&&!uid.equals("0")){
			uplodeAction(uid);
			Global.actionList.clear();
		}else{
			Log.e("ActionService", "uid启动了="+uid);
		}
		
		stopSelf();
		
		return super.onStartCommand(intent, flags, startId);
	}
	/** 
	 * @Description: 上传数据
	 */
	private void uplodeAction(String uid) {
		Request request = new Request( this ,mHandler,FINSH_CODE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		
		map.put("deviceArea", Global.lbsPosition);
		map.put("appVersion", SysUtils.getVersionName(this));
		
		ActionDao actionDao = new ActionDao(this);
		mArray = actionDao.getAll();
		actionDao.close();
		
		map.put("actionInfo", mArray.toString());
		//如果网络可用并且请求的数据有内容并且uid不能为空
		if(SysUtils.isNetAvailable(this) && mArray.length()>0 && !uid.equals("")){
			
			request.isSaveTime = false;
			request.upPost(Global.actionUrl, map, null);
		} 
	}
}
