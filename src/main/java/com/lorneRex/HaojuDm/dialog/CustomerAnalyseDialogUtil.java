/*
 * Drives two filter tabs, one for customer analysis and one for time analysis. Clicking a tab
 * opens a full-screen list below a shared anchor layout, filled from a string-array resource.
 * Picking a row updates that tab's text, colour and icon, stores the row's id, and reports both
 * current ids to the listener. mCurType records which tab opened the list and is shared by the
 * row-click handler, the adapter's highlighting and the dismiss handler. initListener must be
 * called before the tabs respond, and resetHistoryParam returns everything to the unselected
 * state.
 */
package com.lorneRex.HaojuDm.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerAnalyseDialogUtil implements View.OnClickListener {

    /**
     * Always receives both ids together, so the caller gets the full filter even when only one tab
     * changed.
     */
    public interface IOnModelListSelectListener {
        public void notifySelectItemList(String customerId, String timeId);
    }

    private LinearLayout mTotalAnchorLayout  = null;
    private TextView     mCustomerAnalyseTextView  = null;
    private TextView     mTimeAnalyseTextView  = null;
    private ImageView mCustomerAnalyseImageView = null;
    private ImageView mTimeAnalyseImageView = null;
    private RelativeLayout mCustomerAnalyseLayout = null;
    private RelativeLayout mTimeAnalyseLayout = null;
    private PopupWindow      mPopModuleListWindow      = null;
    private View             mPopupWindowView          = null;
    private ListView         mPopModuleListView        = null;
    private ModuleListBaseAdapter mModuleListBaseAdapter = null;

    private IOnModelListSelectListener mIOModelListSelectListener = null;
    private LayoutInflater mLayoutInflater               = null;
    private Context        mContext                      = null;

    /**
     * Which tab opened the current list: -1 none, 0 customer, 1 time. The row-click, adapter and
     * dismiss code all branch on it.
     */
    private int                    mCurType = -1;
    /**
     * Row last picked in each tab. Row 0 counts as "no filter": on dismiss, a tab whose position
     * is 0 goes back to gray.
     */
    private int                    mCurCustomerAnalysePos = 0;
    private int                    mCurTimeAnalysePos = 0;
    /**
     * Defaults match the id of row 0 in both tabs, because both lists give their first row the id
     * "0".
     */
    private String                 mCurCustomerAnalyseId = "0";
    private String                 mCurTimeAnalyseId  = "0";
    /**
     * One list is shared by both tabs. It is cleared and refilled on every tab click, and the
     * adapter and row clicks both index into it.
     */
    private List<Dictionary>       mModuleStringList = new ArrayList<Dictionary>();

    public CustomerAnalyseDialogUtil(Context context, TextView customerAnalyseTextView, TextView timeAnalyseTextView, LinearLayout totalAnchorLayout, RelativeLayout customerAnalyseLayout, RelativeLayout timeAnalyseLayout) {
        mCustomerAnalyseTextView = customerAnalyseTextView;
        mTimeAnalyseTextView = timeAnalyseTextView;
        mTotalAnchorLayout = totalAnchorLayout;
        mCustomerAnalyseLayout = customerAnalyseLayout;
        mTimeAnalyseLayout = timeAnalyseLayout;
        mCustomerAnalyseImageView = (ImageView) mCustomerAnalyseLayout.findViewById(R.id.customer_corner);
        mTimeAnalyseImageView = (ImageView) mTimeAnalyseLayout.findViewById(R.id.time_corner);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }
    
    /**
     * Only the customer id has a getter; the time id reaches callers only through the listener.
     */
    public String getCustomerAnalyseId() {
        return mCurCustomerAnalyseId;
    }

    public void setOnListSelectListener(IOnModelListSelectListener iOModelListSelectListener) {
        mIOModelListSelectListener = iOModelListSelectListener;
    }

    public IOnModelListSelectListener getOnListSelectListener() {
        return mIOModelListSelectListener;
    }

    /**
     * Without this call the tabs never open the popup.
     */
    public void initListener() {
        mCustomerAnalyseLayout.setOnClickListener(this);
        mTimeAnalyseLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clears the rows of the previously opened tab before the new tab's rows are added.
        mModuleStringList.clear();
        // A new view, list and window are built on every tab click.
        mPopupWindowView = mLayoutInflater.inflate(R.layout.clientele_pop, null);
        mPopModuleListView = (ListView) mPopupWindowView.findViewById(R.id.module_list);
        mPopModuleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterview, View v, int position, long id) {
                // The click position indexes the shared list, which is the same list the adapter
                // shows, so each row maps to its own Dictionary.
                Dictionary curDictionary = mModuleStringList.get(position);
                switch (mCurType) {
                case 0:
                    mCurCustomerAnalysePos = position;
                    mCustomerAnalyseTextView.setTextColor(Color.parseColor("#2ea8e1"));
                    mCustomerAnalyseTextView.setText(curDictionary.getDesignation());
                    mCustomerAnalyseImageView.setImageResource(R.drawable.user_search_blue);
                    mCurCustomerAnalyseId = curDictionary.getIdNum();
                    break;
                case 1:
                    mCurTimeAnalysePos = position;
                    mTimeAnalyseTextView.setText(curDictionary.getDesignation());
                    mTimeAnalyseTextView.setTextColor(Color.parseColor("#2ea8e1"));
                    mTimeAnalyseImageView.setImageResource(R.drawable.user_search_blue);
                    mCurTimeAnalyseId = curDictionary.getIdNum();
                    break;
                }
                // Dismissing runs the dismiss handler registered below. If row 0 was picked, that
                // handler turns the tab gray again even though its text was just set to row 0's
                // label.
                if (mPopModuleListWindow != null) {
                    mPopModuleListWindow.dismiss();
                } 
                // Runs after the dismiss, with the stored id of the other tab unchanged.
                if (mIOModelListSelectListener != null) {
                    mIOModelListSelectListener.notifySelectItemList(mCurCustomerAnalyseId, mCurTimeAnalyseId);
                }
            }
        });

        // The window covers the whole parent and is focusable, so its empty area acts as the
        // outside region and it can receive the BACK key.
        mPopModuleListWindow = new PopupWindow(mPopupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The root view must be focusable in touch mode for its key listener to receive BACK.
        mPopupWindowView.setFocusable(true);
        mPopupWindowView.setFocusableInTouchMode(true);
        mPopupWindowView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consume = false;
                // Only BACK is consumed. Other keys return false and go on to normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mPopModuleListWindow != null) {
                        mPopModuleListWindow.dismiss();
                    } 
                    consume = true;
                }
                return consume;
            }
        });
        mPopModuleListWindow.setFocusable(true);
        // A tap on the window's own background, outside the list rows, closes the list.
        mPopupWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopModuleListWindow != null) {
                    mPopModuleListWindow.dismiss();
                }
            }
        });
        if (v == mCustomerAnalyseLayout) {
            // The tab is highlighted while its list is open; the dismiss handler turns it gray
            // again if its stored position is still 0.
            mCustomerAnalyseTextView.setTextColor(Color.parseColor("#2ea8e1"));
            mCustomerAnalyseImageView.setImageResource(R.drawable.user_search_blue);
            String[] customerStringArray = mContext.getResources().getStringArray(R.array.customer_analyse);
            for (int i = 0; i < customerStringArray.length; i++) {
                // Customer ids are the row indices as strings, so the third row gets "2".
                Dictionary curDictionary = new Dictionary(customerStringArray[i], String.valueOf(i));
                mModuleStringList.add(curDictionary);
            }
            mCurType = 0;
        } else if (v == mTimeAnalyseLayout) {
            mTimeAnalyseTextView.setTextColor(Color.parseColor("#2ea8e1"));
            mTimeAnalyseImageView.setImageResource(R.drawable.user_search_blue);
            String[] timeAnalyseStringArray = mContext.getResources().getStringArray(R.array.time_analyse);
            // 时间id为天数：今天、7天、30天、90天
            int timeId = 0;
            // Only rows 0 to 3 get their own id. A row past index 3 keeps the previous value, so a
            // fifth row would also get "90". For example, row 2 gets "30".
            for (int i = 0; i < timeAnalyseStringArray.length; i++) {
                switch (i) {
                case 0:
                    timeId = 0;
                    break;
                case 1:
                    timeId = 7;
                    break;
                case 2:
                    timeId = 30;
                    break;
                case 3:
                    timeId = 90;
                    break;
                }
                Dictionary curDictionary = new Dictionary(timeAnalyseStringArray[i], String.valueOf(timeId));
                mModuleStringList.add(curDictionary);
            }
            mCurType = 1;
        }
        // The adapter is created after the list is filled and mCurType is set, because getView
        // reads both.
        mModuleListBaseAdapter = new ModuleListBaseAdapter();
        mPopModuleListView.setAdapter(mModuleListBaseAdapter);
        int[] location = new int[2];
        mTotalAnchorLayout.getLocationInWindow(location);
        // Shown below the anchor layout, 1 dp further down, converted to pixels by
        // SysUtils.getPxByDip.
        mPopModuleListWindow.showAsDropDown(mTotalAnchorLayout, 0, SysUtils.getPxByDip(1f, mContext));
        // Registered after showing and fired on every dismissal: a row pick, BACK, or a tap on the
        // background.
        mPopModuleListWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Decides the tab's look by its stored position, not by whether this popup changed
                // it. A tab whose earlier pick was not row 0 stays blue.
                switch (mCurType) {
                case 0:
                    if (mCurCustomerAnalysePos == 0) {
                        mCustomerAnalyseImageView.setImageResource(R.drawable.user_search_gray);
                        mCustomerAnalyseTextView.setTextColor(Color.parseColor("#888888"));
                    } else {
                        mCustomerAnalyseImageView.setImageResource(R.drawable.user_search_blue);
                    }
                    break;
                case 1:
                    if (mCurTimeAnalysePos == 0) {
                        mTimeAnalyseImageView.setImageResource(R.drawable.user_search_gray);
                        mTimeAnalyseTextView.setTextColor(Color.parseColor("#888888"));
                    } else {
                        mTimeAnalyseImageView.setImageResource(R.drawable.user_search_blue);
                    }
                    break;
                }
            }
        });
    }
    
    /**
     * Restores both tabs' default gray look and texts and zeroes the positions and ids. The
     * listener is not notified.
     */
    public void resetHistoryParam(){
        mCustomerAnalyseTextView.setTextColor(Color.parseColor("#888888"));
        mCustomerAnalyseTextView.setText("按客户分析");
        mCustomerAnalyseImageView.setImageResource(R.drawable.user_search_gray);
        mTimeAnalyseTextView.setTextColor(Color.parseColor("#888888"));
        mTimeAnalyseTextView.setText("按时间分析");
        mTimeAnalyseImageView.setImageResource(R.drawable.user_search_gray);
        mCurType = -1;
        mCurCustomerAnalysePos = 0;
        mCurTimeAnalysePos = 0;
        mCurCustomerAnalyseId = "0";
        mCurTimeAnalyseId  = "0";
    }

    /**
     * Renders rows from the shared list, highlighting the row at the stored position of the tab
     * that opened it.
     */
    public class ModuleListBaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mModuleStringList.size();
        }

        @Override
        public Object getItem(int position) {
            return mModuleStringList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ModelViewHolder modelViewHolder = null;
            Dictionary curModelUni = mModuleStringList.get(position);
            // A recycled row keeps its holder in the view tag, so a new row is inflated only when
            // none can be reused.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.clientele_modify_adapter, null);
                modelViewHolder = new ModelViewHolder();
                modelViewHolder.mModleTextView = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(modelViewHolder);
            } else {
                modelViewHolder = (ModelViewHolder) convertView.getTag();
            }
            modelViewHolder.mModleTextView.setText(curModelUni.getDesignation());
            // For example, reopening the customer tab after picking row 2 shows row 2 in blue and
            // every other row in gray.
            switch (mCurType) {
            case 0:
                if (position == mCurCustomerAnalysePos) {
                    modelViewHolder.mModleTextView.setTextColor(Color.parseColor("#2ea8e1"));
                } else {
                    modelViewHolder.mModleTextView.setTextColor(Color.parseColor("#888888"));
                }
                break;
            case 1:
                if (position == mCurTimeAnalysePos) {
                    modelViewHolder.mModleTextView.setTextColor(Color.parseColor("#2ea8e1"));
                } else {
                    modelViewHolder.mModleTextView.setTextColor(Color.parseColor("#888888"));
                }
                break;
            }
            return convertView;
        }

    }

    /**
     * Caches the row's title view so rebinding a recycled row skips findViewById.
     */
    public static class ModelViewHolder {
        public TextView mModleTextView = null;
    }

}
