/*
 * Shows the user's notifications in a pull-to-refresh list, fetched page by page from the server
 * and then marked read. initView wires the list and calls GetDataService, whose reply reaches
 * handler as HASINCREMENT; getdata turns it into models, collects unread ids in notificationIds
 * and posts the list back as NOTIFICITONDATA. That branch appends the page to data, updates the
 * footer and the empty view, then calls setNotificationHasRead when ids were collected; its
 * HASNOTIFICITONRED reply empties the id array. data is only changed inside handler, while
 * load-more advances page on a background thread before fetching.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.NotificitionCenterAdapter;
import com.lorneRex.HaojuDm.customview.RefreshListView;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.manager.JSONManager;
import com.lorneRex.HaojuDm.manager.JsonObjectPostRequest;
import com.lorneRex.HaojuDm.model.NotificitionCenterModel;
import com.lorneRex.HaojuDm.slidingmenu.SlidingMeunActivity;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.Log;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for pull-to-refresh, load-more and the back button; the handler codes
 * 1, 2, 3 and 1001 select which step of the fetch, parse, show and mark-read flow runs.
 */
public class SystemNotificitionCenterActivity extends BaseActivity implements RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener,View.OnClickListener {
	private TextView title_info;
	private LinearLayout linear_finsh;
	/** 通知数据 **/
	private List<NotificitionCenterModel> data = new ArrayList<NotificitionCenterModel>();
	private NotificitionCenterAdapter adapter;
	private RefreshListView list_notificition;
	private SharedPreferences personinfo;
	private TextView tv_push_nodata;
	/**
	 * Server page number sent with every fetch; starts at 1 and only grows, by one per load-more.
	 */
	private int page = 1;
	/**
	 * Page size the load-more check compares against: a reply shorter than this is taken as the
	 * last page.
	 */
	private int number = 10;// 默认十条
	private static final int HASINCREMENT = 1;// 获取通知信息
	private static final int NOTIFICITONDATA = 2; // 获取数据
	private static final int HASNOTIFICITONRED = 3; //标记通知已读
	/**
	 * Kept apart from the codes 1 to 3 so the auth status reply can share handler without
	 * clashing.
	 */
	private final int GETSTATUS = 1001;
	/**
	 * Set by the first load-more and not cleared anywhere in this class, so every later reply is
	 * judged by the last-page rule.
	 */
	private boolean isClickMore = false;// 加载更多的时候用
	/**
	 * Unread ids gathered by getdata as objects such as {"notificationId":7}; sent by
	 * setNotificationHasRead and replaced with an empty array when that reply arrives.
	 */
	private JSONArray notificationIds =new JSONArray();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAppUtils.getInstance().addActivity(this);
		setContentView(R.layout.system_notificition_center_list);
		initView();
	}

	private void initView() {
		linear_finsh=(LinearLayout) findViewById(R.id.linear_finsh);
		linear_finsh.setOnClickListener(this);
		title_info=(TextView) findViewById(R.id.title_info);
		title_info.setText("通知中心");
		personinfo = getSharedPreferences("personinfo", Context.MODE_PRIVATE);
		list_notificition = (RefreshListView) findViewById(R.id.list_notificitions);
		list_notificition.setOnRefreshListener(this);
		list_notificition.setOnLoadMoreListener(this);
		// Footer stays hidden until a page with data arrives in handler.
		list_notificition.isvisibaleFooter(false);
		list_notificition.setDivider(null);
		tv_push_nodata=(TextView) findViewById(R.id.tv_push_nodata);
		
		//子条目添加点击事件
		list_notificition.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				// Position is shifted down by one before indexing data, so row 1 shows data[0] and
				// position 0 has no model.
				NotificitionCenterModel model=data.get(position-1);
				Log.e("****", "点击了="+model);
				// Only target type "1" leads anywhere: it opens SlidingMeunActivity with the extra
				// bool set to true; empty or other types do nothing.
				if (!TextUtils.isEmpty(model.getTargetType())) {
					if ("1".equals(model.getTargetType())) {
						Intent intent = new Intent(SystemNotificitionCenterActivity.this, SlidingMeunActivity.class);
						intent.putExtra("bool", true);
						startActivity(intent);
					}
				}
			}
		});
		
		
		// Requests the current page, which is 1 at this point.
		GetDataService();
		adapter = new NotificitionCenterAdapter(this, data);
		list_notificition.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_finsh:
			back();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取接口数据
	 */
	private void GetDataService(){
		// Without a network nothing is sent and no message reaches handler, so the list stays as
		// it is.
		if (SysUtils.isNetAvailable(this)) {
			Request request = new Request(SystemNotificitionCenterActivity.this, handler,
					HASINCREMENT);
			request.isSaveTime = false;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("page", page + "");
			// The page goes as a string, e.g. page 3 becomes "3"; the reply is read in handler
			// under HASINCREMENT.
			request.upPost(Global.getNotification, map,
					null);
		}
	}
	private void setNotificationHasRead(){
		if (SysUtils.isNetAvailable(this)) {
			Request request = new Request(SystemNotificitionCenterActivity.this, handler,
					HASNOTIFICITONRED);
			request.isSaveTime = false;
			Map<String, Object> map = new HashMap<String, Object>();
			// The whole id array is sent as one JSON string, e.g. [{"notificationId":7}].
			map.put("notificationIds", notificationIds.toString());
			request.upPost(Global.setNotificationHasRead, map,
					null);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case HASINCREMENT:// 接口返回的数据
				Log.e("返回值：", "返回内容=" + msg.obj);
				getdata((JSONObject) msg.obj);
				break;
			case NOTIFICITONDATA: // 获取数据
				@SuppressWarnings("unchecked")
				List<NotificitionCenterModel> returnData = (List<NotificitionCenterModel>) msg.obj;
				// Appends rather than replaces, so each page adds to the rows already shown.
				data.addAll(returnData);
				adapter.notifyDataSetChanged();
				if (data.size() == 0) {
					tv_push_nodata.setVisibility(View.VISIBLE);
				} else {
					list_notificition.isvisibaleFooter(true);
				}
				if (isClickMore) { // 加载更多
					// Fewer rows than number means the server ran out: 7 rows against 10 marks the
					// end, while exactly 10 leaves more loading possible.
					if (number > returnData.size()) {
						list_notificition.onLoadMoreComplete(true);// 最后一条数据
					} else {
						list_notificition.onLoadMoreComplete(false);
					}
				} else { // 下拉刷新
					if (returnData.size() > 0) {
						list_notificition.isvisibaleFooter(true);
					} else {
						list_notificition.isvisibaleFooter(false);
					}
				}
				// Marking read follows display, so this page's unread ids are reported only after
				// its rows were added.
				if(notificationIds.length()>0){
					setNotificationHasRead();
				}
				break;
			case HASNOTIFICITONRED:
				// Clears the sent ids so the next page starts a fresh batch.
				notificationIds =new JSONArray();
				break;
			case GETSTATUS:
				@SuppressWarnings("unchecked")
				HashMap<String, String> map=(HashMap<String, String>)msg.obj;
				// The auth status map built in authenticationState is handed to
				// SysUtils.authstatus.
				SysUtils.authstatus(SystemNotificitionCenterActivity.this, map);
				break;
			}
		};
	};

	/**
	 * 解析接口返回的数据
	 * 
	 * @param obj
	 */
	private void getdata(JSONObject obj) {
		try {
			// Any missing key or wrong type throws JSONException, and then no message is posted,
			// so this page never shows.
			JSONArray listjson = obj.getJSONArray("list");
			List<NotificitionCenterModel> list=new ArrayList<NotificitionCenterModel>(listjson.length());
			NotificitionCenterModel model = null;
			for (int i = 0; i < listjson.length(); i++) {
					JSONObject mJsonObject = (JSONObject) listjson.get(i);
					int uid =mJsonObject.getInt("consultantId");
					String content=mJsonObject.getString("content");
					// pushTime arrives in seconds; appending three zeros makes milliseconds for
					// Date, e.g. "12" becomes "12000".
					String pushTime=mJsonObject.getString("pushTime")+"000";
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					Date d = new Date(Long.parseLong(pushTime));
					pushTime = dateFormat.format(d);
					int notificationId = mJsonObject.getInt("notificationId");
					String params=mJsonObject.getString("params");
					int isRead=mJsonObject.getInt("isRead");
					model=new NotificitionCenterModel(pushTime, content, uid, notificationId, params, isRead);
					list.add(model);
					// Only unread items, with isRead 0, are queued for marking read.
					if(isRead==0){
						JSONObject object=new JSONObject();
						object.put("notificationId", notificationId);
						notificationIds.put(object);
					}
			}
			// The parsed list goes back through handler as NOTIFICITONDATA instead of touching
			// data here.
			Message msg = new Message();
			msg.what = NOTIFICITONDATA;
			msg.obj = list;
			handler.sendMessage(msg);
			return;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnLoadMore() {
		isClickMore = true;
		// The task advances page and sends the request on a background thread; its onPostExecute
		// resets the footer as soon as that returns, apart from when the reply reaches handler.
		new LoadMoreDataAsynTask().execute();
	}

	@Override
	public void OnRefresh() {
		// Refresh only waits and closes the header; no fetch is made and data is kept.
		new RefreshDataAsynTask().execute();
	}

	/**
	 * 异步加载更多
	 */
	class LoadMoreDataAsynTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			// Page advances even when GetDataService sends nothing for lack of network.
			page += 1;
			GetDataService();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			list_notificition.onLoadMoreComplete(false);
		}
	}

	/**
	 * 异步刷新。。。。
	 */
	class RefreshDataAsynTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			// 模拟下载最新数据
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Ends both the refresh header and the load-more footer states.
			list_notificition.onRefreshComplete("");
			list_notificition.onLoadMoreComplete(false);
		}
	}

	/**
	 * 查询认证状态
	 */
	public void authenticationState(){
		// A new Volley queue per call, stopped in either listener, or right away when offline.
		final RequestQueue request=Volley.newRequestQueue(SystemNotificitionCenterActivity.this);
		Response.Listener<JSONObject> listener=new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				request.stop();
				Log.e("MenuFragment", "返回认证状态："+response);
				// JSONManager unwraps the response; status and authImgUrl are read from its data
				// object.
				JSONManager jsonManager=new JSONManager();
				jsonManager.isGotJSONObject(response);
				JSONObject objet=jsonManager.getJsonData();
				HashMap<String, String> map=new HashMap<String, String>();
				try {
					map.put("status", objet.getString("status"));
					// The server key authImgUrl is stored under imgurl.
					map.put("imgurl", objet.getString("authImgUrl"));
					Message msg=new Message();
					msg.what=GETSTATUS;
					msg.obj=map;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Response.ErrorListener errorListener=new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				request.stop();
			}
		};
		// The request is built before the network check and only queued when the network is up.
		JsonObjectPostRequest requests=new JsonObjectPostRequest(SystemNotificitionCenterActivity.this, Global.getAuthenticateStateurl, listener, errorListener, null);
		if (SysUtils.isNetAvailable(this)) {
			request.add(requests);
		} else {
			request.stop();
		}
	}
}
