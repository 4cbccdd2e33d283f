package com.lorneRex.HaojuDm.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lorneRex.HaojuDm.manager.JsonObjectPostRequest;
import com.lorneRex.HaojuDm.model.FormFile;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传文件（图片）。请求结束后一定调用监听的 notifySocketOk 或 notifySocketError 之一，
 * 上传的 service 在那里停止自己。
 */
public class SocketHttpRequester {

	private static final String TAG = "SocketHttpRequester";
	private static final String BOUNDARY = "---------------------------7da2137580612";
	private static final String LINE_END = "\r\n";

	private ISockeStatusChangeListener mListener;

	/**
	 * 上传结束的通知
	 */
	public interface ISockeStatusChangeListener {
		void notifySocketOk();

		void notifySocketError();
	}

	public void setSocketStatusChangeListener(ISockeStatusChangeListener listener) {
		mListener = listener;
	}

	/**
	 * 以 multipart/form-data 提交表单字段和一个文件，请求头与 JsonObjectPostRequest 相同，
	 * 返回的会话头写回 haojuHeader。
	 */
	public void post(Context context, String url, Map<String, String> params, FormFile file) throws Exception {
		HttpURLConnection conn = null;
		try {
			SharedPreferences header = context.getSharedPreferences("haojuHeader", Context.MODE_PRIVATE);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			// 与 Volley 请求相同的请求头（会话、设备号）
			for (Map.Entry<String, String> h : new JsonObjectPostRequest(context, url, null, null, null).getHeaders().entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// 普通字段
			for (Map.Entry<String, String> entry : params.entrySet()) {
				StringBuilder field = new StringBuilder();
				field.append("--").append(BOUNDARY).append(LINE_END);
				field.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
				field.append(LINE_END);
				field.append(entry.getValue()).append(LINE_END);
				out.write(field.toString().getBytes("UTF-8"));
			}
			// 文件
			StringBuilder fileHead = new StringBuilder();
			fileHead.append("--").append(BOUNDARY).append(LINE_END);
			fileHead.append("Content-Disposition: form-data; name=\"").append(file.getParameterName())
					.append("\"; filename=\"").append(file.getFilname()).append("\"").append(LINE_END);
			fileHead.append("Content-Type: ").append(file.getContentType()).append(LINE_END);
			fileHead.append(LINE_END);
			out.write(fileHead.toString().getBytes("UTF-8"));
			InputStream in = file.getInStream();
			if (in != null) {
				try {
					byte[] buffer = new byte[1024];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
			} else {
				out.write(file.getData());
			}
			out.write(LINE_END.getBytes("UTF-8"));
			out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			String sessionId = conn.getHeaderField("Haoju-SessionId");
			String token = conn.getHeaderField("Haoju-Token");
			SharedPreferences.Editor edit = header.edit();
			if (sessionId != null) {
				edit.putString("Haoju-SessionId", sessionId);
			}
			if (token != null) {
				edit.putString("Haoju-Token", token);
			}
			edit.commit();
			if (code == HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "上传返回" + readAll(conn.getInputStream()));
				notifyOk();
			} else {
				Log.e(TAG, "上传失败" + code);
				notifyError();
			}
		} catch (Exception e) {
			notifyError();
			throw e;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 以普通表单通过 Volley 提交（JsonObjectPostRequest）
	 */
	public void postByVolley(Context context, String url, Map<String, String> params) {
		final RequestQueue queue = Volley.newRequestQueue(context);
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, "上传返回" + response);
				queue.stop();
				notifyOk();
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "上传失败" + error);
				queue.stop();
				notifyError();
			}
		};
		queue.add(new JsonObjectPostRequest(context, url, listener, errorListener, params));
	}

	private String readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		in.close();
		return bos.toString("UTF-8");
	}

	private void notifyOk() {
		if (mListener != null) {
			mListener.notifySocketOk();
		}
	}

	private void notifyError() {
		if (mListener != null) {
			mListener.notifySocketError();
		}
	}
}
