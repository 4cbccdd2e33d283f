/*
 * Drives two filter entries, sign type and time period, that each open a full-screen dropdown list
 * built from a string-array resource. onClick fills the shared mModuleStringList and sets
 * mCurType, which the list's item handler, the adapter and the dismiss handler all read to decide
 * which entry's label, icon and stored position to touch. A pick updates that entry and reports
 * both stored positions to the listener. Callers construct the util, call initListener so taps
 * reach onClick, and may call resetHistoryParam to restore the idle state.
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

import java.util.ArrayList;
import java.util.List;

/** 
 * 选择签单类型、时间段 工具类
 */
public class RoomBankDialogUtil implements View.OnClickListener {
    // 总的显示区域
    private LinearLayout mTotalAnchorLayout = null;
    
    // 签单类型区域的文字
    private TextView mBuildingNoTextView = null;
    // 时间段区域的文字
    private TextView mFloorNoTextView = null;
    
    /**
     * Corner icons of the two entries; they switch between the blue and gray drawables with the
     * selection state.
     */
    private ImageView mBuildImageView = null;
    private ImageView mFloorImageView = null;
    
    // 签单类型布局区域
    private RelativeLayout  mBuildingNoLayout = null;
    // 时间段布局区域
    private RelativeLayout mFloorNoLayout = null;
    
    // 主窗口
    private PopupWindow mPopModuleListWindow = null;
    /**
     * Popup content view; it is inflated again on every open, so these references always point at
     * the latest popup.
     */
    private View        mPopupWindowView = null;
    private ListView    mPopModuleListView = null;
    private ModuleListBaseAdapter mModuleListBaseAdapter = null;
    
    // 选择结果回调
    private IOnSaleBankListSelectListener mIOModelListSelectListener = null;
    
    // 布局加载器
    private LayoutInflater mLayoutInflater = null;
    
    private Context mContext = null;
    
    // 当前是拉取签单类型还是时间段
    private int mCurType = -1;
    
    // 记录当前列表中用户选择的是谁
    private int mCurBuildingPos = 0;
    /**
     * Position 0 in either list counts as the unselected state: the label shows the placeholder
     * text and closing the popup grays the entry out.
     */
    private int mCurFloorPos = 0;    
    
    // 用于拉列表的数据源
    private List<String> mModuleStringList = new ArrayList<String>();
    
    /** 
     * 构造方法
     * @param buildLayout 拉取签单类型的Layout
     * @param floorLayout 拉取时间段的Layout
     * @param anchor 弹出窗口的锚点区域
     */
    public RoomBankDialogUtil(Context context, RelativeLayout buildLayout, RelativeLayout floorLayout, LinearLayout anchor) {
    	// 锚点
    	mTotalAnchorLayout = anchor;
    	
    	// Both layouts are assumed to contain the child ids looked up below; a missing id leaves
    	// the matching field null and breaks later calls on it.
    	mBuildingNoLayout = buildLayout;
    	mFloorNoLayout = floorLayout;
    	
        // 图标
    	mBuildImageView = (ImageView) mBuildingNoLayout.findViewById(R.id.signtype_corner);
    	mFloorImageView = (ImageView) mFloorNoLayout.findViewById(R.id.time_corner);
    	
        // 文字
    	mBuildingNoTextView = (TextView) mBuildingNoLayout.findViewById(R.id.signtype_name);
    	mFloorNoTextView = (TextView) mFloorNoLayout.findViewById(R.id.time_name);
        
        mContext = context;        
        
        // 布局加载器
        mLayoutInflater = LayoutInflater.from(mContext);
    }    
    
    /**
     * 设置选择回调
     * @param listener
     */
    public void setOnListSelectListener(IOnSaleBankListSelectListener listener) {
    	// May be null; the item handler checks for null before calling it.
    	mIOModelListSelectListener = listener;
    }
    
    /** 
     * 获取选择回调接口
     */
    public IOnSaleBankListSelectListener getOnListSelectListener() {
    	return mIOModelListSelectListener;
    }
    
