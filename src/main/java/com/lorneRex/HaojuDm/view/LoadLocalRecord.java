/*
 * Imports the phone contacts checked in Global.phoneContactList into the app database with their
 * call and SMS history, showing progress and then opening a result screen. showProgress starts one
 * thread that builds and inserts AppContact rows and sets mContactsInserted, plus one thread per
 * checked contact that gathers its calls and messages into mCallSmsLists and posts a running count
 * as HASDATA. On the final count a thread inserts all collected records while a 100 ms SHOWLOAD
 * poll reads Global.hasLoadingSmsCall to draw progress. Cancel resets the shared globals and stops
 * the upload service.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.dao.CommunicationDao;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.Communication;
import com.lorneRex.HaojuDm.model.PhoneContact;
import com.lorneRex.HaojuDm.service.UpLoadingContactService;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadLocalRecord extends BaseActivity implements View.OnClickListener {
	private ProgressBar mProgressBar;
	private TextView mText2;
	private TextView mText1;
	private TextView mText3;
	private Button mSure;
	private TextView mTitleInfo;
	private List<PhoneContact> mSourceDateList = new ArrayList<PhoneContact>();
	/**
	 * Expected number of checked contacts, from the intent; it is the progress bar max and marks
	 * when every per-contact thread has reported.
	 */
	private int mHasSelectNum;
	/**
	 * Finished per-contact threads; only incremented while holding the activity's lock.
	 */
	private int mCount;
	private List<AppContact> mAppContactList;
	// filled concurrently by one thread per selected contact
	private List<Communication> mCallSmsLists = Collections
			.synchronizedList(new ArrayList<Communication>());
	/**
	 * Size of mCallSmsLists taken once every thread has reported; divisor for the progress value.
	 */
	private int mCallSmsLength;
	/**
	 * volatile so the UI thread sees the contact-insert thread's completion.
	 */
	private volatile boolean mContactsInserted;

	public static final int HASDATA = 1;
	public static final int SHOWLOAD = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.sms_schedule);
		ExitAppUtils.getInstance().addActivity(this);
		initView();
		Bundle bundle = this.getIntent().getExtras();
		// The contact list comes from the shared global; the intent only carries the count.
		mSourceDateList = Global.phoneContactList;
		mHasSelectNum = bundle.getInt("hasSelectNum");
		showProgress();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		// Set true on start; cancel sets it false, which keeps SHOWLOAD from rescheduling itself.
		Global.isCancleLoadingSmsCall = true;
		super.onStart();
	}

	private void initView() {
		mTitleInfo = (TextView) findViewById(R.id.title_info);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		mSure = (Button) findViewById(R.id.sure);
		mText1 = (TextView) findViewById(R.id.text1);
		mText2 = (TextView) findViewById(R.id.text2);
		mText3 = (TextView) findViewById(R.id.text3);
		mSure.setOnClickListener(this);
	}

	private void showProgress() {
		mTitleInfo.setText("导入进度");
		mSure.setText("取消导入");
		mText1.setText("本次共导入" + mHasSelectNum + "条联系人,已导入");
		mText3.setText("/" + mHasSelectNum);
		mProgressBar.setMax(mHasSelectNum);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// 导入联系人
				mAppContactList = new ArrayList<AppContact>();
				for (PhoneContact phoneContact : mSourceDateList) {
					if (phoneContact.isCheck()) {
						AppContact appContact = new AppContact();
						appContact.setName(phoneContact.getName());
						appContact.setMobile(phoneContact.getPhone());
						appContact.setSortLetters(phoneContact.getSortLetters());
						appContact.setTelephone(phoneContact.getPhoneOther());
						appContact.setBgColors(phoneContact.getBgColors());
						appContact.setLastName(phoneContact.getLastName());
						appContact.setSource("2");
						appContact.setClientGroup("1");
						mAppContactList.add(appContact);
					}
				}
				ContactDao contactDao = new ContactDao(LoadLocalRecord.this);
				contactDao.insert(mAppContactList);
				mContactsInserted = true;
			}
		}).start();

		for (final PhoneContact phoneContact : mSourceDateList) {
			if (phoneContact.isCheck()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 通话记录导入
						mCallSmsLists.addAll(SysUtils.getCall(
								LoadLocalRecord.this,
								SysUtils.phoneFormatt(phoneContact.getPhone()),
								phoneContact.getName()));

						// 短信导入
						mCallSmsLists.addAll(SysUtils.getSmsInPhone(
								LoadLocalRecord.this,
								SysUtils.phoneFormatt(phoneContact.getPhone()),
								phoneContact.getName()));

						int count;
						// Increment and read under one lock so each thread posts a distinct count
						// and exactly one posts the final value.
						synchronized (LoadLocalRecord.this) {
							count = ++mCount;
						}
						mHandle.sendMessage(mHandle
								.obtainMessage(HASDATA, count));
					}
				}).start();
			}
		}
	}

	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HASDATA:
				int hasLoading = (Integer) msg.obj;
				// Only the final count starts the record insert and the poll; earlier counts are
				// ignored.
				if (hasLoading == mHasSelectNum) {
					mCallSmsLength = mCallSmsLists.size();
					// The poll starts alongside the insert thread and tracks that insert through
					// Global.hasLoadingSmsCall.
					mHandle.postDelayed(runnable, 100);
					new Thread(new Runnable() {
						@Override
						public void run() {
							new CommunicationDao(LoadLocalRecord.this)
									.insert(mCallSmsLists);
						}
					}).start();
				}
				break;
			case SHOWLOAD:
				int hasCallSmsLoading = Global.hasLoadingSmsCall;
				int progress;
				// With no calls or messages, progress jumps straight to the full count.
				if (mCallSmsLength == 0) {
					progress = mHasSelectNum;
				} else {
					// Scales inserted records to contacts, multiplying first to keep integer
					// precision: 4 contacts, 200 records, 50 inserted gives 4*50/200 = 1.
					progress = mCount * hasCallSmsLoading / mCallSmsLength;
				}
				mText2.setText(progress + "");
				mProgressBar.setProgress(progress);
				// Keeps polling while progress is short of the total or contacts are still being
				// inserted, unless cancelled.
				if (progress != mHasSelectNum || !mContactsInserted) {
					if (Global.isCancleLoadingSmsCall) {
						mHandle.postDelayed(runnable, 100);
					}
				} else {
					/**
					 * 跳转到结果页
					 */
					Intent intent = new Intent(LoadLocalRecord.this,
							FeedBack.class);
					intent.putExtra("What", 1);
					// The imported count is passed as a string.
					intent.putExtra("hasSelectNum", mAppContactList.size()
							+ "");
					startActivity(intent);
					// Resets the shared counter for the next import.
					Global.hasLoadingSmsCall = 0;
					
					startService(new Intent(LoadLocalRecord.this,
							UpLoadingContactService.class));
					LoadLocalRecord.this.finish();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	Runnable runnable = new Runnable() {
		public void run() {
			mHandle.sendEmptyMessage(SHOWLOAD);
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sure:
			// Clearing the flag and counter stops the poll at its next tick.
			Global.hasLoadingSmsCall = 0;
			Global.isCancleLoadingSmsCall = false;
			stopService(new Intent(LoadLocalRecord.this,
					UpLoadingContactService.class));
			finish();
			break;
		default:
			break;
		}
	}

}
