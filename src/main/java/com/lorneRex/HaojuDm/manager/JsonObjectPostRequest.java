/*
 * A Volley POST request that sends the constructor's map as form parameters and parses the reply
 * into a JSONObject. Session and token values travel through the shared preferences file
 * "haojuHeader": parseNetworkResponse saves any that the server returns, and getHeaders reads them
 * back, so each reply's values go out with the next request. NewHttpClient reads and writes the
 * same file.
 */
package com.lorneRex.HaojuDm.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST请求，返回的类型为JSONObject，并附带自定义的请求头
 * 
 *
 */
public class JsonObjectPostRequest extends Request<JSONObject>{
	
	private SharedPreferences mSharedPre;
	private Map<String, String> mMap;
	private Response.Listener<JSONObject> mListener;
	private Context mContext;
	String mUrl = "";
	
	public JsonObjectPostRequest(Context context,String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,Map map) {
		super(Method.POST, url, errorListener);
		mUrl = url;
		mContext = context;
		mListener = listener;
		mMap = map;
		mSharedPre = context.getSharedPreferences("haojuHeader", Context.MODE_PRIVATE);
	}
	
	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> item = null;
		try {
			Map<String, String> returnheaders = response.headers;
			Log.v("netdebug", "头部信息  = " + returnheaders.keySet().toString());
			String sessionId = returnheaders.get("Haoju-SessionId");
			String token = returnheaders.get("Haoju-Token");
			SharedPreferences.Editor edit = mSharedPre.edit();
			if (sessionId != null) {
				edit.putString("Haoju-SessionId", sessionId);
			}
			if (token != null) {
				edit.putString("Haoju-Token", token);
			}
			// Keys missing from the reply keep their stored values; commit writes synchronously on
			// Volley's network thread, where this method runs.
			edit.commit();
			// parseCharset falls back to ISO-8859-1 when the Content-Type header names no charset.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			Log.v("netdebug", "出错的json  = " + jsonString);
			// The SysUtils.errorMsgWithDesc check runs only when the context is an Activity. When
			// it returns true, the reply becomes an error with an empty message and the success
			// listener is not called.
			if (mContext != null && mContext instanceof Activity) {
				if (SysUtils.errorMsgWithDesc(jsonString, mContext)) {
					item = Response.error(new VolleyError(""));
				} else {
					item = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
				}
			} else {
				item = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
			}
			
		} catch (UnsupportedEncodingException e) {
			Log.v("netdebug", "当前出错的地址   = " + mUrl);
			item = Response.error(new ParseError(e));
		} catch (JSONException je) {
			item = Response.error(new ParseError(je));
		}
		return item;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Charset", "UTF-8");
		headers.put("User-Agent", "android");
		headers.put("Haoju-DeviceId", SysUtils.getIMIE(mContext));
		if (!mSharedPre.getString("Haoju-SessionId", "").equals("")) {
			headers.put("Haoju-SessionId", mSharedPre.getString("Haoju-SessionId", ""));
		}
		headers.put("Haoju-Token", mSharedPre.getString("Haoju-Token",""));
		return headers;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mMap;
	}

	@Override
	public void setRetryPolicy(RetryPolicy retryPolicy) {
		// The argument is replaced, so every request uses a 20000 ms timeout, one retry and a
		// backoff multiplier of 1.0; the retry's timeout grows by 20000 × 1.0, to 40000 ms.
		retryPolicy = new DefaultRetryPolicy(20 * 1000, 1, 1.0f);
		super.setRetryPolicy(retryPolicy);
	}

	@Override
	public void setTag(Object tag) {
		// The given tag is ignored and every request gets tag 1, so cancelling by tag 1 cancels
		// all of them.
		super.setTag(1);
	}

}
