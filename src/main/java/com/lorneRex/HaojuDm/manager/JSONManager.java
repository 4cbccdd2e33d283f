/*
 * Unpacks a server reply shaped as {"result":{"code","msg"},"data":{...}} into code, message and
 * data fields, which callers read through the getters after calling isGotJSONObject.
 */
package com.lorneRex.HaojuDm.manager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本类用于接收json文件，并提取出其中的必备参数，即 getCode getMsg getData
 * 
 *
 */
public class JSONManager {

	private String mMsg;
	private int mResult;
	private JSONObject mJsonObjectData = null;

	/**
	 * Fields are set in order, so a JSONException partway leaves the earlier fields updated and
	 * the later ones unchanged; e.g. a reply without "data" updates code and msg but keeps the
	 * previous data.
	 */
	public void isGotJSONObject(JSONObject response) {
		try {

			JSONObject result = response.getJSONObject("result");
			this.setCode(result.getInt("code"));
			this.setMsg(result.getString("msg"));
			this.setJsonData(response.getJSONObject("data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}// 此函数为自定义函数，用来负责接收服务器端返回的json字符串

	public String getMsg() {
		return mMsg == null ? "" : mMsg;
	}

	public void setMsg(String msg) {
		mMsg = msg;
	}

	public int getCode() {
		return mResult;
	}

	public void setCode(int result) {
		mResult = result;
	}

	public JSONObject getJsonData() {
		return mJsonObjectData;
	}

	public void setJsonData(JSONObject jsonData) {
		mJsonObjectData = jsonData;
	}

}
