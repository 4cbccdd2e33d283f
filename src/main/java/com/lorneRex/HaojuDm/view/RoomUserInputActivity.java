/*
 * Builds a RoomDetailInfo from a building name and room number the user types, with no server
 * lookup, and returns it to the caller under "roominfo". The confirm button runs useInputRoom,
 * which fills the record and finishes the screen, and the back area calls back().
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.model.RoomDetailInfo;

public class RoomUserInputActivity extends BaseActivity implements View.OnClickListener{

	private EditText mBuildNoEditText = null;
	private EditText mRoomNoEditText = null;
	private TextView mConfirmBtn = null; // 确认当前选择的房屋按钮
	private LinearLayout mBackLayout = null;
	private TextView mTitleInfo = null;
	/**
	 * Both fields are overwritten from the edit boxes on every confirm.
	 */
	private String mCurBlockName = ""; // 当前填写的楼栋名称
	private String mCurRoomNumber = ""; // 当前填写的房间号码
	private RoomDetailInfo mVerifiedRoomInfo = null; // 当前的房间详情
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_user_input);		
		initUserInputView();
	}
	
	public void initUserInputView(){
		mBuildNoEditText = (EditText)findViewById(R.id.edit_ban);
		mRoomNoEditText = (EditText)findViewById(R.id.edit_room);
		mConfirmBtn = (TextView)findViewById(R.id.confirm);
		mBackLayout = (LinearLayout)findViewById(R.id.linear_finsh);
		mTitleInfo = (TextView)findViewById(R.id.title_info); 
		mTitleInfo.setText(getString(R.string.room_input_tip)); // 设置对应的标题信息
		mConfirmBtn.setOnClickListener(RoomUserInputActivity.this);
		mBackLayout.setOnClickListener(RoomUserInputActivity.this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.confirm:
			useInputRoom();
			break;
		case R.id.linear_finsh:
			back();
			break;
		default:
			break;


		}
	}
	
	/**
	 * Empty input is accepted as is. For example, building "3" and room "502" give the content
	 * "3栋，502室", and an empty building gives "栋，502室".
	 */
	public void useInputRoom(){ // 用用户输入的楼栋和房间号生成房间信息并返回
		mCurBlockName = mBuildNoEditText.getText().toString();
		mCurRoomNumber = mRoomNoEditText.getText().toString();
		mVerifiedRoomInfo = new RoomDetailInfo();
		mVerifiedRoomInfo.setRoomContent(mCurBlockName + "栋，"+ mCurRoomNumber + "室"); // 设置当前的房间信息
		// With no lookup there are no server ids, so the room id and building id are set to the
		// fixed string "0".
		mVerifiedRoomInfo.setRoomNo("0");
		mVerifiedRoomInfo.setRoomNumber(mCurRoomNumber);
		mVerifiedRoomInfo.setBuildNo("0");
		mVerifiedRoomInfo.setBlockName(mCurBlockName);
		Intent goBackIntent = new Intent();
		goBackIntent.putExtra("roominfo", mVerifiedRoomInfo);
		// As with the search list, the record comes back with RESULT_CANCELED, and the caller has
		// to read the extra to get it.
		setResult(RESULT_CANCELED, goBackIntent);
		finish();
	}
}
