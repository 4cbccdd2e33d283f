/*
 * Activity for adding a reminder or editing an existing one; the "type" extra picks the mode,
 * where "edit" means editing and any other value means adding. initView reads the intent extras
 * and wires the views, then editAdd fills the form. Picker screens return their results through
 * onActivityResult with request codes 40, 50 and 60, and the wheel dialog sends the chosen time to
 * mHandler. submitRemind builds a form map, checks it with verificationData and posts it through
 * Volley. The response callbacks pass the result to mHandler, which writes it to RemindDao, starts
 * AlarmService and leaves the screen. hasEdit and hasPicked decide whether leaving first asks for
 * confirmation.
 */
package com.lorneRex.HaojuDm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.customview.SlipButton;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.dao.RemindDao;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.manager.JSONManager;
import com.lorneRex.HaojuDm.manager.JsonObjectPostRequest;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.model.RemindModel;
import com.lorneRex.HaojuDm.service.AlarmService;
import com.lorneRex.HaojuDm.utils.SysUtils;
import com.lorneRex.HaojuDm.wheelview.NumericWheelAdapter;
import com.lorneRex.HaojuDm.wheelview.OnWheelChangedListener;
import com.lorneRex.HaojuDm.wheelview.WheelView;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 编辑提醒记录
 *
 */
public class RemindEdit extends BaseActivity implements View.OnClickListener {
    private final String Tag = "Remind";

    /**
     * Message codes for mHandler. SUCC carries the parsed RemindModel, ERROR only closes the
     * loading dialog, and ISDISMISS leaves the screen after the user confirms.
     */
    private static final int SUCC = 100;
    private static final int ERROR = 200;
    private static final int ISDISMISS = 300;
    /**
     * TIMEWHAT stores the picked date in actionTime and its label. TIMEWHATREMIND only changes the
     * edit_time text, which submitRemind later reads back as remindTime.
     */
    private static final int TIMEWHAT = 1001; // 任务时间
    private static final int TIMEWHATREMIND = 1002; // 提醒时间
    /**
     * Must be present in the extras, because initView and submitRemind call equals on it; "edit"
     * selects edit mode.
     */
    private String type;
    private LinearLayout linear_finsh; // 返回

    /**
     * Needed only in edit mode, where its fields fill the form and its id is sent as remindId.
     */
    private RemindModel remind;
    private RemindDao remindDao;
    private TextView title; // 标题
    private EditText remind_content; // 提醒内容
    private RelativeLayout remind_time; // 提醒时间
    private RelativeLayout remind_person; // 提醒人员选择
    private RelativeLayout remind_state; // 提醒状态
    private LinearLayout remind_submit; // 提交
    private RelativeLayout rel_task_time; // 任务时间

    private LinearLayout linear_name;
    private RelativeLayout rel_remind_type; // 提醒类型
    private TextView client_name;
    private TextView edit_time;

    /**
     * Reminder-time code sent as "type"; when dictionaryTime has been picked, submitRemind
     * overwrites it with that entry's idNum, otherwise it keeps its last value.
     */
    private int timetype = 0;

    private TextView edit_over;
    /**
     * Mirrors the completion switch, 1 when on and 0 when off, and is sent as isComplete.
     */
    private int over = 0;
    private String overString;

    private SlipButton remind_status;

    private AppContact client = null;
    private TextView tv_task_time;
    private ImageView img_right;
    /**
     * Client id as text. While it is empty, verificationData blocks the submit; in add mode it is
     * wrapped in a JSON array string.
     */
    private String clientIds = "";
    /**
     * Reminder type entry from dictionary group 13. Its idNum is sent as remindType and used to
     * preselect the type picker.
     */
    private Dictionary dictionary;
    private View view_type;
    private TextView tv_task_type;// 提醒类型
    /**
     * Task date string. It comes from the wheel dialog, from SysUtils in add mode or from the
     * stored reminder in edit mode; while it is empty, submitting is blocked.
     */
    private String actionTime = "";// 任务时间
    /**
     * Stays null until the reminder-time picker returns; after that its idNum decides timetype on
     * submit.
     */
    private Dictionary dictionaryTime = null;// 提醒时间
    /**
     * Set when the reminder-time picker returns entry 5. It decides whether the wheel dialog shows
     * hours and minutes and which message code its confirm button sends.
     */
    private boolean isRemindtime = false; // 是否是时间控件

