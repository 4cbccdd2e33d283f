/*
 * Shows a form for adding a deal record for a client or editing an existing one, and posts it to
 * the server through a Volley request queue. The launching intent's "type" extra selects the mode;
 * in edit mode the form is prefilled from the passed TransactionModel, and the deal's progress
 * entries are fetched and drawn in up to five fixed rows. The room, payment method, deal state and
 * progress pickers are separate activities started for result, and onActivityResult stores their
 * choices in fields that submitData reads later. A successful save response is parsed into a
 * TransactionModel and handed to mHandler, which writes it to the local TransactionDao and closes
 * the screen. mHasEdit tracks unsaved changes so that leaving asks for confirmation first.
 */
package com.lorneRex.HaojuDm.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.customview.ClearEditText;
import com.lorneRex.HaojuDm.customview.PopuItem;
import com.lorneRex.HaojuDm.customview.PopuJar;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.dao.TransactionDao;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.manager.JSONManager;
import com.lorneRex.HaojuDm.manager.JsonObjectPostRequest;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.model.RoomDetailInfo;
import com.lorneRex.HaojuDm.model.TransactionModel;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the title bar's back and save areas through onClick; every other row gets its
 * own anonymous listener in initView.
 */
public class TransactionEdit extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult tells the returning picker apart
     * by these values.
     */
    private static final int CHOOSE_BARGAIN_STATE_CODE = 1008;
    private static final int CHOOSE_PAY_WAY_CODE = 1007;
    /**
     * DATE, SERVER, ERROR and ISDISMISS are what mHandler switches on, not request codes.
     */
    private static final int DATE = 1001;
    private static final int SERVER = 1000;
    private static final int ERROR = 1002;
    private static final int ISDISMISS = 1006;
    /**
     * Action ids given to the single-item popup menus in showDeleteMenu and showEditeMenu.
     */
    private static final int ID_DELETE = 1;
    private static final int ID_EDIT = 2;
    /**
     * Request code for ChooseRoomActivity, whose result carries a RoomDetailInfo under "roominfo".
     */
    private static final int CHOOSE_ROOM_CODE = 8193;
    private ClearEditText mEditPrice;
    private View mBargainEditStateDivideLine = null;
    private ClearEditText mEditBan;
    private ClearEditText mEditRoom;
    private TextView mTextPriceType;
    private ImageView mImgTypeRight;
    private TextView mTextTime;
    private ClearEditText mEditRemark;
    private LinearLayout mBargainProgressLayout = null;
    private TextView mBargainProgressBtn = null;
    private RelativeLayout mPayWayLayout = null;
    private TextView mPayWayTextView = null;
    private String mDealTime;
    private LinearLayout mLinearPrice;
    private LinearLayout mLinearFinish;
    private LinearLayout mLinearRight;
    private RelativeLayout mRelTransactionTime;
    private RelativeLayout mRelTransactionType;
    private TextView mTitleInfo;
    private Handler mHandler;
    private RequestQueue mQueue;
    private SharedPreferences personinfo;
    private TransactionDao transactionDao;
    private AppContact client;
    private RelativeLayout mChooseRoomLayout = null;
    private ClearEditText mTransactionPerPriceText = null;
    private ClearEditText mBargainText = null;
    private ClearEditText mRealPriceText = null;
    private TextView mSelectedRoomInfoTextView = null;
    /**
     * The current progress step's money, time and remark. They are filled either by the progress
     * screen's result or by the last entry of a fetched progress list, and submitData refuses to
     * send without money and time.
     */
    private String mBargainProgressMoney = "";
    private String mBargainTime = "";
    private String mRemark = "";
    /**
     * Set only by the room picker; when it is null in edit mode, submitData falls back to the
     * room, block and ids stored on transaction.
     */
    private RoomDetailInfo mSelectedRoomInfo = null;
    private Dictionary mSelectedPayWay = null;
    private Dictionary mSelectedBargainState = null;
    private TransactionModel transaction;
    /**
     * Progress entries of the deal, in the order the server lists them.
     * refreshTransactionProgressUi draws index 0 to 4 into fixed rows, and the last index is the
     * only one offered for editing.
     */
    private ArrayList<TransactionModel> mBargainProgressList = new ArrayList<TransactionModel>();
    /**
     * Expected to hold "add" or "edit" from the launching intent; most branches treat anything
     * other than "edit" as adding.
     */
    private String mType = "add";
    /**
     * True once the user has changed something worth saving; onClick and onKeyDown check it to
     * decide whether to ask before leaving.
     */
    private boolean mHasEdit = false;

    private String mReturnPriceString;
    private RotateLoadingDialog mRotateLoadingDialog;

    private TextView mBargainEditStateTextView = null;

    private LinearLayout mRenChouLayout = null;
    private TextView mRenChouStateTextView = null;
    private TextView mRenChouMoneyTextView = null;
    private TextView mRenChouTimeTextView = null;
    private TextView mRenChouRemarkTextView = null;
    private ImageView mRenChouEditImageView = null;

    private LinearLayout mOrderLayout = null;
    private TextView mOrderStateTextView = null;
    private TextView mOrderMoneyTextView = null;
    private TextView mOrderTimeTextView = null;
    private TextView mOrderRemarkTextView = null;
    private ImageView mOrderEditImageView = null;

    private LinearLayout mFirstMoneyLayout = null;
    private TextView mFirstMoneyStateTextView = null;
    private TextView mFirstMoneyTextView = null;
    private TextView mFirstMoneyTimeTextView = null;
    private TextView mFirstMoneyRemarkTextView = null;
    private ImageView mFirstMoneyEditImageView = null;

    private LinearLayout mSignMoneyLayout = null;
    private TextView mSignMoneyStateTextView = null;
    private TextView mSignMoneyTextView = null;
    private TextView mSignTimeTextView = null;
    private TextView mSignRemarkTextView = null;
    private ImageView mSignEditImageView = null;

    private LinearLayout mLoanMoneyLayout = null;
    private TextView mLoanStateTextView = null;
    private TextView mLoanMoneyTextView = null;
    private TextView mLoanTimeTextView = null;
    private TextView mLoanRemarkTextView = null;
    private ImageView mLoanEditImageView = null;

    private TextView mUpdateProgressBtn = null;

    private RelativeLayout mBargainEditStateLayout = null;

    private PopuJar mEditBargainPopJar = null;
    private PopuJar mDeleteBargainPopJar = null;
    /**
     * Sent as "dealType". It comes from the progress screen's "scheduleType" result or, in edit
     * mode, from transaction.getType() in editView; the value 1 also lets submitData go on without
     * a chosen room.
     */
    private int mScheduleType = 0;

    /**
     * Parallel arrays indexed by progress type minus one, so type 1 shows 认筹 on #fdb022 and type 4
     * shows 已放贷 on #23aafb.
     */
    private String[] mBargainTypeDesc = {"认筹", "定购", "签约", "已放贷"};
    private String[] mBargainColorDesc = {"#fdb022", "#f36a46", "#d7cac2", "#23aafb"};

    private static final int GOTO_PROGRESS_UPDATE_CODE = 8194;
    /**
     * Indexed by the deal's current state minus one: state 1 shows 有效 and state 2 shows 取消.
     */
    private String[] mBargainStateArray = {"有效", "取消", "退房", "换房"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_edit);
        // Registers the activity with ExitAppUtils so that utility can reach it later; initView
        // then wires every view and starts the edit-mode fetch.
        ExitAppUtils.getInstance().addActivity(this);
        initView();
    }

    /**
     * Order matters here: the intent extras and views must be read before the edit-mode block near
     * the end, which calls editView and getDealProgressList and both depend on transaction and the
     * bound views.
     */
    private void initView() {

        mBargainEditStateTextView = (TextView) findViewById(R.id.state_content);
        mBargainEditStateDivideLine = findViewById(R.id.divide_state_line);
        mBargainEditStateLayout = (RelativeLayout) findViewById(R.id.state_layout);
        mBargainEditStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is passed as "Which" to TextViewItemSelect together with the
                // currently shown text; the chosen Dictionary comes back under
                // CHOOSE_BARGAIN_STATE_CODE.
                int which = 16;
                String valueString = mBargainEditStateTextView.getText().toString();
                startActivityForResult(new Intent(TransactionEdit.this, TextViewItemSelect.class)
                        .putExtra("Which", which).putExtra("TextValue", valueString), CHOOSE_BARGAIN_STATE_CODE);
                SysUtils.goIn(TransactionEdit.this);
            }
        });

        // The stored "uid" from these preferences is sent with every save; "0" is used when none
        // is stored.
        personinfo = this.getSharedPreferences("personinfo", MODE_PRIVATE);
        mQueue = Volley.newRequestQueue(this);
        transactionDao = new TransactionDao(this);
        // The client is the target of a new record; in add mode its id becomes the "clientId" of
        // the request and of the room picker.
        client = (AppContact) this.getIntent().getExtras().getSerializable("AppContactInfo");
        mType = this.getIntent().getStringExtra("type");
        mTitleInfo = ((TextView) this.findViewById(R.id.title_info));
        mTitleInfo.setText("选择");
        // Null when adding; in edit mode many later steps dereference it without a check, so the
        // caller must pass it under "TransactionInfo".
        transaction = (TransactionModel) this.getIntent().getExtras().getSerializable("TransactionInfo");
        mRelTransactionType = ((RelativeLayout) this.findViewById(R.id.rel_transaction_type));
        mRelTransactionTime = ((RelativeLayout) this.findViewById(R.id.rel_transaction_time));

        mChooseRoomLayout = (RelativeLayout) findViewById(R.id.choose_room_layout);
        mChooseRoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A room can be picked when adding, or when editing a record whose type is 1. The
                // clientId given to the picker comes from the record if there is one, else from
                // the client.
                if (mType.equals("add") || transaction != null && transaction.getType() == 1) {
                    Intent intent = new Intent(TransactionEdit.this, ChooseRoomActivity.class);
                    if (transaction != null) {
                        intent.putExtra("clientId", transaction.getClientId() + "");
                    } else {
                        intent.putExtra("clientId", client.getcId() + "");
                    }
                    startActivityForResult(intent, CHOOSE_ROOM_CODE);
                    SysUtils.goIn(TransactionEdit.this);
                }
            }
        });

        mTransactionPerPriceText = (ClearEditText) findViewById(R.id.edit_per_price);
        // Prefills the unit price only for an existing record; getNumKb may return null, in which
        // case the field is left empty.
        if (transaction != null) {
            String unitPrice = SysUtils.getNumKb(transaction.getUnitPrice());
            if (unitPrice != null) {
                mTransactionPerPriceText.setText(unitPrice);
                mTransactionPerPriceText.setSelection(unitPrice.length());
            }
        }
        // While focused the field shows digits without commas so they can be typed over; on losing
        // focus the text is passed back through getNumKb for display. submitData strips commas
        // again before sending.
        mTransactionPerPriceText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        String curUnitPrice = mTransactionPerPriceText.getText().toString();
                        mTransactionPerPriceText.setText(curUnitPrice.replaceAll(",", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String curUnitPrice = mTransactionPerPriceText.getText().toString();
                    mTransactionPerPriceText.setText(SysUtils.getNumKb(curUnitPrice));
                }
            }
        });

        mBargainText = (ClearEditText) findViewById(R.id.edit_favourable);
        mRealPriceText = (ClearEditText) findViewById(R.id.edit_real_price);
        // Same strip-on-focus, reformat-on-blur handling as the unit price field, for the down
        // payment value sent as "downPayment".
        mRealPriceText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    String curRealPrice = mRealPriceText.getText().toString();
                    mRealPriceText.setText(curRealPrice.replaceAll(",", ""));
                } else {
                    String curRealPrice = mRealPriceText.getText().toString();
                    mRealPriceText.setText(SysUtils.getNumKb(curRealPrice));
                }
            }
        });

        mSelectedRoomInfoTextView = (TextView) findViewById(R.id.room_content);

        mTextPriceType = ((TextView) this.findViewById(R.id.text_price_type));
        mTextTime = ((TextView) this.findViewById(R.id.text_time));
        mEditPrice = ((ClearEditText) this.findViewById(R.id.edit_price));
        // Only the total price keeps its clear button; the building, room and remark fields are
        // set never to show one.
        mEditPrice.setIsAlwaysNotShowClear(false);
        mEditBan = ((ClearEditText) this.findViewById(R.id.edit_ban));
        mEditBan.setIsAlwaysNotShowClear(true);
        mEditRoom = ((ClearEditText) this.findViewById(R.id.edit_room));
        mEditRoom.setIsAlwaysNotShowClear(true);
        mImgTypeRight = ((ImageView) this.findViewById(R.id.img_type_right));
        mEditRemark = ((ClearEditText) this.findViewById(R.id.edit_remark));
        mEditRemark.setIsAlwaysNotShowClear(true);
        mEditPrice.addTextChangedListener(new TextWatcher() {
            // Comma-free text from just before the current change, so onTextChanged can tell a
            // reformatting pass from a real edit.
            private String mPriceBeforeChange = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field counts as unedited when it matches the stored total or is empty. Any
                // other text marks the form as dirty for the leave prompt. Changes that only add or
                // remove commas are ignored.
                String curPrice = s.toString().replaceAll(",", "");
                // Example: on blur the text "1200000" becomes "1,200,000"; both strip to
                // "1200000", so the method returns and mHasEdit keeps its value. Without this, the
                // focus listeners and editView's setText would mark the form dirty.
                if (curPrice.equals(mPriceBeforeChange)) {
                    return;
                }
                // In edit mode, typing the stored total back in resets mHasEdit to false even if
                // other fields were changed before.
                if (transaction != null && transaction.getNumber().equals(curPrice)) {
                    mHasEdit = false;
                } else {
                    // Clearing the field also counts as no edit, so an empty total alone does not
                    // trigger the leave prompt.
                    if (!"".equals(s.toString())) {
                        mHasEdit = true;
                    } else {
                        mHasEdit = false;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mPriceBeforeChange = s.toString().replaceAll(",", "");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mLinearPrice = (LinearLayout) this.findViewById(R.id.linear_price);
        mLinearFinish = (LinearLayout) this.findViewById(R.id.linear_finsh);
        mLinearRight = (LinearLayout) this.findViewById(R.id.linear_right);

        setOnclick();
        // All save and leave outcomes funnel through this handler. Messages are posted from the
        // Volley callbacks and from the leave dialog, and it closes the screen through back()
        // after a save or a confirmed leave.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // msg.obj is the TransactionModel built from the server reply. Edit mode
                    // updates the local row and add mode inserts one, so the local list matches
                    // the server before the screen closes.
                    case SERVER:
                        if (mRotateLoadingDialog != null) {
                            mRotateLoadingDialog.cancel();
                        }
                        TransactionModel model = (TransactionModel) msg.obj;
                        if (mType.equals("edit")) {
                            transactionDao.update(model);
                        } else {
                            transactionDao.insert(model);
                        }

                        if ("edit".equals(mType)) {
                            SysUtils.showToast(TransactionEdit.this, getResources().getString(R.string.update_tips));
                        } else {
                            SysUtils.showToast(TransactionEdit.this, getResources().getString(R.string.add_tips));
                        }
                        TransactionEdit.this.back();
                        break;

                    // Expects msg.obj to be a preformatted time string; it becomes mDealTime and
                    // the time label.
                    case DATE:
                        mDealTime = (String) msg.obj;
                        mTextTime.setText(mDealTime);
                        break;

                    // Sent when the save reply lacks a field the parser asks for; the record is
                    // not stored locally and the screen stays open.
                    case ERROR:
                        if (mRotateLoadingDialog != null) {
                            mRotateLoadingDialog.cancel();
                        }
                        SysUtils.showToast(TransactionEdit.this, getResources().getString(R.string.edit_error));
                        break;

                    // Sent by the positive button of the leave dialog; unlike SERVER it closes the
                    // screen without saving.
                    case ISDISMISS:
                        TransactionEdit.this.back();
                        break;
                }
            }
        };
        mBargainProgressLayout = (LinearLayout) findViewById(R.id.transaction_edit_bottom);
        mBargainProgressBtn = (TextView) findViewById(R.id.update_progress_btn);
        mBargainProgressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent gotoUpdateIntent = new Intent(TransactionEdit.this, TransactionScheduleActivity.class);
                startActivityForResult(gotoUpdateIntent, GOTO_PROGRESS_UPDATE_CODE);
            }
        });

        mPayWayLayout = (RelativeLayout) findViewById(R.id.pay_method_layout);

        mPayWayTextView = (TextView) findViewById(R.id.pay_method_content);
        mPayWayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int which = 5;
                String valueString = mPayWayTextView.getText().toString();
                startActivityForResult(new Intent(TransactionEdit.this, TextViewItemSelect.class)
                        .putExtra("Which", which).putExtra("TextValue", valueString), CHOOSE_PAY_WAY_CODE);
                SysUtils.goIn(TransactionEdit.this);
            }
        });

        // Edit mode shows the state row and the progress section, prefills the fields and hides
        // the add-progress button. Add mode stamps the current time, titles the screen as new and
        // shows the add-progress button instead.
        if (mType.equals("edit")) {
            try {
                // The stored state indexes mBargainStateArray from 1; a state of 0 or above 4
                // throws, which is caught, and the label keeps its layout text.
                mBargainEditStateTextView.setText(mBargainStateArray[transaction.getCurState() - 1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mBargainEditStateDivideLine.setVisibility(View.VISIBLE);

            mBargainEditStateLayout.setVisibility(View.VISIBLE);
            SysUtils.userActionAdd("022103", this);
            editView();
            mBargainProgressLayout.setVisibility(View.VISIBLE);
            mBargainProgressBtn.setVisibility(View.GONE);
        } else {
            mTextTime.setText(SysUtils.formatetimeString());
            SysUtils.userActionAdd("022101", this);
            mTitleInfo.setText("新增成交记录");
            mBargainProgressLayout.setVisibility(View.GONE);

            mBargainProgressBtn.setVisibility(View.VISIBLE);
        }

        // Loads the deal's progress entries; their last one fills the current progress fields that
        // submitData needs before an edit can be saved.
        if (mType.equals("edit")) {
            getDealProgressList(transaction.getDealid());
        }

        mUpdateProgressBtn = (TextView) findViewById(R.id.goto_select);
        mUpdateProgressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until the progress list has loaded with at least one entry. The
                // last entry's type is passed as "transactiontype" so the progress screen knows
                // which step came before.
                if (mBargainProgressList.size() != 0) {
                    Intent gotoUpdateIntent = new Intent(TransactionEdit.this, TransactionScheduleActivity.class);
                    if (mBargainProgressList != null) {
                        TransactionModel transactionModel = mBargainProgressList.get(mBargainProgressList.size() - 1);
                        if (transactionModel != null) {
                            gotoUpdateIntent.putExtra("transactiontype", transactionModel.getType());
                        }
                    }
                    startActivityForResult(gotoUpdateIntent, GOTO_PROGRESS_UPDATE_CODE);
                }
            }
        });

        // A view keeps one click listener, so this call decides what the state row does from here
        // on: it opens the same picker, but always with 有效 given as the current value instead of
        // the shown text.
        mBargainEditStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int which = 16;
                String valueString = "有效";
                startActivityForResult(new Intent(TransactionEdit.this, TextViewItemSelect.class)
                                .putExtra("Which", which).putExtra("TextValue", valueString),
                        CHOOSE_BARGAIN_STATE_CODE);
                SysUtils.goIn(TransactionEdit.this);
            }
        });

        // Same comma handling as the other price fields. Each setText here also passes through the
        // TextWatcher above, which ignores it because only commas change.
        mEditPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    String curTotalMoney = mEditPrice.getText().toString();
                    mEditPrice.setText(curTotalMoney.replaceAll(",", ""));
                } else {
                    Log.v("devtrace", "当前失去焦点  ");
                    Log.v("devtrace", "当前获取总的价钱  = " + mEditPrice.getText().toString());
                    Log.v("devtrace", "格式化后的价钱  = " + SysUtils.getNumKb(mEditPrice.getText().toString()));
                    mEditPrice.setText(SysUtils.getNumKb(mEditPrice.getText().toString()));
                }
            }
        });
    }

    /**
     * Wires the rows that the activity's own onClick handles; only the back and save areas have a
     * case there, so clicks on the other three rows do nothing.
     */
    private void setOnclick() {
        mRelTransactionType.setOnClickListener(this);
        mLinearPrice.setOnClickListener(this);
        mRelTransactionTime.setOnClickListener(this);
        mLinearFinish.setOnClickListener(this);
        mLinearRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_finsh:
                // With unsaved changes, leaving goes through the confirm dialog, whose positive
                // button posts ISDISMISS; otherwise the screen closes at once.
                if (mHasEdit) {
                    showDialog();
                } else {
                    back();
                }
                break;
            case R.id.linear_right:
                submitData();
                break;
        }
    }


    /**
     * Opens TransactionEditSelect when flag is "select" and MyAccountUserNameActivity otherwise.
     * type is also the request code, so type 2 comes back into the price-unit case of
     * onActivityResult.
     */
    public void IntentSelect(int type, String flag, String value) {
        Intent intent;

        if (flag.equals("select")) {
            intent = new Intent(this, TransactionEditSelect.class);
        } else {
            intent = new Intent(this, MyAccountUserNameActivity.class);
        }
        intent.putExtra("value", value);
        intent.putExtra("type", type);
        startActivityForResult(intent, type);
        SysUtils.goIn(this);
    }


    /**
     * Checks the inputs, builds the form map and posts it to the add or update address; the reply
     * is handled asynchronously by the listener below.
     */
    public void submitData() {
        // A room is required only for a new record whose deal type is not 1. Editing never fails
        // here because transaction is set.
        if (mSelectedRoomInfo == null && mScheduleType != 1 && transaction == null) {
            Toast.makeText(this, "房源信息不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Runs when the server answers. The fields it reads must all be present or a JSONException
        // sends ERROR instead of SERVER; "paymentMethod" is the only optional one.
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.v("devtrace", "添加成交记录返回的数据  = " + response.toString());
                com.lorneRex.HaojuDm.utils.Log.e("Transaticion", "返回值---》" + response.toString());
                JSONManager jsonManager = new JSONManager();
                // JSONManager unwraps the reply, and getJsonData returns the object whose fields
                // are read below.
                jsonManager.isGotJSONObject(response);
                JSONObject jsonObject = jsonManager.getJsonData();
                TransactionModel model = new TransactionModel();
                try {
                    String operateTime = jsonObject.getString("operateTime");
                    // The server's operateTime is stored through SysUtils before the model is
                    // built, so it is kept even if a later field is missing.
                    SysUtils.saveOperateTime(operateTime, TransactionEdit.this);
                    model.setClientId(jsonObject.getString("clientId"));
                    model.setDealid(jsonObject.getString("dealId"));
                    model.setDealTime(jsonObject.getString("processTime"));
                    model.setType(jsonObject.getInt("dealType"));
                    model.setNumber(jsonObject.getString("totalPrice"));
                    model.setRemark(jsonObject.getString("comment"));
                    model.setRoomNumber(jsonObject.getString("roomNum"));
                    model.setClientName(jsonObject.getString("clientName"));
                    model.setPhone(jsonObject.getString("mobile"));
                    model.setBuildingNo(jsonObject.getString("blockName"));
                    model.setBuildingId(jsonObject.getString("blockId"));
                    // The unit is fixed to "2" here rather than read from the reply.
                    model.setUnit("2");
                    model.setUnitPrice(jsonObject.getString("unitPrice"));
                    model.setRealPrice(jsonObject.getString("downPayment"));
                    model.setBargainInfo(jsonObject.getString("privilege"));
                    model.setShowTotalMoney(jsonObject.getString("hasReceiptMoney"));
                    model.setCurState(jsonObject.getInt("dealStatus"));

                    if (jsonObject.has("paymentMethod")) {
                        model.setPayMentMethod(jsonObject.getString("paymentMethod"));
                    }

                    // The server sends no room description, so it is taken from the chosen room
                    // or, failing that, from the label editView filled as "building栋，room室".
                    if (mSelectedRoomInfo != null) {
                        model.setRoomContent(mSelectedRoomInfo.getRoomContent());
                    } else {
                        model.setRoomContent(mSelectedRoomInfoTextView.getText().toString());
                    }
                    model.setRoomId(jsonObject.getString("roomId"));
                    ContactDao contactDao = new ContactDao(TransactionEdit.this);
                    // Keeps the local contact's client type in step with the value the server
                    // returns after the save.
                    contactDao.updataclientType(jsonObject.getString("clientId"), jsonObject.getString("clientType"));
                    Message msg = new Message();
                    msg.what = SERVER;
                    msg.obj = model;
                    // The model goes through mHandler so storing it and closing the screen run on
                    // the handler's thread rather than inside this callback.
                    mHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(ERROR);
                }
            }
        };

        // Network or HTTP failure: the loading dialog is dismissed and SysUtils.errorMsgCode
        // reports the error; no message reaches mHandler, so the form stays filled for another
        // try.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mRotateLoadingDialog.cancel();
                SysUtils.errorMsgCode(error, TransactionEdit.this);
            }
        };

        // Keys and values are form fields for JsonObjectPostRequest. Prices are sent without
        // commas, and privilege is sent as typed.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", personinfo.getString("uid", "0"));
        map.put("dealType", mScheduleType + "");
        map.put("unitPrice", mTransactionPerPriceText.getText().toString().replaceAll(",", ""));

        // Room, block and room id follow one rule: the chosen room wins, edit mode falls back to
        // the stored record, and add mode leaves the keys out when no room was chosen.
        if (mType.equals("edit")) {
            if (mSelectedRoomInfo != null) {
                map.put("roomNum", mSelectedRoomInfo.getRoomNumber());
            } else {
                map.put("roomNum", transaction.getRoomNumber());
            }

        } else {
            if (mSelectedRoomInfo != null) {
                map.put("roomNum", mSelectedRoomInfo.getRoomNumber());
            }
        }

        // The picked method's id wins; otherwise an existing record resends its stored method, and
        // a new record without a pick omits the key.
        if (mSelectedPayWay != null) {
            map.put("paymentMethod", mSelectedPayWay.getIdNum() + "");
        } else {
            if (transaction != null) {
                map.put("paymentMethod", transaction.getPayMentMethod() + "");
            }
        }
        map.put("comment", mEditRemark.getText().toString());
        if (mType.equals("edit")) {
            if (mSelectedRoomInfo != null) {
                map.put("blockId", mSelectedRoomInfo.getBuildNo());
                map.put("blockName", mSelectedRoomInfo.getBlockName());
            } else {
                map.put("blockId", transaction.getBuildingId());
                map.put("blockName", transaction.getBuildingNo());
            }
        } else {
            if (mSelectedRoomInfo != null) {
                map.put("blockId", mSelectedRoomInfo.getBuildNo());
                map.put("blockName", mSelectedRoomInfo.getBlockName());
            }
        }

        if (mType.equals("edit")) {
            if (mSelectedRoomInfo != null) {
                map.put("roomId", mSelectedRoomInfo.getRoomNo());
            } else {
                map.put("roomId", transaction.getRoomId());
            }
        } else {
            if (mSelectedRoomInfo != null) {
                map.put("roomId", mSelectedRoomInfo.getRoomNo());
            }
        }
        map.put("totalPrice", mEditPrice.getText().toString().replaceAll(",", ""));
        map.put("privilege", mBargainText.getText().toString());
        map.put("downPayment", mRealPriceText.getText().toString().replaceAll(",", ""));
        // Progress checks run after the map is built but before anything is sent. Example: money
        // "5000" with time "" fails the second test and shows the time-only toast.
        if (TextUtils.isEmpty(mBargainProgressMoney) && (TextUtils.isEmpty(mBargainTime))) {
            Toast.makeText(this, "成交的进度的金额与时间不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(mBargainTime)) {
            Toast.makeText(this, "成交的进度的时间不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Reached only with a time set, so this branch catches a missing money value alone.
        if (!TextUtils.isEmpty(mBargainProgressMoney)) {
            map.put("progressPrice", mBargainProgressMoney);
        } else {
            Toast.makeText(this, "成交的进度的金额不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        map.put("processTime", mBargainTime);
        map.put("processComment", mRemark);

        // Only edits send "dealStatus"; it reflects any state picked through
        // CHOOSE_BARGAIN_STATE_CODE, which writes into transaction.
        if (mType.equals("edit")) {
            map.put("dealStatus", transaction.getCurState() + "");
        }

        JsonObjectPostRequest request = null;
        // Edit posts to the update address with the stored clientId and dealId; add posts to the
        // add address with the client's id and lets the server create the deal.
        if (mType.equals("edit")) {
            SysUtils.userActionAdd("022203", this);
            map.put("clientId", transaction.getClientId());
            map.put("dealId", transaction.getDealid());
            request = new JsonObjectPostRequest(TransactionEdit.this, Global.postupdateDealUrl,
                    listener, errorListener, map);
        } else {
            SysUtils.userActionAdd("022103", this);
            map.put("clientId", client.getcId() + "");
            request = new JsonObjectPostRequest(TransactionEdit.this, Global.postaddDealUrl,
                    listener, errorListener, map);
        }

        Log.v("devtrace", "保存的内容  = " + map.toString());
        for (String key : map.keySet()) {
            com.lorneRex.HaojuDm.utils.Log.e("TranactionEdit", key + "=" + map.get(key));
        }
        // With no network nothing is queued and no dialog appears; the dialog created here is the
        // one the callbacks and mHandler cancel.
        if (SysUtils.isNetAvailable(this)) {
            mRotateLoadingDialog = SysUtils.initRotateDialog(this);
            mQueue.add(request);
        }
    }

    /**
     * Any result carrying data marks the form as edited, whatever the request code. Results
     * without data, such as a cancelled picker, change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            mHasEdit = true;
            switch (requestCode) {
                // Matches request code 2 from IntentSelect; the returned string becomes the
                // price-unit label.
                case 2:
                    mReturnPriceString = data.getStringExtra("value");
                    mTextPriceType.setText(mReturnPriceString);
                    break;
                case CHOOSE_PAY_WAY_CODE:
                    mSelectedPayWay = (Dictionary) data.getSerializableExtra("value");
                    mPayWayTextView.setText(mSelectedPayWay.getDesignation());
                    break;
                // The state row is visible only in edit mode, where transaction is set. Writing
                // the picked id into it is how the new state reaches "dealStatus" in submitData.
                case CHOOSE_BARGAIN_STATE_CODE:
                    mSelectedBargainState = (Dictionary) data.getSerializableExtra("value");
                    mBargainEditStateTextView.setText(mSelectedBargainState.getDesignation());
                    transaction.setCurState(Integer.valueOf(mSelectedBargainState.getIdNum()));
                    break;

                // The progress screen returns the step type, money, time and remark; they replace
                // the values loaded from the last progress entry and are sent on the next save.
                case GOTO_PROGRESS_UPDATE_CODE:
                    mScheduleType = data.getIntExtra("scheduleType", 0);
                    mBargainProgressMoney = data.getStringExtra("money");
                    mBargainTime = data.getStringExtra("time");
                    mRemark = data.getStringExtra("remark");
                    break;

                // Picking a room fills its description label and overwrites the unit and total
                // price fields with the room's values, passed through getNumKb.
                case CHOOSE_ROOM_CODE:
                    mSelectedRoomInfo = (RoomDetailInfo) data.getSerializableExtra("roominfo");
                    mSelectedRoomInfoTextView.setText(mSelectedRoomInfo.getRoomContent());
                    mTransactionPerPriceText.setText(SysUtils.getNumKb(mSelectedRoomInfo.getRoomUnitPrice()));
                    mEditPrice.setText(SysUtils.getNumKb(mSelectedRoomInfo.getRoomTotalPrice()));
                    break;
            }
        }
    }

    /**
     * Fills the form from transaction for edit mode. It must run after the views are bound and
     * before getDealProgressList, and it sets mScheduleType so a resave keeps the deal type.
     */
    private void editView() {
        String unit = "元";
        mTextPriceType.setText(unit);

        // Setting the total here passes through the TextWatcher; since it equals
        // transaction.getNumber() once commas are stripped, mHasEdit stays false.
        String editPrice = SysUtils.getNumKb(transaction.getNumber());
        Log.v("devtrace", "从本地读取的总的价钱  = " + editPrice);
        if (editPrice != null) {
            mEditPrice.setText(editPrice);
            mEditPrice.setSelection(editPrice.length());
        }


        String roomNumber = transaction.getRoomNumber();
        if (roomNumber != null) {
            mEditRoom.setText(roomNumber);
            mEditRoom.setSelection(roomNumber.length());
        }
        mTextTime.setText(transaction.getDealTime());

        String remark = transaction.getRemark();
        if (remark != null) {
            mEditRemark.setText(remark);
            mEditRemark.setSelection(remark.length());
        }
        mEditBan.setText(transaction.getBuildingNo());
        mTitleInfo.setText("编辑成交记录");

        // Looks up the stored method's name in DictionaryDao under 5, the same number the pay-way
        // picker receives. Any failure, such as no matching entry, is caught and leaves the label
        // as it was.
        try {
            mPayWayTextView.setText(new DictionaryDao(this).getOneDictionary(transaction.getPayMentMethod(), 5)
                    .getDesignation());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The same text is reused as the room description of the saved model when no new room is
        // picked.
        mSelectedRoomInfoTextView.setText(transaction.getBuildingNo() + "栋，" + transaction.getRoomNumber() + "室");

        String realPrice = SysUtils.getNumKb(transaction.getRealPrice());
        if (realPrice != null) {
            mRealPriceText.setText(realPrice);
            mRealPriceText.setSelection(realPrice.length());
        }

        String bargainInfo = transaction.getBargainInfo();
        if (bargainInfo != null) {
            mBargainText.setText(bargainInfo);
            mBargainText.setSelection(bargainInfo.length());
        }


        // Hides the arrow on the price-unit row, whose click has no case in onClick.
        mImgTypeRight.setVisibility(View.INVISIBLE);

        if (transaction != null) {
            mScheduleType = transaction.getType();
            Log.v("devtrace", "当前的成交类型  = " + mScheduleType);
        }
    }

    /**
     * Closes the DAO and stops the queue, so replies still in flight are not processed after the
     * screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        transactionDao.close();
        mQueue.stop();
    }

    /**
     * Two-button confirm: the positive button dismisses and posts ISDISMISS so mHandler closes the
     * screen; the negative one only dismisses and keeps the form.
     */
    private void showDialog() {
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
        SysUtils.alertDialog(listener, listenerNegative, TransactionEdit.this, "提示", "您没有保存成交信息，确定返回？",
                "确定", "取消");
    }


    /**
     * Back with unsaved changes shows the confirm dialog, and returning false keeps the key from
     * closing the screen; every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && mHasEdit) {
            showDialog();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Clears the list before the request, so until the reply arrives it is empty and the
     * add-progress row ignores clicks. The dealId goes in the query string and the form map is
     * null.
     */
    public void getDealProgressList(String dealId) {
        mBargainProgressList.clear();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.v("devtrace", "当前的更新进度的列表的信息  = " + response.toString());
                if (mRotateLoadingDialog != null) {
                    mRotateLoadingDialog.cancel();
                }
                try {
                    // Expects the entries under data.list. A missing key or field throws, is
                    // caught and printed, and the rows are not redrawn, leaving the list with
                    // whatever was parsed so far.
                    JSONArray bargainJsonArray = response.getJSONObject("data").getJSONArray("list");
                    for (int i = 0; i < bargainJsonArray.length(); i++) {
                        JSONObject bargainJsonObject = bargainJsonArray.getJSONObject(i);
                        TransactionModel transactionModel = new TransactionModel();
                        transactionModel.setBargainProgressMoney(bargainJsonObject.getString("progressPrice"));
                        transactionModel.setType(bargainJsonObject.getInt("processType"));
                        transactionModel.setDealid(bargainJsonObject.getString("dealProgressId"));
                        transactionModel.setDealTime(bargainJsonObject.getString("processTime"));
                        transactionModel.setBargainProgressRemark(bargainJsonObject.getString("processComment"));
                        mBargainProgressList.add(transactionModel);

                        // the latest progress entry becomes the current one
                        if (i == bargainJsonArray.length() - 1) {
                            // Example: with entries for types 1 and 2, the type 2 money, time and
                            // remark become the current values that submitData sends unless the
                            // progress screen replaces them.
                            mBargainProgressMoney = transactionModel.getBargainProgressMoney();
                            mBargainTime = transactionModel.getDealTime();
                            mRemark = transactionModel.getBargainProgressRemark();

                        }
                    }
                    // Redraws the rows only after the whole list is parsed, so each row's click
                    // handler sees the final list size.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshTransactionProgressUi();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mRotateLoadingDialog.cancel();
                SysUtils.errorMsgCode(error, TransactionEdit.this);
            }
        };

        JsonObjectPostRequest request = null;
        request = new JsonObjectPostRequest(TransactionEdit.this,
                Global.getBargainProgressList + "?dealId=" + dealId, listener, errorListener, null);

        Log.v("devtrace", "当前的进度的接口  = " + Global.getBargainProgressList + "?dealId=" + dealId);

        // The loading dialog is created only when a request is actually queued; this assignment
        // replaces any dialog kept from an earlier request.
        if (SysUtils.isNetAvailable(this)) {
            mRotateLoadingDialog = SysUtils.initRotateDialog(this);
            mQueue.add(request);
        }

    }


    /**
     * Binds the five progress rows on each call, then fills one row per list index, and each
     * filled row hides every row after it. Example: a list of 3 entries shows rows 0 to 2 and
     * hides rows 3 and 4; entries past index 4 are not drawn.
     */
    public void refreshTransactionProgressUi() {
        Log.v("devtrace", "当前的进度列表正在刷新");
        mRenChouLayout = (LinearLayout) findViewById(R.id.renchou_layout);
        mRenChouEditImageView = (ImageView) findViewById(R.id.renchou_progress_edit);
        mRenChouMoneyTextView = (TextView) findViewById(R.id.renchou_progress_money);
        mRenChouRemarkTextView = (TextView) findViewById(R.id.renchou_progress_backup_desc);
        mRenChouTimeTextView = (TextView) findViewById(R.id.renchou_progress_date);
        mRenChouStateTextView = (TextView) findViewById(R.id.renchou_progress_state);


        mOrderLayout = (LinearLayout) findViewById(R.id.order_layout);
        mOrderEditImageView = (ImageView) findViewById(R.id.order_progress_edit);
        mOrderMoneyTextView = (TextView) findViewById(R.id.order_progress_money);
        mOrderRemarkTextView = (TextView) findViewById(R.id.order_progress_backup_desc);
        mOrderTimeTextView = (TextView) findViewById(R.id.order_progress_date);
        mOrderStateTextView = (TextView) findViewById(R.id.order_progress_state);


        mFirstMoneyLayout = (LinearLayout) findViewById(R.id.firstmoney_layout);
        mFirstMoneyEditImageView = (ImageView) findViewById(R.id.firstmoney_progress_edit);
        mFirstMoneyTextView = (TextView) findViewById(R.id.firstmoney_progress_money);
        mFirstMoneyRemarkTextView = (TextView) findViewById(R.id.firstmoney_progress_backup_desc);
        mFirstMoneyTimeTextView = (TextView) findViewById(R.id.firstmoney_progress_date);
        mFirstMoneyStateTextView = (TextView) findViewById(R.id.firstmoney_progress_state);

        mSignMoneyLayout = (LinearLayout) findViewById(R.id.sign_layout);
        mSignEditImageView = (ImageView) findViewById(R.id.sign_progress_edit);
        mSignMoneyTextView = (TextView) findViewById(R.id.sign_progress_money);
        mSignRemarkTextView = (TextView) findViewById(R.id.sign_progress_backup_desc);
        mSignTimeTextView = (TextView) findViewById(R.id.sign_progress_date);
        mSignMoneyStateTextView = (TextView) findViewById(R.id.sign_progress_state);


        mLoanMoneyLayout = (LinearLayout) findViewById(R.id.loan_layout);
        mLoanEditImageView = (ImageView) findViewById(R.id.loan_progress_edit);
        mLoanMoneyTextView = (TextView) findViewById(R.id.loan_progress_money);
        mLoanRemarkTextView = (TextView) findViewById(R.id.loan_progress_backup_desc);
        mLoanTimeTextView = (TextView) findViewById(R.id.loan_progress_date);
        mLoanStateTextView = (TextView) findViewById(R.id.loan_progress_state);

        for (int i = 0; i < mBargainProgressList.size(); i++) {
            final TransactionModel transactionModel = mBargainProgressList.get(i);
            final int index = i;

            // Rows are chosen by position in the list, not by the entry's type; the type only sets
            // each row's label and colour.
            switch (i) {
                case 0:
                    Log.v("devtrace", "当前显示第一条的进度的数据");
                    mRenChouLayout.setVisibility(View.VISIBLE);
                    mRenChouMoneyTextView.setText(SysUtils.getNumKb(transactionModel.getBargainProgressMoney()) + "元");
                    if (TextUtils.isEmpty(transactionModel.getBargainProgressRemark())) {
                        mRenChouRemarkTextView.setText("暂无备注...");
                    } else {
                        mRenChouRemarkTextView.setText(transactionModel.getBargainProgressRemark());
                    }
                    mRenChouTimeTextView.setText(transactionModel.getDealTime());

                    // The first row hides all four later rows, so a list of one entry shows only
                    // this row even if an earlier load showed more.
                    mOrderLayout.setVisibility(View.GONE);
                    mFirstMoneyLayout.setVisibility(View.GONE);
                    mSignMoneyLayout.setVisibility(View.GONE);
                    mLoanMoneyLayout.setVisibility(View.GONE);

                    // Only the last entry can be edited; tapping any earlier row offers deletion
                    // instead. index and transactionModel are captured per row, while the size is
                    // read at click time.
                    mRenChouLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (index != mBargainProgressList.size() - 1) {
                                showDeleteMenu(mRenChouEditImageView, transactionModel);
                            } else {
                                showEditeMenu(mRenChouEditImageView, transactionModel);
                            }
                        }
                    });


                    try {
                        // Type 0 is shown with the first label and colour, the same as type 1;
                        // other types use type minus one, and an out-of-range type is caught,
                        // leaving the row's label as it was.
                        if (transactionModel.getType() == 0) {
                            mRenChouStateTextView.setText(mBargainTypeDesc[0]);
                            mRenChouStateTextView.setBackgroundColor(Color.parseColor(mBargainColorDesc[0]));
                        } else {
                            mRenChouStateTextView.setText(mBargainTypeDesc[transactionModel.getType() - 1]);
                            mRenChouStateTextView.setBackgroundColor(Color.parseColor(mBargainColorDesc[transactionModel.getType() - 1]));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 1:
                    mOrderLayout.setVisibility(View.VISIBLE);
                    mOrderMoneyTextView.setText(SysUtils.getNumKb(transactionModel.getBargainProgressMoney()) + "元");
                    if (TextUtils.isEmpty(transactionModel.getBargainProgressRemark())) {
                        mOrderRemarkTextView.setText("暂无备注");
                    } else {
                        mOrderRemarkTextView.setText(transactionModel.getBargainProgressRemark());
                    }
                    mOrderTimeTextView.setText(transactionModel.getDealTime());
                    mFirstMoneyLayout.setVisibility(View.GONE);
                    mSignMoneyLayout.setVisibility(View.GONE);
                    mLoanMoneyLayout.setVisibility(View.GONE);

                    mOrderLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (index != mBargainProgressList.size() - 1) {
                                showDeleteMenu(mOrderEditImageView, transactionModel);
                            } else {
                                showEditeMenu(mOrderEditImageView, transactionModel);
                            }
                        }
                    });
                    // For rows after the first the label is mBargainTypeDesc[type - 1] with no
                    // fallback, so these rows expect types 1 to 4.
                    mOrderStateTextView.setText(mBargainTypeDesc[transactionModel.getType() - 1]);
                    mOrderStateTextView.setBackgroundColor(Color.parseColor(mBargainColorDesc[transactionModel.getType() - 1]));

                    break;

                case 2:
                    mFirstMoneyLayout.setVisibility(View.VISIBLE);
                    mFirstMoneyTextView.setText(SysUtils.getNumKb(transactionModel.getBargainProgressMoney()) + "元");
                    if (TextUtils.isEmpty(transactionModel.getBargainProgressRemark())) {
                        mFirstMoneyRemarkTextView.setText("暂无备注...");
                    } else {
                        mFirstMoneyRemarkTextView.setText(transactionModel.getBargainProgressRemark());
                    }
                    mFirstMoneyTimeTextView.setText(transactionModel.getDealTime());
                    mSignMoneyLayout.setVisibility(View.GONE);
                    mLoanMoneyLayout.setVisibility(View.GONE);

                    mFirstMoneyLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (index != mBargainProgressList.size() - 1) {
                                showDeleteMenu(mFirstMoneyEditImageView, transactionModel);
                            } else {
                                showEditeMenu(mFirstMoneyEditImageView, transactionModel);
                            }
                        }
                    });
                    mFirstMoneyStateTextView.setText(mBargainTypeDesc[transactionModel.getType() - 1]);
                    mFirstMoneyStateTextView.setBackgroundColor(Color.parseColor(mBargainColorDesc[transactionModel.getType() - 1]));
                    break;

                case 3:
                    mSignMoneyLayout.setVisibility(View.VISIBLE);
                    mSignMoneyTextView.setText(SysUtils.getNumKb(transactionModel.getBargainProgressMoney()) + "元");
                    if (TextUtils.isEmpty(transactionModel.getBargainProgressRemark())) {
                        mSignRemarkTextView.setText("暂无备注");
                    } else {
                        mSignRemarkTextView.setText(transactionModel.getBargainProgressRemark());
                    }
                    mSignTimeTextView.setText(transactionModel.getDealTime());
                    mLoanMoneyLayout.setVisibility(View.GONE);

                    mSignMoneyLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (index != mBargainProgressList.size() - 1) {
                                showDeleteMenu(mSignEditImageView, transactionModel);
                            } else {
                                showEditeMenu(mSignEditImageView, transactionModel);
                            }
                        }
                    });

                    mSignMoneyStateTextView.setText(mBargainTypeDesc[transactionModel.getType() - 1]);
                    mSignMoneyStateTextView.setBackgroundColor(Color.parseColor(mBargainColorDesc[transactionModel.getType() - 1]));
                    break;

                // The fifth and last row has nothing after it to hide.
                case 4:
                    mLoanMoneyLayout.setVisibility(View.VISIBLE);
                    mLoanMoneyTextView.setText(SysUtils.getNumKb(transactionModel.getBargainProgressMoney()) + "元");
                    if (TextUtils.isEmpty(transactionModel.getBargainProgressRemark())) {
                        mLoanRemarkTextView.setText("暂无备注");
                    } else {
                        mLoanRemarkTextView.setText(transactionModel.getBargainProgressRemark());
                    }
                    mLoanTimeTextView.setText(transactionModel.getDealTime());

                    mLoanMoneyLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (index != mBargainProgressList.size() - 1) {
                                showDeleteMenu(mLoanEditImageView, transactionModel);
                            } else {
                                showEditeMenu(mLoanEditImageView, transactionModel);
                            }
                        }
                    });

                    mLoanStateTextView.setText(mBargainTypeDesc[transactionModel.getType() - 1]);
                    mLoanStateTextView.setBackgroundColor(Color.parseColor(mBargainColorDesc[transactionModel.getType() - 1]));
                    break;
            }
        }
    }

    /**
     * Builds a fresh one-item popup anchored on the row's edit icon each time; choosing its item
     * sends the delete request for that entry.
     */
    public void showDeleteMenu(ImageView anchor, final TransactionModel transactionModel) {
        PopuItem itemDelete = new PopuItem(ID_DELETE, "删除", null);
        mDeleteBargainPopJar = new PopuJar(this, 0);
        mDeleteBargainPopJar.addPopuItem(itemDelete);
        mDeleteBargainPopJar.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() {
            @Override
            public void onItemClick(PopuJar PopuJar, int pos, int actionId) {
                deleteBargainProgress(transactionModel);
            }
        });
        mDeleteBargainPopJar.show(anchor);
    }


    /**
     * The single edit item opens the progress screen with the entry under "transaction"; its
     * result comes back under GOTO_PROGRESS_UPDATE_CODE like a new step.
     */
    public void showEditeMenu(ImageView anchor, final TransactionModel transactionModel) {
        PopuItem itemEdit = new PopuItem(ID_EDIT, "编辑", null);
        mEditBargainPopJar = new PopuJar(this, 0);
        mEditBargainPopJar.addPopuItem(itemEdit);
        mEditBargainPopJar.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() {
            @Override
            public void onItemClick(PopuJar popuJar, int pos, int actionId) {
                Intent gotoUpdateIntent = new Intent(TransactionEdit.this, TransactionScheduleActivity.class);
                gotoUpdateIntent.putExtra("transaction", transactionModel);
                startActivityForResult(gotoUpdateIntent, GOTO_PROGRESS_UPDATE_CODE);
            }
        });
        mEditBargainPopJar.show(anchor);
    }


    /**
     * Clears the list right away, so until the refetch finishes the add-progress row ignores
     * clicks. The entry's dealid holds its dealProgressId, set that way in getDealProgressList.
     */
    public void deleteBargainProgress(TransactionModel transactionModel) {
        mBargainProgressList.clear();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.v("devtrace", "当前的更新进度的列表的信息  = " + response.toString());
                if (mRotateLoadingDialog != null) {
                    mRotateLoadingDialog.cancel();
                }
                // On any reply the deal's list is fetched again through getDealProgressList, which
                // redraws the rows and resets the current progress fields from the new last entry.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getDealProgressList(transaction.getDealid());
                    }
                });
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mRotateLoadingDialog.cancel();
                SysUtils.errorMsgCode(error, TransactionEdit.this);
            }
        };

        JsonObjectPostRequest request = null;
        request = new JsonObjectPostRequest(TransactionEdit.this,
                Global.deleteBargainProgress + "?dealProgressId=" + transactionModel.getDealid(),
                listener, errorListener, null);
        // As in the other requests, with no network nothing is sent; the list cleared above then
        // stays empty until the screen loads it again.
        if (SysUtils.isNetAvailable(this)) {
            mRotateLoadingDialog = SysUtils.initRotateDialog(this);
            mQueue.add(request);
        }
    }
}