    /** 
     * 注册两个入口的监听器
     */
    public void initListener() {
    	// Both entries share this object as click listener, and onClick tells them apart by
    	// reference.
    	mBuildingNoLayout.setOnClickListener(this);
    	mFloorNoLayout.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		// 清空 数据源
		mModuleStringList.clear();
		
		// A fresh view, list, popup and set of listeners are created on every tap, and the
		// previous popup reference is overwritten.
		mPopupWindowView = mLayoutInflater.inflate(R.layout.clientele_pop, null);
		mPopModuleListView = (ListView) mPopupWindowView.findViewById(R.id.module_list);
		
		// 列表监听器
		mPopModuleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterview, View view,
						int pos, long id) {
					
					// Reads the label from the list that onClick filled for the currently open
					// popup.
					String curDictionary = mModuleStringList.get(pos);
					
					switch (mCurType) {
						case 0: // 选择签单类型
							// 记录下当前选择的是第几个
							mCurBuildingPos = pos;
							mBuildingNoTextView.setTextColor(Color.parseColor("#2ea8e1"));
							
							// Position 0 shows the placeholder instead of the item text.
							if(pos == 0){
								mBuildingNoTextView.setText("签单类型");
							}else{
								mBuildingNoTextView.setText(curDictionary);
							}
							
							mBuildImageView.setImageResource(R.drawable.user_search_blue);
							
							break;
						case 1: // 选择时间段
							// 记录当前选择的时间段
							mCurFloorPos = pos;
							mFloorNoTextView.setText(curDictionary);
							
							if(pos == 0){
								mFloorNoTextView.setText("时间段");
							}else{
								mFloorNoTextView.setText(curDictionary);
							}
							mFloorNoTextView.setTextColor(Color.parseColor("#2ea8e1"));
							
							mFloorImageView.setImageResource(R.drawable.user_search_blue);
							break;
						default:
							break;
					}
					
					// Closing here also runs the dismiss listener, which keeps the icon blue,
					// because the position was stored above.
					if (mPopModuleListWindow != null) {
						mPopModuleListWindow.dismiss();
					}
					
					if (mIOModelListSelectListener != null) {
						// Both positions are sent on every pick, not just the changed one.
						// Example: picking position 2 of the time list with sign type at 1 sends
						// ("1", "2", ""). The third argument is always empty here.
						mIOModelListSelectListener.notifySelectItemList(String.valueOf(mCurBuildingPos), String.valueOf(mCurFloorPos),"");
					}
				}
			});
		
		// Full-size and focusable, so the popup takes key events and covers the area below the
		// anchor.
		mPopModuleListWindow = new PopupWindow(mPopupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		
		// 设置监听器，拦截back事件后的动作
		mPopupWindowView.setFocusable(true);
		// The content view needs focus in touch mode for its key listener to receive the back key.
		mPopupWindowView.setFocusableInTouchMode(true);
		mPopupWindowView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean isDismiss = false;
					// Returns true only for the back key, so every other key stays unhandled.
					if(keyCode == KeyEvent.KEYCODE_BACK  && mPopModuleListWindow != null){
						mPopModuleListWindow.dismiss();
						isDismiss = true;
					}
					return isDismiss;
				}
			});
		
		mPopModuleListWindow.setFocusable(true);		
		
		// Clicks that reach the popup's root view close it without changing any selection.
		mPopupWindowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopModuleListWindow != null) {
					mPopModuleListWindow.dismiss();
				}
			}
		});

		// 根据用户点击的区域去 决定填充哪些数据
		if (v == mBuildingNoLayout) {
					
			mBuildImageView.setImageResource(R.drawable.user_search_blue);			
			mBuildingNoTextView.setTextColor(Color.parseColor("#2ea8e1"));
			
			// The list holds the resource items in order, so each list position matches the array
			// index that is stored and reported.
			String[] mSignTypeArray = mContext.getResources().getStringArray(R.array.rank_sign_type);	
            for (int i = 0; i < mSignTypeArray.length; i++) {
            	mModuleStringList.add(mSignTypeArray[i]);
            }
            
			// 记录当前加载的是签单类型列表
			mCurType = 0;
		} else if(v == mFloorNoLayout){
			
			mFloorImageView.setImageResource(R.drawable.user_search_blue);
			mFloorNoTextView.setTextColor(Color.parseColor("#2ea8e1"));
			
			String[] mTimeArray = mContext.getResources().getStringArray(R.array.rank_time);
            for (int i = 0; i < mTimeArray.length; i++) {
            	mModuleStringList.add(mTimeArray[i]);
            }			
			
			// mCurType must be set before the adapter is attached, because getView reads it to
			// highlight the stored position.
			mCurType = 1;
		}
		
		// 适配器
		mModuleListBaseAdapter = new ModuleListBaseAdapter();
		// A new adapter is created for each open over the shared list, which was just refilled.
		mPopModuleListView.setAdapter(mModuleListBaseAdapter);
	
		// 显示区域
		int[] anchorLocation = new int[2];
		mTotalAnchorLayout.getLocationInWindow(anchorLocation);
		
		// Shown under the whole anchor bar with a 2-pixel vertical offset, whichever entry was
		// tapped.
		mPopModuleListWindow.showAsDropDown(mTotalAnchorLayout, 0, 2);
		mPopModuleListWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            	switch (mCurType) {
					case 0:
						// Runs on every kind of close: a pick, the back key or a tap on the root
						// view. Only an entry left at position 0 goes back to the gray icon and
						// idle text color.
						if(mCurBuildingPos == 0){
							mBuildImageView.setImageResource(R.drawable.user_search_gray);
							mBuildingNoTextView.setTextColor(Color.parseColor("#888888"));
						}else{
							mBuildImageView.setImageResource(R.drawable.user_search_blue);
						}
						break;				
					case 1:
						if(mCurFloorPos == 0){
							mFloorImageView.setImageResource(R.drawable.user_search_gray);
							mFloorNoTextView.setTextColor(Color.parseColor("#888888"));
						}else{
							mFloorImageView.setImageResource(R.drawable.user_search_blue);
						}
						break;
					default:
						break;
				}
            	
            }
        });
	}
	
    /** 
     * 重置选择状态和显示
     */
	public void resetHistoryParam() {
		// Restores both labels, colors and icons to the idle look, matching a fresh start.
		mBuildingNoTextView.setTextColor(Color.parseColor("#888888"));
		mBuildingNoTextView.setText("签单类型");
		mBuildImageView.setImageResource(R.drawable.user_search_gray);
		
		mFloorNoTextView.setTextColor(Color.parseColor("#888888"));
		mFloorNoTextView.setText("时间段");
		mFloorImageView.setImageResource(R.drawable.user_search_gray);
		
		// Clears the open-list type and puts both positions back to 0, so the next reported pair
		// starts from "0".
		mCurType = -1;
		mCurBuildingPos = 0;
        mCurFloorPos = 0; 
	}	
    
    /**
     * 回调接口
     */
    public static interface IOnSaleBankListSelectListener{
        /**
         * Receives the sign-type position, the time-period position and a key, all as strings.
         */
        public void notifySelectItemList(String mainId, String childId, String key);
    }	
	
    /**
     * 下拉列表适配器
     */
    public class ModuleListBaseAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // Reads the shared list directly, so the count follows whatever onClick last loaded.
            return mModuleStringList.size();
        }

        @Override
        public Object getItem(int pos) {
            return mModuleStringList.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // The id is just the position, since the items are plain strings.
            return pos;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            ModelViewHolder holder = null;
            String curModelUni = mModuleStringList.get(pos);
            
            // Recycled rows reuse the holder stored in the tag and skip inflation and the id
            // lookup.
            if (view==null) {
                view = mLayoutInflater.inflate(R.layout.clientele_modify_adapter, null);
                holder = new ModelViewHolder();
                holder.mModleTextView = (TextView) view.findViewById(R.id.title);
                
                view.setTag(holder);
            } else {
                holder = (ModelViewHolder) view.getTag();
            }
            
            holder.mModleTextView.setText(curModelUni);
            // The stored position for the open list is shown in the highlight color and the other
            // rows in the idle color. Every row is recolored, so recycled views carry no stale
            // color.
            switch (mCurType) {
				case 0: // 对列表中的签单类型进行选中标注
					if(pos == mCurBuildingPos){
						holder.mModleTextView.setTextColor(Color.parseColor("#2ea8e1"));
					}else{
						holder.mModleTextView.setTextColor(Color.parseColor("#888888"));
					}
					break;
				case 1: // 对列表中的时间段进行标注
					if(pos == mCurFloorPos){
						holder.mModleTextView.setTextColor(Color.parseColor("#2ea8e1"));
					}else{
						holder.mModleTextView.setTextColor(Color.parseColor("#888888"));
					}
					break;
				default:
					break;
			}
            
            return view;
        }
    };
    
    /** 
     * 列表项的ViewHolder
     */
    public static class ModelViewHolder{
    	/**
    	 * Caches the row's title view so a recycled row needs no new lookup.
    	 */
    	public TextView mModleTextView = null;
    
    }
}
