/*
 * Backs a grid of rooms: each cell shows a RoomDetailInfo's room number on a background coloured
 * from the item's colour string. Cells are recycled through a ViewHolder stored as the view's tag,
 * and both the text and the background are set on every call so a reused cell shows only the
 * current room.
 */
package com.lorneRex.HaojuDm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.model.RoomDetailInfo;

import java.util.ArrayList;

public class RoomSearchGridAdapter extends BaseAdapter {

	private ArrayList<RoomDetailInfo> mRoomDetailInfoList = null;
	
	private Context mContext = null;
	
	private LayoutInflater mLayoutInflater = null;
	
	public RoomSearchGridAdapter(Context context, ArrayList<RoomDetailInfo> roomInfoList){
		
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
		// Only a fresh cell pays for inflation and view lookups; a recycled one gets its holder
		// back from the tag.
		if(view == null){
			
			view = mLayoutInflater.inflate(R.layout.room_pin_grid_item, null);
			viewHolder = new ViewHolder();

			viewHolder.mRoomDetailInfo = (TextView)view.findViewById(R.id.pin_grid_desc);
			viewHolder.mRoomLayout = (LinearLayout)view.findViewById(R.id.pin_grid_layout);
			
			view.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder)view.getTag();
		}
		
		// The position indexes straight into the caller's list, the same value getItemId reports
		// as the id.
		RoomDetailInfo roomDetailInfo = mRoomDetailInfoList.get(position);
		viewHolder.mRoomDetailInfo.setText(roomDetailInfo.getRoomNumber());
		try{
			// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", so "#FF0000" gives
			// red. An unparsable or null value throws. In that case the cell gets the layout's
			// white background, so a recycled cell does not keep the earlier room's colour.
			viewHolder.mRoomLayout.setBackgroundColor(Color.parseColor(roomDetailInfo.getBackColor()));
		}
		catch(Exception e){
			viewHolder.mRoomLayout.setBackgroundColor(Color.WHITE);
		}
		
		return view;
	}

	/**
	 * Keeps the cell's text view and the layout whose background carries the room colour.
	 */
	public static class ViewHolder{
		
		public TextView mRoomDetailInfo = null;
		public LinearLayout mRoomLayout = null;
	}
}
