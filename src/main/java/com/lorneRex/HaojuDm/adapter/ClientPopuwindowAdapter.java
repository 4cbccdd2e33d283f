package com.lorneRex.HaojuDm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.model.Dictionary;

import java.util.List;

/**
 * 筛选弹框的列表：每行显示一个字典项的名称
 */
public class ClientPopuwindowAdapter extends BaseAdapter {

	private List<Dictionary> mDictionaryList;
	private LayoutInflater mLayoutInflater;

	public ClientPopuwindowAdapter(Context context, List<Dictionary> dictionaryList) {
		this.mDictionaryList = dictionaryList;
		this.mLayoutInflater = LayoutInflater.from(context);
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
			convertView = mLayoutInflater.inflate(R.layout.client_popuwindow_adapter_item, null);
		}
		TextView designation = (TextView) convertView.findViewById(R.id.client_popuwindow_item_text);
		designation.setText(mDictionaryList.get(position).getDesignation());
		return convertView;
	}
}
