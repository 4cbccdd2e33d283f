/*
 * Binds RemindModel items into reminder rows. Each row shows a section title only where the title
 * differs from the row above, plus a completion checkbox and a line made of an optional type
 * label, a shortened client name and the action time. Tapping the checkbox area shows a loading
 * dialog and posts the new completion flag through a Volley queue that is created on first use. On
 * success the model is updated and passed to the caller's Handler as message 1001. On an error, or
 * with no network, the dialog closes and the rows are redrawn from the unchanged model.
 */
package com.lorneRex.HaojuDm.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.manager.JsonObjectPostRequest;
import com.lorneRex.HaojuDm.model.RemindModel;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提醒
 * 
 */
public class CustomderRemindAdapter extends BaseAdapter {
    private Context mContext;
    private List<RemindModel> mRemindModelList;
    private LayoutInflater mLayoutInflater;
    /**
     * Receives taps on the row image; when null, image taps do nothing.
     */
    private RemindOnclickImg mRemindOnclickImg;
    /**
     * Created by the checkbox-area click handler just before it calls updateRemind, and cancelled
     * by updateRemind's network-check branch and its callbacks.
     */
    private RotateLoadingDialog mRotateLoadingDialog;
    private SharedPreferences mPersoninfoPreference;
    /**
     * Built on the first updateRemind call and reused for later requests.
     */
    private RequestQueue mQueue;
    /**
     * Maps a remind type, written as a decimal string, to the label shown before the client name;
     * types missing from the map get no label.
     */
    private Map<String, String> map;
    private Handler mHandler;
    /**
     * Message.what sent to mHandler after a successful update; the handler's owner must check for
     * this same value.
     */
    private final static int UPDATE = 1001;

    public interface RemindOnclickImg {
        void onClickImg(View view, int position);
    }

    public void setOnclickImg(RemindOnclickImg remindOnclickImg) {
        mRemindOnclickImg = remindOnclickImg;
    }

    public CustomderRemindAdapter(Context content,
            List<RemindModel> remindModelList, Handler handler,
            Map<String, String> methodMap) {
        mContext = content;
        mRemindModelList = remindModelList;
        mHandler = handler;
        mLayoutInflater = LayoutInflater.from(mContext);
        map = methodMap;
    }

    @Override
    public int getCount() {
        return mRemindModelList.size();
    }

