/*
 * Shows all contacts as a pinyin-sorted, checkable list, lets the user pick recipients, and hands
 * the picked contacts to a follow-up screen chosen by the type flag. Contacts load on a background
 * thread in onResume and reach the UI through the handler's HASDATA message, which refills the
 * shared mSourceDateList, recounts checked items and resets the select-all state. Typing in the
 * search box replaces that list with matching contacts, and clearing the box reloads everything.
 * Row taps, select-all and the handler keep mHasSelectNum in step with the check flags, and the
 * confirm button passes the checked contacts to intentType.
 */
package com.lorneRex.HaojuDm.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.AllClienteleSmsAdapter;
import com.lorneRex.HaojuDm.customview.SideBar;
import com.lorneRex.HaojuDm.dao.CommunicationDao;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.utils.ContactPinyinComparator;
import com.lorneRex.HaojuDm.utils.Log;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群发短信
 */
public class AllClienteleSms extends Fragment implements View.OnClickListener {
	private TextView mTvSmsHistory;
	private TextView mTvTemplate;
	/**
	 * Message code whose obj is the new selected count as an Integer; the handler writes it into
	 * the confirm button label.
	 */
	public static final int HASSELECTNUM = 99;
	private LinearLayout mObtainList;
	private View mIcNodata;
	/**
	 * The one list instance the adapter is built on; it is cleared and refilled in place rather
	 * than reassigned, so the adapter keeps seeing current data and row positions index straight
	 * into it.
	 */
	private List<AppContact> mSourceDateList = new ArrayList<AppContact>();
	private ListView mSortListView;
	private AllClienteleSmsAdapter mAllClienteleSmsAdapter;
	private LinearLayout mBtnsLinearLayout;
	private Button mIsAllSelect;
	private Button mSureSend;
	private ContactPinyinComparator mPinYinComparator;
	/**
	 * True after select-all has checked everything; the select-all button branches on it, and
	 * every HASDATA reload sets it back to false.
	 */
	private boolean mIsAllCheckBox = false;
	/**
	 * Count of checked contacts, recomputed from the flags on each load and adjusted by one on
	 * each row tap.
	 */
	private int mHasSelectNum;
	private EditText mSearch;
	private ImageView mDeleteImg;
	private TextView mNoDataMsg;
	private Activity mThisActivity;
	private SideBar mSideBar;
	private TextView mDialog;
	private ImageView mLeftImg;
	private LinearLayout mAllClientele;
	private ImageView mAddClientel;
	private LinearLayout mHead;
	private ImageView mOtherPopupwindow;
	private PopupWindow mPopupWindow;
	/**
	 * Left at 0 unless setTypeFlag is called, which sends intentType to its default branch, as
	 * does any value other than 1, 2 or 3.
	 */
	private int typeFlag = 0;
	/** 上次通信记录 */
	private Map<String, HashMap<String, String>> lastCommunicationMap = null;