    private RequestQueue queue;
    private SharedPreferences personinfo;
    private String timeString;
    private RotateLoadingDialog rotateLoadingDialog;

    /**
     * Result of the last verificationData run; the request is queued only when it is true.
     */
    private boolean flag = false;
    private boolean submitFlag = true;
    /**
     * True when leaving should ask for confirmation. The text watcher and onActivityResult
     * maintain it.
     */
    private boolean hasEdit = false;
    /**
     * Set once any picker returns data. This keeps hasEdit true even if the typed content is later
     * reverted to its stored value or cleared.
     */
    private boolean hasPicked = false;

    /**
     * Range of the year wheel, whose item index equals the year minus START_YEAR; for example,
     * year 2000 is item 10.
     */
    static private int START_YEAR = 1990, END_YEAR = 2100;
    private String automaticTime;
    /**
     * Held as a field so that the confirm and cancel listeners can dismiss the wheel dialog they
     * belong to.
     */
    private Dialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, since initView looks up every view with
        // findViewById.
        setContentView(R.layout.remind);
        initView();
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        queue = Volley.newRequestQueue(this);
        personinfo = getSharedPreferences("personinfo", MODE_PRIVATE);

        // The extras must be non-null. A contact passed in is reloaded from ContactDao by its id,
        // so the form shows the stored record.
        client = (AppContact) getIntent().getExtras().getSerializable("AppContactInfo");
        if (client != null) {
            ContactDao mContactDao = new ContactDao(this);
            client = mContactDao.getOne(client.getcId());
        }

