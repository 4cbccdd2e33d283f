/*
 * Lets the user reorder, add, edit and delete custom customer groups held in the local MyGroupDao
 * table. Every reload from the DAO is posted to `handle` as a hasGroup message, which refills
 * myGroupList in place; the adapter shares that list. Dragging reorders the list in memory and
 * reveals the save button, and saving uploads the order before rewriting the local table. The
 * popup's edit and delete actions act on the group stored in myGroup. Delete passes through a
 * confirmation dialog and a server call, then removes the local row and reloads. Add and edit open
 * another screen with request code 11, and the list reloads when it returns.
 */
package com.lorneRex.HaojuDm.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.DragListAdapter;
import com.lorneRex.HaojuDm.customview.PopuItem;
import com.lorneRex.HaojuDm.customview.PopuJar;
import com.lorneRex.HaojuDm.customview.dslv.DragSortListView;
import com.lorneRex.HaojuDm.dao.MyGroupDao;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.MyGroup;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DragListMyGroup extends BaseActivity implements View.OnClickListener,DragListAdapter.IDragDropListViewListener
{
	private static final String TAG = "DragListMyGroup";

	private DragSortListView mDragListView;//拖拽排序的列表
	private DragListAdapter mDragListdapter = null;//列表适配器
	private ImageView mLeftIv;//返回按钮
	private ImageView mRightIv;//添加自定义标签按钮
	private TextView mTitleInfo;//title
	private TextView mDragTipTextView = null;//拖拽提示
	private TextView mNoDragTipTextView = null;//无数据的时候的提示
	/**
	 * Handler message codes and popup action ids are separate code spaces, so ID_EDIT sharing the
	 * value 2 with ORDERCHAGE, or ID_DELETE sharing 1 with hasGroup, does not collide.
	 */
	private static final int ORDERCHAGE = 2;//排序方式改变
	private static final int RETURNDELETE = 5;//删除成功
	private static final int ID_DELETE = 1;//删除
	private static final int ID_EDIT = 2;//编辑
	private Button mSureBtn;//保存排序结果按钮
	/**
	 * Set in onNotifyClick, then read by the edit intent, by deleteMyGroup and by the RETURNDELETE
	 * handler.
	 */
	private MyGroup myGroup = null;//标签实体类
	private PopuJar mPopuJar=null;//功能对话框
	private static final int UPORDERSUCCESS = 3;//排序结果上传成功

	/**
	 * The adapter holds this same instance, so it is always refilled with clear and addAll rather
	 * than reassigned.
	 */
	private ArrayList<MyGroup> myGroupList = new ArrayList<MyGroup>();

	private static final int hasGroup = 1;//获取到群组列表
	private RotateLoadingDialog mRotateLoadingDialog;//网络请求对话框

	//删除对话框    
	public void showDialog() 
	{
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
				deleteMyGroup();
			}
		};
		DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
				// Cancelling dismisses the dialog and also leaves the screen via back().
				back();
			}
		};

		SysUtils.alertDialog(listener, listenerNegative, this, "提示", "删除后不可恢复！确定删除？", "确定", "取消");
	}
 
	//自定义分组删除
	public void deleteMyGroup() 
	{
		// When offline, nothing is sent, no dialog appears and the user gets no message.
		if (SysUtils.isNetAvailable(this)) 
		{
			mRotateLoadingDialog = SysUtils.initRotateDialog(this);
			Request request = new Request(this, handle, RETURNDELETE);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("groupId",myGroup.getGroupId());
			request.upPost(Global.deleteMyGroup,map,mRotateLoadingDialog);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drag_list_main);
		initView();
		getMyGroupData();	
		SysUtils.userActionAdd("022301",this);//统计
	}

	//初始化
	private void initView() 
	{
		mDragTipTextView = (TextView)findViewById(R.id.drag_tip);
		mNoDragTipTextView = (TextView)findViewById(R.id.nodata_msg);

		PopuItem addItem=new PopuItem(ID_EDIT,"编辑",null);
		PopuItem acceptItem=new PopuItem(ID_DELETE,"删除",null);
		mPopuJar=new PopuJar(DragListMyGroup.this,0);
		mPopuJar.addPopuItem(addItem);
		mPopuJar.addPopuItem(acceptItem);
		mLeftIv= (ImageView) findViewById(R.id.left_iv);
		mRightIv= (ImageView) findViewById(R.id.right_iv);
		mTitleInfo= (TextView) findViewById(R.id.title_info);
		mSureBtn= (Button)findViewById(R.id.sure);
		mDragListView = (DragSortListView) findViewById(R.id.other_drag_list);
		mDragListView.setDropListener(mDropLisViewDropListener);
		mDragListdapter = new DragListAdapter(this, myGroupList,handle);
		mDragListdapter.setDragDropClickListener(this);
		mDragListView.setAdapter(mDragListdapter);
		mDragListView.setSelector(new ColorDrawable(0));//去除点击背景
		mTitleInfo.setText("自定义客户分组");
		mRightIv.setImageDrawable(getResources().getDrawable(R.drawable.system_add));
		mLeftIv.setOnClickListener(this); 
		mRightIv.setOnClickListener(this);
		mSureBtn.setOnClickListener(this);
	}

	private void getMyGroupData() 
	{
		// This local list shadows the field; the handler later copies its contents into the field.
		List<MyGroup> myGroupList = new ArrayList<MyGroup>();
		MyGroupDao dao = new MyGroupDao(this);
		myGroupList=dao.getAllMyGroup();//加载到集合
		if(myGroupList != null && myGroupList.size()>0)
		{
			mDragTipTextView.setVisibility(View.VISIBLE);
			mNoDragTipTextView.setVisibility(View.GONE);
		}
		else 
		{
			mDragTipTextView.setVisibility(View.GONE);
			mNoDragTipTextView.setVisibility(View.VISIBLE);
		}	
		// The list refill and adapter notification happen when `handle` processes this hasGroup
		// message.
		handle.sendMessage(handle.obtainMessage(hasGroup, myGroupList));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 拖拽刷新
	 */
	private DragSortListView.DropListener mDropLisViewDropListener = new DragSortListView.DropListener() 
	{
		@Override
		public void drop(int from, int to) 
		{
			// The list is reordered by removing and reinserting: for [A,B,C,D], from 0 and to 2,
			// removing A gives [B,C,D] and inserting it at 2 gives [B,C,A,D]. The toast appears on
			// drop, before anything is uploaded.
			MyGroup myGroup = myGroupList.remove(from);
			myGroupList.add(to, myGroup);//交换集合的位置
			SysUtils.showToast(DragListMyGroup.this, "更新成功");
			if (mDragListdapter != null) 
			{
				mDragListdapter.notifyDataSetChanged();
				// The save button appears only after a drag, so an upload is offered only once the
				// order has changed.
				mSureBtn.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void back()
	{
		super.back();
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		//返回按钮
		case R.id.left_iv:
			back();
			break;
			//确定排序结果按钮
		case R.id.sure:
			SysUtils.userActionAdd("022307",this);
			//请求网络
			mRotateLoadingDialog = SysUtils.initRotateDialog(this);
			// The parameters reflect the current in-memory order, including any unsaved drags.
			Map<String, Object> parames = getMyGroupParameter(myGroupList);
			Log.v("jfzhang2", "分组的参数  = "+parames.toString());
			new Request(this, handle,UPORDERSUCCESS).upPost(Global.upLoadOrderGroup,parames,mRotateLoadingDialog);
			break;
			//添加自定义标签按钮
		case R.id.right_iv:
			SysUtils.userActionAdd("022305",this);
			Intent intent=new Intent(this,MyAccountUserNameActivity.class);
			intent.putExtra("type",5);
			intent.putExtra("isEdit", false);
			// Request code 11 is matched in onActivityResult; type 5 with isEdit false opens the
			// screen in add mode.
			startActivityForResult(intent, 11);
			SysUtils.goIn(this);
			break;

		}	
	}

	/**
	 * 接收添加、修改标签返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		//添加、编辑标签(在这个界面要直接刷新数据)
		if(requestCode == 11)
		{
			List<MyGroup> myGroupList = new ArrayList<MyGroup>();
			MyGroupDao dao = new MyGroupDao(this);
			myGroupList=dao.getAllMyGroup();
			if(myGroupList != null && myGroupList.size()>0)
			{
				mDragTipTextView.setVisibility(View.VISIBLE);
				mNoDragTipTextView.setVisibility(View.GONE);
			}
			else 
			{
				mDragTipTextView.setVisibility(View.GONE);
				mNoDragTipTextView.setVisibility(View.VISIBLE);
			}
			handle.sendMessage(handle.obtainMessage(hasGroup, myGroupList));	
		}
	}

	/**
	 * 排序之后上传的参数，封装为json格式
	 * @param MyGroups
	 * @return
	 */
	public Map<String, Object> getMyGroupParameter(List<MyGroup> MyGroups)
	{
		// "orders" holds the JSON array as a string, not as a JSON value.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orders", changeMyGroupArrayDateToJson(MyGroups));
		return params;
	}

	/**
	 * 排序之后将数据进行修改 
	 * @param MyGroups
	 * @return
	 */
	public String changeMyGroupArrayDateToJson(List<MyGroup> MyGroups)
	{ 
		JSONArray array = null;
		try 
		{
			// Each entry pairs a groupId with its list index as a string; for groups 7 then 3 the
			// result is [{"groupId":7,"order":"0"},{"groupId":3,"order":"1"}]. If a put fails, the
			// entries built so far are returned.
			array = new JSONArray();
			for (int i = 0; i < MyGroups.size(); i++) 
			{
				JSONObject stoneObject = new JSONObject();
				stoneObject.put("groupId",MyGroups.get(i).getGroupId());
				stoneObject.put("order",i + "");
				array.put(stoneObject);
			}
		} catch (Exception e) 
		{
		}
		return array.toString();
	}

	/**
	 * 回调函数，带有该回调函数的对话框
	 */
	@Override
	public void onNotifyClick(View achor, int position) 
	{
		// The tapped position indexes myGroupList, and the chosen group is kept in the field for
		// the popup and dialog callbacks.
		myGroup = myGroupList.get(position);
		// The listener is replaced on every tap so it always acts on the most recently chosen
		// group.
		mPopuJar.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() 
		{
			@Override
			public void onItemClick(PopuJar source, int pos, int actionId) 
			{
				if(actionId == ID_EDIT)
				{
					//编辑
					SysUtils.userActionAdd("022303",DragListMyGroup.this);
					Intent intent=new Intent(DragListMyGroup.this,MyAccountUserNameActivity.class);
					intent.putExtra("type",5);
					intent.putExtra("isEdit", true);
					intent.putExtra("tagId",myGroup.getGroupId());
					intent.putExtra("myGrop",myGroup.getGroupName());
					startActivityForResult(intent, 11);
					mPopuJar.dismiss();

				}
				else 
				{
					//删除
					SysUtils.userActionAdd("022304",DragListMyGroup.this);
					mPopuJar.dismiss();
					showDialog();
				}				
			}
		});
		// The popup is anchored to the view that was tapped.
		mPopuJar.showForDropList(achor);//显示功能对话框
	}

	private Handler handle = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
			case hasGroup:// 获取到的分组的数据
				// Refills the shared list in place and then notifies the adapter so the rows
				// redraw.
				myGroupList.clear();
				myGroupList.addAll((Collection<? extends MyGroup>) msg.obj);
				mDragListdapter.notifyDataSetChanged();
				break;
			case ORDERCHAGE:
				// Refills the list without notifying the adapter.
				myGroupList.clear();
				myGroupList.addAll((Collection<? extends MyGroup>) msg.obj);
				break;
			case UPORDERSUCCESS://排序结果上传成功
				mRotateLoadingDialog.cancel();
				MyGroupDao dao = new MyGroupDao(DragListMyGroup.this);
				// The local table is wiped and then rewritten from myGroupList, so the stored
				// order matches the uploaded one.
				dao.deleteUserItemData();//删除所有分组数据
				dao.inserts(myGroupList);
				SysUtils.showToast(DragListMyGroup.this, "排序完成");
				break;
			case RETURNDELETE://删除标签成功
				mRotateLoadingDialog.cancel();
				MyGroupDao delete = new MyGroupDao(DragListMyGroup.this);
				// After the local row is removed, getMyGroupData reloads from the DAO and posts a
				// fresh hasGroup message.
				delete.deleteItemData(myGroup);//将数据库中的相应数据删除
				getMyGroupData();
				break;

			}
		};
	};		
}
