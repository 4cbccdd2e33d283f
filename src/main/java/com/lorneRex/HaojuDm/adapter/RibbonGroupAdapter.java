/*
 * Shows a list of MyGroup entries, each row with the group name, a star image visible only for
 * selected groups, and a divider. getView inflates a fresh row on every call instead of reusing
 * convertView, so no holder or tag is kept; the list is held by reference and positions double as
 * ids.
 */
package com.lorneRex.HaojuDm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.model.MyGroup;

import java.util.List;

public class RibbonGroupAdapter extends BaseAdapter {
	private List<MyGroup> mMyGroupList;
	private Context mContext;
	private LayoutInflater mLayoutInflater = null;
    
	public RibbonGroupAdapter(Context context, List<MyGroup> myGroupList) {
		mContext = context;
		mMyGroupList = myGroupList;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mMyGroupList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMyGroupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 View view = mLayoutInflater.inflate(R.layout.my_group_item, null);
		 MyGroup myGroup = mMyGroupList.get(position);
		 TextView remintContent = (TextView) view.findViewById(R.id.groupname);
		 if(myGroup.getIsSelected()){
			 view.findViewById(R.id.all_star_img).setVisibility(View.VISIBLE);
		 }else{
			 view.findViewById(R.id.all_star_img).setVisibility(View.GONE);
		 }
		 remintContent.setText(myGroup.getGroupName());
		 // The divider under the last row is hidden; with three groups only position 2 hides it.
		 if(position == mMyGroupList.size()-1) {
				view.findViewById(R.id.view_horizontal).setVisibility(View.GONE);
			}else {
				view.findViewById(R.id.view_horizontal).setVisibility(View.VISIBLE);
			}
	     return view;
	}

}
