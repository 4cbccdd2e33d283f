/*
 * Feeds a list view with pushed-client rows grouped under date headers. getView binds one
 * PushClientModel per row into a recycled layout whose ViewHolder is stored as the view's tag.
 * needTitle compares each item's times value with the previous item's to decide whether the date
 * header and its separators show. The list is held by reference, so getCount and getView read the
 * caller's list, and positions double as item ids.
 */
package com.lorneRex.HaojuDm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.model.PushClientModel;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.List;

public class PushClientAdapter extends BaseAdapter {

    private Context context;
    private List<PushClientModel> data;
    private LayoutInflater mLayoutInflater;

    public PushClientAdapter(Context context, List<PushClientModel> data) {
        this.context = context;
        this.data = data;
        this.mLayoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for a null list or a position at or past the end;
        // needTitle relies on that null to treat a missing neighbour as no header.
        if (data == null || position >= getCount()) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PushClientModel model = data.get(position);
        ViewHolder holder = null;
        // A new row is inflated and its views are looked up once, while a recycled row reuses the
        // holder saved in its tag, so every field below is set on both paths to avoid showing a
        // previous row's values.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(
                    R.layout.system_push_client_list_item, null);
            holder.view_top = convertView.findViewById(R.id.view_top);
            holder.view_bottom = convertView.findViewById(R.id.view_bottom);
            holder.view_bottom1 = convertView.findViewById(R.id.view_bottom1);
            holder.tv_push_date = (TextView) convertView
                    .findViewById(R.id.tv_push_date);
            holder.tv_client_name = (TextView) convertView
                    .findViewById(R.id.tv_client_name);
            holder.tv_client_phone = (TextView) convertView
                    .findViewById(R.id.tv_client_phone);
            holder.tv_push_reson = (TextView) convertView
                    .findViewById(R.id.tv_push_reson);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An empty name shows the fixed placeholder label instead of a blank cell.
        if (!model.getName().equals("")) {
            holder.tv_client_name.setText(model.getName());
        } else {
            holder.tv_client_name.setText("匿名");
        }
        holder.tv_client_phone.setText(SysUtils.changePhoneFormat(model.getMobile()));
        holder.tv_push_reson.setText(model.getPushReason());

        holder.tv_push_date.setText(model.getTimes());
        // The date text is always set, but the date and its top and bottom separators are shown
        // only when needTitle is true; the else branch hides them again on a recycled row that was
        // a header before.
        if (needTitle(position)) {
            holder.tv_push_date.setVisibility(View.VISIBLE);
            holder.view_top.setVisibility(View.VISIBLE);
            holder.view_bottom.setVisibility(View.VISIBLE);
        } else {
            holder.tv_push_date.setVisibility(View.GONE);
            holder.view_top.setVisibility(View.GONE);
            holder.view_bottom.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        View view_top;
        View view_bottom;
        View view_bottom1;

        TextView tv_push_date;
        TextView tv_client_name;
        TextView tv_client_phone;
        TextView tv_push_reson;
    }

    /**
     * Returns true for position 0 and for any row whose times differs from the previous row's;
     * equal times, a negative position, a missing item or a null times on either side give false.
     * For times "A", "A", "B" the results are true, false, true.
     */
    private boolean needTitle(int position) {
        boolean flag = true;
        if (position == 0) {
            return flag;
        }
        if (position < 0) {
            flag = false;
        } else {
            PushClientModel currentEntity = (PushClientModel) getItem(position);
            PushClientModel previousEntity = (PushClientModel) getItem(position - 1);

            if (null == currentEntity || null == previousEntity) {
                flag = false;
            } else {
                String currentTitle = currentEntity.getTimes();
                String previousTitle = previousEntity.getTimes();

                if (null == previousTitle || null == currentTitle) {
                    flag = false;
                } else if (currentTitle.equals(previousTitle)) {
                    flag = false;
                }
            }
        }
        return flag;
    }
}
