/*
 * Lists DevBuilding entries by their value text. The entry whose id equals the stored selection
 * gets a visible tick image and a blue text colour, and every other row gets grey text. Callers
 * change the marked entry with setSelect and must then refresh the list themselves.
 */
package com.lorneRex.HaojuDm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.model.DevBuilding;

import java.util.List;

public class DevBuildingAdapter extends BaseAdapter {
	private List<DevBuilding> mData;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holds the selected entry's id, compared with DevBuilding.getId(), not a list position.
	 */
	private int mSelect = 0;

	public DevBuildingAdapter(List<DevBuilding> data, Context context,
			int select) {
		this.mData = data;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mSelect = select;
	}

	@Override
	public int getCount() {
		return this.mData.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		DevBuilding dev = this.mData.get(position);
		String content = dev.getValue();
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_dev_building_item,
					null);
			viewHolder.mSelectImg = (ImageView) convertView
					.findViewById(R.id.select);
			viewHolder.mCoTextTv = (TextView) convertView
					.findViewById(R.id.calc_content);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mCoTextTv.setText(content);
		// With select 5, only the row whose id is 5 is highlighted; if no id matches, no row is
		// marked.
		if (this.getSelect() == dev.getId()) {
			viewHolder.mSelectImg.setVisibility(View.VISIBLE);
			viewHolder.mCoTextTv.setTextColor(Color.parseColor("#2da8e1"));
		} else {
			viewHolder.mSelectImg.setVisibility(View.GONE);
			viewHolder.mCoTextTv.setTextColor(Color.parseColor("#666666"));
		}
		return convertView;
	}



	/**
	 * Only stores the value; rows already on screen keep their old marking until the list is
	 * redrawn.
	 */
	public void setSelect(int select) {
		this.mSelect = select;
	}

	public int getSelect() {
		return mSelect;
	}

	/**
	 * Caches the tick image and text view in the row's tag.
	 */
	private class ViewHolder {
		ImageView mSelectImg;
		TextView mCoTextTv;
	}
}
