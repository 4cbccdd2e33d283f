/*
 * Lets the user write one reminder and submit it for every customer in the list passed through the
 * intent extras, then stores what the server returns and starts the alarm service. onCreate reads
 * the contact list and the batch flag, and initView wires the widgets and sets defaults: the
 * action time is now and the reminder type comes from the dictionary. Row clicks either open
 * SelectDictionaryPartActivity (request codes 50 and 60) or show a wheel date picker, and the
 * picker hands its result back through the handler. Save builds the parameter map and posts it
 * through Request; the RETURNBATCHREMIND reply reaches returnWorked, which sets result 3 and
 * finishes. The shared hasEdit flag decides whether leaving first asks for confirmation.
 */
package com.lorneRex.HaojuDm.view;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.customview.SlipButton;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.dao.RemindDao;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.model.RemindModel;
import com.lorneRex.HaojuDm.service.AlarmService;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;
import com.lorneRex.HaojuDm.wheelview.NumericWheelAdapter;
import com.lorneRex.HaojuDm.wheelview.OnWheelChangedListener;
import com.lorneRex.HaojuDm.wheelview.WheelView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批量添加提醒页
 */
public class BatchRemind extends BaseActivity implements View.OnClickListener {

    private final String Tag = "Remind";
    private View head1, head2;
    private LinearLayout left_iv;
    private TextView title;
    private SlipButton remind_status;
    private RelativeLayout remind_time, remind_person,
            remind_state;
    private Button saveButton;
    private EditText remind_content;
    private boolean isBatchRemind;

    private RelativeLayout rel_remind_type, rel_task_time;
    private TextView tv_task_type, tv_task_time;

    private TextView batchRemindNum, title_info;
    private SharedPreferences personinfo;
    public String timeString;
    /**
     * Reminder time code sent as "type"; it starts at 0, can be set by a RemindSlectTime result
     * (request 100), and is overwritten at submit by the id of dictionaryTime when one was picked.
     */
    private int timetype = 0;
    /**
     * Completion flag, 1 when the SlipButton is on and 0 when off, sent as the string
     * "isComplete".
     */
    private int over = 0;
    // 提醒内容
    private String content, overString;

    private List<AppContact> appContactRemindlist;
    private RotateLoadingDialog rotateLoadingDialog;

    private View view_type;
    /**
     * Message what that Request uses for the server reply; the handler routes it to returnWorked.
     */
    private static final int RETURNBATCHREMIND = 1;

    private TextView edit_time;

    /**
     * dictionary holds the current reminder type and is filled in initView; dictionaryTime stays
     * null until a reminder time is picked, which getRemindParameter checks.
     */
    private Dictionary dictionary, dictionaryTime = null;
    /**
     * Set by any text change in the content box or any picker result carrying data; while true,
     * leaving goes through showDialog first.
     */
    private boolean hasEdit = false;
    private Intent intent;

