/*
 * Shows one client's reminders from the local SQLite remind table and lets the user add, edit or
 * delete them. getRemindList queries through RemindDao for the current completion filter and
 * passes the rows to mHandler, which appends them to mList, the list shared with the adapter, and
 * toggles the empty label. Tapping a row records mSeleteRow and opens a popup; edit starts
 * RemindEdit, while delete confirms, posts to the server with Volley, then removes the local row
 * and reloads. The title popup sets flag to -1, 0 or 1, and onResume reloads with that flag after
 * an onPause.
 */
package com.lorneRex.HaojuDm.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.CustomderRemindAdapter;
import com.lorneRex.HaojuDm.customview.PopuItem;
import com.lorneRex.HaojuDm.customview.PopuJar;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.dao.RemindDao;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.manager.JsonObjectPostRequest;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.RemindModel;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/****
 * 客户提醒列表页面
 */
public class CustomderRemindFragment extends Fragment implements CustomderDetais.OnClickSystemAddListener {
	/** 从本地加载提醒 */
	private static final int SERVERREMIND = 100;
	/**
	 * Action ids for the row popup; its listener checks only ID_EDIT, so any other id, including
	 * ID_DELETE, takes the delete branch.
	 */
	private static final int ID_DELETE = 1;//删除
	private static final int ID_EDIT = 2;//编辑
	/**
	 * Handler code posted by updateRemind once the server replies.
	 */
	private static final int UPDATE = 1001;
	/**
	 * FragmnetTag
	 */
	public static final String TAG = "RemindfriendsFragment";
	private Activity mContext;
	private View mView;
	private SharedPreferences mPersoninfo;
	private TextView mTvRemindNoData;// 没有数据
	/**
	 * Created once in initViews and stopped in onDestroy; both network calls enqueue onto it.
	 */
	private RequestQueue mQueue;
	/**
	 * Built over mList, so rows change by clearing or filling mList and calling
	 * notifyDataSetChanged.
	 */
	private CustomderRemindAdapter mRemindAdapter;
	/** 提醒列表 */
	private List<RemindModel> mList;

	/** 客户ID */
	public static String mClientid = "0";
	private LayoutInflater inflater;
	/**提醒sqlite*/
	private RemindDao mRemindDao;
	/**
	 * Row taken by the last list tap; updateRemind reads its remind id.
	 */
	private RemindModel mModel;
	private PopupWindow mPopupWindow;
	private LinearLayout mAllClientele;
	private TextView mTitleInfo;
	/**
	 * 左侧图片
	 */
	private ImageView mLeftImg;
	private ListView mCustomerRemindListView;
	/**头布局新增view*/
	private TextView systemAdd;
	private ImageView mOtherPopupwindow, mSearchClientel;
	/**
	 * Sent as the isComplete value by updateRemind.
	 */
	private int mComplete;
	/**
	 * Title bar; hidden unless the client id is "0", and used as the anchor for the filter popup.
	 */
	private View mThead;

