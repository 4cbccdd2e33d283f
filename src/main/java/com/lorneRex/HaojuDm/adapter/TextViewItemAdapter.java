/*
 * Backs a single-choice list of Dictionary entries: each row shows the designation, a check mark
 * when it equals the stored selection, and a divider below every row but the last. The selection
 * can be swapped with setSelectedString, after which the owner has to refresh the list for rows to
 * redraw.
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
import com.lorneRex.HaojuDm.model.Dictionary;

import java.util.List;

/**
 * 单选字典列表：名称等于 mSelectedString 的行显示对勾，最后一行不显示分割线
 */
public class TextViewItemAdapter extends BaseAdapter {

	private List<Dictionary> mDictionaryList;
	/**
	 * Compared with equals against each row's designation; if several rows share that designation,
	 * all of them get the check mark.
	 */
	private String mSelectedString;
	private LayoutInflater mLayoutInflater;

	public TextViewItemAdapter(Context context, List<Dictionary> dictionaryList, String selectedString) {
		this.mDictionaryList = dictionaryList;
		this.mSelectedString = selectedString;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Only stores the value; it does not call notifyDataSetChanged.
	 */
	public void setSelectedString(String selectedString) {
		this.mSelectedString = selectedString;
	}

	@Override
	public int getCount() {
		return mDictionaryList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDictionaryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.search_list_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.criteria);
		ImageView imgDuiGou = (ImageView) convertView.findViewById(R.id.duigou);
		View viewHorizontal = convertView.findViewById(R.id.view_horizontal);
		String designation = mDictionaryList.get(position).getDesignation();
		textView.setText(designation);
		// 没有传入选中值（TextValue 为 null）时没有行被选中
		if (designation.equals(mSelectedString)) {
			// INVISIBLE rather than GONE keeps the check mark's space reserved in the row layout.
			imgDuiGou.setVisibility(View.VISIBLE);
		} else {
			imgDuiGou.setVisibility(View.INVISIBLE);
		}
		// Both branches are needed because a recycled row may carry the previous row's divider
		// state; e.g. with 5 items only position 4 hides it.
		if (position == mDictionaryList.size() - 1) {
			viewHorizontal.setVisibility(View.GONE);
		} else {
			viewHorizontal.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