    /**
     * Starts as the current formatted time and is replaced by a date-only string when the
     * task-time picker is confirmed; sent as "actionTime".
     */
    private String actionTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.remind);
        ExitAppUtils.getInstance().addActivity(this);
        SysUtils.userActionAdd("021801", this);
        intent = getIntent();

        Bundle bundle = intent.getExtras();
        // 待添加提醒的客户
        appContactRemindlist = (List<AppContact>) bundle
                .getSerializable("remindContact");

        // When true, the header shows how many customers are selected and the single-person row is
        // hidden.
        isBatchRemind = bundle.getBoolean("BatchRemind");

        head1 = findViewById(R.id.head1);
        head1.setVisibility(View.GONE);
        head2 = findViewById(R.id.head2);
        head2.setVisibility(View.VISIBLE);

        initView();
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化控件方法
     */
    private void initView() {
        personinfo = getSharedPreferences("personinfo", MODE_PRIVATE);
        personinfo = getSharedPreferences("personinfo", MODE_PRIVATE);

        left_iv = (LinearLayout) head2.findViewById(R.id.linear_finsh);
        title = (TextView) head2.findViewById(R.id.title_info);
        title.setText("批量提醒");

        timeString = "无";
        remind_state = (RelativeLayout) findViewById(R.id.remind_state);
        remind_state.setVisibility(View.GONE);
        view_type = findViewById(R.id.view_type);
        view_type.setVisibility(View.GONE);
        remind_time = (RelativeLayout) findViewById(R.id.remind_time);
        remind_person = (RelativeLayout) findViewById(R.id.remind_person);
        rel_task_time = (RelativeLayout) findViewById(R.id.rel_task_time);

        saveButton = (Button) findViewById(R.id.save);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);

        edit_time = (TextView) findViewById(R.id.edit_time);
        // The same placeholder is tested in getRemindParameter to mean that no custom time was
        // set.
        edit_time.setText("无");
        remind_content = (EditText) findViewById(R.id.remind_content);
        remind_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any edit, including deleting text, counts as unsaved work for the back
                // confirmation.
                hasEdit = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (isBatchRemind) {
            batchRemindNum = (TextView) findViewById(R.id.batch_remind_num);
            batchRemindNum.setVisibility(View.VISIBLE);
            // With three contacts selected, the label reads the fixed prefix plus 3 plus the
            // colon.
            batchRemindNum.setText("批量针对已选的"
                    + appContactRemindlist.size() + "个客户进行提醒:");

            remind_person.setVisibility(View.GONE);
        }
        remind_status = (SlipButton) findViewById(R.id.remind_status);
        remind_status.setCheck(false);
        // 切换完成状态
        remind_status
                .SetOnChangedListener(new SlipButton.OnChangedListener() {

                    @Override
                    public void OnChanged(boolean CheckState) {
                        // The toggle only changes over; the value is read when getRemindParameter
                        // builds the request.
                        if (CheckState) {
                            over = 1;
                        } else
                            over = 0;
                    }
                });

        rel_remind_type = (RelativeLayout) findViewById(R.id.rel_remind_type);

        tv_task_type = (TextView) findViewById(R.id.tv_task_type);
        tv_task_time = (TextView) findViewById(R.id.tv_task_time);

        // The default action time is the current time; the task-time picker later replaces it with
        // a date-only string.
        actionTime = SysUtils.formatetimeString();// 获取当前日期的日期和时间
        tv_task_time.setText(actionTime);
        // The default reminder type is the entry with id "1" from dictionary type 13, the same
        // type the type picker opens with at request code 50.
        dictionary = new DictionaryDao(this).getOneDictionary("1", 13);
        tv_task_type.setText(dictionary.getDesignation());
        onclicklistener();
    }

    private void onclicklistener() {
        remind_time.setOnClickListener(this);
        rel_remind_type.setOnClickListener(this);
        remind_person.setOnClickListener(this);
        left_iv.setOnClickListener(this);
        rel_task_time.setOnClickListener(this);
    }

    private boolean isRemindtime = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // Network is checked before content. The spinner is created before submitRemind so
                // Request can receive it and the handler can cancel it.
                if (SysUtils.isNetAvailable(this)) {
                    if (yanzhneg()) {
                        rotateLoadingDialog = SysUtils.initRotateDialog(this);
                        submitRemind();// 提交提醒请求
                    } else {
                        SysUtils.showToast(this, "请入提醒内容");
                    }
                } else {
                    SysUtils.showToast(this, "网络失败");
                }
                break;
            case R.id.linear_finsh:
                // Back on the title bar asks first only when something was edited or picked;
                // otherwise it leaves at once.
                if (hasEdit) {
                    showDialog();
                } else {
                    back();
                }

                break;

            case R.id.rel_remind_type:
                Intent intent2 = new Intent(this, SelectDictionaryPartActivity.class);
                intent2.putExtra("type", 13);
                // The current type id is passed as "select" so the picker can mark it; getIdNum
                // must be a numeric string or parseInt throws NumberFormatException.
                intent2.putExtra("select", Integer.parseInt(dictionary.getIdNum()));
                startActivityForResult(intent2, 50);
                SysUtils.goIn(this);
                break;
            case R.id.rel_task_time:
                // False puts the picker in date-only mode for the task time, with the hour and
                // minute wheels hidden.
                isRemindtime = false;
                showDateTimePicker();
                break;
            case R.id.remind_time:
                Intent intent3 = new Intent(this, SelectDictionaryPartActivity.class);
                // Type 15 is the reminder-time list; 0 is sent as the selection until a time has
                // been picked once.
                intent3.putExtra("type", 15);
                if (dictionaryTime != null) {
                    intent3.putExtra("select", Integer.parseInt(dictionaryTime.getIdNum()));
                } else {
                    intent3.putExtra("select", 0);
                }
                startActivityForResult(intent3, 60);
                SysUtils.goIn(this);
                break;
            default:
                break;
        }

    }

    /**
     * 选择是否完成
     */
    public void remindOver() {
        // Request code 100 is shared with clieckRemindTime, so both results are read by case 100
        // of onActivityResult.
        Intent intent = new Intent(this, RemindSlectTime.class);
        intent.putExtra("type", 2);
        startActivityForResult(intent, 100);
    }

    /**
     * 弹出自定义提醒时间
     */
    public void clieckRemindTime() {
        // Type 1 asks RemindSlectTime for a custom time; its "type" and "value" extras fill
        // timetype and timeString.
        Intent intent = new Intent(this, RemindSlectTime.class);
        intent.putExtra("type", 1);

        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data, for example when a picker is closed without a choice, leaves every field
        // and hasEdit unchanged.
        if (data != null) {
            hasEdit = true;
            switch (requestCode) {
                case 50:// 提醒类型
                    dictionary = (Dictionary) data.getSerializableExtra("dictionary");
                    tv_task_type.setText(dictionary.getDesignation());
                    break;
                case 60:// 提醒时间
                    dictionaryTime = (Dictionary) data.getSerializableExtra("dictionary");
                    // Id 5 means a custom time: isRemindtime switches the picker to show hours and
                    // minutes, and the label returns to "无" until the picker sends TIMEWHATREMIND.
                    // If the picker is cancelled, the label stays "无" and the request sends an
                    // empty remindTime.
                    if (Integer.parseInt(dictionaryTime.getIdNum()) == 5) {
                        isRemindtime = true;
                        edit_time.setText("无");
                        showDateTimePicker();
                    } else {
                        edit_time.setText(dictionaryTime.getDesignation());
                    }
                    break;
                case 100:
                    // Falls back to 1 when the result has no "type" extra.
                    timetype = data.getIntExtra("type", 1);
                    timeString = data.getStringExtra("value");
                    edit_time.setText(timeString);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 提交提醒事件
     */
    public void submitRemind() {
        Log.e(Tag, "提交数据");
        // The network is checked again here; when it is down, nothing is posted.
        if (SysUtils.isNetAvailable(this)) {
            Request request = new Request(this, handler,
                    RETURNBATCHREMIND);
            request.upPost(Global.postaddRemindurlString,
                    getRemindParameter(), rotateLoadingDialog);
        }

    }

    /**
     * 获取服务器返回的数据
     */
    protected void returnWorked(JSONObject dataJSON) {
        // Any JSONException stops the loop, but the models parsed before it are still inserted; if
        // "list" itself is missing, the list stays empty.
        List<RemindModel> remindList = new ArrayList<RemindModel>();
        try {
            JSONArray jsonRemindArray = dataJSON.getJSONArray("list");
            for (int i = 0; i < jsonRemindArray.length(); i++) {
                JSONObject jsonObjectRemind = jsonRemindArray.getJSONObject(i);
                RemindModel remindModel = new RemindModel();
                remindModel.setClientid(jsonObjectRemind.getString("clientId"));
                remindModel
                        .setContent(jsonObjectRemind.getString("content"));
                remindModel.setIsComplete(jsonObjectRemind
                        .getInt("isComplete"));
                remindModel.setName(jsonObjectRemind.getString("name"));
                remindModel.setRemindid(jsonObjectRemind.getString("remindId"));
                remindModel.setTime(jsonObjectRemind.getString("remindTime"));
                remindModel.setActionTime(jsonObjectRemind.getString("actionTime"));

                remindModel.setRemindType(jsonObjectRemind.getInt("remindType"));
                remindModel.setTimestamps(jsonObjectRemind.getLong("timestamp"));
                remindList.add(remindModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (rotateLoadingDialog != null) {
            rotateLoadingDialog.cancel();
        }
        // Saving locally before starting AlarmService lets the service see the new reminders.
        RemindDao remindDao = new RemindDao(this);
        remindDao.insertArr(remindList);
        // 添加提醒服务
        startService(new Intent(BatchRemind.this, AlarmService.class));
        SysUtils.showToast(BatchRemind.this, getResources().getString(
                R.string.add_tips));

        // Returns the activity's own launch intent as the result data, with result code 3, before
        // finishing.
        setResult(3, intent);
        finish();
        SysUtils.goIn(BatchRemind.this);
    }

    /**
     * 输入验证方法
     */
    private boolean yanzhneg() {
        boolean flag = false;
        // Only the exact empty string fails, so content made only of spaces passes.
        if (!remind_content.getText().toString().equals("")) {
            flag = true;
        }
        return flag;
    }

    /**
     * 获取请求参数
     */
    public Map<String, Object> getRemindParameter() {
        content = remind_content.getText().toString();
        if (dictionaryTime != null) {
            // A picked reminder time takes precedence over any timetype that came from a
            // request-100 result.
            timetype = Integer.parseInt(dictionaryTime.getIdNum());
        }
        String types = timetype + "";
        Map<String, Object> map = new HashMap<String, Object>();
        // The contacts are sent as a JSON array string of id objects; for contacts with cId 7 and
        // 12 this is [{"id":"7"},{"id":"12"}].
        map.put("clientIds", changeArrayDateToJson());
        map.put("content", content);
        map.put("type", types);
        if (timetype == 5) {
            // For a custom time, this put replaces the "type" value set above with an empty
            // string, and the time itself goes in remindTime. The label "无" becomes an empty
            // remindTime; otherwise the picked "yyyy-MM-dd HH:mm" text is sent.
            map.put("type", "");
            if (edit_time.getText().toString().equals("无")) {
                map.put("remindTime", "");
            } else {
                map.put("remindTime", edit_time.getText().toString());
            }
        }

        map.put("isComplete", over + "");
        // The reminder type is sent as the dictionary id string, not its display name.
        map.put("remindType", dictionary.getIdNum());
        map.put("actionTime", actionTime);
        // Each request parameter is written to the error log as key=value.
        for (String key : map.keySet()) {
            Log.e(key, key + "=" + map.get(key));
        }
        return map;

    }

    public String changeArrayDateToJson() {
        JSONArray array = null;
        try {
            array = new JSONArray();
            for (AppContact appContact : appContactRemindlist) {
                // Each id is put as a string, not a number.
                int clientId = appContact.getcId();

                JSONObject stoneObject = new JSONObject();
                stoneObject.put("id", clientId + "");

                array.put(stoneObject);
            }
        } catch (Exception e) {
        }
        return array.toString();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The spinner is closed before the reply is parsed; returnWorked then finishes the
                // activity.
                case RETURNBATCHREMIND:
                    if (rotateLoadingDialog != null) {
                        rotateLoadingDialog.cancel();
                    }
                    returnWorked((JSONObject) msg.obj);

                    break;

                // Sent by the picker's confirm button in date-only mode; it updates both the
                // stored action time and its label.
                case TIMEWHAT:
                    actionTime = (String) msg.obj;
                    tv_task_time.setText(actionTime);
                    break;

                // Closes the spinner and leaves the screen without saving anything.
                case 1002:
                    if (rotateLoadingDialog != null) {
                        rotateLoadingDialog.cancel();
                    }
                    back();
                    break;
                // Sent in custom-time mode; only the reminder time label changes, and
                // getRemindParameter reads it back from there.
                case TIMEWHATREMIND:
                    edit_time.setText((String) msg.obj);
                    break;
            }
        }

    };
    /**
     * Holds the last string built by the picker's confirm button and is also the handler message
     * payload.
     */
    private String automaticTime;
    private static final int TIMEWHAT = 1001;
    private static final int TIMEWHATREMIND = 1003;

    private void showDialog() {
        // The confirm button closes the dialog and leaves, dropping unsaved input; the cancel
        // button only closes it and keeps the user on the page.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                back();
            }
        };
        DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        SysUtils.alertDialog(listener, listenerNegative, BatchRemind.this, "提示",
                "您没有保存提醒信息，确定返回？", "确定", "取消");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While hasEdit is set, a back key press opens the confirm dialog instead of reaching the
        // default handling.
        boolean handled = false;
        if (hasEdit && keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void back() {
        // Delegates to BaseActivity; both the title-bar path and the dialog path leave through
        // here.
        super.back();
    }

    private Dialog dialog;
    /**
     * Range of the year wheel; an item index plus START_YEAR gives the year, so the current year's
     * index is year minus 1990.
     */
    private static int START_YEAR = 1990, END_YEAR = 2100;

    /**
     * 选择日期；选择提醒时间时同时选择时和分
     */
    private void showDateTimePicker() {
        // The wheels open on the current date and time; the month and hour values from Calendar
        // are used directly as indexes.
        final Calendar c = Calendar.getInstance();

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);

        int hours = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // 添加大小月月份并将其转换为list,方便之后的判断
        String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        String[] months_little = {"4", "6", "9", "11"};
        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);
        dialog = new Dialog(BatchRemind.this, R.style.myDialogTheme);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.time_layout, null);
        final WheelView wv_year = (WheelView) view.findViewById(R.id.year);
        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
        wv_year.setCyclic(true);
        wv_year.setLabel("年");// 添加文字
        // The year wheel opens at year minus START_YEAR; for END_YEAR 2100 that is index 110.
        wv_year.setCurrentItem(year - START_YEAR);

        final WheelView wv_month = (WheelView) view.findViewById(R.id.month);
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        wv_month.setCyclic(true);
        wv_month.setLabel("月");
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
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                wv_day.setAdapter(new NumericWheelAdapter(1, 29));
            else
                wv_day.setAdapter(new NumericWheelAdapter(1, 28));
        }
        wv_day.setLabel("日");
        // Day items start at 1, so the current day maps to index day - 1.
        wv_day.setCurrentItem(day - 1);

        final WheelView wv_hours = (WheelView) view.findViewById(R.id.hour);
        wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
        wv_hours.setCyclic(true);
        wv_hours.setCurrentItem(hours);
        wv_hours.setLabel("时");

        final WheelView wv_mins = (WheelView) view.findViewById(R.id.mins);
        // Minutes are padded to two digits on the wheel, so 7 shows as 07.
        wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        wv_mins.setCyclic(true);
        wv_mins.setCurrentItem(minute);
        wv_mins.setLabel("分");

        final WheelView second = (WheelView) view.findViewById(R.id.second);
        // Seconds are never picked in either mode.
        second.setVisibility(View.GONE);

        // In task-time mode only year, month and day are shown, and the confirm button formats
        // only those three.
        if (!isRemindtime) {
            wv_hours.setVisibility(View.GONE);
            wv_mins.setVisibility(View.GONE);
        }

        // 添加"年"监听
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A year change rebuilds the day wheel using the month wheel's current item; this
                // only affects February, where the leap-year test picks 28 or 29.
                int year_num = newValue + START_YEAR;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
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
                // A month change rebuilds the day wheel; February reads the year from the year
                // wheel's index plus START_YEAR.
                int month_num = newValue + 1;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (list_little.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0
                            && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
                            || (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                    else
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
        };

        wv_year.addChangingListener(wheelListener_year);
        wv_month.addChangingListener(wheelListener_month);

        // Converts 15 sp to pixels for this screen and assigns it to every wheel's TEXT_SIZE
        // before the dialog is shown.
        int textSize = SysUtils.getSpToPx(this, 15);

        wv_day.TEXT_SIZE      = textSize;
        wv_hours.TEXT_SIZE    = textSize;
        wv_mins.TEXT_SIZE     = textSize;
        wv_month.TEXT_SIZE    = textSize;
        wv_year.TEXT_SIZE     = textSize;


        Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);

        // 确定
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View v) {
                String parten = "00";
                // The "00" pattern pads to two digits, so month index 2 becomes "03" and hour 9
                // becomes "09".
                DecimalFormat decimal = new DecimalFormat(parten);
                long timps;
                if (isRemindtime) {
                    // Builds "yyyy-MM-dd HH:mm" from the wheel indexes, adding START_YEAR to the
                    // year and 1 to the month and day, then converts it to milliseconds with the
                    // matching pattern.
                    automaticTime = (wv_year.getCurrentItem() + START_YEAR)
                            + "-"
                            + decimal.format((wv_month.getCurrentItem() + 1))
                            + "-"
                            + decimal.format((wv_day.getCurrentItem() + 1))
                            + " "
                            + decimal.format((wv_hours.getCurrentItem()))
                            + ":"
                            + decimal.format((wv_mins.getCurrentItem()));
                    timps = SysUtils.getTime(automaticTime, "yyyy-MM-dd HH:mm");
                } else {
                    automaticTime = (wv_year.getCurrentItem() + START_YEAR)
                            + "-"
                            + decimal.format((wv_month.getCurrentItem() + 1))
                            + "-"
                            + decimal.format((wv_day.getCurrentItem() + 1));
                    // The date-only string is checked with 24:00 appended instead of the start of
                    // the day; whether today's date passes depends on how SysUtils.getTime reads
                    // that hour.
                    timps = SysUtils.getTime(automaticTime + " " + "24:00", "yyyy-MM-dd HH:mm");
                }
                long now = System.currentTimeMillis();
                dialog.dismiss();

                // Only a time strictly later than now is accepted; otherwise a toast is shown and
                // no field changes.
                if (timps > now) {
                    Message msg = new Message();
                    // The message type sends the string to the field the picker was opened for:
                    // the reminder time label or the action time.
                    if (isRemindtime) {
                        msg.what = TIMEWHATREMIND;
                    } else {
                        msg.what = TIMEWHAT;
                    }
                    msg.obj = automaticTime;
                    handler.sendMessage(msg);
                } else {
                    SysUtils.showToast(BatchRemind.this, "您选择的时间无效");

                }

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }


}
