/*
 * Shows one client's deal records, read from the local transaction table, in a list whose header
 * row adds a new record. getDealList clears the list and queries TransactionDao with the static
 * clientid plus the uid and projectId from the "personinfo" preferences. It posts the rows to
 * mHandler, which appends them, refreshes the adapter and toggles the empty-state views. A row's
 * image opens an edit popup for records whose consultant id is 0, and both edit and add start
 * TransactionEdit. onPause sets isBack, so onResume reloads the list after the user returns.
 */
package com.lorneRex.HaojuDm.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.AllTransactionAdapter;
import com.lorneRex.HaojuDm.customview.PopuItem;
import com.lorneRex.HaojuDm.customview.PopuJar;
import com.lorneRex.HaojuDm.dao.TransactionDao;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.manager.JsonObjectPostRequest;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.TransactionModel;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 客户成交页面的功能类
 * 
 */
public class TransactionFragment extends Fragment implements CustomderDetais.OnClickSystemAddListener,AllTransactionAdapter.TransactionOnclickImage{
	public static final String TAG = "TransactionFragment";
	protected static final int TransactionModel = 0;
	private static final int GETLIST = 100;
	private static final int OTHERCOMMUNICATE = 1001;
	private AppContact appContact;
	public ListView customer_transaction_listview;

	/**
	 * This is static, so every instance shares it, and newInstance sets it. getDealList reads it,
	 * and its Integer.parseInt throws if the value is not numeric.
	 */
	public static String clientid;
	private AllTransactionAdapter adapter;
	/**
	 * Set in onPause and cleared in onResume after a reload, so a reload happens only on the first
	 * resume after a pause.
	 */
	private boolean isBack = false;
	private List<TransactionModel> data;

	private Handler mHandler;
	private TextView systemAdd;
	private RequestQueue mQueue;
	private SharedPreferences personinfo;

	private RotateLoadingDialog rotateLoadingDialog;
	private TransactionModel selectModel;
	private TransactionDao transactionDao;
	private View viewheaderView;
    private TextView tv_transaction_nodata;


	/**
	 * Holds the row index reported by OnclickImage; the popup listener reads data at this index,
	 * so it must be set before the popup shows.
	 */
	private int mSelectedRow = 0;
	private static final int ID_DELETE = 1;
	private static final int ID_EDIT = 2;

	PopuJar mPopuJar;
	private PopupWindow mPopupWindow;
    private Activity thisActivity;

