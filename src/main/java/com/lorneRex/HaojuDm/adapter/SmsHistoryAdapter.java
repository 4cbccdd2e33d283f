/*
 * Shows sent-message history: each Communication becomes a row with name, phone number, send time
 * and message text. Rows are recycled through a Container holder kept in the view's tag, and all
 * four texts are set on every call, so a reused row does not show stale content.
 */
package com.lorneRex.HaojuDm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.model.Communication;

import java.util.List;

public class SmsHistoryAdapter extends BaseAdapter{
    private List<Communication> mSmsHistoryModel;
    private Context mContext;
    private LayoutInflater mLayoutInflater = null;
    
    public SmsHistoryAdapter(Context context, List<Communication> smsHistoryModel){
    	 mContext = context;
    	 mSmsHistoryModel = smsHistoryModel;
    	 mLayoutInflater = LayoutInflater.from(mContext);
    }
    
	@Override
	public int getCount() {
		return mSmsHistoryModel.size();
	}

	@Override
	public Object getItem(int position) {
		return mSmsHistoryModel.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Container container ;
		if(convertView == null){
			container = new Container();
			convertView = mLayoutInflater.inflate(R.layout.sms_history_item,
					null);
			container.mTvName = (TextView) convertView.findViewById(R.id.name);
			container.mTvPhone = (TextView) convertView.findViewById(R.id.phone_num);
			container.mTvTime = (TextView) convertView.findViewById(R.id.time);
			container.mTvContent = (TextView) convertView.findViewById(R.id.msg);
			convertView.setTag(container);
		}else{
			container = (Container) convertView.getTag();
		}
		Communication historyModel = mSmsHistoryModel.get(position);
		container.mTvName.setText(historyModel.getName());
		container.mTvPhone.setText(historyModel.getPhoneNum());
		// The time line is a fixed prefix, then the date, one space and the time; date "D" and
		// time "T" give the prefix followed by "D T".
		container.mTvTime.setText("发送于  " + historyModel.getDate() + " " + historyModel.getTime());
		container.mTvContent.setText(historyModel.getRemark());
		return convertView;
	}
	
	/**
	 * Holds the four text views found once when a row is inflated, so recycled rows skip
	 * findViewById.
	 */
	class Container{
		TextView mTvName;
		TextView mTvPhone;
		TextView mTvTime;
		TextView mTvContent;
	}
}
