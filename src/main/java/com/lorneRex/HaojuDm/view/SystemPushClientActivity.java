/*
 * Lists the client push history in a pull-to-refresh list, fetched page by page from the server.
 * initView sets the adapter and calls GetDataService; the reply reaches handler as HASINCREMENT,
 * and getdata turns each entry into a PushClientModel and posts the list back as NOTIFICITONDATA.
 * That branch cancels the loading dialog, appends the page to data and updates the footer and
 * empty view. Tapping a row opens the matching locally stored contact. Load-more advances page on
 * a background thread and fetches again, while refresh only waits and closes the header.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.PushClientAdapter;
import com.lorneRex.HaojuDm.customview.RefreshListView;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.PushClientModel;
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
 * 客户推送历史列表
 */
public class SystemPushClientActivity extends BaseActivity implements
		RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener, View.OnClickListener {

	private TextView title_info;
	private LinearLayout linear_finsh;
	/** 通知数据 **/
	private List<PushClientModel> data = new ArrayList<PushClientModel>();
	private PushClientAdapter adapter;
	private RefreshListView list_push_client;
	private TextView tv_push_nodata;
	/**
	 * Server page number, starting at 1 and raised by one per load-more.
	 */
	private int page = 1;
	/**
	 * Page size for the last-page check in handler.
	 */
	private int number = 10;// 默认十条

	private static final int HASINCREMENT = 1;// 获取接口数据
	private static final int NOTIFICITONDATA = 2; // 更新数据
	private boolean isClickMore = false;// 加载更多的时候用

	/**
	 * Built in initView and cancelled in handler once a page of data has been handled.
	 */
	private RotateLoadingDialog rotateLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_push_client_list);
		initView();
	}

	private void initView() {
		rotateLoadingDialog = SysUtils.initRotateDialog(this);
		linear_finsh = (LinearLayout) findViewById(R.id.linear_finsh);
		linear_finsh.setOnClickListener(this);
		title_info = (TextView) findViewById(R.id.title_info);
		title_info.setText("客户推送历史");
		tv_push_nodata = (TextView) findViewById(R.id.tv_push_nodata);

		adapter = new PushClientAdapter(SystemPushClientActivity.this, data);
		list_push_client = (RefreshListView) findViewById(R.id.list_push_client);
		list_push_client.setOnRefreshListener(this);
		list_push_client.setOnLoadMoreListener(this);
		// Footer stays hidden until a page with data arrives.
		list_push_client.isvisibaleFooter(false);
		list_push_client.setDivider(null);
		// The adapter is set before the first fetch, so rows from handler land in a ready list.
		list_push_client.setAdapter(adapter);
		GetDataService();

		list_push_client.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int poisition, long arg3) {
				// Position is reduced by one before indexing data, so row 1 shows data[0].
				PushClientModel clientModel=data.get(poisition-1);
				ContactDao contactDao = new ContactDao(SystemPushClientActivity.this);
				// Looks the client up in local contacts by id; when none matches, the tap does
				// nothing.
				AppContact contact = contactDao.getOne(clientModel.getClientId());
				if (contact != null) {
					Intent intent = new Intent(SystemPushClientActivity.this,
							CustomderDetais.class);
					intent.putExtra("AppContactInfo", contact);
					startActivity(intent);
					// Applies the SysUtils.goIn transition after starting the detail screen.
					SysUtils.goIn(SystemPushClientActivity.this);
				} 
			}
		});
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
	private void GetDataService() {
		// Without a network no request is sent and no message reaches handler, so the list is
		// unchanged.
		if (SysUtils.isNetAvailable(this)) {
			Request request = new Request(SystemPushClientActivity.this,
					handler, HASINCREMENT);
			request.isSaveTime = false;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("page", page + "");
			// The page is sent as a string; the reply is read in handler under HASINCREMENT.
			request.upPost(Global.getPushList, map, null);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HASINCREMENT:// 接口返回的数据
				getdata((JSONObject) msg.obj);
				break;
			case NOTIFICITONDATA: // 更新数据
				// The dialog is closed before the list is updated, also when the page is empty.
				rotateLoadingDialog.cancel();
				@SuppressWarnings("unchecked")
				List<PushClientModel> returnData = (List<PushClientModel>) msg.obj;
				// Appends rather than replaces, so pages accumulate.
				data.addAll(returnData);
				adapter.notifyDataSetChanged();
				if (data.size() == 0) {
					tv_push_nodata.setVisibility(View.VISIBLE);
				} else {
					list_push_client.isvisibaleFooter(true);
				}
				if (isClickMore) { // 加载更多
					// Fewer rows than number marks the last page: 4 rows against 10 ends loading,
					// exactly 10 does not.
					if (number > returnData.size()) {
						list_push_client.onLoadMoreComplete(true);// 最后一条数据
					} else {
						list_push_client.onLoadMoreComplete(false);
					}
				} else { // 下拉刷新
					if (returnData.size() > 0) {
						list_push_client.isvisibaleFooter(true);
					} else {
						list_push_client.isvisibaleFooter(false);
					}
				}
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
		Log.e("****", "返回的推送历史="+obj);
		try {
			// A missing key or wrong type throws JSONException, and then nothing is posted for
			// this page.
			JSONArray listjson = obj.getJSONArray("list");
			List<PushClientModel> list = new ArrayList<PushClientModel>(
					listjson.length());
			PushClientModel model = null;
			JSONObject jsonObjectInfo = null;
			for (int i = 0; i < listjson.length(); i++) {
				JSONObject mJsonObject = (JSONObject) listjson.get(i);
				int clientPushId = mJsonObject.getInt("clientPushId");
				// Everything but the push id comes from the nested clientDetail object.
				jsonObjectInfo = mJsonObject.getJSONObject("clientDetail");
				// addTime arrives in seconds; three appended zeros make milliseconds, e.g. "12"
				// becomes "12000".
				String addTime = jsonObjectInfo.getString("addTime")+"000";
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date d = new Date(Long.parseLong(addTime));
				addTime = dateFormat.format(d);
				String name = jsonObjectInfo.getString("name");
				String clientId = jsonObjectInfo.getString("clientId");
				String mobile = jsonObjectInfo.getString("mobile");
				String pushReason = jsonObjectInfo.getString("pushReason");
				int push_state=0;
				// clientId is parsed to an int, e.g. "42" becomes 42; push_state is always 0 here.
				model = new PushClientModel(addTime, name, mobile,pushReason,clientPushId,Integer.parseInt(clientId),push_state);
				list.add(model);
			}
			// The parsed list goes back through handler as NOTIFICITONDATA.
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
		new LoadMoreDataAsynTask().execute();
	}

	@Override
	public void OnRefresh() {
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
			list_push_client.onLoadMoreComplete(false);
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
				// Only a one-second wait; no fetch is made and data is kept.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Ends both the refresh header and the load-more footer states.
			list_push_client.onRefreshComplete("");
			list_push_client.onLoadMoreComplete(false);
		}
	}
}
