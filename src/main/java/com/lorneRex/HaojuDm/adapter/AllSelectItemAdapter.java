package com.lorneRex.HaojuDm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.model.RoomBuildInfo;

import java.util.ArrayList;

/**
 * The mode depends on whether mRoomBuildInfoList is null. If it is null, the adapter shows the
 * string array and marks the entry equal to mSelect. Otherwise it shows building or unit entries,
 * each carrying its own selected flag.
 */
public class AllSelectItemAdapter extends BaseAdapter {
	private ArrayList<RoomBuildInfo> mRoomBuildInfoList = null;
	private LayoutInflater mLayoutInflater = null;
	private Context mContext;
	private String[] mList;
	private String mSelect;

	public AllSelectItemAdapter(Context context,
			ArrayList<RoomBuildInfo> roomBuildInfoList) {
		this.mContext = context;
		this.mRoomBuildInfoList = roomBuildInfoList;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * In this mode the list must stay null, and list must be non-null, or getCount fails.
	 */
	public AllSelectItemAdapter(Context context, String list[], String select) {
		this.mContext = context;
		this.mList = list;
		this.mSelect = select;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mRoomBuildInfoList == null ? mList.length : mRoomBuildInfoList
				.size();
	}

	@Override
	public Object getItem(int position) {
		return mRoomBuildInfoList == null ? mList[position]
				: mRoomBuildInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.all_select_item, null);
			viewHolder.mTvContent = (TextView) view
					.findViewById(R.id.select_time_content);
			viewHolder.mAll_star_img = (ImageView) view
					.findViewById(R.id.all_star_img);
			viewHolder.mView_horizontal = view
					.findViewById(R.id.view_horizontal);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		if (mRoomBuildInfoList == null) {
			viewHolder.mTvContent.setText(mList[position]);
		} else {
			RoomBuildInfo roomBuildInfo = mRoomBuildInfoList.get(position);
			String showContent = roomBuildInfo.getContent();

			// Type 0 adds the building suffix and type 1 the unit suffix; content "3" with type 0
			// shows "3栋". Other types leave the recycled row's text.
			switch (roomBuildInfo.getType()) {
			case 0: // 楼栋
				viewHolder.mTvContent.setText(String.format("%1$s栋", showContent));
				break;
			case 1: // 单元
				viewHolder.mTvContent.setText(String.format("%1$s单元",
						showContent));
				break;

			default:
				break;
			}

		}

		if (mRoomBuildInfoList == null) {
			// The comparison uses the displayed text, which in array mode is the array entry
			// itself.
			if (viewHolder.mTvContent.getText().toString().equals(mSelect)) {
				viewHolder.mAll_star_img.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mAll_star_img.setVisibility(View.GONE);
			}
			// The last row hides its bottom divider.
			if (position == mList.length - 1) {
				viewHolder.mView_horizontal.setVisibility(View.GONE);
			} else {
				viewHolder.mView_horizontal.setVisibility(View.VISIBLE);
			}
		} else {

			if (position == mRoomBuildInfoList.size() - 1) {
				viewHolder.mView_horizontal.setVisibility(View.GONE);
			} else {
				viewHolder.mView_horizontal.setVisibility(View.VISIBLE);
			}
			RoomBuildInfo curRoomBuildInfo = mRoomBuildInfoList.get(position);
			if (curRoomBuildInfo.getIsSelected()) {
				viewHolder.mAll_star_img.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mAll_star_img.setVisibility(View.GONE);
			}
			

		}

		return view;
	}

	final static class ViewHolder {
		TextView mTvContent;
		ImageView mAll_star_img;
		View mView_horizontal;
	}
}
