/*
 * Lists pushed clients in a RefreshListView backed by data and HaojuPushClientAdapter. initView
 * fills the list with ten local sample rows. Server rows arrive only through load-more, which
 * calls GetDataService for the current page. The reply returns to handler as HASINCREMENT; getdata
 * parses it into PushClientModel rows and sends them back as NOTIFICITONDATA, where they are
 * appended and the footer and load-more state are set. Pull-to-refresh waits one second and resets
 * the list indicators without fetching anything.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.HaojuPushClientAdapter;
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

public class HaojuPushClientActivity extends BaseActivity implements
		RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener, View.OnClickListener {
	private TextView title_info;
	private PopupWindow mPopupWindow;
	private View mHeadTitle;
	private TextView tv_push_nodata;

	private static final int HASINCREMENT = 1;// 服务器返回的推送列表
	private static final int NOTIFICITONDATA = 2;// 解析后的推送列表

	/**
	 * The adapter and the handler share this list; this class only appends to it and never clears
	 * it.
	 */
	private List<PushClientModel> data = new ArrayList<PushClientModel>();
	private HaojuPushClientAdapter adapter;
	private RefreshListView list_push_client;
	private RotateLoadingDialog rotateLoadingDialog;
	/**
	 * Starts at 1 and goes up by one after each load-more request, so successive load-mores ask
	 * for pages 1, 2, 3 and so on.
	 */
	private int page = 1;
	/**
	 * Not sent to the server; it is only compared with the row count of a load-more reply to
	 * choose the argument for onLoadMoreComplete.
	 */
	private int number = 10;
	
	private ImageView mBackIv;
	private LinearLayout mSearchLl;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.haoju_push_client_list);
		
		initView();

	}

	private void initView() {
		mBackIv = (ImageView) findViewById(R.id.left);
		mBackIv.setImageResource(R.drawable.back_up);
		mBackIv.setOnClickListener(this);

		title_info = (TextView) findViewById(R.id.title_info);
		title_info.setText("全部推送");
		findViewById(R.id.search_clientel).setVisibility(View.GONE);
		findViewById(R.id.otherpopupwindow).setVisibility(View.GONE);

		mSearchLl = (LinearLayout) findViewById(R.id.all_clientele);
		mSearchLl.setOnClickListener(this);
		
		mHeadTitle = findViewById(R.id.thead);
		tv_push_nodata = (TextView) findViewById(R.id.tv_push_nodata);
		adapter = new HaojuPushClientAdapter(this, data);
		list_push_client = (RefreshListView) findViewById(R.id.list_push_client);
		list_push_client.setOnRefreshListener(this);
		list_push_client.setOnLoadMoreListener(this);
		// The footer stays hidden until the handler receives rows.
		list_push_client.isvisibaleFooter(false);
		list_push_client.setAdapter(adapter);
		list_push_client.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PushClientModel appCintact = data.get(position - 1);
				ContactDao contactDao = new ContactDao(
						HaojuPushClientActivity.this);
				AppContact mAppContact = contactDao.getOne(appCintact
						.getClientId());
				// If no local contact matches the row's client id, the tap does nothing.
				if (mAppContact != null) {
					Intent intent = new Intent(HaojuPushClientActivity.this,
							CustomderDetais.class);
					intent.putExtra("AppContactInfo", mAppContact);
					startActivity(intent);
					SysUtils.goIn(HaojuPushClientActivity.this);
				}
			}
		});
		// These ten rows are added locally, before any request is made.
		for (int i = 0; i < 10; i++) {

			PushClientModel appPush = new PushClientModel("2014-09-20", "张三"
					+ i, "100 0000 000" + i, "呵呵呵", i, i,0);
			// Integer division makes i / 2 equal 0 only for i = 0 and 1, so the first two sample
			// rows get push type 0 and the other eight get type 1.
			if (i / 2 == 0) {
				appPush.setPushType(0);
			} else {
				appPush.setPushType(1);
			}
			data.add(appPush);
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left:
			back();
			break;
		case R.id.all_clientele:
			showPopuwindow();
			break;
		}
	}

	/**
	 * Created during construction on the UI thread, so both message kinds are handled on that
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HASINCREMENT:
				getdata((JSONObject) msg.obj);
				break;
			case NOTIFICITONDATA:
				rotateLoadingDialog.cancel();
				List<PushClientModel> returnData = (List<PushClientModel>) msg.obj;
				data.addAll(returnData);
				adapter.notifyDataSetChanged();
				// The no-data text is shown only when data holds no rows at all; otherwise the
				// footer is enabled.
				if (data.size() == 0) {
					tv_push_nodata.setVisibility(View.VISIBLE);
				} else {
					list_push_client.isvisibaleFooter(true);
				}
				// isClickMore is set in OnLoadMore and never reset, so once any load-more has run,
				// every later reply takes this branch.
				if (isClickMore) {
					// For example, a reply of 7 rows gives 10 > 7, which passes true; a reply of
					// 10 or more rows passes false.
					if (number > returnData.size()) {
						list_push_client.onLoadMoreComplete(true);
					} else {
						list_push_client.onLoadMoreComplete(false);
					}
				} else {
					if (returnData.size() > 0) {
						list_push_client.isvisibaleFooter(true);
					} else {
						list_push_client.isvisibaleFooter(false);
					}
				}
				break;
			}
		}

	};

	private void GetDataService() {

		// Without a network, no request is made and no dialog is shown.
		if (SysUtils.isNetAvailable(this)) {
			rotateLoadingDialog = SysUtils.initRotateDialog(this);
			Request request = new Request(this, handler, HASINCREMENT);
			request.isSaveTime = false;
			Map<String, Object> map = new HashMap<String, Object>();
			// The page number is the only parameter sent, as a string.
			map.put("page", page + "");
			request.upPost(Global.getPushList, map, rotateLoadingDialog);
		}
	}

	private void getdata(JSONObject obj) {
		try {
			JSONArray listjson = obj.getJSONArray("list");
			List<PushClientModel> list = new ArrayList<PushClientModel>(
					listjson.length());
			for (int i = 0; i < listjson.length(); i++) {
				JSONObject mJsonObject = (JSONObject) listjson.get(i);
				int clientPushId = mJsonObject.getInt("clientPushId");
				JSONObject jsonObjectInfo = mJsonObject
						.getJSONObject("clientDetail");
				// Appending three zeros turns a seconds value into milliseconds for Date: for
				// example "1410000000" becomes 1410000000000. The result is then formatted in the
				// device's default time zone.
				String addtime = jsonObjectInfo.getString("addTime") + "000";
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date d = new Date(Long.parseLong(addtime));
				addtime = dateFormat.format(d);
				String name = jsonObjectInfo.getString("name");
				String clientId = jsonObjectInfo.getString("clientId");
				String mobile = jsonObjectInfo.getString("mobile");
				String pushReason = jsonObjectInfo.getString("pushReason");
				// clientId arrives as a string and is parsed to an int for the model.
				list.add(new PushClientModel(addtime, name, mobile, pushReason,
						clientPushId, Integer.parseInt(clientId), 0));
			}
			Message msg = new Message();
			msg.what = NOTIFICITONDATA;
			msg.obj = list;
			// getdata already runs on the handler's thread, so the parsed rows are appended on a
			// later message instead of right away.
			handler.sendMessage(msg);
		} catch (JSONException e) {
			// A JSONException from any row drops the whole reply, and no NOTIFICITONDATA message
			// is sent.
			e.printStackTrace();
		}
	}

	private void showPopuwindow() {
		View contentView = View.inflate(this,
				R.layout.push_history_popuwindow, null);
		int dip = 73;
		// A 73 dp offset is converted to pixels and used as the popup's y offset from the top.
		int px = SysUtils.getDpToPx(HaojuPushClientActivity.this, dip);
		mPopupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// With a background drawable set, the focusable and outside-touchable flags let a tap
		// outside the popup dismiss it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAtLocation(mHeadTitle, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
				px);
	}

	@Override
	public void OnRefresh() {
		// The three null arguments are ignored by doInBackground.
		new RefreshDataAsynTask().execute(new Void[] { null, null, null });
	}

	/**
	 * Sleeps one second off the UI thread, then resets the refresh header and the load-more state;
	 * it does not reload data.
	 */
	class RefreshDataAsynTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			list_push_client.onRefreshComplete("");
			list_push_client.onLoadMoreComplete(false);
		}

	}

	private boolean isClickMore = false;

	@Override
	public void OnLoadMore() {
		isClickMore = true;
		new LoadMoreDataAsynTask()
				.execute(new Void[] { null, null, null });
	}

	/**
	 * The request for the current page is made on the UI thread, since it shows the loading
	 * dialog, and page is advanced after it. The handler sets the load-more state again when rows
	 * arrive.
	 */
	class LoadMoreDataAsynTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The first load-more requests page 1, and page is then 2 for the next one.
			GetDataService();
			page++;
			list_push_client.onLoadMoreComplete(false);
		}

	}

}
