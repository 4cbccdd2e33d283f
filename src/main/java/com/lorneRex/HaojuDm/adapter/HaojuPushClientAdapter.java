/*
 * Binds push records to list rows, reusing each inflated row through a ViewHolder kept in its tag.
 * A row shows the client name, or a fallback text when the name is empty, a type label whose text
 * and color depend on the push type, the push reason and the time.
 */
package com.lorneRex.HaojuDm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.model.PushClientModel;

import java.util.List;

/**
 * Class Name: HaojuPushClientAdapter
 */
public class HaojuPushClientAdapter extends BaseAdapter{

	private Context mContext;

	private LayoutInflater mLayoutInflater;

	private List<PushClientModel> mPushClientModelList;

	public HaojuPushClientAdapter(Context context, List<PushClientModel> pushClientModelList) {
		this.mContext = context;
		this.mPushClientModelList = pushClientModelList;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mPushClientModelList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when the position is at or past the end, for example
		// position 3 in a three-item list.
		return (mPushClientModelList!=null && position<getCount())?mPushClientModelList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		PushClientModel pushClientModel = mPushClientModelList.get(position);
		// A new row is inflated and its children looked up only when no recycled row is given; a
		// recycled row brings its holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.haoju_push_client_list_item, null);
			viewHolder.mViewBottom = convertView.findViewById(R.id.view_bottom);
			viewHolder.mTvPushDate = (TextView)convertView.findViewById(R.id.tv_push_date);
			viewHolder.mTvClientName = (TextView)convertView.findViewById(R.id.tv_client_name);
			viewHolder.mTvPushReson = (TextView)convertView.findViewById(R.id.tv_push_reson);
			viewHolder.mPushType = (TextView)convertView.findViewById(R.id.push_typetv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Every bound field is set on each call, since a recycled row still shows the values of
		// the record it held before.
		if(!pushClientModel.getName().equals("")){
            viewHolder.mTvClientName.setText(pushClientModel.getName());
        }else{
            viewHolder.mTvClientName.setText("匿名");
        }

        // Push type 0 gets one label and color; every other value, such as 1 or 2, gets the second
        // label and color.
        if(pushClientModel.getPushType() == 0){
            viewHolder.mPushType.setText("客户行为推送");
            viewHolder.mPushType.setBackgroundColor(Color.parseColor("#60cb9f"));
        }else{
            viewHolder.mPushType.setText("新增客户推送");
            viewHolder.mPushType.setBackgroundColor(Color.parseColor("#3fafc5"));
        }

		viewHolder.mTvPushReson.setText(pushClientModel.getPushReason());
		viewHolder.mTvPushDate.setText(pushClientModel.getTimes());
		return convertView;
	}

	/**
	 * Holds the row's child views so they are found once per inflated row rather than on every
	 * bind.
	 */
	private class ViewHolder{
		/**
		 * 顶部线
		 */
		View mViewTop;

		/**
		 * 底部虚线
		 */
		View mViewBottom1;

		/**
		 * 底部实线
		 */
		View mViewBottom;

		/**
		 * 推送的时间
		 */
		TextView mTvPushDate;

		/**
		 * 推送对象客户名称
		 */
		TextView mTvClientName;

		/**
		 * 推送原因
		 */
		TextView mTvPushReson;

        /**
         * 推送类型
         */
        TextView mPushType;
	}

}
