/*
 * Shows a list of ProjectMode entries as one name per row, reusing the recycled row views the
 * ListView passes back.
 */
package com.lorneRex.HaojuDm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.model.ProjectMode;

import java.util.List;

/**
 * 项目列表：每行显示项目名称
 */
public class ProjectAdapter extends BaseAdapter {

	private List<ProjectMode> mProjectList;
	private LayoutInflater mLayoutInflater;

	public ProjectAdapter(Context context, List<ProjectMode> projectList) {
		this.mProjectList = projectList;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mProjectList.size();
	}

	@Override
	public Object getItem(int position) {
		return mProjectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids do not stay with an entry when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the root's layout parameters in the XML are not
			// applied and the list supplies its own.
			convertView = mLayoutInflater.inflate(R.layout.project_adapter_item, null);
		}
		// Looked up on every call, including for recycled views, because no holder caches the
		// TextView.
		TextView name = (TextView) convertView.findViewById(R.id.project_item_name);
		name.setText(mProjectList.get(position).getName());
		return convertView;
	}
}
