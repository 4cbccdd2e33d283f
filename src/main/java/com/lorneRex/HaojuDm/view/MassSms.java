/*
 * Shows three fragment pages in a ViewPager under three tab headers, with an indicator line that
 * slides to the selected header. onCreate sizes that line first, then wires the headers and title,
 * then builds the pager, because page selection animates the line using the offsets computed in
 * initWidth. The "typeFlag" intent extra sets the title and whether the overflow icon is shown,
 * and is also passed to all three fragments. The overflow icon opens a popup whose two entries
 * start the history and template screens. The back area finishes the activity with a slide
 * transition.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.MassSmsFragmentPagerAdapter;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.SysUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class MassSms extends FragmentActivity implements View.OnClickListener {

    private ViewPager mPager;

    /**
     * Index of the last selected page; onPageSelected reads it as the animation's start slot
     * before replacing it. It starts at 0, so the first selection of page 1 animates from the
     * first slot to the second.
     */
    private int mCurrIndex = 0;

    private LinearLayout mLinearFinsh;

    /**
     * Indicator under the headers; initWidth sets its width to one third of the screen.
     */
    private View mIvBottomLine;

    private ArrayList<Fragment> mFragmentsList;

    private TextView mLatelyContactsActivity, mAllClientActivity, mGroupActivity,
    // 分别获取三个头对象
    mTitle;

    /**
     * X offsets of the second and third header slots; on a 1080-px-wide screen these are 360 and
     * 720.
     */
    private int mPositionOne, mPositionTwo;

    private Resources mResources;

    private ImageView mRightIv;

    /**
     * Built again on each overflow-icon tap; the history and template handlers dismiss it, so they
     * only run after showOtherpopupwindow has created it.
     */
    private PopupWindow mPopupWindow;

    private TextView mSmsHistory;

    private TextView mTemplate;

    /**
     * Values 1 to 3 select a fixed title and hide the overflow icon; any other value, including
     * the default 0, shows the generic title and the icon.
     */
    private int mTypeFlag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mass_sms);
        ExitAppUtils.getInstance().addActivity(this);
        mResources = getResources();
        // Runs before initViewPager, so the slot offsets are set before any page-selection
        // animation reads them.
        initWidth();
        // 初始化text的ui
        initTextView();
        // ViewPager初始化
        initViewPager();
        //群发短信的埋点
        SysUtils.userActionAdd("022701", MassSms.this);
    }

    private void initTextView() {
        mLinearFinsh = (LinearLayout) findViewById(R.id.linear_finsh);
        mTitle = (TextView) findViewById(R.id.title_info);
        mRightIv = (ImageView) findViewById(R.id.right_iv);
        mLinearFinsh.setVisibility(View.VISIBLE);
        // Depends on mTitle and mRightIv being looked up just above.
        initTitle();
        mLatelyContactsActivity = (TextView) findViewById(R.id.latelycontacts);
        mAllClientActivity = (TextView) findViewById(R.id.all_client);
        mGroupActivity = (TextView) findViewById(R.id.group);

        // 设置点击事件
        mLatelyContactsActivity.setOnClickListener(new MyOnClickListener(0));
        // The indices 0, 1 and 2 must match the order the fragments are added in initViewPager.
        mAllClientActivity.setOnClickListener(new MyOnClickListener(1));
        mGroupActivity.setOnClickListener(new MyOnClickListener(2));
        // The back area is handled by this activity's own onClick, not by a page listener.
        mLinearFinsh.setOnClickListener(this);
    }

    private void initTitle() {
        Intent intent = getIntent();
        if (intent != null) {
            // getIntExtra returns 0 when the extra is absent, which falls through to the generic
            // title.
            mTypeFlag = intent.getIntExtra("typeFlag", 0);
        }
        Map<Integer, String> mapType = new HashMap<Integer, String>();
        mapType.put(1, getResources().getString(R.string.massSms_group));
        mapType.put(2, getResources().getString(R.string.massSms_mark));
        mapType.put(3, getResources().getString(R.string.massSms_remind));
        // For example, typeFlag 2 shows the massSms_mark text and hides the icon; typeFlag 0 shows
        // massSms_groupsms and makes the icon open the popup.
        if (mapType.containsKey(mTypeFlag)) {
            mRightIv.setVisibility(View.GONE);
            mTitle.setText(mapType.get(mTypeFlag));
        }
        else {
            mRightIv.setVisibility(View.VISIBLE);
            mTitle.setText(getResources().getString(R.string.massSms_groupsms));
            mRightIv.setOnClickListener(this);
            mRightIv.setImageResource(R.drawable.san_point);
        }

    }

    private void initViewPager() {
        mPager = (ViewPager)findViewById(R.id.vPager);
        mFragmentsList = new ArrayList<Fragment>();

        // 创建需要滑动的fragment
        LatelyContactsSms activityfragment = LatelyContactsSms
                .newInstance("Hello Activity.");
        AllClienteleSms groupFragment = AllClienteleSms
                .newInstance("Hello Activity.");
        GroupContactsSms friendsFragment = (GroupContactsSms)GroupContactsSms
                .newInstance("hello");
        // Every fragment gets the same flag before it is handed to the adapter.
        groupFragment.setTypeFlag(mTypeFlag);
        activityfragment.setTypeFlag(mTypeFlag);
        friendsFragment.setTypeFlag(mTypeFlag);
        // The add order fixes page indices 0, 1 and 2, which the header listeners and the cases in
        // onPageSelected rely on.
        mFragmentsList.add(activityfragment);
        mFragmentsList.add(groupFragment);
        mFragmentsList.add(friendsFragment);
        mPager.setAdapter(new MassSmsFragmentPagerAdapter(getSupportFragmentManager(),
                mFragmentsList));
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Opens on the middle page; moving from 0 to 1 fires onPageSelected(1), which slides the
        // line to mPositionOne and highlights the second header.
        mPager.setCurrentItem(1);

    }

    private void initWidth() {
        mIvBottomLine = findViewById(R.id.iv_bottom_line);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // The int cast truncates, so 1080 and 1081 px both give 360.
        mPositionOne = (int)(screenW / 3.0);
        mPositionTwo = mPositionOne * 2;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mIvBottomLine.getLayoutParams();
        // The line is one slot wide, so translating it by a slot offset places it under that
        // header.
        params.width = mPositionOne;
        mIvBottomLine.setLayoutParams(params);

    }

    /**
     * Sends a header tap to a fixed page; the page change then triggers the animation and
     * recolouring in MyOnPageChangeListener.
     */
    public class MyOnClickListener implements View.OnClickListener {

        private int index = 0;

        public MyOnClickListener(int position) {
            index = position;
        }

        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }

    };

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Builds a horizontal TranslateAnimation from the old slot's offset to the new one, greys
         * the old header (c_666) and highlights the new one (c_2da8e1). For example, going from
         * page 2 to page 0 animates from mPositionTwo to 0.
         */
        @Override
        public void onPageSelected(int position) {
            Animation animation = null;
            switch (position) {
                case 0:
                    if (mCurrIndex == 1) {
                        animation = new TranslateAnimation(mPositionOne, 0, 0, 0);
                        mAllClientActivity.setTextColor(mResources.getColor(R.color.c_666));
                    } else if (mCurrIndex == 2) {
                        animation = new TranslateAnimation(mPositionTwo, 0, 0, 0);
                        mGroupActivity.setTextColor(mResources.getColor(R.color.c_666));
                    }
                    mLatelyContactsActivity.setTextColor(mResources.getColor(R.color.c_2da8e1));

                    break;
                case 1:
                    if (mCurrIndex == 0) {
                        animation = new TranslateAnimation(0, mPositionOne, 0, 0);
                        mLatelyContactsActivity.setTextColor(mResources.getColor(R.color.c_666));
                    } else if (mCurrIndex == 2) {
                        animation = new TranslateAnimation(mPositionTwo, mPositionOne, 0, 0);
                        mGroupActivity.setTextColor(mResources.getColor(R.color.c_666));
                    }
                    mAllClientActivity.setTextColor(mResources.getColor(R.color.c_2da8e1));

                    break;
                case 2:
                    if (mCurrIndex == 0) {
                        animation = new TranslateAnimation(0, mPositionTwo, 0, 0);
                        mLatelyContactsActivity.setTextColor(mResources.getColor(R.color.c_666));
                    } else if (mCurrIndex == 1) {
                        animation = new TranslateAnimation(mPositionOne, mPositionTwo, 0, 0);
                        mAllClientActivity.setTextColor(mResources.getColor(R.color.c_666));
                    }
                    mGroupActivity.setTextColor(mResources.getColor(R.color.c_2da8e1));

                    break;
                default:
                    break;
            }
            // Updated before the animation starts, so the next selection uses this page as its
            // starting slot.
            mCurrIndex = position;
            // Fill-after keeps the line drawn at the end offset after the 300 ms run; its layout
            // position stays at slot 0, so every offset is measured from 0.
            animation.setFillAfter(true);
            animation.setDuration(300);
            mIvBottomLine.startAnimation(animation);

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    @Override
    public void onClick(View v) {
        // Handles the back area, the two popup entries and the overflow icon; all are registered
        // with this same listener.
        switch (v.getId()) {
            case R.id.linear_finsh:
                back();
                break;

            case R.id.sms_history:
                SysUtils.userActionAdd("022705", MassSms.this);//群发短信历史列表
                // The popup is dismissed before the next screen starts.
                mPopupWindow.dismiss();
                startActivity(new Intent(MassSms.this, SmsHistory.class));
                SysUtils.goIn(MassSms.this);
                break;
            case R.id.template:
                SysUtils.userActionAdd("022706", MassSms.this);//群发短信模板列表
                mPopupWindow.dismiss();
                Intent intent = new Intent(MassSms.this, SmsTemplate.class);
                // The template screen is opened with isClickSmsTemplate set to false.
                intent.putExtra("isClickSmsTemplate", false);
                startActivity(intent);
                SysUtils.goIn(MassSms.this);
                break;
            case R.id.right_iv:
                showOtherpopupwindow();
                break;
            default:
                break;

        }

    }

    /**
     * Creates a new popup, anchors it just below the overflow icon, then attaches this activity's
     * listener to the two entries in the inflated layout.
     */
    private void showOtherpopupwindow() {
        View viewOther = initPopuWindow(R.layout.sms_history_template_popupwindow);
        mPopupWindow.showAsDropDown(mRightIv, 0, 0);
        mSmsHistory = (TextView)viewOther.findViewById(R.id.sms_history);
        mTemplate = (TextView)viewOther.findViewById(R.id.template);
        mSmsHistory.setOnClickListener(MassSms.this);
        mTemplate.setOnClickListener(MassSms.this);

    }

    public View initPopuWindow(int layout) {
        View view = LinearLayout.inflate(this, layout, null);
        mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets taps outside the popup
        // dismiss it; focusable lets it take key events such as back.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        return view;
    }

    public void back() {
        finish();
        // Called right after finish so this exit uses these animations instead of the default
        // ones.
        overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The start and stop callbacks report this activity's visibility to the application state
        // monitor.
        NBSApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NBSApplicationStateMonitor.getInstance().activityStopped();
    }

}
