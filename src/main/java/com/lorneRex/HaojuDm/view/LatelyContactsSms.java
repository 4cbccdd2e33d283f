/*
 * Shows up to 30 recently contacted app contacts as a checkable list and passes the checked ones
 * on to another screen. onCreateView builds the views, then starts a background thread that joins
 * communication records to contacts for the current uid and projectId. The result returns as a
 * HASLATELATY message on mHandler, which replaces the shared list, resets select-all and refreshes
 * the adapter. Item clicks and the select-all button change each AppContact's check flag and post
 * HASSELECTNUM so the confirm button shows the count. Confirm routes the checked contacts by
 * typeFlag, which setTypeFlag sets beforehand.
 */
package com.lorneRex.HaojuDm.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.LateyContactsAdapter;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LatelyContactsSms extends Fragment implements View.OnClickListener {
	private static final String TAG = "TestFragment";
	private Activity mThisActivity;

	private ListView mLateyContacts;
	private LateyContactsAdapter mLateyContactsAdapter;
	/**
	 * The adapter holds this same instance; the handler clears and refills it rather than
	 * replacing it, so the adapter built in initView keeps seeing current data.
	 */
	private List<AppContact> mLatelyContactsList = new ArrayList<AppContact>();

	private RelativeLayout mRelative;
	private Button mIsAllSelect;
	private View mIcNodata;
	private TextView mNoDataMsg;
	private Button mSureSend;
	/**
	 * Whether the last select-all press checked every row; it decides the next press's direction
	 * and the button label.
	 */
	private boolean mIsAllCheckBox = false;
	/**
	 * Checked-row count shown on the confirm button; item clicks move it by one, select-all sets
	 * it to 0 or the list size.
	 */
	private int mHasSelectNum;
	/**
	 * Message codes for mHandler: list loaded (msg.obj is the List), and selected count changed
	 * (msg.obj is the Integer count).
	 */
	private static final int HASLATELATY = 0x1;
	private static final int HASSELECTNUM = 0x63;
	
	// 1:group;2:star;3:remind;others:send message
	private int typeFlag = 0;

	/**
	 * Stores the given string under the "hello" argument key; nothing in this class reads it back.
	 */
	static LatelyContactsSms newInstance(String hello) {
		LatelyContactsSms newFragment = new LatelyContactsSms();

		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);
		newFragment.setArguments(bundle);

		return newFragment;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread constructing the fragment, so
	 * results from the loader thread are applied on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HASLATELATY:
				// Clear plus addAll keeps the adapter's list reference; earlier check flags go
				// away with the old entries.
				mLatelyContactsList.clear();
				mLatelyContactsList.addAll((List<AppContact>) msg.obj);
				mIsAllCheckBox = false;
				mIsAllSelect.setText("全选");
				// A freshly loaded list has nothing checked, so the count is reset to 0 through
				// the same message path as other count changes.
				mHandler.sendMessage(mHandler.obtainMessage(HASSELECTNUM, 0));
				// An empty result hides the list area and shows the no-data view instead.
				if (mLatelyContactsList.size() == 0) {
					mRelative.setVisibility(View.GONE);
					mIcNodata.setVisibility(View.VISIBLE);
				} else {
					mRelative.setVisibility(View.VISIBLE);
					mIcNodata.setVisibility(View.GONE);
				}
				mLateyContactsAdapter.notifyDataSetChanged();
				break;
			case HASSELECTNUM:
				mHasSelectNum = (Integer) msg.obj;
				mSureSend.setText("确定(" + mHasSelectNum + ")");
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "TestFragment-----onCreate");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Cached first because initView and the loader thread both use it as the context.
		mThisActivity = getActivity();
		View view = null;
		view = inflater.inflate(R.layout.lately_contacts, container, false);
		initView(view);

		// 获取最近联系人
		getLatelyContacts();

		return view;
	}

	private void initView(View view) {
		mRelative = (RelativeLayout) view.findViewById(R.id.relative);
		mIsAllSelect = (Button) view.findViewById(R.id.is_all_select);
		mSureSend = (Button) view.findViewById(R.id.send_sure);
		mIcNodata = view.findViewById(R.id.ic_nodata);
		mNoDataMsg = (TextView) view.findViewById(R.id.nodata_msg);
		mNoDataMsg.setText("您还没有最近联系人...");;
		SysUtils.setNodataMarginTop(mIcNodata, mThisActivity);
		mIsAllSelect.setOnClickListener(this);
		mSureSend.setOnClickListener(this);

		mLateyContacts = (ListView) view.findViewById(R.id.sms_contact);
		// A transparent selector, so tapping a row shows no highlight.
		mLateyContacts.setSelector(new ColorDrawable(0));
		mLateyContactsAdapter = new LateyContactsAdapter(mThisActivity,
				mLatelyContactsList);
		mLateyContacts.setAdapter(mLateyContactsAdapter);
		mLateyContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// The row's checkbox is toggled for immediate feedback, the model flag is flipped
				// separately, and notifyDataSetChanged then redraws rows from the models.
				CheckBox checkBox = (CheckBox) view
						.findViewById(R.id.ischeckbox);
				checkBox.toggle();
				AppContact appContact = mLatelyContactsList.get(position);
				// Example: with 2 rows checked, tapping an unchecked row sets its flag, makes the
				// count 3 and the button read 确定(3).
				if (appContact.isCheck()) {
					appContact.setCheck(false);
					mHasSelectNum--;
				} else {
					appContact.setCheck(true);
					mHasSelectNum++;
				}
				mLateyContactsAdapter.notifyDataSetChanged();
				mHandler.sendMessage(mHandler.obtainMessage(HASSELECTNUM,
						mHasSelectNum));
			}
		});
	}

	/**
	 * 获取通通记录最近联系人
	 */
	private void getLatelyContacts() {
		// The query runs off the UI thread; its result is only touched on the UI thread via the
		// HASLATELATY message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String[] uidProject = SysUtils.getUidProjectId(mThisActivity);
				// Groups communication records by phone number, keeps contacts whose uid and
				// projectId match elements 0 and 1 of the array, orders by time newest first and
				// caps at 30 rows.
				String sqls = "select *,max(c.[time]) from Communication as c left join "
						+ "appContact as a on c.phoneNum = a.[mobile] Where a.uid="
						+ uidProject[0]
						+ " and a.projectId="
						+ uidProject[1]
						+ " group by c.phoneNum order by c.[time] desc limit 30";
				ContactDao contactDao = new ContactDao(getActivity());
				List<AppContact> appContactList = contactDao
						.findLatelyContact(sqls);
				mHandler.sendMessage(mHandler.obtainMessage(HASLATELATY,
						appContactList));
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.is_all_select:
			SysUtils.userActionAdd("022703", mThisActivity);
			// When everything was selected, all flags and the count are cleared; otherwise every
			// row is checked and the count becomes the list size.
			if (mIsAllCheckBox) {
				mIsAllCheckBox = false;
				mIsAllSelect.setText("全选");
				for (AppContact phoneModel : mLatelyContactsList) {
					phoneModel.setCheck(false);
				}
				mHandler.sendMessage(mHandler.obtainMessage(HASSELECTNUM, 0));
			} else {
				mIsAllCheckBox = true;
				mIsAllSelect.setText("全不选");
				for (AppContact phoneModel : mLatelyContactsList) {
					phoneModel.setCheck(true);
				}
				mHandler.sendMessage(mHandler.obtainMessage(HASSELECTNUM,
						mLatelyContactsList.size()));
			}

			mLateyContactsAdapter.notifyDataSetChanged();
			break;
		case R.id.send_sure:
			// Collects checked contacts in list order; an empty selection shows a toast and opens
			// nothing.
			List<AppContact> appContactSendMsg = new ArrayList<AppContact>();
			for (AppContact appContact : mLatelyContactsList) {
				if (appContact.isCheck()) {
					appContactSendMsg.add(appContact);
				}
			}
			if (appContactSendMsg.size() > 0) {
				intentType(appContactSendMsg);
			} else {
				SysUtils.showToast(mThisActivity, "请选中客户");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * typeFlag picks the destination: 1 batch group, 2 batch star, 3 batch remind, anything else
	 * the message sender. The first three start for result with request code 2 and use different
	 * bundle keys; the Serializable cast holds because onClick builds an ArrayList.
	 */
	private void intentType(List<AppContact> appContactSendMsg){
		switch (typeFlag) {
		case 1:
			SysUtils.userActionAdd("022604", mThisActivity);
			Intent intentGroup = new Intent(mThisActivity, BatchGroup.class);
			Bundle bundleGroup = new Bundle();
			bundleGroup.putSerializable("groupContact", (Serializable) appContactSendMsg);
			intentGroup.putExtras(bundleGroup);
			startActivityForResult(intentGroup, 2);
			break;
		case 2:
			SysUtils.userActionAdd("021905", mThisActivity);
			Intent intentStar = new Intent(mThisActivity, BatchStar.class);
			Bundle bundleStar = new Bundle();
			bundleStar.putSerializable("starContact", (Serializable) appContactSendMsg);
			intentStar.putExtras(bundleStar);
			startActivityForResult(intentStar, 2);
			break;
		case 3:
			Intent intentRemind = new Intent(mThisActivity, BatchRemind.class);
			Bundle bundleRemind = new Bundle();
			bundleRemind.putSerializable("remindContact", (Serializable) appContactSendMsg);
			// Only the remind path adds this boolean extra, and it logs no user action.
			bundleRemind.putBoolean("BatchRemind", true);
			intentRemind.putExtras(bundleRemind);
			startActivityForResult(intentRemind, 2);
			break;
		default:
			SysUtils.userActionAdd("022704", mThisActivity);
			Intent intent = new Intent(mThisActivity, SendMsg.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("SendMsgContact",
					(Serializable) appContactSendMsg);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
		// Runs after every branch, the default one included.
		SysUtils.goIn(mThisActivity);
	}
	
	/**
	 * Meant to be called before confirm is pressed; left at 0 it routes to the message sender.
	 */
	public void setTypeFlag(int typeFlag) {
		this.typeFlag = typeFlag;
	}
}
