/*
 * Lists the local Communication rows of type 3 for the current uid and projectId, newest first.
 * Tapping a row stores it in smsHistory and shows a popup with resend and delete. Resend opens
 * SendMsg with that row's contact and text; delete asks for confirmation, posts the server id, and
 * on the RETURNDELETE reply removes the local row and reloads. Loaded data always reaches the list
 * through the handler's HASDATA case.
 */
package com.lorneRex.HaojuDm.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.SmsHistoryAdapter;
import com.lorneRex.HaojuDm.customview.PopuItem;
import com.lorneRex.HaojuDm.customview.PopuJar;
import com.lorneRex.HaojuDm.dao.CommunicationDao;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.Communication;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsHistory extends BaseActivity implements View.OnClickListener {
	/**
	 * The adapter holds this same list instance, so the handler clears and refills it instead of
	 * replacing it.
	 */
	private List<Communication> smsHistorys = new ArrayList<Communication>();
	private ListView smsHistoryList;
	private static final String TAG = "SmsHistory";
	private SmsHistoryAdapter smsHistoryAdapter;
	private TextView title_info;
	private ImageView left_iv;
	private static final int ID_DELETE = 0x01;
	private static final int HASDATA = 1;
	private static final int ID_EDIT = 0x02;
	/**
	 * The row last tapped; the popup actions and the RETURNDELETE reply all act on whatever row it
	 * holds at that moment.
	 */
	private Communication smsHistory;
	/**
	 * Index 0 is used as uid and index 1 as projectId in the gatData query.
	 */
	private String[] uidProjectId;
	private View icNodata;
	private TextView nodataMsg;
	private RotateLoadingDialog rotateLoadingDialog;
	private static final int RETURNDELETE = 2;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HASDATA:
				smsHistorys.clear();
				smsHistorys.addAll((List<Communication>) msg.obj);

				// An empty result shows the no-data view with its message, and any rows hide it.
				if (smsHistorys.size() == 0) {
					icNodata.setVisibility(View.VISIBLE);
					nodataMsg.setText("您还没有添加发送历史…");
				} else {
					icNodata.setVisibility(View.GONE);
				}

				smsHistoryAdapter.notifyDataSetChanged();
				break;
			case RETURNDELETE:
				// Dismisses the spinner created in the delete confirmation before the local delete
				// and reload.
				rotateLoadingDialog.cancel();
				String sql = "delete from Communication where serverId=?";
				// Deletes by server id, which is the same communicationId that was sent to the
				// server.
				new CommunicationDao(SmsHistory.this).deleteCommunicationItem(
						smsHistory.getCommunicationId(), sql);
				gatData();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_history);
		ExitAppUtils.getInstance().addActivity(this);
		
		uidProjectId = SysUtils.getUidProjectId(this);
		initView();
		gatData();
		SysUtils.userActionAdd("023401", this);
	}

	private void initView() {
		PopuItem addItem = new PopuItem(ID_EDIT, "重发", null);
		PopuItem acceptItem = new PopuItem(ID_DELETE, "删除", null);
		// Built once and reused for every row, so the listeners below read the selection from
		// smsHistory rather than from the popup.
		final PopuJar mPopuJar = new PopuJar(this, 0);
		mPopuJar.addPopuItem(addItem);
		mPopuJar.addPopuItem(acceptItem);

		icNodata = findViewById(R.id.ic_nodata);
		nodataMsg = (TextView) icNodata.findViewById(R.id.nodata_msg);
		SysUtils.setNodataMarginTop(nodataMsg, this);

		left_iv = (ImageView) findViewById(R.id.left_iv);
		title_info = (TextView) findViewById(R.id.title_info);
		smsHistoryList = (ListView) findViewById(R.id.sms_history_list);
		title_info.setText("发送历史");

		left_iv.setOnClickListener(this);

		smsHistoryAdapter = new SmsHistoryAdapter(this, smsHistorys);
		smsHistoryList.setAdapter(smsHistoryAdapter);
		smsHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageView dialogImg = (ImageView) view
						.findViewById(R.id.dialog_img);
				// Records the selection before showing the popup, which is anchored on the row's
				// dialog_img view.
				smsHistory = smsHistorys.get(position);
				mPopuJar.show(dialogImg);
			}
		});

		mPopuJar.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() {

			@Override
			public void onItemClick(PopuJar popuJar, int pos, int actionId) {
				if (actionId == ID_EDIT) {
					SysUtils.userActionAdd("023404", SmsHistory.this);
					// Resend passes the row as a one-element contact list under SendMsgContact,
					// with its remark as REPEATMSG and repeat set to true.
					List<AppContact> appContacts = new ArrayList<AppContact>();
					AppContact appContact = new AppContact();
					appContact.setName(smsHistory.getName());
					appContact.setMobile(smsHistory.getPhoneNum());
					appContacts.add(appContact);

					Intent intent = new Intent(SmsHistory.this, SendMsg.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("repeat", true);
					bundle.putString("REPEATMSG", smsHistory.getRemark());
					bundle.putSerializable("SendMsgContact",
							(Serializable) appContacts);
					intent.putExtras(bundle);
					startActivity(intent);
					SysUtils.goIn(SmsHistory.this);
				} else {
					SysUtils.userActionAdd("023403", SmsHistory.this);
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The local row is deleted when the server confirms, in RETURNDELETE.
							rotateLoadingDialog = SysUtils.initRotateDialog(SmsHistory.this);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("communicateId", smsHistory.getCommunicationId());
							new Request(SmsHistory.this, handler, RETURNDELETE).upPost(
									Global.removeCommunicateRecord, map, rotateLoadingDialog);
						}
					};
					DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					};

					SysUtils.alertDialog(listener, listenerNegative,
							SmsHistory.this, "提示", "删除后不可恢复！确定删除？", "确定",
							"取消");
				}
			}

		});

		mPopuJar.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
	}

	private void gatData() {
		// uid and projectId are joined straight into the SQL text, and "order by time desc" puts
		// the newest row first.
		String sql = "SELECT * FROM  Communication  WHERE type=3 and uid="
				+ uidProjectId[0] + " and projectId=" + uidProjectId[1]
				+ " order by time desc";

		List<Communication> communications = new CommunicationDao(this)
				.findCommunicationType(sql, null);

		// Posts the rows instead of updating the list here, so the first load and every reload use
		// the same handler path.
		handler.sendMessage(handler.obtainMessage(HASDATA, communications));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			back();
			break;

		default:
			break;
		}
	}
}
