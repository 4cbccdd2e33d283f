/*
 * Lists a fixed array of strings in calc_style rows and shows a tick image next to the entry equal
 * to the selection passed to the constructor. Rows are recycled through a ViewHolder kept in the
 * view tag.
 */
package com.lorneRex.HaojuDm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;

public class CalcSelectAdapter extends BaseAdapter{
	private String[]   mData;
	private Context    mContext;
	private LayoutInflater mInflater;
	/**
	 * Compared with equals, so every entry with the same text gets the tick, and a null selection
	 * ticks none.
	 */
	private String mSelect = "";
	
	public CalcSelectAdapter(String[] data,Context context,String select){
		this.mData=data;
		this.mContext=context;
		mInflater=LayoutInflater.from(mContext);
		mSelect=select;
	}
	
	@Override
	public int getCount() {
		return mData.length;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String  content = mData[position];
		ViewHolder pocket = null;
		
		if(convertView == null){
			pocket = new ViewHolder();
			convertView =mInflater.inflate(R.layout.calc_style, null);
			pocket.mSelectImg = (ImageView)convertView.findViewById(R.id.select);
			pocket.mCoTextTv = (TextView)convertView.findViewById(R.id.calc_content);
			convertView.setTag(pocket);
		}else{
			pocket = (ViewHolder)convertView.getTag();
		}
		pocket.mCoTextTv.setText(content);   //  设置值
		
		// Both branches set the image's visibility, so a recycled row that was ticked loses the
		// tick when it shows a different entry.
		if(content.equals(mSelect)){
			pocket.mSelectImg.setVisibility(View.VISIBLE);  //  设置显示
		}else{
			pocket.mSelectImg.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private class ViewHolder{
		TextView mCoTextTv;
		ImageView mSelectImg;
	}
}
