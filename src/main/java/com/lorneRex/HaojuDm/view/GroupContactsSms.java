/*
 * Shows the current user's clients for the current project in an expandable list, one group per
 * client-group dictionary entry, with checkboxes on groups and on single clients. Each tick or
 * untick goes through addBtn and removeBtn, which keep mBtnArray as the record of what is
 * selected. reSetBtn then rebuilds mAppContacts2 from that record, and the handler updates the
 * count on the confirm button. The select-all button rebuilds every checkbox map through
 * isAllSelect. The confirm button hands the selected clients to the screen chosen by mTypeFlag.
 */
package com.lorneRex.HaojuDm.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.manager.AsyncBitmapLoader;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupContactsSms extends Fragment implements View.OnClickListener {

	private static final String TAG = "GroupContactsSms";
	/**
	 * Key for the single entry in each child checkbox map; G_CB plays the same part in each group
	 * checkbox map.
	 */
	private static final String C_CB = "C_CB";
	private static final String G_CB = "G_CB";
	/** 有数据 */
	private static final int HASDATA = 1;
	/**
	 * The what codes read by handler: SHOWNUM refreshes the count, and the other two finish
	 * select-all and select-none.
	 */
	private static final int SHOWNUM = 2;
	private static final int positiveSelect = 3;
	private static final int againstSelect = 4;
	/**
	 * Text size and background alpha (out of 255) for the group buttons built by createBtn.
	 */
	private static final int TEXTSIZE=8;
	private static final int TOUMD=100;
	private ExpandableListView mExpandableListView;

	private ContactGruopListAdapter mContactGroupAdapter;//自定义，扩展ExpandableListAdapter,继承BaseExpandableListAdapter。
	/** 一级数据组 */
	private List<String> mGroupArray;
	/** 二级数据组 */
	private List<List<AppContact>> mChildArray;

	/** 一级复选框数据组 */
	private List<Map<String, Boolean>> mGroupCheckBox;
	/** 二级复选框数据组 */
	private List<List<Map<String, Boolean>>> mChildCheckBox;
	/**
	 * Contacts bucketed by group: the row index is the group position and the columns are packed
	 * from 0, with null filling the unused slots.
	 */
	private AppContact[][] mAppContacts;
	/**
	 * Next free column in the current row of mAppContacts; it is reset to 0 after each row.
	 */
	private int mCount = 0;
	
	private Activity mThisActivity;
	/**
	 * Overwritten on every getGroupView call, so it only holds the group that was rendered last.
	 */
	private int mMyGroupPosition;
	/** 是否被全选标记 */
	private boolean mIsAllCheckBox = false;
	/** 全选 */
	private Button mIsAllSelectBtn;
	private Button mSureSendBtn;
	
	/**
	 * Selection record: each map holds "btn_id" ("g"+group for a whole group, group+"c"+child for
	 * one client) and "btn" (the group name, or "name,mobile,cId" for a client). addBtn keeps the
	 * ids unique.
	 */
	private List<Map<String, String>> mBtnArray;
	

	/**
	 * Clients that will be sent on confirm, rebuilt by reSetBtn or filled by the select-all
	 * message.
	 */
	private List<AppContact> mAppContacts2 = new ArrayList<AppContact>();
	/**
	 * Every client returned by the query, before bucketing; select-all sends this whole list.
	 */
	private List<AppContact> mSourceDateList;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The activity is stored before setUpView because the DAOs and SysUtils calls there need
		// it as their context.
		mThisActivity = getActivity();
		View view = inflater
				.inflate(R.layout.group_contact, container, false);
		setUpView(view);
		return view;
	}

	/**
	 * Loads the groups and clients, builds the parallel child and checkbox lists, and wires the
	 * child-click toggle logic. Everything starts unchecked.
	 */
	private void setUpView(View view) {
		// 创建view时初始化数据
		mGroupArray = new ArrayList<String>();
		mChildArray = new ArrayList<List<AppContact>>();
		mGroupCheckBox = new ArrayList<Map<String, Boolean>>();
		mChildCheckBox = new ArrayList<List<Map<String, Boolean>>>();
		mBtnArray = new ArrayList<Map<String, String>>();


		AppContact child;
		List<AppContact> child_temp;
		List<Map<String, Boolean>> checkbox_temp;

		mExpandableListView = (ExpandableListView) view
				.findViewById(R.id.expandableListView);

		// A transparent selector, so pressed rows show no highlight.
		mExpandableListView.setSelector(new ColorDrawable(0));

		mIsAllSelectBtn = (Button) view.findViewById(R.id.is_all_select);
		mSureSendBtn = (Button) view.findViewById(R.id.sure_send);

		mIsAllSelectBtn.setOnClickListener(this);
		mSureSendBtn.setOnClickListener(this);

		DictionaryDao dicDao = new DictionaryDao(mThisActivity);
		// Dictionary type 6 gives the group names, and their order sets the group positions used
		// everywhere else.
		List<Dictionary> dDicList = dicDao.getDictionary(6);
		for (Dictionary dic : dDicList) {
			mGroupArray.add(dic.getDesignation());
		}
		String [] uidProject=SysUtils.getUidProjectId(mThisActivity);
		
		// The inner query joins each client to its communications, newest first; the outer GROUP
		// BY on cId leaves one row per client.
		String sqls = "select * from (select a.*,c.time from appContact as a left join Communication as c on c.cId = a.cId Where a.uid="+uidProject[0]+" and a.projectId="+uidProject[1]+"  order by c.[time] desc ) as e group by e.cId";
		ContactDao cDao = new ContactDao(mThisActivity);
		//一级条目的客户
		mSourceDateList = cDao.getCustomerGroup(sqls);
		// Each row is as wide as the full client list, so a group can hold every client; for
		// example 3 groups and 10 clients give a 3x10 array.
		int[] dimensions  = new int[]{dDicList.size(),mSourceDateList.size()};
		mAppContacts = (AppContact[][])Array.newInstance(AppContact.class,dimensions);
		for (int i = 0; i < mAppContacts.length; i++) {
			for (int j = 0; j < mSourceDateList.size(); j++) {
				// A client goes in row i when its client group string equals i+1, so group "2"
				// fills row 1. Clients whose group matches no row appear in no group.
				if ((i+1+"").equals((mSourceDateList.get(j).getClientGroup()))) {
					mAppContacts[i][mCount] = mSourceDateList.get(j);
					mCount++;
				}
			}
			mCount = 0;
		}

		// Turns each row into a compact child list, dropping the null slots, and gives every
		// client and group a false checkbox map at the same indexes.
		for (int i = 0; i < mAppContacts.length; i++) {
			Map<String, Boolean> curGB = new HashMap<String, Boolean>();
			curGB.put(G_CB, false);
			mGroupCheckBox.add(curGB);

			child_temp = new ArrayList<AppContact>();
			checkbox_temp = new ArrayList<Map<String, Boolean>>();
			for (int j = 0; j < mAppContacts[i].length; j++) {
				if (mAppContacts[i][j] != null) {
					Map<String, Boolean> curCB = new HashMap<String, Boolean>();
					curCB.put(C_CB, false);

					child = mAppContacts[i][j];
					child_temp.add(child);

					checkbox_temp.add(curCB);
				}
			}
			mChildArray.add(child_temp);
			mChildCheckBox.add(checkbox_temp);
		}

		mContactGroupAdapter = new ContactGruopListAdapter(getActivity());
		mExpandableListView.setAdapter(mContactGroupAdapter);

		mExpandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {

						// Handles a tap on a client. The tap flips its checkbox and updates
						// mBtnArray so that a fully ticked group is held as one "g" entry instead
						// of one entry per child.
						int count = 0;
						String gname = mGroupArray.get(groupPosition);
						String cname = mChildArray.get(groupPosition)
								.get(childPosition).getName()+","+mChildArray.get(groupPosition)
								.get(childPosition).getMobile()+","+mChildArray.get(groupPosition)
								.get(childPosition).getcId();
						Log.e("GroupContactsSms", "========>"+mChildArray.get(groupPosition)
								.get(childPosition).getcId());
						String groupBtn_id = "g"+groupPosition;
						String childBtn_id = groupPosition+"c"+childPosition;

						CheckBox cb = (CheckBox) v.findViewById(R.id.ischeckbox);
						// Flips the visible box at once; the stored state in mChildCheckBox is
						// what rebinding uses after notifyDataSetChanged.
						cb.toggle();

						// Reads the state from before the tap: false means the client is now being
						// ticked.
						if (!(mChildCheckBox.get(groupPosition)
								.get(childPosition).get(C_CB))) {
							String childBtnText = cname;
							mChildCheckBox.get(groupPosition).get(childPosition)
									.put(C_CB, true);
							// 把btn_id对应的值添加到mBtnArray采用HashMap
							addBtn(childBtn_id, childBtnText);

							// 判断二级复选框状态并让一级复选框状态一致
							for (int i = 0; i < mChildCheckBox
									.get(groupPosition).size(); i++) {
								if (mChildCheckBox.get(groupPosition).get(i)
										.get(C_CB)) {
									count++;
								}
							}

							// Once every child is ticked, the child entries are swapped for one
							// group entry. For example, ticking the third of 3 clients in group 0
							// removes "0c0".."0c2" and keeps "g0".
							if (count == mChildCheckBox.get(groupPosition)
									.size()) {
								mGroupCheckBox.get(groupPosition).put(G_CB, true);
								String groupBtnText = gname;
								addBtn(groupBtn_id, groupBtnText);
								//按钮单一化
								for (int i = 0; i < mChildCheckBox.get(groupPosition).size(); i++) {
									String l_childBtn_id = groupPosition+"c"+i;
									removeBtn(l_childBtn_id);
								}
							}
						} else {
							mChildCheckBox.get(groupPosition).get(childPosition)
									.put(C_CB, false);
							removeBtn(childBtn_id);
							// Unticking a child of a fully ticked group drops "g0" and adds back
							// every other child one by one, so unticking child 1 of 3 leaves "0c0"
							// and "0c2".
							if (mGroupCheckBox.get(groupPosition).get(G_CB)) {
								mGroupCheckBox.get(groupPosition).put(G_CB, false);
								removeBtn(groupBtn_id);
								for (int i = 0; i < mChildCheckBox
										.get(groupPosition).size(); i++) {
									if (childPosition != i) {
										
										String l_childBtn_id = groupPosition+"c"+i;
										String l_cName = mChildArray.get(groupPosition)
												.get(i).getName()+","+mChildArray.get(groupPosition)
												.get(i).getMobile()+","+mChildArray.get(groupPosition)
												.get(i).getcId();
										mChildCheckBox.get(groupPosition).get(i)
												.put(C_CB, true);
										addBtn(l_childBtn_id, l_cName);
									}
								}
							} 
						}
						// reSetBtn must run after mBtnArray is final so the selected list and the
						// count match the checkboxes.
						reSetBtn();
						mContactGroupAdapter.notifyDataSetChanged();
						// Returning false leaves the click unconsumed.
						return false;
					}
				});

	}



	/**
	 * Shows the avatar image when the client has a URL, and otherwise shows the initials on a
	 * coloured background.
	 */
	private void showLastName(ViewHolder holder, AppContact appcontct,
			Context context, AsyncBitmapLoader asyncBitmapLoader) {
		holder.tvPic.setText(appcontct.getLastName());
		if (appcontct.getAvatar() != null&&!appcontct.getAvatar().equals("")) {
			holder.tvPic.setVisibility(View.GONE);
			holder.pic.setVisibility(View.VISIBLE);
			final String avatarUrl = appcontct.getAvatar();
			// The URL is stored as a tag so the callback can skip setting the bitmap if a recycled
			// view now shows another client.
			holder.pic.setTag(R.id.pic, avatarUrl);
			holder.pic.setImageDrawable(null);
			Bitmap imageBitmap = asyncBitmapLoader.loadBitmap(holder.pic, avatarUrl,
					new AsyncBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView dimageView,Bitmap bitmap) {
							if (avatarUrl.equals(dimageView.getTag(R.id.pic))) {
								dimageView.setImageBitmap(bitmap);
							}
						}
					});
			// A non-null return is shown at once; otherwise the callback sets the image when
			// loading finishes, if the view still shows this avatar.
			if (imageBitmap != null) {
				holder.pic.setImageBitmap(imageBitmap);
				
			} 
		} else {
			holder.tvPic.setVisibility(View.VISIBLE);
			holder.pic.setVisibility(View.GONE);

			// Only these three colour codes change the background; any other value keeps whatever
			// background the view already has.
			if (appcontct.getBgColors().equals("fea075")) {
				holder.tvPic.setBackgroundDrawable(getResources().getDrawable(R.drawable.client_yellow_bg));
			} else if (appcontct.getBgColors().equals("ef7e9c")) {
				holder.tvPic.setBackgroundDrawable(getResources().getDrawable(R.drawable.client_pink_bg));
			} else if (appcontct.getBgColors().equals("79afef")) {
				holder.tvPic.setBackgroundDrawable(getResources().getDrawable(R.drawable.client_blue_bg));
			}
		}
	}



	/**
	 * Serves the group names and child clients from the fragment's lists, and binds checkbox
	 * states from the parallel checkbox maps by the same indexes.
	 */
	public class ContactGruopListAdapter extends BaseExpandableListAdapter {
		private Context context;
		/**
		 * Holder of the row bound most recently; getChildView resets it on every call.
		 */
		ViewHolder holder;
		private AsyncBitmapLoader asyncBitmapLoader;
		

		public ContactGruopListAdapter(Context context) {
			this.context = context;
			// The loader is shared via getInstance, so every adapter instance uses the same one.
			asyncBitmapLoader = AsyncBitmapLoader.getInstance();
		}

		// 获得某个父项的某个子项
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mChildArray.get(groupPosition).get(childPosition);
		}

		// 获得父项的数量
		@Override
		public int getGroupCount() {
			return mGroupArray.size();
		}

		// 获得某个父项的子项数目
		@Override
		public int getChildrenCount(int groupPosition) {
			return mChildArray.get(groupPosition).size();
		}

		// 获得某个父项
		@Override
		public Object getGroup(int groupPosition) {
			return mGroupArray.get(groupPosition);
		}

		// 获得某个父项的id
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		// 获得某个子项的id
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		// 是否具有稳定的id
		@Override
		public boolean hasStableIds() {
			return false;
		}

		// 获得父项显示的view
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			
			View v = convertView;
			// 每次加载的时候都会修改mMyGroupPosition
			mMyGroupPosition = groupPosition;
			final String gname = mGroupArray.get(groupPosition);

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.group_item_layout, null);
			}

			final ImageView upDownImg = (ImageView) v
					.findViewById(R.id.up_down_img);
			TextView clientContactNum = (TextView) v
					.findViewById(R.id.item_group_num);
			TextView groupText = (TextView) v.findViewById(R.id.group_name);
			final CheckBox gCheckBox = (CheckBox) v
					.findViewById(R.id.is_checkbox);

			groupText.setText(gname);
			gCheckBox.setChecked(mGroupCheckBox.get(groupPosition).get(
					G_CB));
			// The count shows how many clients are bucketed into this group.
			clientContactNum.setText(mChildArray.get(mMyGroupPosition).size()+"");
			if(isExpanded){
				upDownImg.setImageDrawable(context.getResources().getDrawable(R.drawable.arrows_down));
			}else{
				upDownImg.setImageDrawable(context.getResources().getDrawable(R.drawable.arrows_right));
			}

			// A listener is set again on every bind, so it always captures this row's position and
			// name.
			gCheckBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Boolean isChecked = gCheckBox.isChecked();
					String btn_id = "g"+groupPosition;

					//将被选中的按钮加到button数组中
					if (isChecked) {
						Log.e(TAG, "isChecked="+isChecked);
						String btn = gname;
						addBtn(btn_id,btn);
					}
					//否则将该对应按钮移除数组
					else {
						removeBtn(btn_id);
					}
					mGroupCheckBox.get(groupPosition).put(
							G_CB, isChecked);
					// Ticking or unticking a group sets all its children the same way and removes
					// their single entries, so the group is held only by its "g" entry.
					changChildStates(groupPosition, isChecked);
					reSetBtn();

					// 必须要有刷新的动作，否侧界面不会有效果
					notifyDataSetChanged();

				}
			});

			return v;
		}

		// 获得子项显示的view
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Inflates and caches the child views in a ViewHolder on first use; recycled rows
			// reuse the holder from the tag.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.latey_contacts_list_item, null);
				holder = new ViewHolder();
				
				holder.cText = (TextView) convertView.findViewById(R.id.name);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.ischeckbox);
				holder.phone = (TextView) convertView.findViewById(R.id.phone);
				holder.tvPic = (TextView) convertView
						.findViewById(R.id.prefix);
				holder.starImg = (ImageView) convertView
						.findViewById(R.id.star);
				holder.pic = (ImageView) convertView.findViewById(R.id.pic);
				holder.lastTime = (TextView) convertView
						.findViewById(R.id.time);
				convertView.setTag(holder);
			}else{
				
				holder = (ViewHolder) convertView.getTag();
			}
			AppContact appcontct = mChildArray.get(groupPosition).get(childPosition);
			showLastName(holder, appcontct, context, asyncBitmapLoader);
			
			if (appcontct.getIsStar() == 1) {// 需要显示星
				holder.starImg.setVisibility(View.VISIBLE);
			} else {
				holder.starImg.setVisibility(View.GONE);
			}

			String lastTime = appcontct.getLatelyTime();
			// INVISIBLE rather than GONE keeps the row layout the same whether or not a time is
			// shown.
			if (TextUtils.isEmpty(lastTime)) {
				holder.lastTime.setVisibility(View.INVISIBLE);
			} else {
				holder.lastTime.setVisibility(View.VISIBLE);
				holder.lastTime.setText("联系于"+appcontct.getLatelyTime());
			}
			holder.cText.setText(appcontct.getName());
			holder.phone.setText(SysUtils.changePhoneFormat(appcontct.getMobile()));
			// The checkbox is always reset from the stored map, because a recycled view may carry
			// another client's state.
			holder.checkBox.setChecked(mChildCheckBox.get(groupPosition)
					.get(childPosition).get(C_CB));
			return convertView;
		}

		// 每个子项是否可以被选中需要在这里设置
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}
	// 设置二级默认状态
	private void changChildStates(int groupPosition, Boolean isChecked) {
		
		// Sets every child of the group to the given state and drops each one's single entry from
		// mBtnArray.
		for (int i = 0; i < mChildCheckBox.get(groupPosition).size(); i++) {
			mChildCheckBox.get(groupPosition).get(i).put(C_CB, isChecked);
			String c_id = groupPosition+"c"+i;
			removeBtn(c_id);
		}
	}

	// 创建一级按钮
	private Button createBtn(final int groupPosition, String gname,
			final ContactGruopListAdapter adapter) {
		// A group button: clicking it clears the group and its children, then refreshes the given
		// adapter.
		Button btn = new Button(getActivity());
		btn.setText(gname);
		btn.setTextSize(TEXTSIZE);
		btn.getBackground().setAlpha(TOUMD);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mGroupCheckBox.get(groupPosition).put(G_CB, false);
				changChildStates(groupPosition, false);
				adapter.notifyDataSetChanged();

			}
		});
		return btn;
	}

	/**
	 * Returns a button labelled with the contact text; no click handler is attached.
	 */
	private Button createChildBtn(String cname, final int groupPosition,
			final int childPosition, final String btn_id,
			final ContactGruopListAdapter adapter) {
		Button btn = new Button(getActivity());
		btn.setText(cname);
		return btn;
	}


	/**
	 * Runs on the main thread after the click handlers return, so the button text and selected
	 * list are updated after the checkbox state has been rebuilt.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Shows the number of selected clients, which reSetBtn has just rebuilt.
			case SHOWNUM:

				mSureSendBtn.setText("确定("
						+ mAppContacts2.size() + ")");

				break;
			// Select-all: the count and the selected list come from mSourceDateList, not from
			// mBtnArray.
			case positiveSelect:
				mAppContacts2.clear();
				mContactGroupAdapter.notifyDataSetChanged();
				
				mSureSendBtn.setText("确定("
						+ mSourceDateList.size() + ")");

				for (AppContact map : mSourceDateList) {
					mAppContacts2.add(map);
				}

				break;
			// Select-none: this is where the selection record is emptied, because
			// isAllSelect(false) leaves mBtnArray as it is.
			case againstSelect:
				mContactGroupAdapter.notifyDataSetChanged();
				mSureSendBtn.setText("确定("+0+")");
				mBtnArray.clear();
				mAppContacts2.clear();
				
				break;
			default:
				break;
			}
		}
	};


	/**
	 * The argument goes into the fragment's arguments bundle, which the system keeps if the
	 * fragment is recreated.
	 */
	public static Fragment newInstance(String s) {
		GroupContactsSms newFragment = new GroupContactsSms();

		Bundle bundle = new Bundle();
		bundle.putString("hello", s);
		newFragment.setArguments(bundle);

		return newFragment;
	}


	
	//点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.is_all_select:
			SysUtils.userActionAdd("022703",getActivity());
			// The button flips between select-all and select-none. The checkbox maps are rebuilt
			// at once, and the handler message finishes the list update.
			if (mIsAllCheckBox) {
				mIsAllCheckBox = false;
				mIsAllSelectBtn.setText("全选");
				isAllSelect(mIsAllCheckBox);
				handler.sendEmptyMessage(againstSelect);
			} else {
				mIsAllCheckBox = true;
				mIsAllSelectBtn.setText("全不选");
				isAllSelect(mIsAllCheckBox);
				handler.sendEmptyMessage(positiveSelect);
			}

			break;
		case R.id.sure_send:
			SysUtils.userActionAdd("022704", getActivity());
			// Confirm with nothing selected only shows a toast.
			if (mAppContacts2.size() == 0) {
				SysUtils.showToast(mThisActivity, "请勾选客户");
			}else{
				intentType(mAppContacts2);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Opens the screen for the current flag and passes the selected list as a Serializable extra
	 * under a key that depends on the flag.
	 */
	private void intentType(List<AppContact> appContactSendMsg) {
		for(AppContact app:appContactSendMsg){
			Log.e(TAG, "cclindeId = "+app.getcId());
		}
		// Flags 1, 2 and 3 open the batch group, star and remind screens for a result with request
		// code 2. Any other value, including the default 0, opens SendMsg without a result.
		switch (mTypeFlag) {
		case 1:
			SysUtils.userActionAdd("022604",mThisActivity);
			Intent intentGroup = new Intent(mThisActivity, BatchGroup.class);
			Bundle bundleGroup = new Bundle();
			bundleGroup.putSerializable("groupContact", (Serializable) appContactSendMsg);
			intentGroup.putExtras(bundleGroup);
			startActivityForResult(intentGroup, 2);
			
			break;
		case 2:
			SysUtils.userActionAdd("021905",mThisActivity);
			Intent intentStar = new Intent(mThisActivity, BatchStar.class);
			Bundle bundleStar = new Bundle();
			bundleStar.putSerializable("starContact", (Serializable) appContactSendMsg);
			intentStar.putExtras(bundleStar);
			startActivityForResult(intentStar, 2);
			
			break;
		case 3:
			
			Intent intentRemind = new Intent(mThisActivity,
					BatchRemind.class);

			Bundle bundleRemind = new Bundle();
			bundleRemind.putSerializable("remindContact",
					(Serializable) appContactSendMsg);
			bundleRemind.putBoolean("BatchRemind", true);
			intentRemind.putExtras(bundleRemind);
			startActivityForResult(intentRemind, 2);
			
			break;
		default:
			SysUtils.userActionAdd("022704",mThisActivity);
			Intent intent = new Intent(mThisActivity, SendMsg.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("SendMsgContact", (Serializable) appContactSendMsg );
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
		// Runs after every branch, once the new screen has been started.
		SysUtils.goIn(mThisActivity);
	}


	/**
	 * Rebuilds all checkbox maps from mAppContacts with every box set to b. When b is true it also
	 * adds one child entry per client to mBtnArray.
	 */
	public void isAllSelect(boolean b) {

		// The lists are cleared and rebuilt in place, since the adapter reads these same objects.
		mChildArray.clear();
		mChildCheckBox.clear();
		mGroupCheckBox.clear();


		for (int i = 0; i < mAppContacts.length; i++) {
			Map<String, Boolean> curGB = new HashMap<String, Boolean>();
			curGB.put(G_CB, b);
			mGroupCheckBox.add(curGB);

			List<AppContact> child_temp = new ArrayList<AppContact>();
			List<Map<String, Boolean>> checkbox_temp = new ArrayList<Map<String, Boolean>>();
			for (int j = 0; j < mAppContacts[i].length; j++) {
				if (mAppContacts[i][j] != null) {
					Map<String, Boolean> curCB = new HashMap<String, Boolean>();
					curCB.put(C_CB, b);

					AppContact child = mAppContacts[i][j];
					child_temp.add(child);

					checkbox_temp.add(curCB);
				}
			}
			mChildArray.add(child_temp);
			mChildCheckBox.add(checkbox_temp);
		}

		// The middle loop repeats the same inner pass once per child, but addBtn ignores ids
		// already present, so each client is recorded once.
		if (b) {
			for (int i = 0; i < mGroupArray.size(); i++) {
				for (int j = 0; j < mChildArray.get(i).size(); j++) {
					for (int j2 = 0; j2 < mChildCheckBox.get(i).size(); j2++) {
						Log.e(TAG, "*****");
						String l_childBtn_id = i+"c"+j2;
						String l_cName = mChildArray.get(i)
								.get(j2).getName()+","+mChildArray.get(i)
								.get(j2).getMobile()+","+mChildArray.get(i)
								.get(j2).getcId();
						mChildCheckBox.get(i).get(j2)
								.put(C_CB, true);
						String childBtnText = l_cName;
						Log.e("******", "groupPosition+="+i+"childPosition="+j);
						addBtn(l_childBtn_id, childBtnText);
					}
				}
			}
		}

	}

	
	/**
	 * Adds a selection entry unless one with the same btn_id already exists, so repeated calls for
	 * the same id are harmless.
	 */
	private void addBtn(String btn_id,String btn){
		Map<String,String> map = new HashMap<String, String>();
		map.put("btn", btn);
		map.put("btn_id", btn_id);
		int count = 0;
		if(mBtnArray.size()>0){
			for (int i = 0; i < mBtnArray.size(); i++) {
				//存在相同的ID
				if(mBtnArray.get(i).get("btn_id").equals(btn_id)){
					count+=1;
				}
			}
		}

		if(count==0){
			mBtnArray.add(map);
		}
	}

	
	/**
	 * Deletes the entries whose btn_id matches; nothing happens when the list is empty or has no
	 * match.
	 */
	private void removeBtn(String btn_id){

		if(mBtnArray.size()>0){
			Log.e(TAG, "btnArray"+mBtnArray.size());
			for (int i = 0; i < mBtnArray.size(); i++) {
				String button_id = mBtnArray.get(i).get("btn_id");
				if(button_id.equals(btn_id)){
					mBtnArray.remove(i);
				}
			}
		}
		handler.obtainMessage(SHOWNUM, mBtnArray);
	}

	
	/** 根据按钮数组重建已选客户列表 */
	private void reSetBtn() {

		// Group entries add that group's clients as they are. Child entries are parsed back into a
		// new AppContact that holds only name, mobile and cId.
		mAppContacts2.clear();
		for (int i = 0; i < mBtnArray.size(); i++) {
			String btn = mBtnArray.get(i).get("btn");
			String btnID = mBtnArray.get(i).get("btn_id");
			Log.e(TAG, "BtnID="+btnID);
			if(btnID.contains("g")){
				String whichGroup = btnID.substring(1);
				List<AppContact> appContacts = mChildArray.get(Integer.parseInt(whichGroup));
				for (AppContact appContact : appContacts) {
					mAppContacts2.add(appContact);
				}
			}else{
				
				String appContact = btn;
				String[] appContactMsg = appContact.split(",");
				int last = appContactMsg.length - 1;
				// The name ends at the second-to-last comma, so names that contain commas survive:
				// "A,B,555,7" gives name "A,B", mobile "555" and cId 7.
				int nameEnd = appContact.lastIndexOf(",", appContact.lastIndexOf(",") - 1);
				AppContact appContactT = new AppContact();
				appContactT.setName(appContact.substring(0, nameEnd));
				appContactT.setMobile(appContactMsg[last - 1]);
				appContactT.setcId(Integer.parseInt(appContactMsg[last]));
				mAppContacts2.add(appContactT);
			}
		}
		handler.sendEmptyMessage(SHOWNUM);
	}
	
	/**
	 * Caches the child row views so getChildView avoids repeated findViewById calls.
	 */
	private static class ViewHolder {
		TextView cText;
		CheckBox checkBox;
		TextView phone;
		TextView lastTime;
		TextView tvPic;
		ImageView starImg;
		ImageView pic;
	}
	/**
	 * Chooses the target screen in intentType; it stays 0 unless setTypeFlag is called.
	 */
	private int mTypeFlag = 0 ;
	/**设置跳转页面，不同flag跳不同页面
	 */
	public void setTypeFlag(int type) {
		mTypeFlag = type;
	}
}
