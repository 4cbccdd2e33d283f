/*
 * Fragment form for a client's phone, remark, registration status, payment way and custom group.
 * newInstance stores the contact and the add-mode flag in static fields, so every instance reads
 * whatever the latest call set. In edit mode, initView loads the stored values through three DAOs
 * into string fields, and viewShowData then copies them into the widgets; in add mode only the
 * phone is prefilled. Three picker screens return their choices through onActivityResult, which
 * updates both the label and the id and sets Global.hasEdit. saveParameter writes the phone, the
 * remark and the three ids into Global.addClientParameterMap.
 */
package com.lorneRex.HaojuDm.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.customview.ClearEditText;
import com.lorneRex.HaojuDm.dao.ContactMsgDao;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.dao.MyGroupDao;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.AppContactMessage;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.model.MyGroup;
import com.lorneRex.HaojuDm.utils.SysUtils;

public class MinuteClientMsg extends Fragment implements View.OnClickListener, AddClientClickListener {

    // 电话
    private ClearEditText mPhoneEd;

    // 备注
    private EditText mRemarkEd;

    // 是否本地 Rl
    private RelativeLayout mRegisteredRl;

    // 是否本地 Tv
    private TextView mRegisteredTv;

    // 付款方式 Rl
    private RelativeLayout mPayTayRl;

    // 付款方式 Tv
    private TextView mPayWayTv;

    // 客户自定义分组 Rl
    private RelativeLayout mCustomGroupRl;

    // 客户自定义分组 Tv
    private TextView mCustomGroupTv;

    /**
     * Static, so it holds the most recently inflated view of any instance; saveParameter falls
     * back to it when the widget fields are null.
     */
    private static View VIEW;

    private static boolean IS_ADD_CLIENT;

    /**
     * Set by newInstance and read in initView and showViewData; it is shared by all instances.
     */
    private static AppContact APP_CONTACT;

    // 电话
    private String mPhoneString = "";

    // 备注
    private String mRemarkString = "";

    // 是否本地
    private String mRegisteredString = "";

    // 付款方式
    private String mPayWayString = "";

    // 客户自定义分组
    private String mCustomGroupString = "";

    /**
     * The three request codes route results in onActivityResult; REGISTERED_REQUEST_CODE is also
     * sent to its picker as the "type" extra.
     */
    private static final int PAYTAY_REQUEST_CODE = 5;

    private static final int REGISTERED_REQUEST_CODE = 11;

    private static final int CUSTOMGROUP_REQUEST_CODE = 55;

    private Activity mThisActivity;

    /**
     * The id fields are what saveParameter stores; the matching string fields are only the labels
     * shown.
     */
    private String mRegisteredId = "";

    private String mPayWayId = "";

    private String mCustomGroupId = "";

    /**
     * Keeps showViewData from reloading on a later onCreateView of the same instance, so choices
     * made through onActivityResult survive a recreated view.
     */
    private boolean mShowDateOnce = true;

    /**
     * The arguments go into static fields rather than the fragment's arguments, so a second call
     * changes what earlier instances read.
     */
    static MinuteClientMsg newInstance(AppContact appContactt, boolean isAddClientt) {
        MinuteClientMsg newFragment = new MinuteClientMsg();
        APP_CONTACT = appContactt;
        IS_ADD_CLIENT = isAddClientt;
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mThisActivity = getActivity();
        // The view is also stored in the static VIEW for saveParameter.
        VIEW = inflater.inflate(R.layout.minute_client_msg, container, false);
        initView(VIEW);
        // 分离数据的展示
        viewShowData();
        return VIEW;
    }

    @Override
    public void onDestroy() {
        // Clears VIEW only if it still holds this instance's view, checked by the identity of its
        // phone field; a view inflated by another instance stays.
        if (VIEW != null && VIEW.findViewById(R.id.phone_ed) == mPhoneEd) {
            VIEW = null;
        }
        super.onDestroy();
    }

    private void initView(View view) {
        mPhoneEd = (ClearEditText)view.findViewById(R.id.phone_ed);
        //设置是否手机
        mPhoneEd.intitIsPhone(true);
        mRegisteredRl = (RelativeLayout)view.findViewById(R.id.registered_rl);
        mRegisteredTv = (TextView)view.findViewById(R.id.registered_tv);
        mPayTayRl = (RelativeLayout)view.findViewById(R.id.pay_way_rl);
        mPayWayTv = (TextView)view.findViewById(R.id.pay_way_tv);
        mCustomGroupRl = (RelativeLayout)view.findViewById(R.id.custom_group_rl);
        mCustomGroupTv = (TextView)view.findViewById(R.id.custom_group_tv);
        mRemarkEd = (EditText)view.findViewById(R.id.remark_ed);
        mRegisteredRl.setOnClickListener(this);
        mPayTayRl.setOnClickListener(this);
        mCustomGroupRl.setOnClickListener(this);

        // Add mode prefills only the phone; the other labels and ids stay "".
        if (IS_ADD_CLIENT) {
            // 如果是从添加客户过来的，显示电话号码
            mPhoneString = APP_CONTACT.getTelephone();

        } else {
            if (mShowDateOnce) {
                showViewData();
                mShowDateOnce = false;
            }
        }

    }

