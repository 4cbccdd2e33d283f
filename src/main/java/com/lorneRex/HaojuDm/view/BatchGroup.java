/*
 * Screen that assigns one group to a whole batch of contacts picked earlier. The contacts come in
 * through the intent extra "groupContact". The group choices are read from DictionaryDao on a
 * worker thread and reach the list through mHandle. Tapping a row leaves at most one group
 * checked. Save posts the contact ids and the chosen group's idNum through Request, whose reply
 * comes back to mHandle; analysis then stores the operate time, updates the contacts locally and
 * finishes with result code 3. A row must be tapped, setting mDictionary, before Save can send
 * anything.
 */
package com.lorneRex.HaojuDm.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.BatchGroupAdapter;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.Log;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class BatchGroup extends BaseActivity implements View.OnClickListener {

    private final String Tag = "BatchGroup";
    /**
     * Message code used when the group list has been loaded from the database.
     */
    private final int mHasGroupName = 1;
    private List<Dictionary> mDictionaryList = new ArrayList<Dictionary>();
    private ImageView mLeftIv;
    private ListView mGroupListView;
    private Button mFinshBtn;
    private BatchGroupAdapter mBatchGroupAdapter;
    private TextView mBathNum;
    private TextView mTitleInfo;
    private Intent mIntent;
    private List<AppContact> mAppContactGrouplist;
    private int mGroupContactSize;
    private RotateLoadingDialog mRotateLoadingDialog;
    /**
     * Message code handed to Request so that the server reply arrives in mHandle under this what
     * value.
     */
    private static final int RETURNBAtCHGRUP = 2;
    /**
     * Last tapped row, kept even after that row is unchecked again, which is why onClick also
     * tests isCheck.
     */
    private Dictionary mDictionary;
    @SuppressLint("HandlerLeak")
    private Handler mHandle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case mHasGroupName:// 有个分组名

                    // Clears and refills the same list object that was given to the adapter, then
                    // redraws the rows.
                    mDictionaryList.clear();
                    mDictionaryList.addAll((List<Dictionary>) msg.obj);
                    mBatchGroupAdapter.notifyDataSetChanged();
                    break;
                case RETURNBAtCHGRUP:
                    // The dialog was created in onClick just before the request was sent.
                    mRotateLoadingDialog.cancel();
                    JSONObject jsobject = (JSONObject) msg.obj;
                    analysis(jsobject);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.batch_group);
        ExitAppUtils.getInstance().addActivity(this);
        mIntent = getIntent();
        // The extras must exist and hold "groupContact", or this line throws; the list size is
        // shown in the header text.
        mAppContactGrouplist = (List<AppContact>) mIntent.getExtras().getSerializable("groupContact");
        mGroupContactSize = mAppContactGrouplist.size();
        initView();
        SysUtils.userActionAdd("022601", this);
    }

    /**
     * If "operateTime" is missing, the JSONException is caught, no local update is made and the
     * screen stays open.
     */
    protected void analysis(JSONObject object) {
        try {
            String sysTime = object.getString("operateTime");
            SysUtils.saveOperateTime(sysTime, BatchGroup.this);
            ContactDao contactDao = new ContactDao(this);
            // Writes the same idNum that was sent to the server as clientType.
            contactDao.updateContactGroup(mAppContactGrouplist, mDictionary.getIdNum());
            // Returns result code 3 with the intent this screen was started with.
            setResult(3, mIntent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mBathNum = (TextView) findViewById(R.id.bath_num);
        mTitleInfo = (TextView) findViewById(R.id.title_info);
        mLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTitleInfo.setText("批量分组");
        mBathNum.setText("批量针对已选的" + mGroupContactSize + "个客户进行分组:");
        mGroupListView = (ListView) findViewById(R.id.group_list);
        mGroupListView.setDivider(null);
        mGroupListView.setSelector(new ColorDrawable(0));
        mFinshBtn = (Button) findViewById(R.id.save);
        mFinshBtn.setOnClickListener(this);
        mLeftIv.setOnClickListener(this);
        mBatchGroupAdapter = new BatchGroupAdapter(this, mDictionaryList, "");
        mGroupListView.setAdapter(mBatchGroupAdapter);
        mGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Records the tapped row before its check state changes, so Save can read it.
                mDictionary = mDictionaryList.get(position);

                Log.e(Tag, mDictionary.getDesignation() + "???");
                // Toggles the row's checkbox view directly; the model update and
                // notifyDataSetChanged below redraw all rows to match it.
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.group_checkbox);
                checkBox.toggle();
                // The tapped row flips and every other row is cleared, so at most one row stays
                // checked. For example, with row 2 checked, tapping row 2 leaves none checked,
                // while tapping row 0 checks row 0 and clears row 2.
                for (int i = 0; i < mDictionaryList.size(); i++) {
                    if (i == position) {
                        if (mDictionaryList.get(i).isCheck()) {
                            mDictionaryList.get(i).setCheck(false);
                        } else {
                            mDictionaryList.get(i).setCheck(true);
                        }
                    } else {
                        mDictionaryList.get(i).setCheck(false);
                    }
                }
                mBatchGroupAdapter.notifyDataSetChanged();
            }
        });
        getGroupDictionary();
    }

    private void getGroupDictionary() {
        // The database read runs off the UI thread; its result is posted to mHandle, which
        // refreshes the list on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DictionaryDao dictionaryDao = new DictionaryDao(BatchGroup.this);
                List<Dictionary> dictionaryList = dictionaryDao.getDictionary(6);
                mHandle.sendMessage(mHandle.obtainMessage(mHasGroupName, dictionaryList));
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:

                // Refuses to save when no row was ever tapped or the tapped row was unchecked
                // again.
                if (mDictionary == null || !mDictionary.isCheck()) {
                    SysUtils.showToast(this, "请选择分组");
                } else if (SysUtils.isNetAvailable(this)) {
                    SysUtils.userActionAdd("022604", this);
                    mRotateLoadingDialog = SysUtils.initRotateDialog(this);
                    upLoadingBatchGroup();
                } else {
                    SysUtils.showToast(this, "网络失败");
                }
                break;
            case R.id.left_iv:
                back();
                break;
        }
    }

    /**
     * 上传服务器批量分组
     */
    public void upLoadingBatchGroup() {
        if (SysUtils.isNetAvailable(this)) {
            Request request = new Request(this, mHandle, RETURNBAtCHGRUP);
            request.upPost(Global.batchGroup, batchGroupParameter(), mRotateLoadingDialog);
        }
    }

    /**
     * 批量分组参数
     */
    public Map<String, Object> batchGroupParameter() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("clientIds", changeArrayDateToJson());
        // The group idNum is sent as a string.
        params.put("clientType", mDictionary.getIdNum() + "");
        android.util.Log.e(Tag, "客户类型" + mDictionary.getIdNum());
        return params;
    }

    /**
     * 选取要进行分组的客户id
     */
    public String changeArrayDateToJson() {

        JSONArray json = null;

        try {
            json = new JSONArray();
            // Builds one object per contact, with the id as a string. For two contacts with cIds
            // 12 and 15 this gives [{"id":"12"},{"id":"15"}]; an empty batch gives [].
            for (AppContact appContact : mAppContactGrouplist) {
                int id = appContact.getcId();

                JSONObject jo = new JSONObject();
                jo.put("id", id + "");
                json.put(jo);

            }
        } catch (Exception e) {

        }

        android.util.Log.e(Tag, json.toString());
        return json.toString();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void back() {
        super.back();
    }

}
