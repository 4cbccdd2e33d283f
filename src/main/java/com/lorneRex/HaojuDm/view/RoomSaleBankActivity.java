/*
 * Shows a sales-consultant leaderboard for the building whose id is stored under "projectId" in
 * the "personinfo" preferences. onCreate sets up views and the image loader, then sends the first
 * ranking request; getConsultantRanking sends each query through Request with mHandler. When
 * mHandler receives the JSON reply, it fills three podium slots and puts ranks four and below into
 * the list that backs RoomSaleBankAdapter. Filter picks from RoomBankDialogUtil come back through
 * notifySelectItemList, which updates mCurSignType and mCurSignTime and queries again, so those
 * two fields decide both the request and how the counts are labelled.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.RoomSaleBankAdapter;
import com.lorneRex.HaojuDm.dialog.RoomBankDialogUtil;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.RoomSaleBankItem;
import com.lorneRex.HaojuDm.utils.Request;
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
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 业绩排行榜Activity
 */
public class RoomSaleBankActivity extends BaseActivity implements
		RoomBankDialogUtil.IOnSaleBankListSelectListener {

	/**
	 * 查询业绩排行榜
	 */
	private static final int ROOM_SALEBANK_CODE = 1;

	/**
	 * 返回按钮
	 */
	private LinearLayout mBackLayout = null;
	private TextView mTitleInfo = null;

	/**
	 * 排行榜对应的ListView对象
	 */
	private ListView mSaleRankListView = null;
	/**
	 * Built in onCreate over mRoomSaleBankItemList, so the handler changes that same list in place
	 * and then only has to call notifyDataSetChanged.
	 */
	private RoomSaleBankAdapter mRoomSaleBankAdapter = null;

	/**
	 * 定义业绩排行榜对应的数据变量
	 */
	private ArrayList<RoomSaleBankItem> mRoomSaleBankItemList = new ArrayList<RoomSaleBankItem>();

	/**
	 * 搜索条件对应的布局
	 */
	private RelativeLayout mSignLayout = null;
	/**
	 * mSignLayout, mTimeLayout and mSaleRankAnchorLayout are only handed to RoomBankDialogUtil,
	 * which builds the sales-type and time filters from them.
	 */
	private RelativeLayout mTimeLayout = null;
	private LinearLayout mSaleRankAnchorLayout = null;

	/**
	 * 前三名顾问的头像、名次、姓名和签单描述
	 */
	private ImageView mFirstConsulantAvatar = null;
	private TextView mFirstConsultantRankNum = null;
	private TextView mFirstConsultantName = null;
	private TextView mFirstConsultantSignDesc = null;

	/**
	 * The mSecond* views come from the sale_one_* ids and show the rank-1 entry; the mFirst*
	 * fields above come from sale_second_* and show rank 2.
	 */
	private ImageView mSecondConsulantAvatar = null;
	private TextView mSecondConsultantRankNum = null;
	private TextView mSecondConsultantName = null;
	private TextView mSecondConsultantSignDesc = null;

	/**
	 * The mThird* views come from the sale_three_* ids and show the rank-3 entry.
	 */
	private ImageView mThirdConsulantAvatar = null;
	private TextView mThirdConsultantRankNum = null;
	private TextView mThirdConsultantName = null;
	private TextView mThirdConsultantSignDesc = null;

	/**
	 * 首位的角标
	 */
	private ImageView mSecondCornerIconView = null;

	/**
	 * 图片加载所用参数
	 */
	private DisplayImageOptions mDisplayOtions = null;
	private File mCacheDir = null;

	/**
	 * 当前的销售类型(0签单，1认筹，2定购，3签约)
	 */
	private String mCurSignType = "0";

	/**
	 * 当前的查询时间类型(0整个楼盘，7表示一周，30近一个月，90近三个月)
	 */
	private String mCurSignTime = "0";

	/**
	 * 当前楼盘的id及读取它所用的SharedPreferences
	 */
	private String mBuildingId = "";
	/**
	 * Re-read on every getConsultantRanking call, so a changed "projectId" takes effect on the
	 * next query.
	 */
	private SharedPreferences mBuildingPrefernce = null;

	/**
	 * 通用对话框的对象
	 */
	private RoomBankDialogUtil mRoomSearchDialogUtil = null;

	/**
	 * 联网对象所指向的映射变量
	 */
	private Request mVolleyBuildAndCellRequest = null;
    
	/**
	 * 本地加载Dialog的对象
	 */
	private RotateLoadingDialog mLoadingDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mDisplayOtions is built in initImageImageLoaderProperty, so that call must come before
		// the adapter is created below; the handler checks the adapter for null, so a reply that
		// arrives before setAdapter only skips the notify.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_salebank_layout);
		initRoomSaleView();
		initImageImageLoaderProperty(this);
		
		//第一次联网请求当前楼盘的排行榜数据
		getConsultantRanking();
		
		mRoomSaleBankAdapter = new RoomSaleBankAdapter(this,
				mRoomSaleBankItemList, mDisplayOtions);
		mSaleRankListView.setAdapter(mRoomSaleBankAdapter);
	}

	/**
	 * 判断当前的数据是否为0, 如果为0,则表示当前没有数据
	 */
	public void checkDataIsEmpty(int count){
		// Any count above zero shows contentView and hides emptyDataView, and zero does the
		// reverse; the handler passes the full array length, so one ranked consultant is enough to
		// show the content.
		View contentView = findViewById(R.id.contentView);
		View emptyDataView = findViewById(R.id.emptyDataView);
		if (count > 0) {
			contentView.setVisibility(View.VISIBLE);
			emptyDataView.setVisibility(View.INVISIBLE);
		}else {
			contentView.setVisibility(View.INVISIBLE);
			emptyDataView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 初始化页面
	 */
	public void initRoomSaleView() {
		// Only binds views and wires the filter dialog; it sends no request.
		mBackLayout = (LinearLayout) findViewById(R.id.linear_finsh);
		mBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		mTitleInfo = (TextView) findViewById(R.id.title_info);

		mSaleRankListView = (ListView) findViewById(R.id.sale_rank_list);
		mFirstConsulantAvatar = (ImageView) findViewById(R.id.sale_second_img);
		mFirstConsultantRankNum = (TextView) findViewById(R.id.sale_second_rank_number);
		mFirstConsultantName = (TextView) findViewById(R.id.sale_second_name);
		mFirstConsultantSignDesc = (TextView) findViewById(R.id.sale_second_sign);

		mSecondConsulantAvatar = (ImageView) findViewById(R.id.sale_one_img);
		mSecondConsultantRankNum = (TextView) findViewById(R.id.sale_one_rank_number);
		mSecondConsultantName = (TextView) findViewById(R.id.sale_one_name);
		mSecondConsultantSignDesc = (TextView) findViewById(R.id.sale_one_sign);

		mThirdConsulantAvatar = (ImageView) findViewById(R.id.sale_three_img);
		mThirdConsultantRankNum = (TextView) findViewById(R.id.sale_three_rank_number);
		mThirdConsultantName = (TextView) findViewById(R.id.sale_three_name);
		mThirdConsultantSignDesc = (TextView) findViewById(R.id.sale_three_sign);

		mSignLayout = (RelativeLayout) findViewById(R.id.signtype_layout);
		mTimeLayout = (RelativeLayout) findViewById(R.id.time_layout);
		mSaleRankAnchorLayout = (LinearLayout) findViewById(R.id.search_relative_modify);

		// The corner badge sits over the rank-1 slot; the handler shows it when at least one entry
		// exists and hides it when the list is empty.
		mSecondCornerIconView = (ImageView) findViewById(R.id.first_corner);
		// This activity registers as the select listener, so each filter pick calls
		// notifySelectItemList.
		mRoomSearchDialogUtil = new RoomBankDialogUtil(this, mSignLayout,
				mTimeLayout, mSaleRankAnchorLayout);
		mRoomSearchDialogUtil.initListener();
		mRoomSearchDialogUtil.setOnListSelectListener(this);

		mTitleInfo.setText("业绩排行榜");
	}

	/**
	 * 初始化图片加载库的配置
	 * 
	 * @param context
	 */
	public void initImageImageLoaderProperty(Context context) {
		// The cache directory is resolved under the app's own storage with the relative path
		// "imageloader/Cache".
		mCacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
				"imageloader/Cache");

		// Sets a 2 MB frequency-limited memory cache, three loader threads below normal priority,
		// last-in-first-out ordering, and a 5 s connect and 30 s read timeout for downloads.
		ImageLoaderConfiguration mConfig = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)
				.writeDebugLogs()
				.build();

		// Shared by the podium and the list adapter: avatar_150 is shown while loading, for an
		// empty URI and on failure, and images are cached in memory and stretched to the view.
		mDisplayOtions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.avatar_150)
				.showImageForEmptyUri(R.drawable.avatar_150)
				.showImageOnFail(R.drawable.avatar_150).cacheInMemory(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true).build();

		// ImageLoader.getInstance() is used in loadImage and through the shared options, so init
		// has to run before any image is shown.
		ImageLoader.getInstance().init(mConfig);
	}

	/**
	 * 由于 存在三个筛选条件，第一个筛选条件是销售的类型，第二个条件是时间
	 */
	@Override
	public void notifySelectItemList(String buildingno, String floorno,
			String state) {
		// buildingno carries the sales type ("0" to "3") and floorno carries the time index; state
		// is not read.
		mCurSignType = buildingno;
		Log.v("rankdebug", "当前的签单的类型   = " + mCurSignType);
		// Time index 0, 1, 2 and 3 map to timeSlot 0, 7, 30 and 90; for example floorno "2" gives
		// "30". Any other value keeps the previous mCurSignTime.
		if ("0".equals(floorno)) {
			mCurSignTime = "0";
		} else if ("1".equals(floorno)) {
			mCurSignTime = "7";
		} else if ("2".equals(floorno)) {
			mCurSignTime = "30";
		} else if ("3".equals(floorno)) {
			mCurSignTime = "90";
		}

		// 执行网络排行榜更新
		getConsultantRanking();
	}

	/**
	 * Gets the Request reply as a JSONObject in msg.obj and rebuilds the whole board each time, so
	 * an earlier result never survives a later query.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			JSONObject result = (JSONObject) msg.obj;
			try {
				// Dismisses only the dialog created by the latest getConsultantRanking call,
				// because each call replaces this field.
				if(mLoadingDialog != null){
					mLoadingDialog.dismiss();
				}
				
				// The list is cleared before parsing. If "list" is missing or an entry lacks a
				// key, parsing stops and the catch below clears the list and shows the empty
				// view. The adapter is still notified afterwards.
				mRoomSaleBankItemList.clear();
				JSONArray consultantList = result.getJSONArray("list");
				// 先处理第一名的数据
				if (consultantList.length() > 0) {
					JSONObject consultantObj = consultantList.getJSONObject(0);

					// The first array entry is taken as rank 1; the code does not sort, so the
					// order comes from the server.
					mSecondCornerIconView
							.setImageResource(R.drawable.sale_numberonecorner);

					// The rank digit is italic over its single character, from index 0 to 1.
					SpannableString spannableString = new SpannableString("1");
					StyleSpan span = new StyleSpan(Typeface.ITALIC);// 设置斜体样式
					spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					mSecondConsultantRankNum.setText(spannableString);
					mSecondConsultantName.setText(consultantObj
							.getString("consultantName"));
					
					/**
					 * 根据当前签单类型设置
					 */
					if ("0".equals(mCurSignType)) {
						// The label prefix follows mCurSignType; for example, type "2" with
						// signNumber "5" gives "定购5组". A type outside "0" to "3" leaves the
						// previous text in place.
						mSecondConsultantSignDesc.setText(String.format("签单%1$s组",
								consultantObj.getString("signNumber")));
					} else if ("1".equals(mCurSignType)) {
						mSecondConsultantSignDesc.setText(String.format("认筹%1$s组",
								consultantObj.getString("signNumber")));
					} else if ("2".equals(mCurSignType)) {
						mSecondConsultantSignDesc.setText(String.format("定购%1$s组",
								consultantObj.getString("signNumber")));
					} else if ("3".equals(mCurSignType)) {
						mSecondConsultantSignDesc.setText(String.format("签约%1$s组",
								consultantObj.getString("signNumber")));
					}
					
					mSecondConsulantAvatar.setVisibility(View.VISIBLE);
					mSecondCornerIconView.setVisibility(View.VISIBLE);
					loadImage(consultantObj.getString("consultantPic"),
							mSecondConsulantAvatar);

					// Blanks the rank-2 and rank-3 slots first, so a shorter new result does not
					// show entries left over from the last query; the blocks below fill them again
					// when the data has them.
					mFirstConsultantRankNum.setText("");
					mFirstConsultantName.setText("");
					mFirstConsultantSignDesc.setText("");
					mFirstConsulantAvatar.setVisibility(View.INVISIBLE);

					mThirdConsultantRankNum.setText("");
					mThirdConsultantName.setText("");
					mThirdConsultantSignDesc.setText("");
					mThirdConsulantAvatar.setVisibility(View.INVISIBLE);
				} else {
					// An empty array hides all three podium avatars and the corner badge, and
					// later checkDataIsEmpty(0) switches to the empty view.
					mFirstConsultantRankNum.setText("");
					mFirstConsultantName.setText("");
					mFirstConsultantSignDesc.setText("");
					mFirstConsulantAvatar.setVisibility(View.INVISIBLE);

					mSecondConsultantRankNum.setText("");
					mSecondConsultantName.setText("");
					mSecondConsultantSignDesc.setText("");
					mSecondConsulantAvatar.setVisibility(View.INVISIBLE);
					mSecondCornerIconView.setVisibility(View.INVISIBLE);

					mThirdConsultantRankNum.setText("");
					mThirdConsultantName.setText("");
					mThirdConsultantSignDesc.setText("");
					mThirdConsulantAvatar.setVisibility(View.INVISIBLE);
				}

				// 处理第二名的数据
				if (consultantList.length() > 1) {
					// The second array entry goes into the mFirst* views, the left slot from the
					// sale_second_* ids.
					JSONObject consultantObj = consultantList.getJSONObject(1);
					SpannableString spannableString = new SpannableString("2");
					StyleSpan span = new StyleSpan(Typeface.ITALIC);// 设置斜体样式
					spannableString
							.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mFirstConsultantRankNum.setText(spannableString);
					mFirstConsultantName.setText(consultantObj
							.getString("consultantName"));
					if ("0".equals(mCurSignType)) {
						mFirstConsultantSignDesc.setText(String.format("签单%1$s组",
								consultantObj.getString("signNumber")));
					} else if ("1".equals(mCurSignType)) {
						mFirstConsultantSignDesc.setText(String.format("认筹%1$s组",
								consultantObj.getString("signNumber")));
					} else if ("2".equals(mCurSignType)) {
						mFirstConsultantSignDesc.setText(String.format("定购%1$s组",
								consultantObj.getString("signNumber")));
					} else if ("3".equals(mCurSignType)) {
						mFirstConsultantSignDesc.setText(String.format("签约%1$s组",
								consultantObj.getString("signNumber")));
					}
					
					mFirstConsulantAvatar.setVisibility(View.VISIBLE);
					loadImage(consultantObj.getString("consultantPic"),
							mFirstConsulantAvatar);
				}

				// 处理第三名的数据
				if (consultantList.length() > 2) {
					// The third array entry goes into the mThird* views.
					JSONObject consultantObj = consultantList.getJSONObject(2);
					SpannableString spannableString = new SpannableString("3");
					StyleSpan span = new StyleSpan(Typeface.ITALIC);// 设置斜体样式
					spannableString
							.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mThirdConsultantRankNum.setText(spannableString);
					mThirdConsultantName.setText(consultantObj
							.getString("consultantName"));
					
					if ("0".equals(mCurSignType)) {
						mThirdConsultantSignDesc.setText(String.format("签单%1$s组",
								consultantObj.getString("signNumber")));
					} else if ("1".equals(mCurSignType)) {
						mThirdConsultantSignDesc.setText(String.format("认筹%1$s组",
								consultantObj.getString("signNumber")));
					} else if ("2".equals(mCurSignType)) {
						mThirdConsultantSignDesc.setText(String.format("定购%1$s组",
								consultantObj.getString("signNumber")));
					} else if ("3".equals(mCurSignType)) {
						mThirdConsultantSignDesc.setText(String.format("签约%1$s组",
								consultantObj.getString("signNumber")));
					}
					
					mThirdConsulantAvatar.setVisibility(View.VISIBLE);
					loadImage(consultantObj.getString("consultantPic"),
							mThirdConsulantAvatar);
				}

				// Only entries from index 3 on go into the adapter list, so a reply with three or
				// fewer entries leaves the ListView empty while the podium stays visible.
				if (consultantList.length() > 3) {
					for (int index = 3; index < consultantList.length(); index++) {
						Log.v("rankdebug", "当前正在添加排行的数据" + index);
						JSONObject consultantObj = consultantList
								.getJSONObject(index);
						RoomSaleBankItem saleBankItem = new RoomSaleBankItem();
						// The displayed rank is index plus one, so index 3 becomes rank 4.
						saleBankItem.setConsultantNum(index + 1);
						saleBankItem.setConsultantName(consultantObj
								.getString("consultantName"));
						saleBankItem.setAvatarUrl(consultantObj
								.getString("consultantPic"));
						saleBankItem.setSignNum(consultantObj
								.getString("signNumber"));
						// Each item keeps the sales type of this query, so the adapter can label
						// its count the same way as the podium.
						saleBankItem.setCurType(mCurSignType);
						mRoomSaleBankItemList.add(saleBankItem);
					}
				}
				
				// The count includes the three podium entries.
				checkDataIsEmpty(consultantList.length());
			} catch (Exception e) {
				e.printStackTrace();
				// On any parse failure, items already added are dropped and the empty view is
				// shown; podium slots filled before the failure are not reset here.
				mRoomSaleBankItemList.clear();
				checkDataIsEmpty(0);
			}
			Log.v("rankdebug", "刷新Adapter");
			Log.v("rankdebug", "当前的列表数据  = " + mRoomSaleBankItemList.size());
			// Runs after both the success and the failure paths, so the adapter always redraws
			// from the current list.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mRoomSaleBankAdapter != null) {
						mRoomSaleBankAdapter.notifyDataSetChanged();
					}
				}
			});
		};
	};

	/**
	 * 联网请求当前楼盘的业绩排行榜数据
	 */
	public void getConsultantRanking() {
		// Without a network nothing happens: no dialog, no request, and the board keeps its last
		// data.
		if (SysUtils.isNetAvailable(this)) {
			// A new cancelable dialog is created for each query; the handler dismisses it when the
			// reply arrives.
			mLoadingDialog = new RotateLoadingDialog(this);
			mLoadingDialog.setCancelable(true);
			mLoadingDialog.show();
			
			mBuildingPrefernce = getSharedPreferences("personinfo", 0);
			mBuildingId = mBuildingPrefernce.getString("projectId", "");
			// ROOM_SALEBANK_CODE is passed with mHandler; the handler does not read msg.what, so
			// it treats every message as a ranking reply.
			mVolleyBuildAndCellRequest = new Request(this, mHandler,
					ROOM_SALEBANK_CODE);
			mVolleyBuildAndCellRequest.isSaveTime = false;
			// Parameters are added to the query string, for example
			// "?dealType=1&buildinId=<projectId>&timeSlot=30" for type 1 over 30 days; the key is
			// spelled "buildinId" here.
			mVolleyBuildAndCellRequest.upPost(Global.getSaleRank
					+ "?dealType=" + mCurSignType + "&buildinId=" + mBuildingId
					+ "&timeSlot=" + mCurSignTime, null, null);

			Log.v("rankdebug", "当前的排行地址  = " + Global.getSaleRank + "?dealType="
					+ mCurSignType + "&buildinId=" + mBuildingId + "&timeSlot="
					+ mCurSignTime);
		}
	}

	/**
	 * 加载顾问头像图片
	 * 
	 * @param uri
	 * @param imageview
	 */
	public void loadImage(String uri, final ImageView imageview) {
		// The background is cleared first, so a recycled view does not keep the previous
		// consultant's picture while the new one loads.
		imageview.setBackgroundDrawable(null);
		ImageLoader.getInstance().displayImage(uri, imageview, mDisplayOtions,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// On success the bitmap is also set as the view background, on top of the
						// image the loader sets itself; a failed load leaves the avatar_150
						// placeholder from the options.
						imageview.setBackgroundDrawable(new BitmapDrawable(
								loadedImage));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

}
