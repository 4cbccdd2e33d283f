/*
 * Shows Dictionary entries by their designation. A star marks the entry whose idNum string equals
 * the selected number, and a divider appears under every row except the last. Inflated rows are
 * reused through a ViewHolder kept in the view tag.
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
 * 公共的字典数据适配器
 * 
 */
public class DictionPartAdapter extends BaseAdapter {

    private Context mContext;
    private List<Dictionary> mDictionaryList;
    /**
     * The selected id as an int; it is turned into a decimal string before being compared with
     * getIdNum.
     */
    private int mSelect;
    private LayoutInflater mLayoutInflater = null;

    public DictionPartAdapter(Context context, List<Dictionary> dictionaryList,
            int select) {
        mContext = context;
        mDictionaryList = dictionaryList;
        mSelect = select;
        mLayoutInflater = LayoutInflater.from(mContext);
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        Dictionary dictionary = mDictionaryList.get(position);
        if (view == null) {
            holder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.all_select_item, null);
            holder.mTvContent = (TextView) view
                    .findViewById(R.id.select_time_content);
            holder.mAllStarImg = (ImageView) view
                    .findViewById(R.id.all_star_img);
            holder.mViewHorizontal = view.findViewById(R.id.view_horizontal);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.mTvContent.setText(dictionary.getDesignation());
        // Only the last row hides its divider; visibility is set both ways because rows are
        // recycled.
        if (position == mDictionaryList.size() - 1) {
            holder.mViewHorizontal.setVisibility(View.GONE);
        } else {
            holder.mViewHorizontal.setVisibility(View.VISIBLE);
        }
        // The match is on text, so mSelect 3 matches idNum "3" but not "03".
        if (dictionary.getIdNum().equals(mSelect + "")) {
            holder.mAllStarImg.setVisibility(View.VISIBLE);
        } else {
            holder.mAllStarImg.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Static, so it holds no reference to the adapter.
     */
    static final class ViewHolder {
        TextView mTvContent;
        ImageView mAllStarImg;
        View mViewHorizontal;
    }
}
