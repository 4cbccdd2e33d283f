/*
 * Lists the phone's contacts for import, with text search, a letter index and multi-select. Each
 * onResume starts a worker thread that reads device contacts, passes them through
 * ContactDao.findExistContact, sorts them with PinyinComparator and posts them to mHandler. The
 * handler runs on the main thread and is the one place that swaps the shown list and the full
 * cached list. With the "which" extra equal to 1, a tap returns one contact as the result.
 * Otherwise taps toggle checks, and confirming passes the shown list through Global to
 * LoadLocalRecord.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.ChannelContactAdapter;
import com.lorneRex.HaojuDm.customview.SideBar;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dialog.LoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.PhoneContact;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.Log;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChannelContact extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "ChannelContact";

	private ImageView mAddClientel;
	private SideBar mSideBar;
	private TextView mDialog;
	private ImageView mLeftImg;
	private LinearLayout mAllClientele;
	private TextView mTitleInfo;
	private ImageView mDownImg;
	private LinearLayout mRightInfo;
	private ListView mSortListView;
	private EditText mSearchEdit;
	private ImageView mDeleteImg;
	private LinearLayout mLinearLayout;
	private Button mIsAllSelect;
	private Button mSureSend;
	private ImageView mOtherPopupwindow;
	private LinearLayout mIcNodata;// 无数据显示
	private RelativeLayout mClientlistmsg;
	/**
	 * Kept in step by row taps, select-all and HASDATA; the confirm button text only changes when
	 * a HASSELECTNUM message is handled.
	 */
	private int mHasSelectNum;// 保存已经选择的号码个数

	private Intent mIntent;
	/**
	 * Value of the "which" extra, 0 when absent; 1 selects single-pick mode, which returns a
	 * result instead of collecting checks.
	 */
	private int mWhich;


	/** 通讯录的来源数据 */
	private List<PhoneContact> mSourceDateList = new ArrayList<PhoneContact>();
	/** 通讯录的缓存数据 */
	private List<PhoneContact> mCacheSourceDateList = new ArrayList<PhoneContact>();

	/** 标识是否点击了选择全部 */
	private boolean mIsAllCheckBox = false;

	private PinyinComparator mPinYinComparator;
	/**
	 * Holds mSourceDateList itself, so every change to that list must be followed by
	 * notifyDataSetChanged on the main thread.
	 */
	private ChannelContactAdapter mChannelContactAdapter;
	/** 对话加载框 */
	private LoadingDialog mLoadingDialog;

	private static final int HASDATA = 1;// 有数据了
	private static final int HASSELECTNUM = 2;// 改变按钮内容的状态
	private static final int HASSEARXCHDATA = 3;// 搜索有数据了
	private static final int DELETEIMGSEARCH = 4;// 清空搜索，恢复缓存数据
	private static final int NODATA=5;//无数据显示
	

	/**
	 * Built during activity construction on the main thread, so it uses the main looper: every
	 * case below runs on the UI thread, even when the loader thread or the text watcher posted the
	 * message.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			/** 获取到数据，显示到界面上 */
			case HASDATA: {
				// Both lists are filled from the same loaded list and so share PhoneContact
				// objects: a check set on a search result is also set in the cached list. The
				// selection count and select-all state start over with each load.
				mSourceDateList.clear();
				mCacheSourceDateList.clear();
				mCacheSourceDateList.addAll((List<PhoneContact>) msg.obj);
				mSourceDateList.addAll((List<PhoneContact>) msg.obj);
				mChannelContactAdapter.notifyDataSetChanged();
				mHasSelectNum = 0;
				mIsAllCheckBox = false;
				mIsAllSelect.setText("全选");
				mSureSend.setText("确定(" + mHasSelectNum + ")");
				mLoadingDialog.cancel();
			}
				break;
			/** 更改按钮内容 */
			case HASSELECTNUM: {
				// The count arrives boxed as an Integer in obj, so every sender must pass an int
				// or Integer.
				mHasSelectNum = (Integer) msg.obj;
				mSureSend.setText("确定(" + mHasSelectNum + ")");
			}
				break;
            /**搜索有数据*/		
			case HASSEARXCHDATA: {
				// Only the shown list is replaced; the cache keeps the full load so later searches
				// still see every contact.
				mSourceDateList.clear();
				mSourceDateList.addAll((List<PhoneContact>) msg.obj);
				mChannelContactAdapter.notifyDataSetChanged();
			}
				break;
            /**点击了×号*/	
			case DELETEIMGSEARCH: {
				mSourceDateList.clear();
				mSourceDateList.addAll(mCacheSourceDateList);
				mChannelContactAdapter.notifyDataSetChanged();
			}
				break;
			case NODATA:{
				// Hides the list area and shows the empty-state layout, and ends the loading
				// dialog, since no HASDATA comes for this load.
				if (mLoadingDialog!=null)
					mLoadingDialog.cancel();

				mIcNodata.setVisibility(View.VISIBLE);
				mClientlistmsg.setVisibility(View.GONE);
				
			}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.clientele);

		// The keyboard stays hidden on entry and does not resize the layout when it opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		ExitAppUtils.getInstance().addActivity(this);

		initViews();
		SysUtils.userActionAdd("024801", this);// 日志上传
		super.onCreate(savedInstanceState);
	}

	private void initViews() {

		mIntent = getIntent();
		mWhich = mIntent.getIntExtra("which", 0);

		mClientlistmsg = (RelativeLayout) findViewById(R.id.clientlistmsg);
		mIcNodata = (LinearLayout) findViewById(R.id.ic_nodata);
		mLinearLayout = (LinearLayout) findViewById(R.id.btns);
		mIsAllSelect = (Button) findViewById(R.id.is_all_select);
		mSureSend = (Button) findViewById(R.id.send_sure);

		mIsAllSelect.setOnClickListener(this);
		mSureSend.setOnClickListener(this);

		mPinYinComparator = new PinyinComparator();

		mSearchEdit = (EditText) findViewById(R.id.search);

		mSearchEdit.setFocusable(true);
		mSearchEdit.setFocusableInTouchMode(true);
		mDeleteImg = (ImageView) findViewById(R.id.delete_img);
		mSideBar = (SideBar) findViewById(R.id.sidrbar);
		mDialog = (TextView) findViewById(R.id.dialog);
		mLeftImg = (ImageView) findViewById(R.id.left);
		mAllClientele = (LinearLayout) findViewById(R.id.all_clientele);
		mAddClientel = (ImageView) findViewById(R.id.search_clientel);
		mLeftImg.setImageDrawable(getResources()
				.getDrawable(R.drawable.back));

		mTitleInfo = (TextView) findViewById(R.id.title_info);
		mDownImg = (ImageView) findViewById(R.id.down_img);
		mDownImg.setVisibility(View.GONE);
		mRightInfo = (LinearLayout) findViewById(R.id.right_info);
		mTitleInfo.setText("导入通讯录");
		mRightInfo.setVisibility(View.INVISIBLE);
		mOtherPopupwindow = (ImageView) findViewById(R.id.otherpopupwindow);

		mSideBar.setTextView(mDialog);
		mAddClientel.setOnClickListener(this);
		mLeftImg.setOnClickListener(this);
		mAllClientele.setOnClickListener(this);
		mAddClientel.setOnClickListener(this);
		mOtherPopupwindow.setOnClickListener(this);
		mDeleteImg.setOnClickListener(this);
		
		mSearchEdit.addTextChangedListener(new SearchWatcher());

		mSideBar
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// The adapter maps the touched letter to the first row of that section; -1
						// means no shown contact starts with it, and the list stays where it is.
						int position = mChannelContactAdapter
								.getPositionForSection(s.charAt(0));
						if (position != -1) {
							mSortListView.setSelection(position);
						}

					}
				});

		mSortListView = (ListView) findViewById(R.id.clientele_list);
		mSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes the shown list, which may be a search result rather than the
				// full load.
				PhoneContact phoneContact = mSourceDateList.get(position);
				if (mWhich == 1)// 用来确定导入到新建客户的联系人
				{
					// The result reuses the launching intent, adding the name under "value" and
					// the number under "moblie", and returns with result code 98.
					mIntent.putExtra("value", phoneContact.getName());
					mIntent.putExtra("moblie", phoneContact.getPhone());
					Log.e(TAG,
							"导入到新建客户的号码" + phoneContact.getPhone());
					setResult(98, mIntent);
					finish();

				} else {
					CheckBox check = (CheckBox) view
							.findViewById(R.id.ischeckbox);

					// Flips the row's checkbox view at once, then the model flag and count follow:
					// with 2 selected, ticking an unchecked row makes the count 3, and the button
					// reads 确定(3).
					check.toggle();
					if(phoneContact.isCheck())
					{
						phoneContact.setCheck(false);
						mHasSelectNum--;
					}else{
						phoneContact.setCheck(true);
						mHasSelectNum++;
					}
					mChannelContactAdapter.notifyDataSetChanged();
					mHandler.sendMessage(mHandler.obtainMessage(
							HASSELECTNUM, mHasSelectNum));
				}
			}
		});

		mChannelContactAdapter = new ChannelContactAdapter(this, mSourceDateList);

		if (mWhich == 1) {
			mTitleInfo.setText("选择联系人");
			mLinearLayout.setVisibility(View.GONE);
			// Single-pick mode hides the select-all and confirm buttons and the row checkboxes.
			mChannelContactAdapter.hideCheckBox(true);
		}

		mSortListView.setAdapter(mChannelContactAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume creates a new loading dialog and reloads everything, so coming back to this
		// screen resets the selection count through HASDATA.
		mLoadingDialog = SysUtils.initDialog(this, "正在加载通讯录列表");
		getClientData();
	}
	
	private void getClientData(){
		
		// Loading runs off the UI thread. An exception here is printed and NODATA is sent.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					List<PhoneContact> SourceDateList = SysUtils.TestContact(ChannelContact.this);//从本地获取通讯录列表
					List<PhoneContact> SourceDateListNew=new ContactDao(ChannelContact.this).findExistContact(SourceDateList);
					// Only a non-empty result is sorted and posted; an empty one goes to the
					// no-data layout instead.
					if (SourceDateListNew.size()>0) {
						Collections.sort(SourceDateListNew, mPinYinComparator);
						mHandler.sendMessage(mHandler.obtainMessage(HASDATA,SourceDateListNew));
					}else{
						mHandler.sendEmptyMessage(NODATA);	
					}					
					
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(NODATA);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// 后退
		case R.id.left:
			finish();
			SysUtils.backOut(this);
			break;
		case R.id.delete_img:
           // Setting empty text also fires the watcher's empty branch, so the cached list is
           // restored by that path as well as by the message below.
           mSearchEdit.setText("");
           mDeleteImg.setVisibility(View.INVISIBLE);
           mHandler.sendMessage(mHandler.obtainMessage(DELETEIMGSEARCH,mSourceDateList));
			break;
		case R.id.is_all_select: {
			SysUtils.userActionAdd("024803", this);
			if (mIsAllCheckBox) {
				mIsAllCheckBox = false;
				mIsAllSelect.setText("全选");

				// Select-all works on the shown list only, so after a search it counts just the
				// matches: 4 results make the button read 确定(4).
				for (PhoneContact phoneContact : mSourceDateList) {
					phoneContact.setCheck(false);
				}
				mHandler.sendMessage(mHandler.obtainMessage(HASSELECTNUM, 0));
			} else {
				mIsAllCheckBox = true;
				mIsAllSelect.setText("取消");

				for (PhoneContact phoneContact : mSourceDateList) {
					phoneContact.setCheck(true);

				}
				mHandler.sendMessage(mHandler.obtainMessage(HASSELECTNUM,
						mSourceDateList.size()));
			}
			mChannelContactAdapter.notifyDataSetChanged();
		}
			break;
		// 确定发送
		case R.id.send_sure: {
			SysUtils.userActionAdd("024804", this);
                  // Nothing is handed over without a network; the user only sees a toast and stays
                  // on this screen.
                  if (SysUtils.isNetAvailable(this)) {
					Intent intent = new Intent(this, LoadLocalRecord.class);
					Bundle bundle = new Bundle();
					// The whole shown list, checked and unchecked rows alike, goes through the
					// static Global field; only the selected count travels in the bundle.
					Global.phoneContactList = mSourceDateList;
					bundle.putInt("hasSelectNum", mHasSelectNum);
					intent.putExtras(bundle);

					startActivity(intent);
					mHasSelectNum = 0;
					finish();
					SysUtils.goIn(this);
				}else{
					SysUtils.showToast(this, "网络失败");
				}
		}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	//通讯录监听实现
	class SearchWatcher implements TextWatcher {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			// The clear icon shows whenever the search box holds text.
			if (s.length()!=0) {
				mDeleteImg.setVisibility(View.VISIBLE);
				mDeleteImg.setImageDrawable(getResources().getDrawable(R.drawable.login_err));
			}else{
				mDeleteImg.setVisibility(View.GONE);

			}
			// Empty text restores the full cached list.
			if (!s.toString().equals("")) {
				// Search always runs over the cached full list, not the shown one, so both
				// narrowing and widening the text give correct results.
				List<PhoneContact> searchContact=findSearchPhoneContact(mCacheSourceDateList,s.toString());
				
				android.util.Log.e(TAG, searchContact.size()+"*****");

				// Results are re-sorted so the letter index and section positions stay valid for
				// the filtered list.
				Collections.sort(searchContact, mPinYinComparator);
				mHandler.sendMessage(mHandler.obtainMessage(HASSEARXCHDATA, searchContact));
			} else {
				mHandler.sendEmptyMessage(DELETEIMGSEARCH);
			}		
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		
		}
	}
	
	private List<PhoneContact>  findSearchPhoneContact(List<PhoneContact> sourceDateList,String searchValue){
		
		Log.e(TAG, "通信录搜索"+searchValue);
		List<PhoneContact> phoneContactList = new ArrayList<PhoneContact>();
		for (PhoneContact phoneContact : sourceDateList) {
			android.util.Log.e(TAG, phoneContact.getName());
			// Plain case-sensitive substring match on either the name or the number: "138" keeps
			// every contact whose number contains 138.
			if (phoneContact.getName().contains(searchValue)||phoneContact.getPhone().contains(searchValue)) {
				phoneContactList.add(phoneContact);
				android.util.Log.e(TAG, "fdfdf");

			}
		}
		
		return phoneContactList;
		
	}
	
	/**
	 * 联系人列表按首字母排序，"@"排在最前，"#"排在最后
	 */
	class PinyinComparator implements Comparator<PhoneContact> {

		@Override
		public int compare(PhoneContact o1, PhoneContact o2) {

			// Only the sort letters are compared, and Collections.sort is stable, so contacts
			// sharing a letter keep their loaded order. "@" sorts before everything and "#" after
			// everything: "A" against "#" returns -1, and "#" against "B" returns 1. Other letters
			// use String.compareTo.
			if (o1.getSortLetters().equals(o2.getSortLetters())) {
				return 0;
			} else if (o1.getSortLetters().equals("@")
					|| o2.getSortLetters().equals("#")) {
				return -1;
			} else if (o1.getSortLetters().equals("#")
					|| o2.getSortLetters().equals("@")) {
				return 1;
			} else {
				return o1.getSortLetters().compareTo(o2.getSortLetters());
			}
		}

	}

}
