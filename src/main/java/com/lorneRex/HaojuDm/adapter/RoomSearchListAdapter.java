/*
 * Backs the room search result list: each row shows a RoomDetailInfo as block and room text, plus
 * its state description on a coloured state area, with a divider hidden on the last row. Rows are
 * recycled through a ViewHolder in the view's tag, so getView sets every text, colour and
 * visibility on each call.
 */
package com.lorneRex.HaojuDm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.model.RoomDetailInfo;

import java.util.ArrayList;

/**
 * 选房页的搜索
 */
public class RoomSearchListAdapter extends BaseAdapter {

	private ArrayList<RoomDetailInfo> mRoomDetailInfoList = null;
	
	private Context mContext = null;
	
	private LayoutInflater mLayoutInflater = null;
	public RoomSearchListAdapter(Context context, ArrayList<RoomDetailInfo> roomInfoList){
		
		mRoomDetailInfoList = roomInfoList;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		
		return mRoomDetailInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRoomDetailInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		
		ViewHolder viewHolder = null;
		
		if(view == null){
			
			view = mLayoutInflater.inflate(R.layout.choose_room_list, null);
			viewHolder = new ViewHolder();
			
			viewHolder.mRoomDetailInfo = (TextView)view.findViewById(R.id.room_detail);
			viewHolder.mRoomStateBack = (RelativeLayout)view.findViewById(R.id.room_state_layout);
			viewHolder.mHorLineView = view.findViewById(R.id.view_horizontal);
			viewHolder.mRoomStateDesc = (TextView)view.findViewById(R.id.room_state);
			
			view.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder)view.getTag();
		}
		
		// Item lookup by raw position in the caller's list, which is held by reference.
		RoomDetailInfo roomDetailInfo = mRoomDetailInfoList.get(position);
		// The row text joins block name and room number with fixed suffixes; block "3" and room
		// "1201" give "3栋，1201室".
		viewHolder.mRoomDetailInfo.setText(roomDetailInfo.getBlockName()+"栋，"+roomDetailInfo.getRoomNumber()+"室");
		viewHolder.mRoomStateDesc.setText(roomDetailInfo.getCurStateDesc());
		try{
			// An unparsable or null colour throws inside Color.parseColor. The row then gets the
			// layout's grey background, so a recycled row does not show another room's colour.
			viewHolder.mRoomStateBack.setBackgroundColor(Color.parseColor(roomDetailInfo.getBackColor()));
		}
		catch(Exception e){
			viewHolder.mRoomStateBack.setBackgroundColor(Color.parseColor("#CCCCCC"));
		}
		//移除最后一行的分割线
		if(position == mRoomDetailInfoList.size()-1) {
			viewHolder.mHorLineView.setVisibility(View.GONE);
		}else {
			// A recycled row may have been the last row before, so its divider is made visible
			// again here.
			viewHolder.mHorLineView.setVisibility(View.VISIBLE);
		}
		
		return view;
	}

	/**
	 * Holds the four views found once per inflated row, reused for every later binding of that
	 * row.
	 */
	public static class ViewHolder{
		
		public TextView mRoomDetailInfo = null;
		public RelativeLayout mRoomStateBack = null;
		public View mHorLineView = null;
		public TextView mRoomStateDesc = null;
	}
}
