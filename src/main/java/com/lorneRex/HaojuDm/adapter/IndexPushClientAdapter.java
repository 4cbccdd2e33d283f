/*
 * Shows push records as compact rows with a name, a push reason and a formatted phone number,
 * reusing rows through a ViewHolder stored in the row tag. Rows are bound from the list the caller
 * passed in, which the adapter keeps by reference. A divider under each row shows on every row
 * except the last, so the list ends without a trailing line.
 */
package com.lorneRex.HaojuDm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.model.PushClientModel;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.List;

public class IndexPushClientAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private List<PushClientModel> mPushClientModelList;

    public IndexPushClientAdapter(Context context, List<PushClientModel> pushClientModelList) {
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
        return mPushClientModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.index_haoju_client_list_item, null);
            mViewHolder.mTvIndexName = (TextView) convertView.findViewById(R.id.tv_indext_name);
            mViewHolder.mTvIndexPushContent = (TextView) convertView.findViewById(R.id.tv_index_push_content);
            mViewHolder.mTvIndexPhone = (TextView) convertView.findViewById(R.id.tv_indext_phone);
            mViewHolder.mViewIndex = convertView.findViewById(R.id.view_index);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        PushClientModel pushClientModel = mPushClientModelList.get(position);
        // The fallback name is used when the model's name is null or empty, since
        // TextUtils.isEmpty covers both.
        String mName = "匿名";
        if(!TextUtils.isEmpty(pushClientModel.getName())){
        	mName = pushClientModel.getName();
        }
        mViewHolder.mTvIndexName.setText(mName);
        mViewHolder.mTvIndexPushContent.setText(pushClientModel.getPushReason());
        // An empty reason hides the reason view with GONE so the row closes up instead of leaving
        // a blank line; otherwise it is made visible again, because a recycled row may have it
        // hidden.
        if (pushClientModel.getPushReason().equals("")) {
            mViewHolder.mTvIndexPushContent.setVisibility(View.GONE);
        } else {
            mViewHolder.mTvIndexPushContent.setVisibility(View.VISIBLE);
        }
        
        // The raw mobile string goes through SysUtils.changePhoneFormat before display.
        mViewHolder.mTvIndexPhone.setText(SysUtils.changePhoneFormat(pushClientModel.getMobile()));
        // Only the last position hides the divider; in a list of five, position 4 hides it and
        // positions 0 to 3 show it.
        if (position == mPushClientModelList.size() - 1) {
            mViewHolder.mViewIndex.setVisibility(View.GONE);
        } else {
            mViewHolder.mViewIndex.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        /**
         * 首页客户姓名
         */
        TextView mTvIndexName;

        /**
         * 首页客户推送原因
         */
        TextView mTvIndexPushContent;

        /**
         * 首页客户推送电话
         */
        TextView mTvIndexPhone;

        /**
         * 首页底部线
         */
        View mViewIndex;
    }

}
