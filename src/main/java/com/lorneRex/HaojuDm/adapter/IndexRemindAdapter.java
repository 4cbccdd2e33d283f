/*
 * Lists reminders as rows of content plus a label built from the reminder type, a shortened client
 * name and the action time, and also sends a reminder's completion state to the server. The type
 * labels come from a dictionary map loaded once in the constructor; when that map is null the type
 * part is left out. updateRemind posts the change with Volley and, on success, updates the model
 * and passes it to the caller's Handler as a message whose what is UPDATE, so the Handler's owner
 * applies the change.
 */
package com.lorneRex.HaojuDm.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.manager.JsonObjectPostRequest;
import com.lorneRex.HaojuDm.model.RemindModel;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页
 * <p/>
 */
public class IndexRemindAdapter extends BaseAdapter {
    private Context mContext;
    
    /**
     * Message code put in what after a successful completion update; the Handler given to the
     * constructor must check for this value.
     */
    private static final int UPDATE = 1001;

    private List<RemindModel> mRemindModeList = new ArrayList<RemindModel>();

    private LayoutInflater mLayoutInflater = null;
    
    private Handler mHandler;
    private RotateLoadingDialog mRotateLoadingDialog;
    private SharedPreferences mPersonInfoPre;
    private RequestQueue mQueue;

    private Map<String, String> mMap = null;

    public IndexRemindAdapter(Context context, List<RemindModel> remindModelList ,Handler handler) {
        mContext = context;
        mRemindModeList = remindModelList;
        mHandler = handler;
        DictionaryDao dictionaryDao = new DictionaryDao(mContext);
        // Loaded once here; every row bound later uses this same map for its type label.
        mMap = dictionaryDao.getMapDictionary(13);

        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mRemindModeList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRemindModeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.index_remind_item, null);
            viewHolder.mTvContent = (TextView) view.findViewById(R.id.remint_content);
            viewHolder.mClientName = (TextView) view.findViewById(R.id.client_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        
        RemindModel remindModel = mRemindModeList.get(position);
        String clientName = remindModel.getName();
        // Names made only of ASCII letters may keep up to 8 characters; any other name longer than
        // 4 characters is cut to 4. For example, a 10-letter name becomes its first 8 letters,
        // while a 6-character name, whether of letters or of Chinese characters, falls to the
        // second branch and becomes 4.
        if(clientName.matches("[a-zA-Z]+")&&clientName.length()>8){
        	clientName = remindModel.getName().substring(0, 8);
        }else if(clientName.length()>4){
        	clientName = remindModel.getName().substring(0, 4);
        }
        viewHolder.mTvContent.setText(remindModel.getContent());
        
        if(mMap != null){
        	// The type number is turned into a string key to look up its label, and the three
        	// parts are joined with slashes, as in label/name/time.
        	viewHolder.mClientName.setText(mMap.get(remindModel.getRemindType()+"")+"/"+clientName+"/"+remindModel.getActionTime());
        }else{
        	viewHolder.mClientName.setText(clientName+"/" +remindModel.getActionTime());
        }
        return view;
    }
    
    public void updateRemind(final RemindModel model, final int complete) {

        mPersonInfoPre = mContext.getSharedPreferences("personinfo", Context.MODE_PRIVATE);
        // 创建一个请求队列, 默认实现是使用硬盘来缓存数据
        if (mQueue == null) {
            // The queue is created on the first call and reused after, so one adapter keeps a
            // single queue.
            mQueue = Volley.newRequestQueue(mContext);
        }
        // 正确的回应
        final Response.Listener<JSONObject> mListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (mRotateLoadingDialog != null) {
                    mRotateLoadingDialog.cancel();
                }
                Message msg = new Message();
                // The new state is written to the model only after the server responds with
                // success, so a failed request leaves the model unchanged.
                model.setIsComplete(complete);
                msg.what = UPDATE;
                msg.obj = model;
                mHandler.sendMessage(msg);
            }
        };
        // 错误的回应
        Response.ErrorListener mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the error is handed to SysUtils.errorMsgCode and no message goes to
                // the Handler.
                SysUtils.errorMsgCode(error, mContext);
                if (mRotateLoadingDialog != null) {
                    mRotateLoadingDialog.cancel();
                }
            }
        };

        // 提交数据, 放在map里
        Map<String, String> params = new HashMap<String, String>();
        params.put("isComplete", complete + "");
        params.put("remindId", model.getRemindid());

        // 创建请求完成封装
        JsonObjectPostRequest request = new JsonObjectPostRequest(mContext, Global.postsetRemindCompleteurl, mListener, mErrorListener, params);
        // 将其添加到队列中
        if (SysUtils.isNetAvailable(mContext)) {
            // When no network is available the request is never queued: neither listener runs and
            // the Handler gets nothing.
            mQueue.add(request);
        }
    }
    
    final static class ViewHolder{
    	TextView mTvContent;
    	TextView mClientName;
    }
    
}
