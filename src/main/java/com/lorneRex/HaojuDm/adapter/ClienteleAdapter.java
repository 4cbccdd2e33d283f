/*
 * Backs a contact list: each AppContact row is drawn into a recycled view whose child views are
 * cached in a ViewHolder, showing name, phone, star, visit, intention and source tags, an avatar
 * or initial, and a last-contact line. The constructor loads two dictionary lists into Global and
 * configures the global ImageLoader, and getView reads both for every row. Section headers come
 * either from the first sort letter or, after isSortByDate(true), from a date chosen by
 * setQueueTimeWay. The two getPositionForSection overloads find the first row of a group.
 * setLastCommnuication, setFlag and the sort settings change only adapter state, so they take
 * effect on the next updateListView or redraw.
 */
package com.lorneRex.HaojuDm.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.manager.AsyncBitmapLoader;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.utils.SysUtils;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClienteleAdapter extends BaseAdapter implements SectionIndexer {

	public static final String TAG = "ClienteleAdapter";
	private List<AppContact> mAppContactList = null;
	private Context mContext;
	
	private AsyncBitmapLoader mAsyncBitmapLoader;
	
	private LayoutInflater mLayoutInflater = null;
	
	/**
	 * When true, getView shows each row's selection checkbox; when false the checkbox is removed
	 * from layout.
	 */
	private boolean mFlag = false;
	
	private boolean mIsSortByDate = false;
	
	/**
	 * Keyed by a phone number; each inner map is read for its "type" code and "time" text by
	 * showCoumunicationDetal.
	 */
	private Map<String, HashMap<String, String>> mLastCommunicationMap = null;
	/**
	 * Maps the communication type codes "1" to "4" to display labels; a code not in this map makes
	 * the row fall back to the add-time line.
	 */
	private Map<String, String> mCommunicationTypeMap;
	
	/**
	 * Picks the date used for grouping in date mode: 0 groups by add time and 1 by latest
	 * communication time. Any other value leaves the header view as the recycled row had it.
	 */
	private int mQueueTimeWay  = 0;
	
	
	public ClienteleAdapter(Context mContext, List<AppContact> mAppcontactList) {
		super();
		this.mContext = mContext;
		this.mAppContactList = mAppcontactList;
		mAsyncBitmapLoader = AsyncBitmapLoader.getInstance();
		mLayoutInflater = LayoutInflater.from(mContext);
		// These static lists are replaced each time an adapter is built, and getView iterates both
		// for every row, so they must be set before the first row is drawn.
		Global.clientTypeDictionaries = new DictionaryDao(mContext).getDictionary(6);
		Global.sourceDictionaries = new DictionaryDao(mContext).getDictionary(2);
		mCommunicationTypeMap = new HashMap<String, String>(5);
		mCommunicationTypeMap.put("1", "呼入");
		mCommunicationTypeMap.put("2", "呼出");
		mCommunicationTypeMap.put("3", "短信");
		mCommunicationTypeMap.put("4", "到访");
		// Runs on every construction, so the display options used by loadImage exist before any
		// row is bound.
		initImageImageLoaderProperty(mContext);
	}
	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show
	 * after the next redraw.
	 */
	public void updateListView(List<AppContact> list){
		this.mAppContactList = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.mAppContactList.size();
	}



	public Object getItem(int position) {
		return mAppContactList.get(position);
	}

	public long getItemId(int position) {
		// The position serves as the id, so ids do not stay with a contact once updateListView
		// swaps the list.
		return position;
	}
	
	public boolean isFlag() {
		return mFlag;
	}

	public void setFlag(boolean mFlag) {
		this.mFlag = mFlag;
	}
	
	public boolean isSortByDate(boolean isSortByDate){
	    mIsSortByDate = isSortByDate;
	    return isSortByDate;
	}
	
	public void setQueueTimeWay(int timeway){
	    mQueueTimeWay = timeway;
	}
	
	public int getQueueTimeWay(){
	    return mQueueTimeWay;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		final AppContact appcontct = mAppContactList.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.all_client_list_item, null);
			viewHolder.mTvTitle = (TextView) convertView.findViewById(R.id.name);
			viewHolder.mTvLetter = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.ischeckbox);
			viewHolder.mTvPhone = (TextView) convertView.findViewById(R.id.phone);
			viewHolder.mStarImg = (ImageView) convertView.findViewById(R.id.star);
			viewHolder.mPrefix = (TextView) convertView.findViewById(R.id.prefix);
			viewHolder.mIntention = (TextView) convertView.findViewById(R.id.intention);
			viewHolder.mHaoJuPush = (TextView) convertView.findViewById(R.id.haoju_push);
			viewHolder.mHasVisit = (TextView) convertView.findViewById(R.id.hasvisit);
			viewHolder.mPic = (ImageView) convertView.findViewById(R.id.pic);
			viewHolder.mViewHorizontal = convertView.findViewById(R.id.view_horizontal);
			viewHolder.mLastCommunicationTxt = (TextView) convertView.findViewById(R.id.lastCommnunicationTxt);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Records the avatar of the row now bound to this holder; the image callbacks read it back
		// when they finish.
		viewHolder.mAvatar = appcontct.getAvatar();
		if (isFlag()) {
			viewHolder.mCheckBox.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mCheckBox.setVisibility(View.GONE);
		}

		if (appcontct.isCheck()) {
			viewHolder.mCheckBox.setChecked(true);
		} else {
			viewHolder.mCheckBox.setChecked(false);
		}
		if (appcontct.getIsStar() == 1) {
			viewHolder.mStarImg.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mStarImg.setVisibility(View.INVISIBLE);
		}

		if(appcontct.getVisit().equals("1")){
			viewHolder.mHasVisit.setVisibility(View.VISIBLE);
		}else{
			viewHolder.mHasVisit.setVisibility(View.GONE);						
		}
		// Reset first because a recycled view may still show the previous row's tag. The loop has
		// no break, so the last dictionary entry whose id matches the client group sets the text,
		// and group "10" always stays hidden.
		viewHolder.mIntention.setVisibility(View.GONE);
		for (Dictionary dict : Global.clientTypeDictionaries) {
			if(!appcontct.getClientGroup().equals("10")/*客户组别为10时隐藏意向*/){
				if(appcontct.getClientGroup().equals(dict.getIdNum())){
					viewHolder.mIntention.setVisibility(View.VISIBLE);
					viewHolder.mIntention.setText(dict.getDesignation());
				}
			}else{
				viewHolder.mIntention.setVisibility(View.GONE);
			}
		}
		// A match shows that entry's designation and stops. A non-match hides the tag only when
		// the entry is the last in the list: with three entries and no match, indexOf returns 2,
		// which equals size-1, so the tag becomes INVISIBLE with empty text. An empty dictionary
		// list skips the loop and leaves the recycled state.
		for (Dictionary diction : Global.sourceDictionaries) {
			if(appcontct.getSource().equals(diction.getIdNum())){
				viewHolder.mHaoJuPush.setVisibility(View.VISIBLE);
				viewHolder.mHaoJuPush.setText(diction.getDesignation());
				break;
			}else{
				if(Global.sourceDictionaries.indexOf(diction) == (Global.sourceDictionaries.size() -1)){
					viewHolder.mHaoJuPush.setVisibility(View.INVISIBLE);
					viewHolder.mHaoJuPush.setText("");
					break;
				}
			}
		}
		
		showLastName(viewHolder, appcontct);
		
		// Must come after the source loop, because showAddClientType appends the source tag's
		// current text to the line.
		showLastCommunication(viewHolder, appcontct);
		
		// Example: sort letters A, A, B give section 66 at position 2, and the scan returns 2, so
		// row 2 shows the header "B" while rows 0 and 1 share one "A" header.
		if(!mIsSortByDate){
			// 根据catalog获得首字母的ascii值
			int section = getSectionForPosition(position);
			// 如果当前位置等于该分类首字母的position,则认为是第一次出现
			if (position == getPositionForSection(section)) {
				viewHolder.mTvLetter.setVisibility(View.VISIBLE);
				viewHolder.mTvLetter.setText(appcontct.getSortLetters());
				viewHolder.mViewHorizontal.setVisibility(View.GONE);
			} else {
				viewHolder.mTvLetter.setVisibility(View.GONE);
				viewHolder.mViewHorizontal.setVisibility(View.VISIBLE);
			}
		}else {
		    // In date mode the divider is always shown, even on the row that carries a header.
		    viewHolder.mViewHorizontal.setVisibility(View.VISIBLE);
		    String sortType = null;
		    //0代表按添加时间排序，1代表按最近沟通时间，默认为0
		    switch (mQueueTimeWay) {
            case 0:
                String addTime = appcontct.getAddTime();
                // addTime is parsed as epoch milliseconds, so a non-numeric value throws
                // NumberFormatException here. Rows whose formatted strings are equal share one
                // header, placed at the first of them.
                sortType = SysUtils.timeStampToTime(Long.parseLong(addTime));
                // 如果当前位置等于该日期分类的position,则认为是第一次出现
                if (position == getPositionForSection(sortType)) {
                    viewHolder.mTvLetter.setVisibility(View.VISIBLE);
                    viewHolder.mTvLetter.setText(sortType);
                } else {
                    viewHolder.mTvLetter.setVisibility(View.GONE);
                }
                break;
            case 1:
                String latetime = appcontct.getLatelyTime();
                sortType = latetime;
                // The raw latelyTime is passed on, and the overload compares only its yyyy-MM-dd
                // prefix, so every row whose time falls on the same calendar day maps to that
                // day's first row.
                if (position == getPositionForSection(sortType)) {
                    viewHolder.mTvLetter.setVisibility(View.VISIBLE);
                    try {
                        java.text.SimpleDateFormat dateformat = new java.text.SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendar = Calendar.getInstance();
                        java.text.SimpleDateFormat dateformat_ = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // The full timestamp is parsed and reformatted to its day only; a value
                        // that does not parse leaves an empty header.
                        calendar.setTime(dateformat_.parse(latetime));
                        Date date = new Date(calendar.getTimeInMillis());
                        String datestring = dateformat.format(date);
                        
                        viewHolder.mTvLetter.setText(datestring);
                    }catch (Exception e) {
                        viewHolder.mTvLetter.setText("");
                    }
                    
                } else {
                    viewHolder.mTvLetter.setVisibility(View.GONE);
                }
                break;
            
            default:
                break;
            }
		}

		// 获取姓名
		String name = appcontct.getName();
		if (TextUtils.isEmpty(name) || name.equals("")) {
			name = "匿名";
		}
		// Names made only of Latin letters are cut to 8 characters, and any other name is cut to
		// 4. For example, "Alexandrina" shows as "Alexandr", while "Ann Lee" fails the pattern
		// because of its space and shows as "Ann ".
		if (!name.matches("[a-zA-Z]+")) {
			if (name.length() > 3) {
				viewHolder.mTvTitle.setText(name.substring(0, 4));
			} else {
				viewHolder.mTvTitle.setText(name);
			}
		}else{
			if (name.length() > 8) {
				viewHolder.mTvTitle.setText(name.substring(0, 8));
			}else{
				viewHolder.mTvTitle.setText(name);
			}
		}

		// The location text is appended after a space only when it is non-null.
		String mobile = SysUtils.changePhoneFormat(appcontct.getMobile());
		if (appcontct.getPhoneAddress() != null) {
			mobile = mobile + " " + appcontct.getPhoneAddress();
		}
		viewHolder.mTvPhone.setText(mobile);

		return convertView;
	}

	/**
	 * Tries the mobile number as the key first and then the telephone number. With no map, an
	 * empty map or no match, the row shows the add time instead.
	 */
	private void showLastCommunication(ViewHolder viewHolder, AppContact appcontct) {
		if(this.mLastCommunicationMap != null && mLastCommunicationMap.size() > 0){
			if(mLastCommunicationMap.containsKey(appcontct.getMobile())){
				//展示沟通时间以及沟通方式
				showCoumunicationDetal(viewHolder, appcontct, appcontct.getMobile());
			}else if(mLastCommunicationMap.containsKey(appcontct.getTelephone())){
				showCoumunicationDetal(viewHolder, appcontct, appcontct.getTelephone());
			}else{
				//展示添加时间以及客户类型
				showAddClientType(viewHolder, appcontct.getAddTime());
			}
		}else{
			//展示添加时间以及客户类型
			showAddClientType(viewHolder, appcontct.getAddTime());
		}
	}
	
	@SuppressLint("SimpleDateFormat")
    private void showAddClientType(ViewHolder viewHolder, String addTime){
		viewHolder.mLastCommunicationTxt.setTextColor(Color.parseColor("#2da8e1"));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curdate;
		if(addTime == null || "".equals(addTime)){
			curdate = new Date();
		}else{
			curdate = new Date(Long.parseLong(addTime)); 
		}
		String sttime = sdf.format(curdate);
		viewHolder.mLastCommunicationTxt.setText(sttime+" "+viewHolder.mHaoJuPush.getText());
	}
	
	/**
	 * Shown in grey. The caller has already checked that the key exists, so the inner map is
	 * present; only the type code decides between the label and the add-time fallback.
	 */
	private void showCoumunicationDetal(ViewHolder viewHolder, AppContact appcontact, String key){
		HashMap<String, String> coummunactionMap = mLastCommunicationMap.get(key);
		viewHolder.mLastCommunicationTxt.setTextColor(Color.parseColor("#999999"));
		if(mCommunicationTypeMap.containsKey(coummunactionMap.get("type"))){
			viewHolder.mLastCommunicationTxt.setText(coummunactionMap.get("time")+" "+mCommunicationTypeMap.get(coummunactionMap.get("type")));
		}else{
			showAddClientType(viewHolder, appcontact.getAddTime());
		}
	}

	/**
	 * The initial is always visible at first and the picture hidden, so until loadImage's callback
	 * succeeds the row shows the initial. The colored background is set only in the no-avatar
	 * branch, and any color string other than the two listed falls back to pink.
	 */
	private void showLastName(com.lorneRex.HaojuDm.adapter.ClienteleAdapter.ViewHolder viewHolder, AppContact appcontct) {
		if(TextUtils.isEmpty(appcontct.getLastName())){
			viewHolder.mPrefix.setText("名");
		} else {
			viewHolder.mPrefix.setText(appcontct.getLastName());
		}
		
		if(appcontct.getAvatar() != null && !appcontct.getAvatar().equals("")){
			viewHolder.mPrefix.setVisibility(View.VISIBLE);
			viewHolder.mPic.setVisibility(View.GONE);
			loadImage(appcontct.getAvatar(), viewHolder.mPic, viewHolder, appcontct);
		}else{
			viewHolder.mPrefix.setVisibility(View.VISIBLE);
			viewHolder.mPic.setVisibility(View.GONE);
			if(appcontct.getBgColors().equals("fea075")){
				viewHolder.mPrefix.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.client_yellow_bg));
			}else if(appcontct.getBgColors().equals("ef7e9c")){
				viewHolder.mPrefix.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.client_pink_bg));
			}else if(appcontct.getBgColors().equals("79afef")){            				
				viewHolder.mPrefix.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.client_blue_bg));
			}else{
				viewHolder.mPrefix.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.client_pink_bg));
			}
		}
	}

	/**
	 * Returns the raw character code of the first sort letter, with no case change.
	 */
	public int getSectionForPosition(int position) {
		return mAppContactList.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类首字母的Char ascii值获取其第一次出现的位置
	 */
	public int getPositionForSection(int section) {

		// Linear scan that compares the upper-cased first letter, so it costs O(n) for each row
		// drawn; it returns -1 when no row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mAppContactList.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * No section labels are supplied; getView uses only the position lookups.
	 */
	public Object[] getSections() {
		return null;
	}
	
	/**
	 * Date variant: it returns 0, not -1, when no row matches. In mode 1 rows with an empty
	 * latelyTime are skipped; a non-empty unparsable one ends the scan early and also returns 0.
	 */
	public int getPositionForSection(String fristDate){
        // Receives the target day as midnight milliseconds, so rows can be compared by a number
        // string rather than by text.
        String time = "";
        //0代表按添加时间排序，1代表按最近沟通时间，默认为0
	    switch (mQueueTimeWay) {
        case 0:
            for (int i = 0; i < getCount(); i++) {
                String data = mAppContactList.get(i).getAddTime();
                // Each row's addTime is formatted the same way getView formats the header, so
                // equal strings mean the same group.
                data = SysUtils.timeStampToTime(Long.parseLong(data));
                if(fristDate.equals(data)){
                    return i;
                }
            }
            break;

        case 1:
            try {
                Calendar cal = Calendar.getInstance();
                String longTime = fristDate;
                // Only the leading yyyy-MM-dd part is parsed, so a full timestamp reduces to the
                // midnight of its day.
                cal.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(longTime));
                time = String.valueOf(cal.getTimeInMillis());
                for (int i = 0; i < getCount(); i++) {
                    if(!"".equals(longTime) && longTime != null){
                        String latetime = mAppContactList.get(i).getLatelyTime();
                        if (TextUtils.isEmpty(latetime)) {
                            continue;
                        }
                        cal.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(latetime));
                        String datestring = String.valueOf(cal.getTimeInMillis());
                        if(time.equals(datestring)){
                            return i;
                        }
                    }
                }                
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
            
        default:
            break;
        }
		return 0;
	}

	
	/**
	 * Stores the map reference without refreshing; rows already on screen keep their old text
	 * until the list redraws.
	 */
	public void setLastCommnuication(Map<String, HashMap<String, String>> map) {
		mLastCommunicationMap = map;
	}
	
	
	/**
	* 初始化UIL的全局配置以及头像的显示选项。
	*/
	public void initImageImageLoaderProperty(Context context) {
	   // Sets a 2 MB frequency-limited memory cache, 10 loader threads at below-normal priority,
	   // FIFO order, and a 5 s connect and 30 s read timeout for downloads.
	   ImageLoaderConfiguration mConfig = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(480, 800)//设置缓存将要限定到的图片。
	    .threadPoolSize(10)//设置线程池中线程的数目。   
	    .threadPriority(Thread.NORM_PRIORITY - 2) //设置线程的优先级。
	    .denyCacheImageMultipleSizesInMemory()//设置不缓存同一个url在内存中不同尺寸的图片。
	    .memoryCache(new UsingFreqLimitedMemoryCache(2097152))  
	    .memoryCacheSize(1024 * 1024 * 2)//设置内存缓存的大小，要小与系统运行时分配的内存大小。
	    .tasksProcessingOrder(QueueProcessingType.FIFO)//设置图片队列中的加载顺序。
	    .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
	                    .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))//设置图片的下载器,传入连接与读取超时时间。
	     .writeDebugLogs()// 打印debug log
	     .build();//开始构建 
	    
	    // An empty URI shows the default avatar; images are cached in memory, stretched to the
	    // view size, and the view is cleared before each load.
	    mDisplayOtions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.avatar_150).cacheInMemory(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.resetViewBeforeLoading(true).build();
	    
	    //全局初始化此配置  
	    ImageLoader.getInstance().init(mConfig);
	    
	}
	
	private DisplayImageOptions mDisplayOtions;
	
	/**
	 * Loads the avatar URL with ImageLoader. On success the bitmap is shown only if the holder
	 * still has a non-empty avatar. On failure it retries through AsyncBitmapLoader's local load
	 * on the UI thread, which requires mContext to be an Activity because of the cast. Either way
	 * the bitmap is set as the picture's background, and a missing bitmap brings back the initial.
	 */
	public void loadImage(final String url, final ImageView imageview, final ViewHolder viewHolder, final AppContact appcontact){
		ImageLoader.getInstance().displayImage(url, imageview, mDisplayOtions, new ImageLoadingListener() {
			@Override
			public void onLoadingCancelled(String imageUri, View arg1) {
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
				if(!TextUtils.isEmpty(viewHolder.mAvatar)){
					viewHolder.mPrefix.setVisibility(View.GONE);
					viewHolder.mPic.setVisibility(View.VISIBLE);
					viewHolder.mPic.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}else{
					viewHolder.mPrefix.setVisibility(View.VISIBLE);
					viewHolder.mPic.setVisibility(View.GONE);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View arg1, FailReason failReason) {
				if(!TextUtils.isEmpty(viewHolder.mAvatar)){
					((Activity)mContext).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mAsyncBitmapLoader.loadBitmapFromLocal(imageview, url, new AsyncBitmapLoader.ImageCallBack() {
								
								@Override
								public void imageLoad(ImageView imageView, Bitmap bitmap) {
									if(bitmap != null){
										viewHolder.mPrefix.setVisibility(View.GONE);
										viewHolder.mPic.setVisibility(View.VISIBLE);
										viewHolder.mPic.setBackgroundDrawable(new BitmapDrawable(bitmap));
									}else{
										viewHolder.mPrefix.setVisibility(View.VISIBLE);
										viewHolder.mPic.setVisibility(View.GONE);
									}
								}
							});
						}
					});
				}else{
					viewHolder.mPrefix.setVisibility(View.VISIBLE);
					viewHolder.mPic.setVisibility(View.GONE);
				}
			}

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}
		});
	}

	/**
	 * Caches each row's child views after one findViewById pass; mAvatar starts as "", so the
	 * image callbacks treat a holder with no avatar yet as having none.
	 */
	static final class ViewHolder {
		TextView mTvLetter;
		TextView mTvTitle;
		TextView mTvPhone;
		ImageView mTvHead;
		CheckBox mCheckBox;
		TextView mPrefix;
		TextView mIntention;
		TextView mHaoJuPush;
		TextView mHasVisit;
		ImageView mStarImg;
		ImageView mPic;
		View mViewHorizontal;
		TextView mLastCommunicationTxt;
		String mAvatar = "";
	}

}
