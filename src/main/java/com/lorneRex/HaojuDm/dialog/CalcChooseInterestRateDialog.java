/*
 * Shows a bottom-anchored popup with a wheel of interest-rate labels and reports the confirmed
 * label and its numeric rate to a registered listener. The constructor picks the label and value
 * string arrays by loan type and parses the values. popInterestRateWindow inflates the layout and
 * shows the window. The cancel and confirm buttons both close it. The label array and the parsed
 * value array are read in parallel by the wheel's current index, so entry i of one belongs to
 * entry i of the other.
 */
package com.lorneRex.HaojuDm.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.utils.SysUtils;
import com.lorneRex.HaojuDm.wheelview.WheelStringAdapter;
import com.lorneRex.HaojuDm.wheelview.WheelView;

/**
 * 计算器选择利率按钮dialog
 */
public class CalcChooseInterestRateDialog implements View.OnClickListener {

    /**
     * Receives the label and the parsed value found at the same wheel index, for example the third
     * label with the third parsed rate.
     */
    public interface ISelectInterestRateListener {
        public void notifySelectInterestRate(String rateDesc, double rateValue);
    }

    public enum InterestRateType {
        BUSSINESS_LOAN, HOUSEING_LOAN
    }

    private String[] mInteresteRateDescArray = null;// 利率描述
    /**
     * Raw rate strings from the resource, kept only so they can be parsed into the double array
     * below.
     */
    private String[] mRateValueTempArray = null;// 利率值
    private double[] mInterestRateValueArray = null;// 利率值
    private PopupWindow mInterestRatePopupWindow = null;
    private ImageView mCancelChooseButton = null;
    private ImageView mConfirmChooseButton = null;
    private WheelView mInterestRateWheelView = null;
    private View mInterestRateRootView = null;
    private View mAnchorView = null;
    private InterestRateType mInterestRateType = null;// 记录当前是商业贷款还是公积金贷款
    private Context mContext = null;

    private ISelectInterestRateListener mSelectInterestRateListener = null;

    public CalcChooseInterestRateDialog(Context context, InterestRateType interestRateType, View anchorView) {
        mContext = context;
        mInterestRateType = interestRateType;
        mAnchorView = anchorView;
        initRateValue();
    }

    /**
     * 初始化利率描述和利率值
     */
    public void initRateValue() {
        // A null loan type makes this switch throw NullPointerException, as any switch on a null
        // enum does.
        switch (mInterestRateType) {
        case BUSSINESS_LOAN:
            // 初始化所有利率value和descript
            mInteresteRateDescArray = mContext.getResources().getStringArray(R.array.bussiness_interest_rate_desc);
            // The value array is sized by the label count, not the value count. If the value
            // resource has more entries, the parse loop throws ArrayIndexOutOfBoundsException; if
            // it has fewer, the remaining slots stay 0.0.
            mInterestRateValueArray = new double[mInteresteRateDescArray.length];
            mRateValueTempArray = mContext.getResources().getStringArray(R.array.bussiness_interest_rate_value);
            break;
        case HOUSEING_LOAN:
            mInteresteRateDescArray = mContext.getResources().getStringArray(R.array.housing_interest_rate_desc);
            mInterestRateValueArray = new double[mInteresteRateDescArray.length];
            mRateValueTempArray = mContext.getResources().getStringArray(R.array.housing_interest_rate_value);
            break;
        default:
            break;
        }

        for (int i = 0; i < mRateValueTempArray.length; i++) {
            // Each entry must be a plain decimal string, such as "4.9" which becomes 4.9; anything
            // else throws NumberFormatException from the constructor.
            mInterestRateValueArray[i] = Double.valueOf(mRateValueTempArray[i]);
        }
    }

    public void initRateLayoutView() {
        mInterestRateRootView = LayoutInflater.from(mContext).inflate(R.layout.calc_chooserate_layout, null);
        mInterestRateWheelView = (WheelView) mInterestRateRootView.findViewById(R.id.rate_chooser);
        // This is assigned through the class name, so it changes the item height for every
        // WheelView created after this call, not only this one.
        WheelView.ADDITIONAL_ITEM_HEIGHT = 30;
        mConfirmChooseButton = (ImageView) mInterestRateRootView.findViewById(R.id.confirm);
        mCancelChooseButton = (ImageView) mInterestRateRootView.findViewById(R.id.cancel);
        mInterestRateWheelView.TEXT_SIZE = SysUtils.getSpToPx(mContext, 18);
        mInterestRateWheelView.setAdapter(new WheelStringAdapter(mInteresteRateDescArray));
        mInterestRateWheelView.setCyclic(false);
        // Starts on the first entry, so confirming without scrolling reports index 0.
        mInterestRateWheelView.setCurrentItem(0);

        mCancelChooseButton.setOnClickListener(this);
        mConfirmChooseButton.setOnClickListener(this);
    }

    public void popInterestRateWindow() {
        // The layout is inflated again on each call, so every popup gets a new wheel that starts
        // at entry 0.
        initRateLayoutView();
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and true makes the window
        // focusable so it receives touch and key input.
        mInterestRatePopupWindow = new PopupWindow(mInterestRateRootView, -1, -2, true);
        // PopupWindow needs a non-null background, together with setOutsideTouchable, for a touch
        // outside the window to dismiss it.
        mInterestRatePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mInterestRatePopupWindow.setOutsideTouchable(true);
        mInterestRatePopupWindow.showAtLocation(mAnchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void setSelectInterestListener(ISelectInterestRateListener selectInterestRateListener) {
        mSelectInterestRateListener = selectInterestRateListener;
    }

    /**
     * After this, confirm only closes the popup and reports nothing.
     */
    public void removeSelectInterestListener() {
        mSelectInterestRateListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cancel:
            // Guards clicks on buttons created by a direct initRateLayoutView call when no window
            // has been shown.
            if (mInterestRatePopupWindow != null) {
                mInterestRatePopupWindow.dismiss();
            }
            break;
        case R.id.confirm:
            if (mSelectInterestRateListener != null) {
                Log.v("calcdev", "content = " + mInteresteRateDescArray[mInterestRateWheelView.getCurrentItem()]
                        + " value = " + mInterestRateValueArray[mInterestRateWheelView.getCurrentItem()]);
                mSelectInterestRateListener.notifySelectInterestRate(
                        mInteresteRateDescArray[mInterestRateWheelView.getCurrentItem()],
                        mInterestRateValueArray[mInterestRateWheelView.getCurrentItem()]);
            }
            // The popup closes whether or not a listener was notified.
            if (mInterestRatePopupWindow != null) {
                mInterestRatePopupWindow.dismiss();
            }
            break;
        }
    }
}
