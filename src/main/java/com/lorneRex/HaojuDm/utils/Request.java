/*
 * Sends a Volley POST with optional parameters and hands the reply back to the caller's Handler.
 * upPost logs each parameter, builds its own request queue, and adds a JsonObjectPostRequest only
 * when the network is available. The queue is stopped when a reply or error arrives, or at once
 * when there is no network. A reply whose JSONManager code is 0 is sent as message mWhat carrying
 * the parsed data, and its operateTime is stored unless isSaveTime is false. Any other code
 * cancels the dialog and shows the reply as an error on the UI thread.
 */
package com.lorneRex.HaojuDm.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lorneRex.HaojuDm.manager.JSONManager;
import com.lorneRex.HaojuDm.manager.JsonObjectPostRequest;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * request request traffic server
 * */
public class Request {

	private static final String TAG = "Post";
	private JSONObject mDataJSON = null;
	private Context mContext;
	private Handler   mHandler;
	private int   mWhat;
	/**
	 * Callers set this false before upPost when Request should not read and store operateTime from
	 * the reply.
	 */
	public  boolean isSaveTime=true;
	
	public Request(Context context,Handler handle,int what) {
		mContext     = context;
		mHandler     = handle;
		mWhat        = what;
	}
    // upPost
	/********************************************************************************************************/
	public void upPost(String url, final Map<String, Object> map,final Dialog dialog) {
		if (map != null) {
			Set<String>  sets= map.keySet();
			for (String key : sets) {
				android.util.Log.e(TAG, "提交参数" + key + "==>" + map.get(key));
			}
		}
		
		// A new queue is made for each call and stopped in every path, so no queue outlives its
		// single request.
		final RequestQueue queue = Volley.newRequestQueue(mContext);
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			// 请求处理完成自动回调的方法
			@Override
			public void onResponse(final JSONObject response) {
				queue.stop();
				JSONManager jsonManager = new JSONManager();
				// 验证回调过来的json对象是否合法
				jsonManager.isGotJSONObject(response);
				mDataJSON= jsonManager.getJsonData();
				
				android.util.Log.e(TAG, response.toString());
				
				if(jsonManager.getCode() == 0){
					mHandler.sendMessage(mHandler.obtainMessage(mWhat, mDataJSON));
					try {
						if (isSaveTime) {
							String operateTime = mDataJSON.getString("operateTime");
							SysUtils.saveOperateTime(operateTime,mContext);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// The dialog is cancelled here only on failure; after a successful reply, the
					// Handler that receives mWhat is left to dismiss it.
					if (dialog != null) {
						dialog.cancel();
					}
					if (mContext != null) {
						if (mContext instanceof Activity) {
							((Activity) mContext).runOnUiThread(new Runnable() {  
					             @Override  
					             public void run() {
					            	 SysUtils.errorMsgWithDesc(response.toString(),mContext);
					             }  
					        });	
						}
					}
				}
			}
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				queue.stop();
				error.printStackTrace();
				// When a dialog is given, an error only closes it without a message; when there is
				// no dialog, the error is reported to the user.
				if (dialog !=null) {
					dialog.cancel();
				} else {
					SysUtils.errorMsgCode(error,mContext);
				}
			}
		};
		
		JsonObjectPostRequest request = new JsonObjectPostRequest(mContext, url,listener, errorListener,map);
		
		if(SysUtils.isNetAvailable(mContext)){
			queue.add(request);
		} else {
			queue.stop();
			if (dialog != null) {
				dialog.cancel();
			}
		}
	}
}
