/*
 * Builds the side menu rows, each with an icon, a title and an optional count badge, and marks one
 * row as selected. The selected position lives in mSelectItem, starting at 0; setSelectItem
 * changes it and getView reads it through getSelectItem as it binds each row. The selected row
 * gets the pressed text color and, for positions 0 to 5, an alternate icon chosen in
 * selectMeunImg.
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
import com.lorneRex.HaojuDm.slidingmenu.NavDrawerItem;

import java.util.List;

/**
 * Class Name: NavDrawerListAdapter
 * 侧滑显示界面
 */
public class NavDrawerListAdapter extends BaseAdapter{

    private Context mContext;

    private List<NavDrawerItem> mNavDrawerItems;

    private LayoutInflater mLayoutInflater = null;

    private int mSelectItem = 0; // 默认选中第一行

    public NavDrawerListAdapter(Context context, List<NavDrawerItem> navDrawerItems) {
        this.mContext = context;
        this.mNavDrawerItems = navDrawerItems;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mNavDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mNavDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获取布局填充器
        if (convertView == null) {
            // Rows are reused without a holder, so the three child views are looked up again on
            // every bind.
            convertView = mLayoutInflater.inflate(R.layout.drawer_list_item, null);
        }

        // 获取Icon
        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
        TextView txtCount = (TextView) convertView.findViewById(R.id.counter);

        // The icon and title are set on every bind before the selection check, which also restores
        // the normal icon on a recycled row that last showed a selected one.
        final NavDrawerItem navDrawerItem = mNavDrawerItems.get(position);

        // 显示菜单项的图标
        imgIcon.setImageResource(mNavDrawerItems.get(position).getIcon());

        // 显示文字
        txtTitle.setText(mNavDrawerItems.get(position).getTitle());

        // 画小圆点
        if (!navDrawerItem.getCount().equals("0")) {
            // 计数器字符串
            String curCounter = navDrawerItem.getCount();
            // The badge shows for any count other than "0"; a one-character count such as "5" gets
            // the round background, and a longer one such as "12" gets the rectangle-ellipse
            // background.
            if (curCounter.length() == 1) {
                txtCount.setBackgroundResource(R.drawable.bg_red_ellipse);
            } else {
                txtCount.setBackgroundResource(R.drawable.bg_red_rectangle_ellipse);
            }
            txtCount.setVisibility((View.VISIBLE));
            txtCount.setText(navDrawerItem.getCount());
        } else {
            // 隐藏计数器
            // It's determined by whether setting the control itself needed occupy a position, if needed then use InVISIBLE, or use GONE.
            txtCount.setVisibility(View.INVISIBLE);
        }

        // Both branches set the text color, so a recycled row never keeps the selected color.
        if (getSelectItem() == position) {
            txtTitle.setTextColor(mContext.getResources().getColor(
                    R.color.press_meun));
            this.selectMeunImg(position, imgIcon);
        } else {
            txtTitle.setTextColor(mContext.getResources().getColor(
                    R.color.NO_press_meun));
        }
        return convertView;
    }

    private void selectMeunImg(int position, ImageView imgIcon) {
        // Positions 0 to 5 each map to one highlighted drawable; any other selected position keeps
        // the normal icon set in getView.
        switch (position) {
            case 0:
                imgIcon.setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.homepage_on));
                break;

            case 1:
                imgIcon.setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.client_on));
                break;

            case 2:
                imgIcon.setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.communication_on));
                break;

            case 3:
                imgIcon.setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.bargain_on));
                break;

            case 4:
                imgIcon.setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.remind_on));
                break;

            case 5:
                imgIcon.setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.set_on));
                break;
            default:
                break;
        }
    }

    /**
     * Only stores the index; rows show the change when they are bound again, for example after
     * notifyDataSetChanged.
     */
    public void setSelectItem(int selectItem) {
        this.mSelectItem = selectItem;
    }

    public int getSelectItem() {
        return mSelectItem;
    }

}
