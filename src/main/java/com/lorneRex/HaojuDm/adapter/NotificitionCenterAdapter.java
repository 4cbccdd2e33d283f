/*
 * Lists notifications with their content, a right-side image when the notification has a target
 * type, and a date shown only on some rows. Unread entries get a small icon drawn after their text
 * through an ImageSpan. needTitle decides whether a row shows the date by comparing its push time
 * with that of the entry after it, using getItem, which returns null past the end.
 */
package com.lorneRex.HaojuDm.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.model.NotificitionCenterModel;

import java.util.List;

public class NotificitionCenterAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private List<NotificitionCenterModel> mNotificationModelList;

    public NotificitionCenterAdapter(Context context, List<NotificitionCenterModel> notificationModelList) {
        this.mContext = context;
        this.mNotificationModelList = notificationModelList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mNotificationModelList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for positions at or past the end; needTitle relies on this when it looks
        // one entry ahead.
        return (mNotificationModelList != null && position < getCount()) ? mNotificationModelList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        NotificitionCenterModel notificitionCenterModel = mNotificationModelList.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.system_notificition_center_list_item, null);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_system_content);
            viewHolder.imgright = (ImageView) convertView.findViewById(R.id.img_system_right);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An isRead of 0 counts as unread; any other value shows the plain text.
        if (notificitionCenterModel.getIsRead() == 0) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.tongzhi);
            // ImageSpan draws the drawable within its bounds, so they are set to the intrinsic
            // size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            // A trailing space is appended as a placeholder; for content of length 10 the span
            // covers index 10 to 11, so the icon takes the place of that space and follows the
            // text.
            SpannableString spannableString = new SpannableString(notificitionCenterModel.getContent() + " ");
            int index = notificitionCenterModel.getContent().length();
            spannableString.setSpan(imageSpan, index, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.content.setText(spannableString);
        } else {
            viewHolder.content.setText(notificitionCenterModel.getContent());
        }
        // The image shows when the target type is non-empty and is hidden with GONE when it is
        // null or empty.
        if(!TextUtils.isEmpty(notificitionCenterModel.getTargetType())){
        	viewHolder.imgright.setVisibility(View.VISIBLE);
        }else{
        	viewHolder.imgright.setVisibility(View.GONE);
        }
        // Both branches set visibility, so recycled rows don't keep another row's date state.
        if (this.needTitle(position)) {
            viewHolder.time.setText(notificitionCenterModel.getPushTime());
            viewHolder.time.setVisibility(View.VISIBLE);
        } else {
            viewHolder.time.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Each run of equal push times shows its date once, on its last row. For times A, A, B:
     * position 0 matches position 1 and hides, position 1 differs from position 2 and shows A, and
     * position 2 is last and shows B.
     */
    private boolean needTitle(int position) {
        if (position == mNotificationModelList.size() - 1) {
            return true;
        }

        if (position < 0) {
            return false;
        }

        NotificitionCenterModel currentEntity = (NotificitionCenterModel) getItem(position);
        NotificitionCenterModel previousEntity = (NotificitionCenterModel) getItem(position + 1);

        if (currentEntity == null || previousEntity == null) {
            return false;
        }

        String currentTitle = currentEntity.getPushTime();
        String previousTitle = previousEntity.getPushTime();

        // A missing time on either entry hides the date rather than comparing.
        if (previousTitle == null || currentTitle == null) {
            return false;
        }

        return !currentTitle.equals(previousTitle);
    }

    private class ViewHolder {
        /**
         * Field time 日期
         */
        TextView time;
        /**
         * Field content 内容
         */
        TextView content;
        /**
         * Field imgright 图片icon
         */
        ImageView imgright;
    }

}
