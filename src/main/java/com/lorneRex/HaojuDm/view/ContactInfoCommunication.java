/*
 * Shows one contact's communication history and switches between three record kinds. Ordinary
 * records are read from a local database on a background thread. 400-number and cloud call records
 * are read from a local cache and then topped up from the server with an incremental request.
 * Every load ends in a HASDATA message to the main-thread handler, which appends to the shared
 * list, sorts call records newest first, updates the header count and empty text, and refreshes
 * the adapter. Playing a call record drives one MediaPlayer at a time, polled every 500 ms for a
 * round progress bar and paused around phone calls.
 */
package com.lorneRex.HaojuDm.view;

import android.app.Activity;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.AllCustomerCommunicationAdapter;
import com.lorneRex.HaojuDm.customview.PopuItem;
import com.lorneRex.HaojuDm.customview.PopuJar;
import com.lorneRex.HaojuDm.customview.RoundProgressBar;
import com.lorneRex.HaojuDm.dao.CloudCallDao;
import com.lorneRex.HaojuDm.dao.CommunicationDao;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.Communication;
import com.lorneRex.HaojuDm.utils.Log;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人信息 -- 沟通记录页面
 * 包含 沟通记录, 400电话, 云电话
 */
public class ContactInfoCommunication extends Fragment implements View.OnClickListener,
		AllCustomerCommunicationAdapter.CommunicationOnclickImg, AllCustomerCommunicationAdapter.IProgressSpeed {

	/**
	 * Read from the fragment arguments in onCreate; its cId keys every database query and every
	 * server URL built here.
	 */
	private AppContact mAppContact;
	private LayoutInflater		mLayoutInflater;
	private View 				mViewHeaderView;
	private ListView 			mListview;
	private AllCustomerCommunicationAdapter mAllCCAdapter;
	private Activity 			mThisActivity;
	/**
	 * The same list instance is handed to the adapter in initView, so it is cleared and appended
	 * in place, never replaced.
	 */
	private List<Communication> mCallSMSList;	//详情列表
	private TelephonyManager 	mTelephonyManager;
	private PhoneStateListener	mPhoneStateListener;
	/**
	 * True only when a call-state change paused a playing player, so a call ending resumes
	 * playback but never undoes a pause the user made.
	 */
	private boolean				mPausedByCall = false;
	/**
	 * mPopuJar holds the edit/delete menu built in getDataNormal; mPlayJar holds the single play
	 * entry rebuilt on every getData.
	 */
	private PopuJar 			mPopuJar, mPlayJar;
	private TextView 			mCountTxt;
	private RelativeLayout 		mCountRel;
	private LinearLayout 		mShowPopupSearchLl;
	private PopupWindow 		popupWindow;
	private static final String Tag="ContactInfoCommunication";
	/**
	 * Selects the loader getData runs, whether HASDATA sorts, which empty text is shown and which
	 * popup onClickImg opens; it is also written into each parsed call record's type.
	 */
	private int 				mCommunicateType = COMMUNICATE_NORMAL;	//当前沟通类型(3沟通-5 400电话-6云电话)
	/**
	 * HASDATA also serves as the request code when opening the add screen; onActivityResult does
	 * not check codes.
	 */
	private static final int 	HASDATA=1;
	private static final int 	RETURNDELETE = 2;
	private static final int 	COMMUNICATE_NORMAL = 3;
	private static final int 	COMMUNICATE_400 = 5;
	private static final int 	COMMUNICATE_CLOUD = 6;
	private static final int 	ID_DELETE = 1;
	private static final int 	ID_EDIT = 2;
    /**
     * Built when the fragment is constructed and bound to that thread's looper; background loads
     * and Request responses reach the list and views only through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HASDATA:
                	// Appends rather than replaces, so getData clears the list first; a call-type
                	// load posts twice, first the cached rows, then the rows parsed from the
                	// server response.
                	mCallSMSList.addAll((List<Communication>) msg.obj);
                	if(mCommunicateType != COMMUNICATE_NORMAL){
                		// Timestamps are second counts held as strings; for lhs "1700" and rhs
                		// "1800", l < r returns 1, so the older row sorts after and the newest
                		// comes first. Ordinary records keep the order the DAO returned.
                		Collections.sort(mCallSMSList, new Comparator<Communication>() {
							@Override
							public int compare(Communication lhs,
									Communication rhs) {
								long l = Long.parseLong(lhs.getTimeStamp());
								long r = Long.parseLong(rhs.getTimeStamp());
								return (l < r) ? 1 : ((l == r) ? 0 : -1);
							}
						});
                	}
                    // For example three cloud calls show as 云电话(3).
                    mCountTxt.setText(mCommuniTypeTips+"("+mCallSMSList.size()+")");	//显示
                    if(mCallSMSList.size() == 0){
                    	mTvCommunicationNoData.setVisibility(View.VISIBLE);
                    	switch (mCommunicateType) {
						case COMMUNICATE_NORMAL:
		                    mTvCommunicationNoData.setText("您还没有添加沟通记录...");
							break;
						case COMMUNICATE_400:
		                    mTvCommunicationNoData.setText("暂无400电话记录...");
							break;
						case COMMUNICATE_CLOUD:
		                    mTvCommunicationNoData.setText("暂无云电话记录...");
							break;
						default:
							break;
						}
                    }else{
                    	mTvCommunicationNoData.setVisibility(View.GONE);
                    }
                    mAllCCAdapter.notifyDataSetChanged();
                    break;
                case RETURNDELETE:	//删除
                	mRotateLoadingDialog.cancel();
                	returnWorked();
                	break;
                case UPDATE:
                	// The completion listener nulls the player and sets mIsCompelete, so an UPDATE
                	// arriving after playback ends does nothing and the polling loop stops.
                	if(mMediaPlayer != null && !mIsCompelete){
	                	// Position over duration as a percentage, e.g. 45000 ms of 180000 ms gives
	                	// 25.0, which the "0" pattern formats to the whole number 25.
	                	double dd = (double) mMediaPlayer.getCurrentPosition()/mMediaPlayer.getDuration()*100 ;
	                    int speed = Integer.parseInt(new DecimalFormat("0").format(dd));
	                    mRoundProgressBar.setProgress(speed);
	                    // Stored on the record so the adapter draws the same progress when it
	                    // rebinds the row.
	                    mCommunication.setProgressPeed(speed);
	                    mAllCCAdapter.notifyDataSetChanged();
	                    // Each tick schedules the next one, keeping the 500 ms poll going while
	                    // the player exists and has not completed.
	                    updateSpeed();
	                    
                	}
                	break;
                case CALLCLOUD:/*云电话、400电话*/
                	// Guarded because the loading dialog is only created by the type-switch
                	// entries, deletion and playback.
                	if(mRotateLoadingDialog != null)
                		mRotateLoadingDialog.cancel();
                	analysisNetCall((JSONObject) msg.obj);
                	break;
            }
            super.handleMessage(msg);
        }
    };
	private TextView mSystemAdd;
	/**
	 * 上一次播放的条目位置
	 * */
	private int mPrePosition = -1;
	/**
	 * Expects an object whose "list" entries carry callId, communicateTime in seconds, url and
	 * duration. Any JSONException drops the whole batch, so nothing is posted or stored for that
	 * response.
	 */
	private void analysisNetCall(JSONObject data) {
		try {
			JSONArray listArr = data.getJSONArray("list");
			final int cnt = listArr.length();
			final List<Communication> communicationList = new ArrayList<Communication>(cnt);
			for (int i = 0; i < cnt; i++) {
				JSONObject dataJson = (JSONObject) listArr.get(i);
				int communicationId = dataJson.getInt("callId");
				String date = dataJson.getString("communicateTime");
				String url = dataJson.getString("url");
				int duration = dataJson.getInt("duration");
				Communication comt = new Communication();
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// Appending "000" turns seconds into milliseconds as text, e.g. "1700000000"
				// becomes 1700000000000; both formats use the device's default time zone.
				String calldate = sdf.format(new Date(Long.parseLong(date + "000")));

				SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
				String time = sdf2.format(new Date(Long.parseLong(date + "000")));
				
				comt.setUrl(url);
				comt.setDate(calldate);
				comt.setTime(time);
				// clientName was filled by getData before the request went out.
				comt.setName(clientName);
				comt.setClientId(mAppContact.getcId());
				comt.setType(mCommunicateType + "");
				comt.setCallDuration(duration + "");
				comt.setCommunicationId(communicationId + "");
				// The raw seconds string is kept for sorting and for the next incremental
				// updateTime.
				comt.setTimeStamp(date);
				
				communicationList.add(comt);
			}
			// Posted before the insert, so the list updates without waiting for the database
			// write; empty batches are shown but not stored.
			mHandler.sendMessage(mHandler.obtainMessage(HASDATA, communicationList));
			if(cnt > 0)
			new Thread(new Runnable() {
				public void run() {
					new CloudCallDao(mThisActivity).insert(communicationList);
				}
			}).start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The fragment must be created here, because onCreate reads the contact back from these
	 * arguments.
	 */
	static ContactInfoCommunication newInstance(AppContact appContactt) {
		// The contact goes into the fragment arguments so each instance keeps its own contact,
		// including after the fragment is restored.
		ContactInfoCommunication newFragment = new ContactInfoCommunication();
		Bundle args = new Bundle();
		args.putSerializable("AppContactInfo", appContactt);
		newFragment.setArguments(args);
        return newFragment;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAppContact = (AppContact) getArguments().getSerializable("AppContactInfo");
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayoutInflater = inflater;
		mThisActivity = getActivity();
		// initView must run before getData, which uses the list, adapter and header views it
		// creates.
		View view = LinearLayout.inflate(mThisActivity, R.layout.contactinfo_communication, null);
		initView(view);
		getData();
		
		phoneListener();
    	return view;
    }
	private void phoneListener() {
		mTelephonyManager = (TelephonyManager) mThisActivity
				.getSystemService(Service.TELEPHONY_SERVICE);
		mPhoneStateListener = new PhoneStateListener() {
			public void onCallStateChanged(int state, String incomingNumber) {
				super.onCallStateChanged(state, incomingNumber);
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					Log.e("ContactInfo", "电话空闲状态");
					// A player paused by a call is restarted when the phone goes idle.
					if (mMediaPlayer != null && mPausedByCall) {
						mPausedByCall = false;
						mMediaPlayer.start();
					}
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					// No break: ringing falls through to the off-hook case, so an incoming ring
					// pauses playback too.
					Log.e("ContactInfo", "电话零响状态");
				case TelephonyManager.CALL_STATE_OFFHOOK:
					Log.e("ContactInfo", "通话状态");
					if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
						mMediaPlayer.pause();
						mPausedByCall = true;

					}
					break;
				}
			}
		};
		// Registered each time the view is created and unregistered with LISTEN_NONE in
		// onDestroyView.
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
    private void initView(View view) {
    	mListview = (ListView) view.findViewById(R.id.communication_list);
    	mCallSMSList = new ArrayList<Communication>();
		mAllCCAdapter = new AllCustomerCommunicationAdapter(mThisActivity, mCallSMSList);
		// getData sets this flag again for the selected type on every load.
		mAllCCAdapter.mIsCloudePhone = false;	//默认普通沟通
		mAllCCAdapter.setOnClickImg(this);
		mAllCCAdapter.setOnGetProgress(this);	//播放沟通
		mViewHeaderView = mLayoutInflater.inflate(R.layout.include_add, null);
		mSystemAdd = (TextView) mViewHeaderView.findViewById(R.id.tv_system_add);
		mSystemAdd.setText("+ 新增沟通记录");
		mListview.setDivider(null);
		mSystemAdd.setOnClickListener(this);
		// The header carries the add button, the count line and the type selector.
		mListview.addHeaderView(mViewHeaderView);
		mListview.setAdapter(mAllCCAdapter);
		mCountRel = (RelativeLayout) mViewHeaderView.findViewById(R.id.countRel);
		mCountRel.setVisibility(View.VISIBLE);
		mCountTxt = (TextView) mViewHeaderView.findViewById(R.id.countTxt);
		mCountTxt.setText("全部沟通("+mCallSMSList.size()+")");
		mShowPopupSearchLl = (LinearLayout) mViewHeaderView.findViewById(R.id.showPopupSearch);
		mShowPopupSearchLl.setOnClickListener(this);
		
		// Shown with type-specific text only when a HASDATA leaves the list empty.
		mTvCommunicationNoData = (TextView) view.findViewById(R.id.tv_communication_nodata);
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mTelephonyManager != null && mPhoneStateListener != null) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }
    
    private TextView mTvCommunicationNoData;
    private String clientName="";
    /**
     * 当前沟通类型的标题
     * */
    private String mCommuniTypeTips = "沟通记录";
	private RoundProgressBar mRoundProgressBar;
    /**
     * Clears the list, resolves the contact's name through ContactDao for the rows built for call
     * records, sets the title and adapter flag, then starts the loader for the current type.
     */
    private void getData(){
    	mCallSMSList.clear();
    	clientName = new ContactDao(mThisActivity).getOne(mAppContact.getcId()).getName();
    	switch (mCommunicateType) {
		case COMMUNICATE_NORMAL:
			mCommuniTypeTips = "沟通记录";
			mAllCCAdapter.mIsCloudePhone = false;
			getDataNormal();
			break;
		case COMMUNICATE_400:
			mCommuniTypeTips = "400电话";
			mAllCCAdapter.mIsCloudePhone = true;
			getData400();
			break;
		case COMMUNICATE_CLOUD:
			mCommuniTypeTips = "云电话";
			mAllCCAdapter.mIsCloudePhone = true;
			getDataCloud();
			break;
    	}
        //初始化播放弹出框
        PopuItem addItem = new PopuItem(2, "播放", null);
    	// Rebuilt on every load, whatever type is selected.
    	mPlayJar = new PopuJar(getActivity(), 0);
    	mPlayJar.addPopuItem(addItem);
    }
    
    /**
     * Cached rows are read on the calling thread and shown at once; the first cached row's
     * timestamp is sent as updateTime so the server returns only newer calls.
     */
    private void getData400() {
		//1.从本地读取已保存的记录 --> 最后一次电话时间 --> 用作增量更新
		List<Communication> communicationList = new CloudCallDao(mThisActivity).selectCall(mAppContact.getcId(),clientName,mCommunicateType);
		//2.显示，并从网络更新
		mHandler.sendMessage(mHandler.obtainMessage(HASDATA,communicationList));
		Request request = new Request(mThisActivity, mHandler, CALLCLOUD);
		String updateTime="";
		if(communicationList.size() > 0){
			updateTime = communicationList.get(0).getTimeStamp();
			Log.e("ContqactInfo", "最后的一次400电话"  + communicationList.get(0).getDate());
		}
		// The response arrives as a CALLCLOUD message and is parsed by analysisNetCall.
		request.upPost(Global.get400PhoneRecord+"/clientId/" + mAppContact.getcId() + "/updateTime/" + updateTime, null,mRotateLoadingDialog);
	}
    /**
     * Same cache-then-incremental flow as getData400, against the cloud phone endpoint.
     */
    private void getDataCloud() {
		//1.从本地读取已保存的记录 --> 最后一次电话时间 --> 用作增量更新
		List<Communication> communicationList = new CloudCallDao(mThisActivity).selectCall(mAppContact.getcId(),clientName,mCommunicateType);
		Log.e("ContactInfoCommunication", "云电话 size() = "+communicationList.size());
		//2.显示，并从网络更新
		mHandler.sendMessage(mHandler.obtainMessage(HASDATA,communicationList));
		String updateTime="";
		if(communicationList.size() > 0){
			updateTime = communicationList.get(0).getTimeStamp();
			Log.e("ContqactInfo", "最后的一次云电话电话"  + communicationList.get(0).getDate());
		}
		Request request = new Request(mThisActivity, mHandler, CALLCLOUD);
		request.upPost(Global.getCloudPhoneRecord+"/clientId/" + mAppContact.getcId() + "/updateTime/" + updateTime, null,mRotateLoadingDialog);
	}

	/**
	 * Builds the edit/delete menu, then loads the contact's records on a background thread and
	 * posts them as HASDATA.
	 */
	public void getDataNormal(){
        //初始化弹出框
        PopuItem addItem = new PopuItem(ID_EDIT, "编辑", null);
    	PopuItem acceptItem = new PopuItem(ID_DELETE, "删除", null);
    	mPopuJar = new PopuJar(getActivity(), 0);
    	mPopuJar.addPopuItem(addItem);
    	mPopuJar.addPopuItem(acceptItem);
    	mPopuJar.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() {
            @Override
            public void onItemClick(PopuJar PopuJar, int pos, int actionId) {//VIEW的菜单回调事件
            	 // mCommunication is the record chosen in onClickImg; it is passed with type 0 so
            	 // the editor opens in edit mode.
            	 if(actionId == ID_EDIT){
					SysUtils.userActionAdd("020911", getActivity());
	                    Intent intent = new Intent(mThisActivity, DetailsEditCommunicate.class);
	                    intent.putExtra("communication", mCommunication);
	                    intent.putExtra("type", 0);	//0编辑，1新增
	                    startActivityForResult(intent, 1001);
                }else{
                	// Deletion needs the network because the server copy is removed first and the
                	// local row only after the server replies.
                	if(SysUtils.isNetAvailable(mThisActivity)){
                		delete();
                	}else{
                		SysUtils.showToast(mThisActivity, "网络失败");
                	}
                }
            }

            private void delete() {
				SysUtils.userActionAdd("020912", getActivity());
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Saved in a field so returnWorked removes the same row once the
						// RETURNDELETE reply arrives.
						mServerId = mCommunication.getCommunicationId();
						mRotateLoadingDialog = SysUtils.initRotateDialog(mThisActivity);
						deleteCommunication(mServerId);
					}
				};
				DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
				SysUtils.alertDialog(listener, listenerNegative, getActivity(),"提示", "删除后不可恢复！确定删除？", "确定","取消");
			}
        });
        new Thread(new Runnable() {
			@Override
			public void run() {
				List<Communication> communicationList = new CommunicationDao(mThisActivity).findCommunicationByMobile(mAppContact.getcId());
		    		mHandler.sendMessage(mHandler.obtainMessage(HASDATA,communicationList));
			}
		}).start();
	}
    private String mServerId;


    /**
     * 删除我的沟通
     *
     * @param communicateId
     */
    public void deleteCommunication(String communicateId) {
        // The reply comes back as RETURNDELETE; the handler closes the dialog and calls
        // returnWorked.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("communicateId", communicateId);
        Request request = new Request(mThisActivity, mHandler, RETURNDELETE);
        request.upPost(Global.removeCommunicateRecord, map, mRotateLoadingDialog);
    }
    
    /**
     * 删除本地的沟通记录并刷新
     */
    protected void returnWorked()
    {
        String sql = "delete from Communication where serverId=?";
        // Removes the local row by the server id, then getData reloads the current type.
        new CommunicationDao(mThisActivity).deleteCommunicationItem(mServerId, sql);
        getData();
    }
    
    /**
     * fragement停止
     * */
    @Override
    public void onStop() {
    	Log.e(Tag,"执行了 onstop");
    	super.onStop();
    }
    
    @Override
    public void onDestroy() {//释放播放
        super.onDestroy();
        Log.e(Tag,"执行了 onDestroy");
        // Releases the player when the fragment is destroyed; setMoveMediapay does the same on
        // request.
        if (mMediaPlayer != null) {
        	mMediaPlayer.stop();
        	mMediaPlayer.release();
        	mMediaPlayer = null;
        }
    }
    
    @Override
    public void onClick(View v) {	//tvSystemAdd,showPopupSearch
        switch (v.getId()) {
        case R.id.tv_system_add://新增沟通记录
        	// Type 1 opens the editor in add mode for this contact.
        	Intent intent = new Intent(mThisActivity, DetailsEditCommunicate.class);
            intent.putExtra("type", 1);
            intent.putExtra("AppContactInfo", mAppContact);
            startActivityForResult(intent, HASDATA);
            SysUtils.goIn(getActivity());
            break;
        case R.id.showPopupSearch:
			showPopupSearch();
			break;
        }
    }
    private void showPopupSearch() {
		View popView = LinearLayout.inflate(mThisActivity, R.layout.communication_search, null);
		// Focusable, a background drawable and outside touch together let a tap outside the popup
		// dismiss it.
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		int disY = SysUtils.getSpToPx(mThisActivity, mThisActivity.getResources().getDimension(R.dimen.px_3));
		popupWindow.showAsDropDown(mShowPopupSearchLl, 0, disY);
		initSelect(popView);
	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Whatever the request or result code, returning from the editor switches back to ordinary
    	// records and reloads them.
    	mCommunicateType = COMMUNICATE_NORMAL;
    	Log.e("ContactInfoCommunication", "执行了ContactInfo 的 += onActivityResult");
    	getData();
    }
    /**
     * Each entry sets the type and adapter flag, dismisses the popup and reloads. The two
     * call-type entries first create the loading dialog that their request receives.
     */
    private void initSelect(View popView) {
        //搜索状态选择
        View communicationEntry = popView.findViewById(R.id.tv_communi);
        communicationEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	mCommunicateType = COMMUNICATE_NORMAL;
            	mAllCCAdapter.mIsCloudePhone = false;
                popupWindow.dismiss();
                getData();
            }
        });
        View call400Entry = popView.findViewById(R.id.tv_400);	//400电话记录
        call400Entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	mCommunicateType = COMMUNICATE_400;
            	mRotateLoadingDialog = SysUtils.initRotateDialog(mThisActivity);
            	mAllCCAdapter.mIsCloudePhone = true;
                popupWindow.dismiss();
                getData();
            }
        });
        View cloudCallEntry = popView.findViewById(R.id.tv_yun);	//云电话记录
        cloudCallEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	mCommunicateType = COMMUNICATE_CLOUD;
            	mRotateLoadingDialog = SysUtils.initRotateDialog(mThisActivity);
            	mAllCCAdapter.mIsCloudePhone = true;
                popupWindow.dismiss();
                getData();
            }
        });
    }
	@Override
	public void onClickImg(View view, int position) {
    	// The position indexes mCallSMSList directly, and the chosen record is kept for the edit
    	// and delete actions.
    	mCommunication = mCallSMSList.get(position);
		if(mCommunicateType == COMMUNICATE_NORMAL){	//普通沟通记录
			// The edit/delete menu opens only for records whose consultant id is 0; other ordinary
			// records open nothing.
			if(mCommunication.getConsultantId() == 0){
				mPopuJar.show(view);
			}
		}else{
			mPlayJar.show(view);
		}
	}
	private static final int UPDATE = 0x100;
	private boolean mIsCompelete = false;
	private Communication mCommunication;
	private MediaPlayer mMediaPlayer = null;
	private static final int CALLCLOUD = 1001;
    /**
     * Schedules a single UPDATE 500 ms ahead; the handler reschedules it on each tick, forming the
     * polling loop.
     */
    public void updateSpeed() {
    	if(!mIsCompelete){
    		if(mMediaPlayer != null)
    			mHandler.sendEmptyMessageDelayed(UPDATE,500);
    	}
    }
	@Override	//播放云电话和400电话
	public void onGetProgress(RoundProgressBar roundProgressBar,int position) {
		mRoundProgressBar = roundProgressBar;
		Log.e("ContactInfoCommunication", "执行了 ====》 onGetProgress");
		mCommunication = mCallSMSList.get(position);
		mCommunication.setIsCurrentItemSelect(true);
		// Clears the previous row's progress and selection so only the current row shows playback
		// state.
		if(mPrePosition != -1 && mPrePosition != position){
			Communication precommunication = mCallSMSList.get(mPrePosition);
			precommunication.setProgressPeed(0);
			precommunication.setIsCurrentItemSelect(false);
			mAllCCAdapter.notifyDataSetChanged();
		}
    	if(position == mPrePosition && mMediaPlayer != null){//再次点击同一条目---播放或暂停
    		if(mMediaPlayer.isPlaying()){
	        	mMediaPlayer.pause();
    		}else if(!mMediaPlayer.isPlaying()){
    			
    			if(mIsCompelete){
    				mHandler.removeCallbacks(null);
    				mIsCompelete = false;
    				updateSpeed();
    			}
	        	mMediaPlayer.start();
    		}
    	}else{	//点击了不同的条目
    		// A new source needs a fresh player; the old one is stopped and released first, and
    		// stale flags from it are reset.
    		mIsCompelete = false;
    		mPausedByCall = false;
    		if(mMediaPlayer != null){
    			mMediaPlayer.stop();
    			mMediaPlayer.release();
    			mMediaPlayer = null;
    		}
    		mMediaPlayer = new MediaPlayer();
    		mMediaPlayer.reset();
    		try {
				mMediaPlayer.setDataSource(mCommunication.getUrl());
				// The dialog stays up until onPrepared cancels it or a failure releases the
				// player.
				mRotateLoadingDialog = SysUtils.initRotateDialog(mThisActivity);
				// prepareAsync() returns at once; playback starts in onPrepared once the audio
				// source is ready.
				mMediaPlayer.prepareAsync();	//异步方式
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				releaseFailedPlayer();
			} catch (SecurityException e) {
				e.printStackTrace();
				releaseFailedPlayer();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				releaseFailedPlayer();
			} catch (IOException e) {
				e.printStackTrace();
				releaseFailedPlayer();
			}
    	}
    	// The player is null here when setup failed; returning early skips the listeners and
    	// leaves mPrePosition unchanged.
    	if (mMediaPlayer == null) {
    		return;
    	}
    	mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Releasing on completion means a later tap on the same row takes the new-player
				// branch and plays from the start.
				mIsCompelete = true;
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		});
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
			@Override
			public void onPrepared(MediaPlayer mp) {
				mRotateLoadingDialog.cancel();
				mp.start();
        		updateSpeed();
			}
        });
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// the completion listener.
				releaseFailedPlayer();
				return true;
			}
		});
    	// Recorded only after the player was set up, so the next tap compares against this row.
    	mPrePosition = position;
	}

	/**
	 * Cancels the loading dialog and releases the player, leaving mMediaPlayer null for the checks
	 * elsewhere.
	 */
	private void releaseFailedPlayer() {
		if (mRotateLoadingDialog != null)
			mRotateLoadingDialog.cancel();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private RotateLoadingDialog mRotateLoadingDialog;
	private static final int OTHERCOMMUNICATE = 1000 + 2;
	/**
	 * Stops and releases the player without touching mPrePosition; a later tap on the same row
	 * finds no player and builds a new one.
	 */
	public void setMoveMediapay() {
		if(mMediaPlayer != null){
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
}