	/**
	 * Stores strArg in the arguments under the key "hello"; no code here reads it back.
	 */
	public static AllClienteleSms newInstance(String strArg) {
		AllClienteleSms newFragment = new AllClienteleSms();
		Bundle bundle = new Bundle();
		bundle.putString("hello", strArg);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Cached before initViews because initViews builds the CommunicationDao and the adapter
		// with it.
		mThisActivity = this.getActivity();
		View view = inflater.inflate(R.layout.clientele, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {

		// Keeps the keyboard hidden on entry, and ADJUST_NOTHING stops the layout from resizing
		// when the keyboard opens.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

		mObtainList = (LinearLayout) view.findViewById(R.id.obtain_list);
		mBtnsLinearLayout = (LinearLayout) view.findViewById(R.id.btns);
		mBtnsLinearLayout.setVisibility(View.VISIBLE);
		mIsAllSelect = (Button) view.findViewById(R.id.is_all_select);
		mSureSend = (Button) view.findViewById(R.id.send_sure);
		mDeleteImg = (ImageView) view.findViewById(R.id.delete_img);

		mIcNodata = view.findViewById(R.id.ic_nodata);

		mNoDataMsg = (TextView) view.findViewById(R.id.nodata_msg);
		mNoDataMsg.setText("您还没有联系人...");

		SysUtils.setNodataMarginTop(mIcNodata, getActivity());

		mIsAllSelect.setOnClickListener(this);
		mSureSend.setOnClickListener(this);
		mDeleteImg.setOnClickListener(this);

		mSearch = (EditText) view.findViewById(R.id.search);
		mSearch.addTextChangedListener(new SearchWatcher());
		mSearch.setFocusable(true);
		mSearch.setFocusableInTouchMode(true);

		mPinYinComparator = new ContactPinyinComparator();

		mSideBar = (SideBar) view.findViewById(R.id.sidrbar);
		mDialog = (TextView) view.findViewById(R.id.dialog);

		mLeftImg = (ImageView) view.findViewById(R.id.left);
		mAllClientele = (LinearLayout) view.findViewById(R.id.all_clientele);
		mAddClientel = (ImageView) view.findViewById(R.id.search_clientel);
		mHead = (LinearLayout) view.findViewById(R.id.head);

		mOtherPopupwindow = (ImageView) view
				.findViewById(R.id.otherpopupwindow);

		mSideBar.setTextView(mDialog);
		mHead.setVisibility(View.GONE);
		mAddClientel.setOnClickListener(this);

		mLeftImg.setOnClickListener(this);
		mAllClientele.setOnClickListener(this);
		mAddClientel.setOnClickListener(this);
		mOtherPopupwindow.setOnClickListener(this);

		// The adapter returns the first row for the touched letter, or -1 when no contact falls
		// under it, in which case the list does not scroll.
		mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = mAllClienteleSmsAdapter
						.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mSortListView.setSelection(position);
				}
			}
		});

		// 明细
		mSortListView = (ListView) view.findViewById(R.id.clientele_list);
		// The contact's old flag decides the direction; for example, a checked contact with a
		// count of 3 becomes unchecked and the count drops to 2, and the HASSELECTNUM message then
		// relabels the button.
		mSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox checkBox = (CheckBox) view
						.findViewById(R.id.ischeckbox);
				checkBox.toggle();
				AppContact appContact = mSourceDateList.get(position);
				if (appContact.isCheck()) {
					appContact.setCheck(false);
					mHasSelectNum--;
				} else {
					appContact.setCheck(true);
					mHasSelectNum++;
				}
				// Redraws the rows so that recycled row views show the model's check flags, not
				// just the toggled checkbox.
				mAllClienteleSmsAdapter.notifyDataSetChanged();
				handler.sendMessage(handler.obtainMessage(HASSELECTNUM,
						mHasSelectNum));
			}
		});

		// The last-communication map is read once when the view is created and handed to the
		// adapter; onResume does not refresh it.
		CommunicationDao communicationDao = new CommunicationDao(mThisActivity);
		lastCommunicationMap = communicationDao.getLastCommunication();
		// 绑定数据
		mAllClienteleSmsAdapter = new AllClienteleSmsAdapter(mThisActivity,
				mSourceDateList);
		mAllClienteleSmsAdapter.setLastCommnuication(lastCommunicationMap);
		mSortListView.setAdapter(mAllClienteleSmsAdapter);

	}

	@Override
	public void onResume() {
		// Reloads on every resume, so contacts changed while another screen was in front appear
		// when this one returns.
		getClientData();
		Log.e("AllClientSms", "onResume");
		super.onResume();

	}

	/**
	 * 在后台线程中获得所有客户信息
	 **/
	private void getClientData() {
		// The query and the pinyin sort run off the main thread; the result reaches the UI only
		// through the handler, which is the only place that changes mSourceDateList.
		new Thread(new Runnable() {
			public void run() {

				ContactDao cusData = new ContactDao(mThisActivity);

				String sql = "select * from appContact where";
				List<AppContact> SourceDateList = cusData.getCustomer(sql);
				Collections.sort(SourceDateList, mPinYinComparator);
				handler.sendMessage(handler.obtainMessage(HASDATA,
						SourceDateList));
			}
		}).start();
	}

	private static final int HASDATA = 1;

	/**
	 * Created without an explicit Looper, so it uses the looper of the thread that constructs the
	 * fragment and runs handleMessage there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case HASDATA:

				// The count is rebuilt from the loaded flags; for example, if 2 of 5 loaded
				// contacts arrive checked, the label reads 确定(2) while select-all still resets to
				// 全选.
				mSourceDateList.clear();
				mSourceDateList.addAll((List<AppContact>) msg.obj);
				mHasSelectNum = 0;
				for (AppContact appContact : mSourceDateList) {
					if (appContact.isCheck()) {
						mHasSelectNum++;
					}
				}
				mSureSend.setText("确定(" + mHasSelectNum + ")");
				mIsAllCheckBox = false;
				mIsAllSelect.setText("全选");
				// An empty result, including a search with no matches, swaps the list for the
				// no-data view.
				if (mSourceDateList.size() == 0) {
					mObtainList.setVisibility(View.GONE);
					mIcNodata.setVisibility(View.VISIBLE);
				} else {
					mObtainList.setVisibility(View.VISIBLE);
					mIcNodata.setVisibility(View.GONE);
				}
				mAllClienteleSmsAdapter.notifyDataSetChanged();
				break;
			case HASSELECTNUM:
				mHasSelectNum = (Integer) msg.obj;
				mSureSend.setText("确定(" + mHasSelectNum + ")");
				break;
			}
		}
	};

	/**
	 * 点击事件
	 */

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.delete_img:

			// Clearing the text fires the watcher, which hides the button and reloads the full
			// list in the background.
			mSearch.setText("");
			// Clearing the text runs the watcher first, which sets the button to GONE; this line
			// then makes it INVISIBLE, so it keeps its space in the layout.
			mDeleteImg.setVisibility(View.INVISIBLE);

			break;
		case R.id.is_all_select:

			SysUtils.userActionAdd("022703", this.getActivity());
			// When everything is already selected, this clears every flag and sends 0. Otherwise
			// it checks every contact and sends the list size, so 12 contacts give 确定(12).
			if (mIsAllCheckBox) {
				mIsAllCheckBox = false;
				mIsAllSelect.setText("全选");
				for (AppContact phoneModel : mSourceDateList) {
					phoneModel.setCheck(false);
				}
				handler.sendMessage(handler.obtainMessage(HASSELECTNUM, 0));

			} else {
				mIsAllCheckBox = true;
				mIsAllSelect.setText("全不选");
				for (AppContact phoneModel : mSourceDateList) {
					phoneModel.setCheck(true);
				}
				handler.sendMessage(handler.obtainMessage(HASSELECTNUM,
						mSourceDateList.size()));
			}
			mAllClienteleSmsAdapter.notifyDataSetChanged();
			break;
		case R.id.send_sure:
			// Keeps list order, so recipients follow the pinyin sort or the current search result.
			List<AppContact> appContactSendMsg = new ArrayList<AppContact>();
			for (AppContact appContact : mSourceDateList) {
				if (appContact.isCheck()) {
					appContactSendMsg.add(appContact);
				}
			}
			// With nothing checked, a toast is shown and no screen is opened.
			if (appContactSendMsg.size() > 0) {

				intentType(appContactSendMsg);
			} else {
				SysUtils.showToast(mThisActivity, "请选中客户");
			}

			break;
		// This id belongs to the popup built in showOtherpopupwindow, whose entries use this
		// fragment as their click listener.
		case R.id.template:

			startActivity(new Intent(mThisActivity, SmsTemplate.class));
			break;
		default:
			break;
		}

	}

	/**
	 * Each branch puts the same list into the extras under its own key. The three batch modes
	 * start for a result with request code 2, while the default branch starts the SMS screen with
	 * repeat set to false and expects no result.
	 */
	private void intentType(List<AppContact> appContactSendMsg) {

		Intent intent;
		Bundle bundle;

		switch (typeFlag) {
		case 1: // 分组
			SysUtils.userActionAdd("022604", mThisActivity);
			intent = new Intent(mThisActivity, BatchGroup.class);
			bundle = new Bundle();
			// The cast succeeds because the caller builds an ArrayList, which is Serializable.
			bundle.putSerializable("groupContact",
					(Serializable) appContactSendMsg);
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			break;
		case 2:// 星标
			SysUtils.userActionAdd("021905", mThisActivity);
			intent = new Intent(mThisActivity, BatchStar.class);
			bundle = new Bundle();
			bundle.putSerializable("starContact",
					(Serializable) appContactSendMsg);
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			break;
		case 3:
			intent = new Intent(mThisActivity, BatchRemind.class);
			bundle = new Bundle();
			bundle.putSerializable("remindContact",
					(Serializable) appContactSendMsg);
			bundle.putBoolean("BatchRemind", true);
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			break;

		default:
			SysUtils.userActionAdd("022704", getActivity());

			intent = new Intent(mThisActivity, SendMsg.class);
			bundle = new Bundle();
			bundle.putBoolean("repeat", false);
			bundle.putSerializable("SendMsgContact",
					(Serializable) appContactSendMsg);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		}
		// Runs after every branch, so each started screen gets the same follow-up call.
		SysUtils.goIn(mThisActivity);
	}

	class SearchWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/**
		 * Runs on every edit. A non-empty query calls the DAO on the calling thread and posts the
		 * sorted matches through the same HASDATA path as a full load.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The clear button is shown whenever the box holds any text.
			if (s.length() != 0) {
				mDeleteImg.setVisibility(View.VISIBLE);
				mDeleteImg.setImageDrawable(mThisActivity.getResources()
						.getDrawable(R.drawable.login_err));
			} else {
				mDeleteImg.setVisibility(View.GONE);
			}

			// A non-empty query replaces the list; an empty one reloads the full list.
			if (s.toString().equals("")) {
				getClientData();
			} else {
				// 在数据库中查找匹配的联系人 返回结果
				ContactDao cusData = new ContactDao(mThisActivity);
				List<AppContact> searchContact = cusData
						.findSearchContact(s.toString());
				Collections.sort(searchContact, mPinYinComparator);
				handler.sendMessage(handler.obtainMessage(HASDATA,
						searchContact));
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.e("onTextChanged", s.toString().length() + "");
		}

	}

	/**
	 * Builds a fresh popup each time and drops it below the header, shifted right by the header's
	 * width.
	 */
	private void showOtherpopupwindow() {
		View view = initPopuWindow(R.layout.sms_history_template_popupwindow);
		int xoff = mHead.getWidth();
		mPopupWindow.showAsDropDown(mHead, xoff, 0);

		mTvSmsHistory = (TextView) view.findViewById(R.id.sms_history);
		mTvTemplate = (TextView) view.findViewById(R.id.template);
		mTvSmsHistory.setOnClickListener(this);
		mTvTemplate.setOnClickListener(this);

	}

	public View initPopuWindow(int layoutID) {
		View view = LinearLayout.inflate(mThisActivity, layoutID, null);
		// Width is a fixed 192 pixels and height wraps the content; the background drawable is set
		// so that outside touches can dismiss the popup.
		mPopupWindow = new PopupWindow(view, 192,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		return view;
	}

	/** 0:群发短信 1:批量设置分组 2:批量设置星标 3:批量设置联系提醒 **/
	public void setTypeFlag(int flag) {
		typeFlag = flag;
	}
}