    private void showViewData() {
        int cid = APP_CONTACT.getcId();
        // 获取客户单个数据
        AppContactMessage appContactMessage = new ContactMsgDao(mThisActivity)
                .findContactMsgByMobile(cid);
        // 电话号码
        mPhoneString = APP_CONTACT.getTelephone();
        // 是否本地
        mRegisteredId = appContactMessage.getCensus();
        // Census "1" and "2" map to fixed labels; any other value leaves the label as it was,
        // which is "" at first.
        if (mRegisteredId.equals("1")) {
            mRegisteredString = "本地";
        } else if (mRegisteredId.equals("2")) {
            mRegisteredString = "外地";
        }
        // 付款方式
        mPayWayId = appContactMessage.getPaymentWay();
        // Category 5 is the same value passed as "Which" to the payment-way picker.
        mPayWayString = new DictionaryDao(mThisActivity).getDesignation(mPayWayId, 5);
        // 客户分组
        mCustomGroupId = appContactMessage.getGroup();
        // A failed group lookup is ignored and the group label stays empty.
        try {
            MyGroup myGroup = new MyGroupDao(mThisActivity).findMyGroup(mCustomGroupId);
            if (myGroup != null) {
                mCustomGroupString = myGroup.getGroupName();
            }
        } catch (Exception e) {
        }
        // 备注
        mRemarkString = appContactMessage.getDealRemark();
    }

    private void viewShowData() {
        // A non-empty number goes through phoneFormatt and then formatPhone twice before it is
        // shown.
        if (!TextUtils.isEmpty(mPhoneString)) {
            mPhoneEd.setText(SysUtils.formatPhone(SysUtils
                    .formatPhone(SysUtils.phoneFormatt(mPhoneString))));
        } else {
            mPhoneEd.setText(mPhoneString);
        }
        mRegisteredTv.setText(mRegisteredString);
        // An empty or null label shows a fixed default text; mPayWayId is not changed, so the
        // default only affects the display.
        if (!"".equals(mPayWayString) && null != mPayWayString) {
            mPayWayTv.setText(mPayWayString);
        } else {
            mPayWayTv.setText("商业贷款");
        }
        mCustomGroupTv.setText(mCustomGroupString);
        mRemarkEd.setText(mRemarkString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.registered_rl:
                Intent intent = new Intent(mThisActivity, TransactionEditSelect.class);
                // The picker receives the request code as "type" and the current label as "value".
                intent.putExtra("type", REGISTERED_REQUEST_CODE);
                intent.putExtra("value", mRegisteredString);
                startActivityForResult(intent, REGISTERED_REQUEST_CODE);
                SysUtils.goIn(mThisActivity);
                break;
            case R.id.pay_way_rl:
                Intent intentPayWay = new Intent(mThisActivity, TextViewItemSelect.class);
                // The picker is expected to return a Dictionary under "value".
                intentPayWay.putExtra("Which", 5);
                intentPayWay.putExtra("TextValue", mPayWayString);
                startActivityForResult(intentPayWay, PAYTAY_REQUEST_CODE);
                SysUtils.goIn(mThisActivity);
                break;
            case R.id.custom_group_rl:
                Intent intentRibbonGroup = new Intent(mThisActivity, RibbonGroup.class);
                intentRibbonGroup.putExtra("isDrag", false);
                startActivityForResult(intentRibbonGroup, CUSTOMGROUP_REQUEST_CODE);
                SysUtils.goIn(mThisActivity);
                break;

            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; if data or an extra is missing, the exception is caught and
        // the fields keep their previous values.
        switch (requestCode) {
            case PAYTAY_REQUEST_CODE:
                try {
                    Dictionary dictionarypayTay = (Dictionary)data.getExtras().getSerializable(
                            "value");
                    mPayWayString = dictionarypayTay.getDesignation();
                    mPayWayId = dictionarypayTay.getIdNum();
                    mPayWayTv.setText(mPayWayString);
                    Global.hasEdit = true;
                } catch (Exception e) {
                }
                break;
            case REGISTERED_REQUEST_CODE:
                try {
                    mRegisteredString = data.getStringExtra("value").toString();
                    // The picker returns the chosen id under "type" and the label under "value".
                    mRegisteredId = data.getStringExtra("type").toString();
                    mRegisteredTv.setText(mRegisteredString);
                    Global.hasEdit = true;
                } catch (Exception e) {
                }
                break;

            case CUSTOMGROUP_REQUEST_CODE:
                try {
                    MyGroup myGroup = (MyGroup)data.getExtras().getSerializable("myGroup");
                    mCustomGroupString = myGroup.getGroupName();
                    mCustomGroupId = myGroup.getGroupId();
                    mCustomGroupTv.setText(mCustomGroupString);
                    // Set only after both the label and the id have been read.
                    Global.hasEdit = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void saveParameter() {
        if (mPhoneEd == null) {
            mPhoneEd = (ClearEditText)VIEW.findViewById(R.id.phone_ed);
        }
        if (mRemarkEd == null) {
            mRemarkEd = (EditText)VIEW.findViewById(R.id.remark_ed);
        }
        mPhoneString = mPhoneEd.getText().toString();
        mRemarkString = mRemarkEd.getText().toString();
        Global.addClientParameterMap.put("phoneString", mPhoneString);
        Global.addClientParameterMap.put("remarkString", mRemarkString);
        Global.addClientParameterMap.put("registeredId", mRegisteredId);
        Global.addClientParameterMap.put("payWayId", mPayWayId);
        Global.addClientParameterMap.put("customGroupId", mCustomGroupId);
    }
}
