/*
 * Sends blocking POST and GET requests through Apache HttpClient to a base address plus the method
 * name given to the constructor, and returns the reply body as a string or a fixed failure text.
 * Before each request, addHeader reloads the session and token from the shared preferences file
 * "haojuHeader". After a POST, any such headers in the reply are saved back there, so later
 * requests from this class or from the Volley request class reuse them. Because the calls block,
 * they belong off the main thread.
 */
package com.lorneRex.HaojuDm.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorneRex.HaojuDm.utils.Log;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NewHttpClient {

	private String mServiceURL;
	private SharedPreferences mSharedPre;

	private Map<String, String> mHeader = new HashMap<String, String>();;

	public NewHttpClient(String method,Context context) {
		String serviceURL = "http://service.example/";
		// Every request from this object targets this address; httpGetData also appends its own
		// argument.
		this.mServiceURL = serviceURL + method;
		mSharedPre = context.getSharedPreferences("haojuHeader", Context.MODE_PRIVATE);
	}

	/**
	 * 以POST方式通过Http返回数据
	 */
	public String HttpPostData(List<NameValuePair> params) {
		// "-1" marks failure: it stays whenever an exception occurs before the body is read, and
		// getData turns it into the failure text.
		String serviceData = "-1";
		// HttpPost连接对象
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(mServiceURL);
			Log.e("请求地址", mServiceURL);
			httppost.addHeader("User-Agent", "android");
			httppost.addHeader("Haoju-DeviceId", mSharedPre.getString("IMIE", ""));
			// Runs before the loop so that mHeader holds the values saved from the latest reply.
			addHeader();
			for (String key : mHeader.keySet()) {
				String value = mHeader.get(key);
				// Empty stored values are skipped, so no session or token header is sent before
				// the server has issued one.
				if (!value.equals("")) {
					Log.e("增加的头信息", key);
					httppost.addHeader(key, value);
				}
			}
			// 添加参数

			HttpEntity httpentity = new UrlEncodedFormEntity(params, "utf-8");			
			httppost.setEntity(httpentity);
			// 发送Post,并返回一个HttpResponse对象

			HttpResponse httpresponse;
			if (!(httpclient instanceof HttpClient)) {
				httpresponse = httpclient.execute(httppost);
			} else {
				httpresponse = NBSInstrumentation.execute(httpclient, httppost);
			}
			Header[] header = httpresponse.getAllHeaders();
			SharedPreferences.Editor edit = mSharedPre.edit();
			// Only the two session headers are stored, and the name match is case-sensitive.
			for (int i = 0; i < header.length; i++) {
				String key = header[i].getName();
				if (key.equals("Haoju-SessionId") || key.equals("Haoju-Token")) {
					String value = header[i].getValue();
					edit.putString(key, value);
					Log.e("返回的头", "返回头key" + key);
				}
			}
			edit.commit();
			serviceData = EntityUtils.toString(httpresponse.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each call creates its own client and shuts down its connection manager here, whether
			// or not the request succeeded.
			httpclient.getConnectionManager().shutdown();
		}
		Log.e("请求返回值", serviceData);
		return getData(serviceData);
	}
	
	public String httpGetData(String method) {
		String serviceData = "-1";
		HttpClient httpclient = new DefaultHttpClient();
		try {
			// The final address is base + constructor method + this argument; e.g. a constructor
			// method "a/" and an argument "b?id=1" give the base followed by "a/b?id=1".
			HttpGet httpget = new HttpGet(mServiceURL + method);
			Log.e("Get请求地址", mServiceURL + method);
			httpget.addHeader("User-Agent", "android");
			httpget.addHeader("Haoju-DeviceId", mSharedPre.getString("IMIE", ""));
			addHeader();
			for (String key : mHeader.keySet()) {
				String value = mHeader.get(key);
				if (!value.equals("")) {
					httpget.addHeader(key, value);
				}
			}

			HttpResponse httpresponse;
			if (!(httpclient instanceof HttpClient)) {
				httpresponse = httpclient.execute(httpget);
			} else {
				httpresponse = NBSInstrumentation.execute(httpclient, httpget);
			}
			// Unlike HttpPostData, this method doesn't store the reply's session headers, and any
			// exception is dropped silently, leaving "-1".
			serviceData = EntityUtils.toString(httpresponse.getEntity());
		} catch (Exception e) {
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		Log.e("请求返回值", serviceData);
		return getData(serviceData);
	}


	/**
	 * 请求失败时返回值为"-1"，这里将其转换成"请求失败",否则为原串
	 */
	public String getData(String serviceData) {  
		// A real reply body that is exactly "-1" also becomes the failure text.
		if (serviceData.equals("-1")) {
			return "请求失败";
		}
		return serviceData;
	}

	/**
	 * Builds a new map on each call instead of editing the old one, so both keys are always
	 * present, holding "" when nothing is stored.
	 */
	public void addHeader() {
		Map<String, String> header = new HashMap<String, String>();
		header.put("Haoju-SessionId", mSharedPre.getString("Haoju-SessionId", ""));
		header.put("Haoju-Token", mSharedPre.getString("Haoju-Token", ""));
		mHeader = header;
	}

}