	/**
	 * Creates the fragment for one client id and puts that id into the arguments bundle, which the
	 * fragment manager keeps when it re-creates the fragment.
	 */
	public static CustomderRemindFragment newInstance(String clientId) {
		// The client id is also kept in a static field; each instance restores it from its
		// arguments.
		mClientid = clientId;
		CustomderRemindFragment newFragment = new CustomderRemindFragment();
		Bundle bundle = new Bundle();
		// The query reads this argument.
		bundle.putString("hello", clientId);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/** 加载进度条 */
	private RotateLoadingDialog mRotateLoadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept so initViews can inflate the list header with it.
		this.inflater = inflater;
		mContext = getActivity();
		// Reset so the onResume that follows creation does not reload; initViews already loads
		// once.
		isBack = false;
		if (getArguments() != null) {
			mClientid = getArguments().getString("hello");
		}
		// Registers this fragment as the listener of a CustomderDetais instance; setClicked stores
		// the contact that the header click passes on.
		CustomderDetais mCustomderDetais = new CustomderDetais();
		mCustomderDetais.setOnClickSystemAddListener(this);
		// 统计:021501	❤我的客户_提醒
		SysUtils.userActionAdd("021501", mContext);
		View view = inflater.inflate(R.layout.customer_remind, container, false);
		Log.e("onResume()", "onCreateView");
		initViews(view);
		return view;
	}
	
	
	/**
	 * Wires the title bar, list header, row popup and adapter, then loads the first list; the
	 * adapter and mList must exist before getRemindList, because the Handler fills them.
	 */
	private void initViews(View view) {
		this.mPersoninfo = getActivity().getSharedPreferences("personinfo",
				Context.MODE_PRIVATE);
		// These fields outlive the view, so a re-created view reuses the same queue and DAO.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(getActivity());
		}
		if (mRemindDao == null) {
			mRemindDao = new RemindDao(getActivity());
		}
		/********************** init mPopupTitle start ****************************/
		mSearchClientel = (ImageView) view.findViewById(R.id.search_clientel);
		mSearchClientel.setVisibility(View.GONE);
		mOtherPopupwindow = (ImageView) view.findViewById(R.id.otherpopupwindow);
		mOtherPopupwindow.setImageResource(R.drawable.add);
		mOtherPopupwindow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 统计:021503❤我的客户_新建提醒按钮
				SysUtils.userActionAdd("021503", mContext);
				Intent intent = new Intent(getActivity(), RemindEdit.class);
				intent.putExtra("type", "add");
				startActivity(intent);;
				SysUtils.goIn(getActivity());
			}
		});
		mThead=view.findViewById(R.id.t_head);
		if(!mClientid.equals("0")){
			mThead.setVisibility(View.GONE);
		}
		mTvRemindNoData = (TextView) view.findViewById(R.id.tv_remind_nodata);
		mTitleInfo=(TextView) view.findViewById(R.id.title_info);
		mTitleInfo.setText("客户提醒");
		/********************** LeftImg start ****************************/
		mLeftImg = (ImageView) view.findViewById(R.id.left);
		mLeftImg
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Global.slidingMainActivity.toggle();
					}
				});
		/** init mListView start**/
		mList=new ArrayList<RemindModel>();
		mCustomerRemindListView=(ListView) view.findViewById(R.id.customer_remind_listview);
		// Inflated with a null parent; as a list header it takes position 0, shifting every
		// reminder down by one.
		View viewheaderView = inflater.inflate(R.layout.include_add, null);
		systemAdd = (TextView) viewheaderView.findViewById(R.id.tv_system_add);
		systemAdd.setText("+ 新增提醒");
		mCustomerRemindListView.setDivider(null);// 去除listview的分割线
		mCustomerRemindListView.addHeaderView(viewheaderView);
		viewheaderView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						/****跳转到新增提醒界面****/
						Intent intent = new Intent(mContext, RemindEdit.class);	
				        // appContact is whatever setClicked last stored.
				        Log.e("RemindfriendsFragment", "appContact name="+appContact.getName());
				        intent.putExtra("AppContactInfo", appContact);
						intent.putExtra("type", "add");
						startActivity(intent);
						SysUtils.goIn(mContext);
					}
				});
		final PopuItem addItem = new PopuItem(ID_EDIT, "编辑", null);
		final PopuItem acceptItem = new PopuItem(ID_DELETE, "删除", null);
		 
		// One popup serves every row; it is anchored to the tapped row's image on each show.
		final PopuJar mPopuJar = new PopuJar(getActivity(), 0);
		mCustomerRemindListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts one for the header: tapping the first reminder gives position 1 and
				// list index 0.
				mSeleteRow = position-1;
				mModel=mList.get(mSeleteRow);
				ImageView  image=(ImageView) view.findViewById(R.id.image);
				
				mPopuJar.show(image);
			}
		});
		mPopuJar.addPopuItem(addItem);
		mPopuJar.addPopuItem(acceptItem);
		mPopuJar
				.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() {
					@Override
					public void onItemClick(PopuJar popuJar, int pos, int actionId) {

						if (actionId == ID_EDIT) {
							// Reads mSeleteRow when the item is clicked, so it uses the row tapped
							// last.
							RemindModel remindInfo = mList.get(mSeleteRow);
							Intent intent = new Intent(getActivity(), RemindEdit.class);
							intent.putExtra("remindInfo", remindInfo);
							intent.putExtra("type", "edit");
							startActivity(intent);
							SysUtils.goIn(getActivity());
						} else {
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Created before deleteRemind because its response listeners
									// and its offline branch cancel this dialog.
									mRotateLoadingDialog = SysUtils.initRotateDialog(getActivity());									
									RemindModel remindInfo = mList.get(mSeleteRow);
									deleteRemind(remindInfo);
								}
							};
							
							DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							};
							SysUtils.alertDialog(listener, listenerNegative, getActivity(), "提示", "删除后不可恢复!确认删除吗？","确定","取消");
						}
					}
				});
		// The dictionary map for group 13 goes to the adapter along with the Handler.
		Map<String, String> map=new DictionaryDao(getActivity()).getMapDictionary(13);
		mRemindAdapter=new CustomderRemindAdapter(getActivity(), mList,mHandler,map);
		mCustomerRemindListView.setAdapter(mRemindAdapter);
		/****点击标题插件全部提醒，未完成，已完成所有记录**/
		mAllClientele = (LinearLayout) view.findViewById(R.id.all_clientele);
		mAllClientele.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPopuwindow();
			}
		});
		// flag starts at -1, so the first load shows all reminders.
		getRemindList(flag);

	}
	
	
   /*****
    * 从本地数据库加载当前客户的提醒集合
    * @param type 筛选标记 -1,0,1
    */
	public void getRemindList(int type) {
		// Prefers the arguments over the static field, so each fragment keeps its own client id
		// even if newInstance later ran for another client.
		String clientId = getArguments() != null ? getArguments().getString("hello") : mClientid;
		// Bind values must match the placeholders: one for clientid, plus one for isComplete when
		// filtering; type 0 for client "5" gives {"5", "0"}.
		String[] seach = type == -1 ? new String[]{clientId} : new String[]{clientId, type+""};
		// Rows are filtered by the client id and, unless type is -1, by isComplete. Grouping by remindid keeps one row per reminder,
		// and ascending isComplete puts lower values first, newest timestamps first within each.
		String sql="select * from remind where clientid=?"+(type == -1 ? "" : " and isComplete=?")+" group by remindid"+" ORDER BY  isComplete , timestamps desc ";
		List<RemindModel> List=mRemindDao.getAll(sql, seach);
		// The rows reach mList in handleMessage, not here.
		sendMessage(List);		
	}
	/**
	 * Wraps the rows in a SERVERREMIND message; the handler appends rather than replaces, so
	 * callers clear mList first.
	 */
	private void sendMessage(List<RemindModel> List){
		Message msg = new Message();
		msg.what = SERVERREMIND;
		msg.obj = List;
		mHandler.sendMessage(msg);
	}		
	/**
	 * Posts mModel's remind id with mComplete; a success sends UPDATE to reload. The request is
	 * only queued when the network is available, so offline nothing is sent and no listener runs.
	 */
	public void updateRemind() {
		Listener<JSONObject> listener = new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						SysUtils.deleteSaveOperateTime(getActivity(), response);						
						mHandler.sendEmptyMessage(UPDATE);
					}
		 };
		 ErrorListener errorListener = new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						SysUtils.errorMsgCode(error, mContext);
					}
		 };
		 Map<String ,String> map=new HashMap<String ,String>();
		 map.put("isComplete", mComplete+"");
		 map.put("remindId", mModel.getRemindid());		 
		 JsonObjectPostRequest request=new JsonObjectPostRequest(getActivity(), Global.postsetRemindCompleteurl, listener, errorListener, map);
		 if (SysUtils.isNetAvailable(getActivity())) {
			mQueue.add(request);
		}		
	}
		private int mSeleteRow=0;
		/**
		 * Current filter: -1 means all rows, while 0 or 1 is matched against isComplete; reloads
		 * after resume, delete and update reuse it.
		 */
		private int flag=-1;
		/**
		 * Set in onPause and read in onResume, so the list reloads only on a return to the
		 * fragment.
		 */
		private boolean isBack=false;
		/**
		 * Contact given to setClicked, passed to RemindEdit by the header click.
		 */
		private AppContact appContact;
		/**
		 * Builds a new popup each time and keeps its view in mView; with a background drawable and
		 * outside touches on, a tap outside dismisses it.
		 */
		private void showPopuwindow() {
			mView = LinearLayout.inflate(getActivity(), R.layout.all_transaction_popuwindow,
					null);

			mPopupWindow = new PopupWindow(mView, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			/** 获取Title长度，将弹窗居中显示 **/
			int xoff = (mThead.getWidth() - mAllClientele
					.getWidth()) / 2;
			mPopupWindow.showAsDropDown(mThead, xoff + 15, 0);

			mPopupWindow.update();
			/**初始化弹窗列表**/
			initSelect();			
		}
	/**
	 * Reads mView, so it must run after showPopuwindow has inflated it; each option sets flag and
	 * the title, closes the popup and reloads.
	 */
	private void initSelect() {
		TextView tv_not=(TextView) mView.findViewById(R.id.tv_renchou);
		TextView tv_yes=(TextView) mView.findViewById(R.id.tv_order);
		TextView tv_sign=(TextView) mView.findViewById(R.id.tv_sign);
		TextView tv_all=(TextView) mView.findViewById(R.id.tv_all);
		tv_sign.setVisibility(View.GONE);
		tv_all.setText("全部提醒");
		tv_not.setText("未完成");
		tv_yes.setText("已完成");
		/********显示全部**********/
		tv_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared first because the Handler appends the newly loaded rows.
				if(mList!=null){
					mList.clear();
				}		
				flag=-1;
				mTitleInfo.setText("全部提醒");
				mPopupWindow.dismiss();
				getRemindList(flag);
			}
		});		
		/**显示未完成**/
		tv_not.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mList!=null){
					mList.clear();
				}	
				flag=0;
				mTitleInfo.setText("未完成");			
				mPopupWindow.dismiss();
				getRemindList(flag);
			}
		});
		/**显示已完成**/
		tv_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mList!=null){
					mList.clear();
				}
				Log.e("RemindfriendsFragment", "--->已完成");
				flag=1;
				mTitleInfo.setText("已完成");
				mPopupWindow.dismiss();
				getRemindList(flag);
			}
		});		
	}
	/**
	 * 处理提醒列表的加载与更新消息
	 */
	private Handler mHandler = new Handler() {
		// SERVERREMIND appends the loaded rows and sets the empty label; UPDATE clears the list,
		// passes the message's model to the DAO's update and reloads with the current flag.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE:// 更新提醒
				if(mList !=null){
					mList.clear();
				}
				// 统计:020913	❤提醒完成
				SysUtils.userActionAdd("020913", getActivity());
				RemindModel getRemind=(RemindModel)msg.obj;
				mRemindDao.update(getRemind);
				Log.e("Remind", "更新数据");
				getRemindList(flag);
				break;
			case SERVERREMIND:
				// The cast holds because sendMessage only posts List<RemindModel> under
				// SERVERREMIND.
				mList.addAll((List<RemindModel>) msg.obj);
				mRemindAdapter.notifyDataSetChanged();
				// Checked after appending, so the label shows only when the query returned no
				// rows.
				if(mList.size() == 0){
					mTvRemindNoData.setVisibility(View.VISIBLE);
				}else{
					mTvRemindNoData.setVisibility(View.GONE);
				}				
				break;
			}
		}
	};
	@Override
	public void onPause() {
		super.onPause();
		// Marks that the fragment has left the screen, for example while RemindEdit is open.
		isBack=true;
	}

	@Override
	public void onResume() {
		super.onResume();
	    Log.e("onResume()",(isBack && mList !=null)+"");
		// Reloads with the current filter on return, so edits made in RemindEdit appear.
		if(isBack && mList !=null){
			mList.clear();
			// Notifies right after clearing, so the adapter never shows rows already removed from
			// mList.
			mRemindAdapter.notifyDataSetChanged();
			getRemindList(flag);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the field DAO; later queries through it would need a new instance.
		mRemindDao.close();
		if (mQueue != null) {
			mQueue.stop();
		}
	}
	/******删除提醒记录*****/
	public void deleteRemind(final RemindModel mRemindModel) {
		// Posts the reminder's remind id and client id for removal. On success it deletes the
		// local row, clears mList and reloads with the current flag; on error it cancels the
		// loading dialog and reports the error.
		Listener<JSONObject> listener = new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.e("RemindfriendsFragment", "response="+response);
						SysUtils.deleteSaveOperateTime(getActivity(), response);
						mRotateLoadingDialog.cancel();
						// Uses a DAO opened and closed here, separate from the mRemindDao field.
						RemindDao	mRemindDao=new RemindDao(getActivity());
						mRemindDao.delete(mRemindModel.getRemindid());
					    mRemindDao.close();	
					    mList.clear();
					    getRemindList(flag);
					}
		 };
		 ErrorListener errorListener = new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						mRotateLoadingDialog.cancel();
						SysUtils.errorMsgCode(error, mContext);
					}
		 };
		 Map<String ,String> map=new HashMap<String ,String>();
		 map.put("remindId", mRemindModel.getRemindid());
		 map.put("clientId", mRemindModel.getClientid());
		 JsonObjectPostRequest request=new JsonObjectPostRequest(getActivity(), Global.removeRemindUrl, listener, errorListener, map);
		 if (SysUtils.isNetAvailable(getActivity())) {
			mQueue.add(request);
		} else {
			// Offline no request is queued and neither listener runs, so the dialog is cancelled
			// here.
			mRotateLoadingDialog.cancel();
		}
		
	}
	/**
	 * Callback from CustomderDetais; keeps the contact for the header's add action.
	 */
	@Override
	public void setClicked(AppContact appContact) {
		this.appContact=appContact;
		
	}


}