        remind = (RemindModel) getIntent().getExtras().getSerializable("remindInfo");
        remindDao = new RemindDao(this);
        remind_status = (SlipButton) findViewById(R.id.remind_status);
        type = this.getIntent().getExtras().getString("type");
        title = (TextView) findViewById(R.id.title_info);
        remind_time = (RelativeLayout) findViewById(R.id.remind_time);
        remind_person = (RelativeLayout) findViewById(R.id.remind_person);
        rel_task_time = (RelativeLayout) findViewById(R.id.rel_task_time);
        edit_time = (TextView) findViewById(R.id.edit_time);
        client_name = (TextView) findViewById(R.id.client_name);
        remind_state = (RelativeLayout) findViewById(R.id.remind_state);
        remind_content = (EditText) findViewById(R.id.remind_content);
        remind_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text equal to the stored content, or empty text, counts as no text edit. Any data
                // returned from a picker keeps hasEdit set through hasPicked.
                if (remind != null && remind.getContent().equals(s.toString())) {
                    hasEdit = hasPicked;
                } else {
                    if (!s.toString().equals("")) {
                        hasEdit = true;
                    } else {
                        hasEdit = hasPicked;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        remind_submit = (LinearLayout) findViewById(R.id.linear_right);
        linear_finsh = (LinearLayout) findViewById(R.id.linear_finsh);

        // "无" is the reminder-time label meaning none; submitRemind turns it into an empty
        // remindTime when the custom time type is used.
        edit_time.setText("无");
        tv_task_type = (TextView) findViewById(R.id.tv_task_type);
        tv_task_time = (TextView) findViewById(R.id.tv_task_time);

        view_type = findViewById(R.id.view_type);
        // 提醒是否完成(开关按钮状态）
        remind_status.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                if (CheckState) {
                    over = 1;
                } else {
                    over = 0;
                }
            }
        });
        // Edit mode requires remind. A reminder type below 1 is raised to 1 before the dictionary
        // lookup. Add mode instead defaults the task time to now, hides the status row and uses
        // type entry "2".
        if (type.equals("edit")) {

            SysUtils.userActionAdd("021701", this);

            title.setText("提醒记录编辑");
            if (remind.getRemindType() < 1) {
                remind.setRemindType(1);
            }
            dictionary = new DictionaryDao(this).getOneDictionary(remind.getRemindType() + "", 13);// 提醒方式
        } else {
            SysUtils.userActionAdd("021601", this);
            remind_status.setCheck(false);
            title.setText("新增提醒");
            actionTime = SysUtils.formatetimeString();
            tv_task_time.setText(actionTime);
            remind_state.setVisibility(View.GONE);
            view_type.setVisibility(View.GONE);
            dictionary = new DictionaryDao(this).getOneDictionary("2", 13);// 提醒方式
        }
        rel_remind_type = (RelativeLayout) findViewById(R.id.rel_remind_type);
        img_right = (ImageView) findViewById(R.id.img_right);
        // editAdd must run after dictionary is set, because it shows that entry's designation.
        editAdd();
        onclicklistener();
    }

    private void onclicklistener() {
        remind_time.setOnClickListener(this);
        Log.e("type", "type=" + type);
        Log.e("type", "type=" + client);
        // The client row is clickable only when adding without a contact passed in; in edit mode,
        // or when opened from a client, the client stays fixed.
        if (!type.equals("edit") && client == null) { // 是新建提醒时可选择提醒从客户列表进入时不可更改，
            remind_person.setOnClickListener(this);
            img_right.setVisibility(View.VISIBLE);
        }
        remind_submit.setOnClickListener(this);
        linear_finsh.setOnClickListener(this);
        rel_remind_type.setOnClickListener(this);
        rel_task_time.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.linear_finsh:// 返回
            if (hasEdit) {// 有信息输入时弹框询问
                showDialog();
            } else {
                back();
            }
            break;
        case R.id.remind_person: // 联系人选择(只有在新增的时候可选)
            Intent intent = new Intent(RemindEdit.this, SelectClientele.class);
            startActivityForResult(intent, 40);
            SysUtils.goIn(RemindEdit.this);
            break;
        case R.id.rel_remind_type:// 提醒类型
            Intent intent2 = new Intent(RemindEdit.this, SelectDictionaryPartActivity.class);
            intent2.putExtra("type", 13);
            // The current type's idNum is parsed to an int and passed so that the picker can
            // preselect it.
            intent2.putExtra("select", Integer.parseInt(dictionary.getIdNum()));
            startActivityForResult(intent2, 50);
            SysUtils.goIn(RemindEdit.this);
            break;
        case R.id.rel_task_time:// 任务时间
            showDateTimePicker();
            break;
        case R.id.remind_time: // 提醒时间
            Intent intent3 = new Intent(RemindEdit.this, SelectDictionaryPartActivity.class);
            intent3.putExtra("type", 15);
            // Before any reminder time has been chosen, 0 is passed as the preselection.
            if (dictionaryTime != null) {
                intent3.putExtra("select", Integer.parseInt(dictionaryTime.getIdNum()));
            } else {
                intent3.putExtra("select", 0);
            }
            startActivityForResult(intent3, 60);
            SysUtils.goIn(RemindEdit.this);
            break;
        case R.id.linear_right: // 提交
            submitRemind();
            break;
        }
    }

    // 提醒状态
    public void remindOver() {
        Intent intent = new Intent(RemindEdit.this, RemindSlectTime.class);
        intent.putExtra("type", 2);
        String value = null;
        if (remind != null) {
            if (remind.getIsComplete() == 1) {
                value = "已完成";
            } else {
                value = "未完成";
            }
        }
        intent.putExtra("value", value);
        startActivityForResult(intent, 100);
    }

    // 提醒时间
    public void clieckRemindTime() {
        Intent intent = new Intent(RemindEdit.this, RemindSlectTime.class);
        intent.putExtra("type", 1);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns null data and changes nothing. Any returned data marks the
        // form as edited, even when the same value was picked again.
        if (data != null) {
            hasEdit = true;
            hasPicked = true;
            switch (requestCode) {
            case 40: // 联系人
                AppContact cc = (AppContact) data.getExtras().getSerializable("AppContactInfo");
                // Only the id is kept for the request; the contact name goes to the label.
                clientIds = "" + cc.getcId();
                client_name.setText(cc.getName());
                break;
            case 50:// 提醒类型
                dictionary = (Dictionary) data.getSerializableExtra("dictionary");
                tv_task_type.setText(dictionary.getDesignation());
                break;
            case 60:// 提醒时间
                dictionaryTime = (Dictionary) data.getSerializableExtra("dictionary");
                // Entry 5 means a custom time. The label is reset to "无" and the wheel dialog
                // opens with hours and minutes; the label changes only if the user confirms a
                // future time.
                if (Integer.parseInt(dictionaryTime.getIdNum()) == 5) {// 自动义时间
                    isRemindtime = true;
                    edit_time.setText("无");
                    showDateTimePicker();
                } else {
                    edit_time.setText(dictionaryTime.getDesignation());
                }
                break;
            case 100:
                timetype = data.getIntExtra("type", 1);
                timeString = data.getStringExtra("value");
                edit_time.setText(timeString);
                break;
            }
        }
    }

    // 提交数据
    public void submitRemind() {
        personinfo = getSharedPreferences("personinfo", MODE_PRIVATE);
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("RemindEdit", response.toString());
                JSONManager jsonManager = new JSONManager();
                jsonManager.isGotJSONObject(response);
                JSONObject jsonobj = jsonManager.getJsonData();
                try {
                    RemindModel remid = null;
                    // An edit response's data object is the reminder itself. An add response holds
                    // a "list" array, and its first element is the new reminder.
                    if (type.equals("edit")) {
                        remid = returndata(jsonobj);
                    } else {
                        JSONObject jObject = (JSONObject) jsonobj.getJSONArray("list").get(0);
                        remid = returndata(jObject);
                    }
                    // The server's operateTime is stored through SysUtils after each successful
                    // save.
                    String operateTime = jsonobj.getString("operateTime");
                    SysUtils.saveOperateTime(operateTime, RemindEdit.this);
                    // Passes the parsed reminder to mHandler, which stores it locally and closes
                    // the screen. A JSONException is only printed and sends no message.
                    Message msg = new Message();
                    msg.what = SUCC;
                    msg.obj = remid;
                    mHandler.sendMessage(msg);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        };
        // Reports the Volley error through SysUtils and sends ERROR so that the loading dialog
        // closes.
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                SysUtils.errorMsgCode(error, RemindEdit.this);
                mHandler.sendEmptyMessage(ERROR);
            }
        };

        Map<String, String> map = new HashMap<String, String>();
        String content = remind_content.getText().toString();
        map.put("content", content);

        // A picked reminder-time entry sets the type code; for example, picking entry 3 sends type
        // "3".
        if (dictionaryTime != null) {
            timetype = Integer.parseInt(dictionaryTime.getIdNum());
        }
        map.put("type", timetype + "");
        map.put("remindType", dictionary.getIdNum());
        map.put("actionTime", actionTime);
        // For the custom time type 5, "type" is sent empty and remindTime carries the label text
        // in yyyy-MM-dd HH:mm form, or an empty string while the label is still "无".
        if (timetype == 5) {// 自己选择时间
            map.put("type", "");
            if (edit_time.getText().toString().equals("无")) {
                map.put("remindTime", "");
            } else {
                map.put("remindTime", edit_time.getText().toString());
            }
        }
        Log.e("Remind", "over=" + over);
        map.put("isComplete", over + "");
        JsonObjectPostRequest jsonRequest = null;
        // Editing sends a single clientId and the remindId to the update URL. Adding sends
        // clientIds as a JSON array string, so clientIds "12" becomes [{"id" :12}].
        if (type.equals("edit")) {

            SysUtils.userActionAdd("021703", this);

            map.put("clientId", clientIds);
            map.put("remindId", remind.getRemindid() + "");
            jsonRequest = new JsonObjectPostRequest(this, Global.postupdateRemindurl, listener, errorListener, map);
        } else {

            SysUtils.userActionAdd("021603", this);

            map.put("clientIds", "[{\"id\" :" + clientIds + "}]");
            jsonRequest = new JsonObjectPostRequest(this, Global.postaddRemindurlString, listener, errorListener, map);
        }
        // The rotating dialog opens just before queueing and is cancelled by mHandler on SUCC or
        // ERROR. Without network, validation is skipped and no toast is shown.
        if (SysUtils.isNetAvailable(this)) {
            verificationData();
            for (String key : map.keySet()) {
                Log.e(key, map.get(key));
            }
            if (flag) {
                rotateLoadingDialog = SysUtils.initRotateDialog(RemindEdit.this);
                queue.add(jsonRequest);
            }

        }
    }

    /**
     * 验证数据
     */
    public void verificationData() {
        // Checks run in this order: client, reminder-time label, task time, content. The first
        // failure shows a toast and leaves flag false, so later fields are not checked.
        flag = false;
        if (clientIds.equals("")) {
            SysUtils.showToast(this, getResources().getString(R.string.remind_client_error));
        } else if ((edit_time.getText().toString().equals(""))) {
            SysUtils.showToast(this, getResources().getString(R.string.remind_time_error));
        } else if (actionTime.equals("")) {
            SysUtils.showToast(this, getResources().getString(R.string.remind_task_error));
        } else if (remind_content.getText().toString().equals("")) {
            SysUtils.showToast(this, "请输入提醒内容");
        } else {
            flag = true;
        }
    }

    /**
     * 编辑新增
     */
    private void editAdd() {
        // In edit mode, setting the stored content fires the text watcher, but the text matches
        // remind's content, so hasEdit stays equal to hasPicked and is false at this point.
        if (type.equals("edit")) {
            actionTime = remind.getActionTime();
            clientIds = remind.getClientid() + "";
            client_name.setText(remind.getName());
            // A stored reminder time of "0" is shown as "无".
            if (remind.getTime().equals("0")) {
                edit_time.setText("无");
            } else {
                edit_time.setText(remind.getTime());
            }
            remind_content.setText(remind.getContent());
            client_name.setText(remind.getName());
            tv_task_time.setText(remind.getActionTime());
            if (remind.getIsComplete() == 1) {
                remind_status.setCheck(true);
            } else {
                remind_status.setCheck(false);
            }
            // over is copied directly from the record, so saving without touching the switch
            // resends the same isComplete.
            over = remind.getIsComplete();
        } else {
            // In add mode, a contact passed in fixes the client before the user does anything.
            if (client != null) {
                clientIds = "" + client.getcId();
                client_name.setText(client.getName());
            }
        }
        if (dictionary != null) {
            tv_task_type.setText(dictionary.getDesignation());
        }
    }

    protected void onDestroy() {
        // Closes the RemindDao opened in initView and stops the Volley queue created there.
        super.onDestroy();
        remindDao.close();
        if (queue != null) {
            queue.stop();
        }

    }

    // 解析返回的提醒数据
    public RemindModel returndata(JSONObject jObject) {
        // Reads the fields in order. The first missing or wrongly typed key throws, and the model
        // is returned with only the fields read before it.
        RemindModel re = new RemindModel();
        try {
            Log.e("RemindEdit", "返回时间time=" + jObject.getString("timestamp"));
            re.setClientid(jObject.getString("clientId") + "");
            re.setContent(jObject.getString("content"));
            re.setRemindid(jObject.getString("remindId"));
            re.setTime(jObject.getString("remindTime"));
            re.setIsComplete(jObject.getInt("isComplete"));
            re.setName(jObject.getString("name"));
            re.setActionTime(jObject.getString("actionTime"));
            re.setRemindType(jObject.getInt("remindType"));
            re.setTimestamps(jObject.getLong("timestamp"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return re;
    }

    /**
     * 未保存时的返回确认框
     */
    private void showDialog() {
        // Confirming sends ISDISMISS so that mHandler calls back(); cancelling only closes the
        // dialog and keeps the form.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mHandler.sendEmptyMessage(ISDISMISS);

            }
        };
        DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        SysUtils.alertDialog(listener, listenerNegative, this, "提示", "您没有保存提醒信息，确定返回？", "确定", "取消");
    }

    /**
     * 有未保存内容时拦截返回键
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // With unsaved input, Back shows the confirm dialog and super is not called, so the screen
        // stays open; other keys, and Back without input, go to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (hasEdit)) {
            showDialog();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void showDateTimePicker() {
        // Builds a wheel dialog that starts at the current date and time. The day wheel's range
        // follows the chosen year and month, and hours and minutes are shown only when picking a
        // custom reminder time.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // 添加大小月月份并将其转换为list,方便之后的判断
        String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
        String[] months_little = { "4", "6", "9", "11" };

        // Month numbers are stored as strings and matched against the month wheel index plus one;
        // a month in neither list is February.
        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);

        // 弹出时间选择框
        dialog = new Dialog(this, R.style.myDialogTheme);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.time_layout, null);
        final WheelView wv_year = (WheelView) view.findViewById(R.id.year);
        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
        wv_year.setCyclic(true);// 可循环滚动
        wv_year.setLabel("年");// 添加文字
        // Wheel items are indexes, so the current year is shifted by START_YEAR.
        wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

        final WheelView wv_month = (WheelView) view.findViewById(R.id.month);
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        wv_month.setCyclic(true);
        wv_month.setLabel("月");
        // Calendar.MONTH is zero-based, which matches the month wheel, where index 0 shows 1.
        wv_month.setCurrentItem(month);

        final WheelView wv_day = (WheelView) view.findViewById(R.id.day);
        wv_day.setCyclic(true);
        // 判断大小月及是否闰年,用来确定"日"的数据
        if (list_big.contains(String.valueOf(month + 1))) {
            wv_day.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (list_little.contains(String.valueOf(month + 1))) {
            wv_day.setAdapter(new NumericWheelAdapter(1, 30));
        } else {
            // 闰年
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
                wv_day.setAdapter(new NumericWheelAdapter(1, 29));
            else
                wv_day.setAdapter(new NumericWheelAdapter(1, 28));
        }
        wv_day.setLabel("日");
        // The day wheel starts at 1, so day 1 is index 0.
        wv_day.setCurrentItem(day - 1);
        final WheelView wv_hours = (WheelView) view.findViewById(R.id.hour);
        wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
        wv_hours.setCyclic(true);
        wv_hours.setCurrentItem(hour);
        wv_hours.setLabel("时");
        final WheelView wv_mins = (WheelView) view.findViewById(R.id.mins);
        wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        wv_mins.setCyclic(true);
        wv_mins.setCurrentItem(minute);
        wv_mins.setLabel("分");
        final WheelView second = (WheelView) view.findViewById(R.id.second);
        second.setVisibility(View.GONE);
        // For the task date only year, month and day are picked.
        if (!isRemindtime) {
            wv_hours.setVisibility(View.GONE);
            wv_mins.setVisibility(View.GONE);
        }
        // 添加"年"监听
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Rebuilds the day range for the new year; only February depends on it, through
                // the leap rule.
                int year_num = newValue + START_YEAR;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if ((year_num % 4 == 0 && year_num % 100 != 0) || (year_num % 400 == 0))
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                    else
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
        };
        // 添加"月"监听
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Rebuilds the day range for the new month, reading the year wheel for February's
                // leap check.
                int month_num = newValue + 1;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (list_little.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR)
                            % 100 != 0)
                            || ((wv_year.getCurrentItem() + START_YEAR) % 400 == 0))
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                    else
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
        };
        wv_year.addChangingListener(wheelListener_year);
        wv_month.addChangingListener(wheelListener_month);

        // A 15sp size is converted to pixels and applied to every visible wheel.
        int textSize = SysUtils.getSpToPx(this, 15);
        wv_day.TEXT_SIZE = textSize;
        wv_hours.TEXT_SIZE = textSize;
        wv_mins.TEXT_SIZE = textSize;
        wv_month.TEXT_SIZE = textSize;
        wv_year.TEXT_SIZE = textSize;

        Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
        // 确定
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Pads month, day, hour and minute to two digits; for example, month index 0 and
                // day index 4 give "-01-05".
                String parten = "00";
                DecimalFormat decimal = new DecimalFormat(parten);

                long timps;
                if (isRemindtime) {
                    automaticTime = (wv_year.getCurrentItem() + START_YEAR) + "-"
                            + decimal.format(wv_month.getCurrentItem() + 1) + "-"
                            + decimal.format(wv_day.getCurrentItem() + 1) + " "
                            + decimal.format(wv_hours.getCurrentItem()) + ":"
                            + decimal.format(wv_mins.getCurrentItem());

                    timps = SysUtils.getTime(automaticTime, "yyyy-MM-dd HH:mm");

                } else {

                    automaticTime = (wv_year.getCurrentItem() + START_YEAR) + "-"
                            + decimal.format(wv_month.getCurrentItem() + 1) + "-"
                            + decimal.format(wv_day.getCurrentItem() + 1);

                    // A task date is checked with "24:00" appended as its time, so the date passes
                    // the check below as long as that moment is after now.
                    timps = SysUtils.getTime(automaticTime + " " + "24:00", "yyyy-MM-dd HH:mm");

                }
                long now = System.currentTimeMillis();
                // The dialog closes in both cases; a time not after now only shows a toast and
                // changes nothing.
                dialog.dismiss();
                if (timps > now) {
                    Message msg = new Message();
                    // The mode picks the target: a custom reminder time goes to edit_time, and a
                    // task date goes to actionTime.
                    if (isRemindtime) {
                        msg.what = TIMEWHATREMIND;
                    } else {
                        msg.what = TIMEWHAT;
                    }
                    msg.obj = automaticTime;
                    mHandler.sendMessage(msg);
                } else {
                    SysUtils.showToast(RemindEdit.this, "您选择的时间无效");
                }

            }
        });
        // 取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Created during field initialisation, so it runs on the activity's thread. Every form update
     * from the network callbacks and the wheel dialog goes through here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            submitFlag = true;
            switch (msg.what) {
            // Closes the loading dialog, then updates or inserts the returned reminder in
            // RemindDao according to the mode. AlarmService is started after that write, and a
            // toast is shown before leaving.
            case SUCC:
                if (rotateLoadingDialog != null) {
                    rotateLoadingDialog.cancel();
                }
                RemindModel remid = (RemindModel) msg.obj;
                if (type.equals("edit")) {
                    remindDao.update(remid);
                } else {
                    remindDao.insert(remid);
                }
                submitFlag = true;
                startService(new Intent(RemindEdit.this, AlarmService.class));
                if (type.equals("edit")) {
                    SysUtils.showToast(RemindEdit.this, getResources().getString(R.string.update_tips));
                } else {
                    SysUtils.showToast(RemindEdit.this, getResources().getString(R.string.add_tips));
                }

                back();

                break;
            case ERROR:
                if (rotateLoadingDialog != null) {
                    rotateLoadingDialog.cancel();
                }
                break;
            case ISDISMISS:
                back();
                break;
            case TIMEWHAT:
                // The new task date becomes the actionTime value that submitRemind sends and
                // verificationData checks.
                actionTime = (String) msg.obj;
                tv_task_time.setText(actionTime);
                break;
            case TIMEWHATREMIND:
                // Only the label changes; submitRemind sends it as remindTime when the time type
                // is 5.
                edit_time.setText((String) msg.obj);
                break;
            }
        }

    };
}