	/**
	 * Stores the id in the static field and also in the arguments under "hello"; only the static
	 * field is read in this class.
	 */
	static TransactionFragment newInstance(String id) {
	    clientid = id;
		TransactionFragment newFragment = new TransactionFragment();
		Bundle args = new Bundle();
		args.putString("hello", id);
		newFragment.setArguments(args);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.customer_transaction, container,
				false);
        isBack = false;
        // Inflated with no parent because initViews adds it as the list header.
        viewheaderView = inflater.inflate(R.layout.include_add, null);
        thisActivity = getActivity();
		// Registers this fragment on a new CustomderDetais instance; appContact, which the add
		// action passes to TransactionEdit, stays null until setClicked is called.
		CustomderDetais mCustomderDetais = new CustomderDetais();
		mCustomderDetais.setOnClickSystemAddListener(this);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		personinfo = getActivity().getSharedPreferences("personinfo",
				Context.MODE_PRIVATE);
		mQueue = Volley.newRequestQueue(getActivity());
		transactionDao = new TransactionDao(getActivity());
		// The popup gets only this one item, so every click on it reports ID_EDIT.
		PopuItem addItem = new PopuItem(ID_EDIT, "编辑", null);
		mPopuJar = new PopuJar(getActivity(), 0);
		customer_transaction_listview = (ListView) view
            .findViewById(R.id.customer_transaction_listview);
		customer_transaction_listview.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		systemAdd = (TextView) viewheaderView
				.findViewById(R.id.tv_system_add);
		systemAdd.setText("+ 新增成交记录");
		systemAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						thisActivity,
						TransactionEdit.class);
				intent.putExtra("AppContactInfo",appContact);
				intent.putExtra("type", "add");
				startActivity(intent);
				SysUtils.goIn(thisActivity);
			}
		});
		// The header starts with view1 shown and view hidden, and the GETLIST handler swaps the
		// two when the list is empty.
		viewheaderView.findViewById(R.id.view).setVisibility(View.GONE);
		viewheaderView.findViewById(R.id.view1).setVisibility(View.VISIBLE);
        tv_transaction_nodata = (TextView) view.findViewById(R.id.tv_transaction_nodata);
		customer_transaction_listview.setDivider(null);
		// The header is added before setAdapter, which older Android versions require for header
		// views.
		customer_transaction_listview.addHeaderView(viewheaderView);
		data = new ArrayList<TransactionModel>();
		adapter = new AllTransactionAdapter(getActivity(), data);
        adapter.setOnclickImage(TransactionFragment.this);
		customer_transaction_listview.setAdapter(adapter);
		mPopuJar.addPopuItem(addItem);
		mPopuJar.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() {
			@Override
			public void onItemClick(PopuJar PopuJar, int pos, int actionId) {
				PopuJar.getPopuItem(pos);
				// Reads the row stored by OnclickImage; selectModel is also the record that
				// deleteDeal sends.
				selectModel = data.get(mSelectedRow);
				if (actionId == ID_EDIT) {
					SysUtils.userActionAdd("020914", getActivity());
					Intent intent = new Intent(getActivity(),
                    TransactionEdit.class);
                    TransactionModel model = data.get(mSelectedRow);
                    intent.putExtra("TransactionInfo", model);
                    intent.putExtra("type", "edit");
                    startActivity(intent);
				}
			}
		});
		// Created on the main thread during onCreateView, so its messages run there and the
		// adapter changes only on that thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GETLIST:
					Log.v("devtrace","当前执行");
					// Appends instead of replacing, so callers clear data first, as getDealList
					// does before it posts.
					data.addAll((List<TransactionModel>) msg.obj);
					adapter.notifyDataSetChanged();
                    // With no rows, the empty-state text and view are shown and view1 is hidden;
                    // otherwise it is the reverse.
                    if (data.size() == 0) {
                        tv_transaction_nodata.setVisibility(View.VISIBLE);
                        viewheaderView.findViewById(R.id.view).setVisibility(
                            View.VISIBLE);
                        viewheaderView.findViewById(R.id.view1).setVisibility(
                            View.GONE);
                    } else {
                        tv_transaction_nodata.setVisibility(View.GONE);
                        viewheaderView.findViewById(R.id.view).setVisibility(
                            View.GONE);
                        viewheaderView.findViewById(R.id.view1).setVisibility(
                            View.VISIBLE);
                    }
					break;
				case OTHERCOMMUNICATE:
					analysOtherDeal((JSONObject) msg.obj);
					break;
				}
			}
		};
		getDealList();
	}

	public void getDealList() {
		if (data != null && data.size() > 0) {
			data.clear();
		}
		String sql = "select * from transactiontable where clientId=? and uid=? and projectId=? order by dealTime desc";
		// The placeholders follow the query's column order of client, user and project, and both
		// preference values fall back to "0".
		String[] selectionArgs = { clientid + "",
				personinfo.getString("uid", "0"),
				personinfo.getString("projectId", "0") };
		List<TransactionModel> list = transactionDao.getAll(sql,
				selectionArgs);
		// The rows go through the handler, not straight into data, so the list and the empty state
		// update together when the message is handled.
		sendMessage(list);
		transactionDao.getOtherCount(Integer.parseInt(clientid));

	}

	private void sendMessage(List<TransactionModel> list) {
		Message msg = new Message();
		msg.what = GETLIST;
		msg.obj = list;
		mHandler.sendMessage(msg);

	}

	/**
	 * Builds one TransactionModel per element of the "list" array. getString and getInt throw on a
	 * missing key, which ends the loop in the catch, but the models parsed so far are still posted
	 * and saved.
	 */
	private void analysOtherDeal(JSONObject obj) {
		final List<TransactionModel> list = new ArrayList<TransactionModel>();
		try {
			JSONArray listArr = obj.getJSONArray("list");
			int cnt = listArr.length();
			for (int i = 0; i < cnt; i++) {
				TransactionModel model = new TransactionModel();
				JSONObject dataJson = (JSONObject) listArr.get(i);
				model.setClientId(dataJson.getString("clientId"));
				model.setNumber(dataJson.getString("totalPrice"));
				model.setRoomNumber(dataJson.getString("roomNum"));
				model.setDealTime(dataJson.getString("dealTime"));
				model.setRemark(dataJson.getString("comment"));
				model.setDealid(dataJson.getString("dealId"));
				model.setClientName(dataJson.getString("clientName"));
				model.setType(dataJson.getInt("dealType")); 
				model.setPhone(dataJson.getString("mobile"));
				model.setBuildingNo(dataJson.getString("bulidingName"));
				model.setUnitPrice(dataJson.getString("unitPrice"));
				model.setRealPrice(dataJson.getString("payablePrice"));
				model.setBargainInfo(dataJson.getString("privilege"));
				model.setConsultanName(dataJson.getString("consultantName"));
				model.setConsultanId(dataJson.getInt("consultantId"));
				model.setBuildingId(dataJson.getString("blockId"));
                model.setPhoneAddress(dataJson.getString("mobileArea"));
				list.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The list is posted for display first and then stored on a separate thread. That thread
		// uses its own TransactionDao and closes it when done, so the shared dao is not touched
		// off the main thread.
		sendMessage(list);
		new Thread(new Runnable() {
			@Override
			public void run() {
				TransactionDao transactionDao = new TransactionDao(thisActivity);
				transactionDao.insertArr(list);
				transactionDao.close();
			}
		}).start();

	}

	/**
	 * Posts the selected record's dealId to the remove-deal URL. On success it cancels the loading
	 * dialog if there is one, deletes the local row, logs action "020915" and reloads. Without a
	 * network connection it only shows the server error toast.
	 */
	public void deleteDeal() {

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e("edit", "response=" + response);
				if (rotateLoadingDialog != null)
					rotateLoadingDialog.cancel();
				// The local row is removed only after the server responds, so a failed request
				// leaves the list as it was.
				transactionDao.deleteById(selectModel.getDealid());
				SysUtils.userActionAdd("020915", getActivity());
				if (data != null && data.size() > 0) {
					data.clear();
				}
				getDealList();

			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				SysUtils.errorMsgCode(error, getActivity());
				if (rotateLoadingDialog != null)
					rotateLoadingDialog.cancel();

			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("dealId", selectModel.getDealid());
		JsonObjectPostRequest request = new JsonObjectPostRequest(getActivity(),
				Global.postremoveDealUrl, listener, errorListener, map);
		if (SysUtils.isNetAvailable(getActivity()))
			mQueue.add(request);
		else
			Toast.makeText(getActivity(), getResources().getString(R.string.server_error),
					Toast.LENGTH_LONG).show();
	}

	@Override
	public void onPause() {
		super.onPause();
		isBack = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isBack && data != null) {
			data.clear();
			getDealList();
			isBack = false;
		}
	}

	/**
	 * Stops the request queue and closes the dao together with the view; initViews creates both
	 * again on the next onCreateView.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mQueue.stop();
		transactionDao.close();
	}

	@Override
	public void setClicked(AppContact appContact) {
		this.appContact = appContact;

	}

    /**
     * Position -1 is ignored; otherwise the popup opens at the tapped image, and only for records
     * whose consultant id is 0.
     */
    @Override
    public void OnclickImage(View achor, int position) {
        mSelectedRow = position;
        if (mSelectedRow != -1) {
            TransactionModel model = data.get(mSelectedRow);
            if (mSelectedRow >= 0 && model.getConsultanId() == 0) {
                mPopuJar.show(achor);
            }
        }
    }

}
