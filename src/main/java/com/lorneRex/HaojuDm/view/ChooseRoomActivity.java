/*
 * Lets the user pick a building and a cell, search for a room, and hand the chosen RoomDetailInfo
 * back to the caller. On creation it hides the search area and sends one request. Its reply,
 * delivered to mHandler, shows that area again and sets mIsExistControlChart; while that flag is
 * false, the building, cell and search paths open RoomUserInputActivity instead. Building and cell
 * picks both go to ChooseRoomSelectActivity, and onActivityResult tells them apart by the returned
 * type, storing the ids the search later passes to RoomSearchListActivity. A room returned from
 * the search or from manual input is passed on with setResult, and the activity finishes.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.RoomBuildInfo;
import com.lorneRex.HaojuDm.model.RoomDetailInfo;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;

import org.json.JSONObject;

public class ChooseRoomActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout mChooseBuildingLayout = null;
	private RelativeLayout mChooseFloorLayout = null;
	private EditText mEditRoomEdit = null;
	private TextView mSearchRoomButton = null;
	private TextView mBuildingDescTextView = null;
	private TextView mCellDescTextView = null;
	private TextView mSelfInputTip = null;
	private LinearLayout mBackLayout = null;
	private TextView mTitleInfoText = null;
	
	/**
	 * Request code shared by the building picker and the cell picker; the type of the returned
	 * RoomBuildInfo tells which one answered.
	 */
	private static final int GOTO_SELECT_BUILD_CODE = 1;
	
	private static final int GOTO_USER_INPUT_CODE = 3;
	
	/**
	 * Handed to Request as the message code for the control chart check; mHandler does not read
	 * msg.what, so every message it gets is treated as that reply.
	 */
	private static final int GET_IS_HAS_CONTROL_CHART_CODE = 4;
	
	/**
	 * Stays empty until a building is picked; the cell picker and the search both refuse to start
	 * while it is empty or null.
	 */
	private String mCurBuildNo = "";
	
	/**
	 * Reset to empty whenever a new building is chosen, so a cell from an earlier building is
	 * never sent with the search.
	 */
	private String mCurFloorNo = "";
	
	private String mCurRoomNo = "";
	
	/**
	 * Last building returned by the picker; it is sent back to the picker so the row can be
	 * pre-marked, and its content is used in the room label.
	 */
	private RoomBuildInfo roomBuildInfo = null;
	
	private RoomBuildInfo mRoomCellInfo = null;
	
	private String mClientId ="";
	
	public static final int SELECTED_ROOM_CODE = 32;
	
	private Request mVolleyBuildAndCellRequest = null;
	
	private RotateLoadingDialog mLoadingDialog = null;
	
	
	/**
	 * Starts true, so it stays true when no check is sent or when the reply has no isExist key.
	 */
	private boolean mIsExistControlChart = true;
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			// The dialog is dismissed and the search area shown before parsing, so both happen
			// even when the reply cannot be read.
			if(mLoadingDialog!=null){
				mLoadingDialog.dismiss();
			}
			
			findViewById(R.id.search_room_layout).setVisibility(View.VISIBLE);
			
			try{
				
				// A null or non-JSONObject obj makes the next lines throw; the catch only logs,
				// leaving the flag and the tip as they were.
				JSONObject controlExistJsonObject = (JSONObject)msg.obj;
				
				if(controlExistJsonObject.has("isExist")){
					
					// Only exactly 1 counts as existing; any other number, e.g. 0 or 2, switches
					// the screen to manual input.
					if(controlExistJsonObject.getInt("isExist") ==1){
						
						mIsExistControlChart = true;
						
						//如果存在销控表，隐藏提示文字
						
						findViewById(R.id.self_input_tip).setVisibility(View.GONE);
						
					}else{
						
						mIsExistControlChart = false;
						
						//如果不存在销控表，显示提示文字
						
						findViewById(R.id.self_input_tip).setVisibility(View.VISIBLE);
						
					}
					
				}
			
			
			}catch(Exception e){
				
				e.printStackTrace();
			}
			
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_room);
		
		initChooseRoomLayout();
		
		getIsProjectHasControlChart();
		
	}
	
	
	
	
	
	
	public void initChooseRoomLayout(){
		
		// Hidden until the control chart reply arrives in mHandler.
		findViewById(R.id.search_room_layout).setVisibility(View.GONE);
		
		mChooseBuildingLayout = (RelativeLayout)findViewById(R.id.building_layout);
		
		mChooseFloorLayout = (RelativeLayout)findViewById(R.id.floor_layout);
		
		mEditRoomEdit = (EditText)findViewById(R.id.edit_room);
		
		mSearchRoomButton = (TextView)findViewById(R.id.search_btn);
		
		mSelfInputTip = (TextView)findViewById(R.id.self_input_tip);
		
		setUnderLineForTip(mSelfInputTip);
		
		mBackLayout = (LinearLayout)findViewById(R.id.linear_finsh);
		
		mTitleInfoText = (TextView)findViewById(R.id.title_info);
		
		mTitleInfoText.setText(getString(R.string.room_title));
		
		mBuildingDescTextView = (TextView)findViewById(R.id.building_desc);
		
		mCellDescTextView = (TextView)findViewById(R.id.cell_desc);
		
		mChooseBuildingLayout.setOnClickListener(this);
		
		mChooseFloorLayout.setOnClickListener(this);
		
		mSearchRoomButton.setOnClickListener(this);
		
		mSelfInputTip.setOnClickListener(this);
		
		mBackLayout.setOnClickListener(this);
		
		// Null when the caller supplies no clientId extra; it is forwarded unchanged to the search
		// list.
		mClientId = getIntent().getStringExtra("clientId");
		
	}


	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.linear_finsh:
			
			back();
			
			break;
		case R.id.building_layout://选择楼栋
			
			//说明不存在销控图，跳出提示框，然后进入手动输入房间界面
				
			if(!mIsExistControlChart){
				
				gotoInputRoomActivity(true);
				
				break;
				
			}
			
			
			Intent gotoBuildChooseIntent = new Intent(this,ChooseRoomSelectActivity.class);
			
			// Type 0 asks the picker for the building list.
			gotoBuildChooseIntent.putExtra(ChooseRoomSelectActivity.CHOOSE_ROOM_SOURCE_TYPE, 0);
			
			if(roomBuildInfo!=null){
			
				gotoBuildChooseIntent.putExtra("selectedbuild", roomBuildInfo);
				
			}
			
			startActivityForResult(gotoBuildChooseIntent, GOTO_SELECT_BUILD_CODE);
			
			SysUtils.goIn(this);
			
			
			
			break;
		case R.id.floor_layout://选择单元
			
			
			if(!mIsExistControlChart){
				
				gotoInputRoomActivity(true);
				
				break;
				
			}
			
			// A cell list needs a building id, so a cell pick is refused with a toast until a
			// building has been chosen.
			if(mCurBuildNo==null || "".equals(mCurBuildNo)){
				
				Toast.makeText(this, "请先选择楼栋号", Toast.LENGTH_LONG).show();
				
				break;
				
			}
			
			Intent gotoFloorChooseIntent = new Intent(this,ChooseRoomSelectActivity.class);
			
			if(mRoomCellInfo!=null){
				
				gotoFloorChooseIntent.putExtra("selectedcell", mRoomCellInfo);
			}
			
			gotoFloorChooseIntent.putExtra(ChooseRoomSelectActivity.ROOM_BUILD_NO, mCurBuildNo);
			
			// Type 1 asks the picker for the cells of mCurBuildNo.
			gotoFloorChooseIntent.putExtra(ChooseRoomSelectActivity.CHOOSE_ROOM_SOURCE_TYPE, 1);
			
			startActivityForResult(gotoFloorChooseIntent,GOTO_SELECT_BUILD_CODE);
			
			SysUtils.goIn(this);

			
			
			break;
		case R.id.search_btn://查询
			
			if(!mIsExistControlChart){
				
				gotoInputRoomActivity(true);
				
				break;
				
			}
			
			if(mCurBuildNo==null || "".equals(mCurBuildNo)){
				
				Toast.makeText(this, "请选择楼栋号", Toast.LENGTH_LONG).show();
				
				break;
				
			}
			
			// The room text is sent exactly as typed and may be empty; mCurFloorNo may also be
			// empty when no cell was picked.
			mCurRoomNo = mEditRoomEdit.getText().toString();
			
			Intent gotoChooseListIntent = new Intent(this,RoomSearchListActivity.class);
			
			gotoChooseListIntent.putExtra("building_no", mCurBuildNo);
			
			gotoChooseListIntent.putExtra("cell_no", mCurFloorNo);
			
			gotoChooseListIntent.putExtra("room_no", mCurRoomNo);
			
			gotoChooseListIntent.putExtra("clientId", mClientId);
			
			startActivityForResult(gotoChooseListIntent,SELECTED_ROOM_CODE);
			
			SysUtils.goIn(this);
			
			break;
		case R.id.self_input_tip://手动输入
			
			// The tip opens manual input without a toast and does nothing while a control chart
			// exists.
			if(!mIsExistControlChart){
				
				gotoInputRoomActivity(false);
				
			}
			
			
			break;
		}
	}
	
	
	/**
	 * Opens the manual room input screen, optionally with a toast explaining why; its answer comes
	 * back under GOTO_USER_INPUT_CODE.
	 */
	public void gotoInputRoomActivity(boolean hasToast){
		
		if(hasToast){
			
			Toast.makeText(this, "当前项目不存在销控图，请手动输入。", Toast.LENGTH_LONG).show();
			
		}
		
		Intent gotoUserInputIntent = new Intent(this,RoomUserInputActivity.class);
		
		startActivityForResult(gotoUserInputIntent, GOTO_USER_INPUT_CODE);
		
		SysUtils.goIn(this);
		
	}
	
	
	
	
	
	/**
	 * Underlines the tip and sets its text and a fixed color; a null view is ignored.
	 */
	private void setUnderLineForTip(TextView tipView){
		
		
		if(tipView!=null){
			
			tipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			
			tipView.setText(getString(R.string.input_self_tip));
			
			tipView.setTextColor(Color.parseColor("#2da8e1"));
			
		}
		
		
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result codes are not checked; each branch acts only when data carries the expected
		// extra, so a return with no data leaves this screen and its state as they were.
		switch(requestCode){
		
		case GOTO_SELECT_BUILD_CODE://选择楼栋或单元
			
			if(data!=null){
				
				RoomBuildInfo tempRoomInfo = (RoomBuildInfo)data.getSerializableExtra(ChooseRoomSelectActivity.GOBACK_BUILD_INFO);
				
				if(tempRoomInfo!=null){
					
					// Type 0 comes from the building list and type 1 from the cell list; any other
					// type is ignored.
					switch(tempRoomInfo.getType()){
					
					case 0://选择楼栋
						
						roomBuildInfo = tempRoomInfo;
						
						mCurBuildNo = roomBuildInfo.getId();
						
						mBuildingDescTextView.setText(String.format("%1$s栋", roomBuildInfo.getContent()));
						
						//进行重置
						mCellDescTextView.setText("");
						// A new building invalidates the earlier cell, so its label, object and id
						// are all cleared.
						mRoomCellInfo = null;
						
						mCurFloorNo = "";
						
						break;
					case 1://选择单元
						
						mRoomCellInfo = tempRoomInfo;
						
						mCurFloorNo = mRoomCellInfo.getId();
						
						mCellDescTextView.setText(String.format("%1$s单元", mRoomCellInfo.getContent()));
						
						break;
					}
					
				
				}
				
			
			}
			
			break;
		
		case GOTO_USER_INPUT_CODE://手动输入
			
			
			// The room is passed to this activity's caller under the same roominfo key with
			// RESULT_CANCELED as the result code; without a room nothing happens.
			Intent goBackIntent = new Intent();
			
			if(data!=null){
				
				
				RoomDetailInfo selectedRoomInfo = (RoomDetailInfo)data.getSerializableExtra("roominfo");
				
				if(selectedRoomInfo!=null){
					
		        	goBackIntent.putExtra("roominfo", selectedRoomInfo);
		        	
		        	setResult(RESULT_CANCELED, goBackIntent);
		        	
		        	finish();

				}
				
			}
			
			break;
			
		case SELECTED_ROOM_CODE://选择房间
			
			Intent goBackToTransactionIntent = new Intent();
			
			if(data!=null){
				
				
				RoomDetailInfo selectedRoomInfo = (RoomDetailInfo)data.getSerializableExtra("roominfo");
				
				if(selectedRoomInfo!=null){
					
					// Builds the label from the picked building and the room number, e.g. building
					// content "3" and room number "201" give "3栋，201室".
					selectedRoomInfo.setRoomContent(roomBuildInfo.getContent()+"栋，"+selectedRoomInfo.getRoomNumber()+"室");

					goBackToTransactionIntent.putExtra("roominfo", selectedRoomInfo);
		        	
					setResult(RESULT_CANCELED, goBackToTransactionIntent);
		        	
		        	finish();
					
				}
				
				
			}
			
			break;
		}
		
		
	}

	
	
	
	

    /**
     * Only with a network: shows a cancellable loading dialog and posts to the control chart
     * endpoint, whose reply reaches mHandler. Without one nothing is sent, the search area stays
     * hidden and mIsExistControlChart stays true.
     */
    public void getIsProjectHasControlChart(){

        if(SysUtils.isNetAvailable(this)){

            mLoadingDialog = new RotateLoadingDialog(this);
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.show();

            mVolleyBuildAndCellRequest = new Request(this,mHandler,GET_IS_HAS_CONTROL_CHART_CODE);
            mVolleyBuildAndCellRequest.isSaveTime = false;
            mVolleyBuildAndCellRequest.upPost(Global.getIsHasControlChart, null,null);
        }
    }
	
	
	
	
	
}