    @Override
    public Object getItem(int position) {
        if (null != mRemindModelList && position < getCount()) {
            return mRemindModelList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final RemindModel remindModel = mRemindModelList.get(position);
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.remind_list_item,
                    null);
            holder = new ViewHolder();
            holder.mTitle = (TextView) convertView
                    .findViewById(R.id.remind_type_title);
            holder.mContent = (TextView) convertView
                    .findViewById(R.id.remind_content);
            holder.mImage = (ImageView) convertView.findViewById(R.id.image);
            holder.mIsCheckbox = (CheckBox) convertView
                    .findViewById(R.id.ischeckbox);
            holder.mRemindShuXian = (ImageView) convertView
                    .findViewById(R.id.remind_shuxian);
            holder.mCheckboxLinear = (LinearLayout) convertView
                    .findViewById(R.id.checkbox_linear);
            holder.mClientName = (TextView) convertView
                    .findViewById(R.id.client_name);
            holder.mTipRel = (RelativeLayout) convertView
                    .findViewById(R.id.tipRel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 0 gives an unchecked box with a blue bar and 1 a checked box with a grey bar; any other
        // value leaves whatever state the recycled row last had.
        if (remindModel.getIsComplete() == 0) {
            holder.mIsCheckbox.setChecked(false);
            holder.mRemindShuXian.setBackgroundColor(Color.parseColor("#2DAAE0"));
        } else if (remindModel.getIsComplete() == 1) {
            holder.mIsCheckbox.setChecked(true);
            holder.mRemindShuXian.setBackgroundColor(Color.parseColor("#E6E7EB"));
        }
        // Looks up the same image view that holder.mImage already holds; the final local lets the
        // listener pass it on.
        final ImageView view = (ImageView) convertView
                .findViewById(R.id.image);
        // Listeners are replaced on every bind, so a recycled row reports its current position and
        // model rather than those of an earlier binding.
        holder.mImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mRemindOnclickImg != null) {
                    mRemindOnclickImg.onClickImg(view, position);

                }
            }
        });
        // Copied into a final local so the anonymous listener can use this row's holder.
        final ViewHolder holder2 = holder;
        holder.mCheckboxLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be created before updateRemind runs, because the network-check branch and
                // the callbacks in updateRemind cancel this field.
                mRotateLoadingDialog = SysUtils.initRotateDialog(mContext);
                // The box is toggled before the request so the new state can be read from it. The
                // model itself changes only when the server answers; otherwise the rows are redrawn
                // from the model.
                holder2.mIsCheckbox.toggle();
                int isComplete = holder2.mIsCheckbox.isChecked() ? 1 : 0;
                updateRemind(remindModel, isComplete);

            }
        });
        // Shows a section header above the first row of each run of equal titles.
        if (needTitle(position)) {
            holder.mTitle.setText(remindModel.getTitle());
            holder.mTitle.setVisibility(View.VISIBLE);
            holder.mTipRel.setVisibility(View.VISIBLE);
        } else {
            holder.mTitle.setVisibility(View.GONE);
            holder.mTipRel.setVisibility(View.GONE);
        }
        String text = "";
        String name = remindModel.getName();
        // A name made only of ASCII letters is cut to 8 characters, and any other name to 4;
        // "Alexandria" becomes "Alexandr", and a six-character Chinese name keeps its first four.
        if (name.matches("[a-zA-Z]+")) {
            if (name.length() > 8) {
                name = remindModel.getName().substring(0, 8);
            }
        } else {
            if (name.length() > 4) {
                name = remindModel.getName().substring(0, 4);
            }
        }
        // With type 2 and a map entry "2" to "Call", the line reads "Call/name/time"; with no
        // entry it reads "name/time".
        if (map.containsKey(remindModel.getRemindType() + "")) {
            text = map.get(remindModel.getRemindType() + "") + "/" + name + "/"
                    + remindModel.getActionTime();
        } else {
            text = name + "/" + remindModel.getActionTime();
        }
        holder.mContent.setText(remindModel.getContent());
        holder.mClientName.setText(text);
        return convertView;
    }

    /**
     * Titles "Today", "Today", "Tomorrow" give headers at positions 0 and 2 only; a negative
     * position, a missing neighbour or a null title gives false.
     */
    private boolean needTitle(int position) {
        if (position == 0) {
            return true;
        } else if (position < 0) {
            return false;
        } else {
            RemindModel preEntity = (RemindModel) getItem(position);
            RemindModel nextEntity = (RemindModel) getItem(position - 1);
            if (null == nextEntity || null == preEntity) {
                return false;
            }
            String currentSection = preEntity.getTitle();
            String nextSection = nextEntity.getTitle();
            if (nextSection == null || currentSection == null) {
                return false;
            }
            return !currentSection.equals(nextSection);
        }
    }

    /**
     * Caches the row's child views in the convertView tag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        LinearLayout mCheckboxLinear;
        TextView mTitle;
        TextView mContent;
        TextView mTime;
        ImageView mImage;
        CheckBox mIsCheckbox;
        ImageView mRemindShuXian;
        int mIsCompelete;
        TextView mClientName;
        RelativeLayout mTipRel;
    }

    /**
     * Sends remindId and the completion flag as POST form values; the model is changed only in the
     * success callback.
     */
    public void updateRemind(final RemindModel model, final int isComplete) {
        mPersoninfoPreference = mContext.getSharedPreferences("personinfo",
                Context.MODE_PRIVATE);
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(mContext);
        }
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response body is not inspected; any successful response marks the model with
                // the requested flag.
                mRotateLoadingDialog.cancel();
                Message msg = new Message();
                model.setIsComplete(isComplete);
                msg.what = UPDATE;
                msg.obj = model;
                mHandler.sendMessage(msg);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                SysUtils.errorMsgCode(volleyError, mContext);
                mRotateLoadingDialog.cancel();
                notifyDataSetChanged();
            }
        };
        // This local map holds the request parameters and hides the type-label field of the same
        // name.
        Map<String, String> map = new HashMap<String, String>();
        map.put("isComplete", isComplete + "");
        map.put("remindId", model.getRemindid());
        JsonObjectPostRequest request = new JsonObjectPostRequest(mContext,
                Global.postsetRemindCompleteurl, listener, errorListener, map);
        // With no network nothing is queued; the redraw puts the toggled box back to the model's
        // state.
        if (SysUtils.isNetAvailable(mContext))
            mQueue.add(request);
        else {
            mRotateLoadingDialog.cancel();
            notifyDataSetChanged();
        }
    }
}
