/*
 * Collects free-text feedback and posts it with Volley to Global.postfeedback under the "content"
 * key. Volley callbacks send SUCC or ERROR to mSubmitHandler. That handler closes the loading
 * dialog and then either opens FeedbackSuccActivity or shows a failure toast. At start a Timer
 * shows the soft keyboard after 500 ms and scrolls to the bottom 100 ms later. The request queue
 * is created in initview and stopped in onDestroy. A phone link asks for confirmation before
 * dialing.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.manager.JsonObjectPostRequest;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.SysCaller;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 用户反馈
 */
public class FeedbackActivity extends BaseActivity {

	private TextView mTitleInfo, mTvCallphone;
	private LinearLayout mLinearFinsh;

	private EditText mFeedContent;
	/**
	 * Owned by this activity: it is created in initview and stopped in onDestroy, so no request
	 * outlives the screen through this queue.
	 */
	private RequestQueue mQueue;;
	private JsonObjectPostRequest mRequest;

	private ScrollView mScrollView;

	private Button mSubmit;
	
	/**
	 * The two message codes only need to differ from each other; mSubmitHandler switches on them.
	 */
	private static final int SUCC = 1001;
	private static final int ERROR = 1002;
	
	private RotateLoadingDialog mRotateLoadingDialog;
	/**
	 * Built in initview, which onCreate calls on the UI thread, so Volley's listeners reach the
	 * dialog and views through this handler on that thread.
	 */
	private Handler mSubmitHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		ExitAppUtils.getInstance().addActivity(this);
		SysUtils.userActionAdd("024601", this);
		initview();
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	private void initview() {
		mQueue = Volley.newRequestQueue(this);
		mFeedContent = (EditText) findViewById(R.id.feed_content);
		mFeedContent.setFocusable(true);
		mFeedContent.setFocusableInTouchMode(true);
		
		mScrollView = (ScrollView) findViewById(R.id.scroll);
		mSubmit = (Button) findViewById(R.id.submit);

		mTitleInfo = (TextView) findViewById(R.id.title_info);
		mTitleInfo.setText("意见反馈");
		mTvCallphone = (TextView) findViewById(R.id.tv_callphone);
		mLinearFinsh = (LinearLayout) findViewById(R.id.linear_finsh);

		// The TimerTask runs on the Timer's own thread after 500 ms; the scroll is posted through
		// mHandler so it runs on the thread that created mHandler.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mFeedContent, 0);
				// mHandler is a field initialized when the object is constructed, so it already
				// exists when this task fires.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// 跳到底部
						mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				}, 100);
			}

		}, 500);

		// Each tap on the input scrolls the ScrollView to its bottom after a 100 ms delay.
		mFeedContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// 跳到底部
						mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				}, 100);

			}
		});
		
		mSubmitHandler = new Handler(){
			
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				
				switch (msg.what) {
				case SUCC:
					// No null check is needed here, because mRotateLoadingDialog is assigned
					// before the request is queued, so a success always follows its creation.
					mRotateLoadingDialog.cancel();
					Intent intent = new Intent(FeedbackActivity.this,FeedbackSuccActivity.class);
					startActivity(intent);
					SysUtils.goIn(FeedbackActivity.this);
					break;
					
				case ERROR:
					if (mRotateLoadingDialog != null) {
						mRotateLoadingDialog.cancel();
					}
					SysUtils.showToast(FeedbackActivity.this, "提交失败！");
					break;
				}
			}
		};

		mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a network the tap does nothing and shows no message.
				if (SysUtils.isNetAvailable(FeedbackActivity.this)) {
					// The length check uses trimmed text, so input such as "   " trims to length 0
					// and gets the prompt toast, while the untrimmed text is what gets sent.
					if (mFeedContent.getText().toString().trim().length() >= 1) {
						Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								mSubmitHandler.sendEmptyMessage(SUCC);
							}
						};
						Response.ErrorListener errorListener = new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								mSubmitHandler.sendEmptyMessage(ERROR);
							}
						};
						Map<String, String> map = new HashMap<String, String>();
						map.put("content", mFeedContent.getText().toString());
						Log.e("content", mFeedContent.getText().toString());
						// A new request is built on every valid tap and kept in mRequest.
						mRequest = new JsonObjectPostRequest(FeedbackActivity.this, Global.postfeedback, listener, errorListener, map);
						// The network is checked again just before queueing, and the loading
						// dialog appears only when the request is actually added.
						if (SysUtils.isNetAvailable(FeedbackActivity.this)) {
							mRotateLoadingDialog = SysUtils.initRotateDialog(FeedbackActivity.this);
							mQueue.add(mRequest);
						}

					} else {
						SysUtils.showToast(FeedbackActivity.this, "请输入意见反馈");
					}

				}

			}
		});

		mLinearFinsh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// peekDecorView returns null if the window's decor has not been created yet; the
				// keyboard is hidden through the decor view's window token before back() runs.
				View v1 = getWindow().peekDecorView();
				if (null != v1) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(v1.getWindowToken(), 0);
				}
				back();
			}
		});

		mTvCallphone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopuWindowPhone();
			}
		});
	}

	private Handler mHandler = new Handler();

	/**
	 * Both dialog buttons dismiss the dialog; only the positive one dials, through
	 * SysCaller.callPhone.
	 */
	private void showPopuWindowPhone() {

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SysCaller.callPhone(FeedbackActivity.this, "4001234567");
			}
		};
		DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		// The displayed number is grouped with spaces, while the dialed string has no spaces.
		String str = "你要拨打电话：400 1234 567";
		SysUtils.alertDialog(listener, listenerNegative,
				FeedbackActivity.this, "提示", str, "拨打", "取消");
	}

}
