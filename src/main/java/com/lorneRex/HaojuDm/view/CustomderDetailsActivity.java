/*
 * Shows a customer's details on four swipeable tab pages. A header label sits above each page, and
 * a cursor image slides under the selected label. onCreate must call the init steps in this order.
 * MyOnPageChangeListener reads mOffset and mBmpW in its field initializers, so initImageView must
 * run before initViewPager creates it. initview searches inside mView2 and mView4, so it must run
 * after initViewPager. Tapping a header calls setCurrentItem, which leads to onPageSelected; that
 * moves the cursor and recolors the headers.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户详情
 * */
public class CustomderDetailsActivity extends BaseActivity {
	/** ViewPager */
	private ViewPager mViewPager;
	/**
	 * This is the sliding cursor shown under the tab labels.
	 */
	private ImageView mImageView;
	/** 动画图片偏移量 */
	private int mOffset = 0;
	/** 当前页卡编号 */
	private int mCurrIndex = 0;
	/** 动画图片宽度 */
	private int mBmpW;
	/** 4个Tab页面列表 */
	private List<View> mViews ;
	private TextView mTextView1, mTextView2, mTextView3,mTextView4;
	/**
	 * The page views are kept as fields so that initview can find the buttons inside the
	 * communication and transaction pages.
	 */
	private View mView1,mView2, mView3, mView4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.customer_details);
		 ExitAppUtils.getInstance().addActivity(CustomderDetailsActivity.this);
		initImageView();
		
		initTextView();
		
		initViewPager();
		
		initview();
		
	}
	
	
	private void initview() {
		// These lookups search the separately inflated page views, not the activity's content
		// view.
		LinearLayout communication_detail = (LinearLayout) mView2.findViewById(R.id.communication_detail);
		LinearLayout chengjiao = (LinearLayout) mView4.findViewById(R.id.chengjiao);

		communication_detail.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CustomderDetailsActivity.this, CommunicationEdit.class);
				startActivity(intent);
			}
			
		});
		
		chengjiao.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CustomderDetailsActivity.this, TransactionEdit.class);
				startActivity(intent);
			}
			
		});
	}


	/**
	 * 初始化ViewPager
	 * */
	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.vPager);
		mViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		// Each page is inflated without a parent; the adapter attaches it to the ViewPager when it
		// is needed.
		mView1 = mInflater.inflate(R.layout.customer_basic_information, null);
		mView2= mInflater.inflate(R.layout.customer_communication, null);
		mView3= mInflater.inflate(R.layout.all_customer_remind, null);
		mView4= mInflater.inflate(R.layout.customer_transaction, null);
		mViews.add(mView1);
		mViews.add(mView2);
		mViews.add(mView3);
		mViews.add(mView4);
		mViewPager.setAdapter(new MyViewPagerAdapter(mViews));
		// The current item is set before the listener is registered, so no onPageSelected fires at
		// start. initTextView sets the first label's accent color by hand instead.
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化头标
	 * */
	private void initTextView() {
		mTextView1 = (TextView) findViewById(R.id.text1);
		mTextView2 = (TextView) findViewById(R.id.text2);
		mTextView3 = (TextView) findViewById(R.id.text3);
		mTextView4 = (TextView) findViewById(R.id.text4);


		mTextView1.setTextColor(Color.parseColor("#2da8e1"));

		mTextView1.setOnClickListener(new MyOnClickListener(0));
		mTextView2.setOnClickListener(new MyOnClickListener(1));
		mTextView3.setOnClickListener(new MyOnClickListener(2));
		mTextView4.setOnClickListener(new MyOnClickListener(3));
	}

	/**
	 * 初始化动画，这个就是页卡滑动时，下面的横线也滑动的效果，在这里需要计算一些数据
	 * */
	private void initImageView() {
		mImageView = (ImageView) findViewById(R.id.cursors);

		// The cursor bitmap is decoded only to measure its width.
		mBmpW = BitmapFactory.decodeResource(getResources(), R.drawable.cursor).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Uses integer math. Example: a 1080 px screen with a 60 px cursor gives (270 - 60) / 2 =
		// 105. The result goes negative if the cursor bitmap is wider than a quarter of the screen.
		mOffset = (screenW / 4 - mBmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		// The matrix sets the cursor's resting position. Later TranslateAnimations are offsets
		// from this position, not from the previous tab.
		matrix.postTranslate(mOffset, 0);
		mImageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 头标点击监听
	 * */
	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * Each header label gets its own listener holding its page index, from 0 to 3.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	};

	/**
	 * 为选项卡绑定监听器
	 * */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Computed once when the listener is created. With the numbers above, one = 105 * 2 + 60 =
		 * 270 px per tab step.
		 */
		int one = mOffset * 2 + mBmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Starts from the old tab's position before mCurrIndex is updated. Going from tab 0 to
			// tab 2 slides from 0 to 540 px.
			Animation animation = new TranslateAnimation(one * mCurrIndex, one * arg0, 0, 0);
			mCurrIndex = arg0;

			// fillAfter keeps the cursor drawn at the target tab between animations. The next
			// animation begins at one * mCurrIndex, so the cursor appears to continue from that
			// tab.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);

			mImageView.startAnimation(animation);

			changeFontColor(mViewPager.getCurrentItem());

		}

	}

	/**
	 * 改变字体颜色
	 * */
	private void changeFontColor(int currentItem) {
		// The selected label gets the blue accent and the other three get grey. Any index outside
		// 0–3 leaves all colors as they are.
		switch (currentItem) {
		case 0:
			mTextView1.setTextColor(Color.parseColor("#2da8e1"));
			mTextView2.setTextColor(Color.parseColor("#666666"));
			mTextView3.setTextColor(Color.parseColor("#666666"));
			mTextView4.setTextColor(Color.parseColor("#666666"));
			break;
		case 1:
			mTextView2.setTextColor(Color.parseColor("#2da8e1"));
			mTextView1.setTextColor(Color.parseColor("#666666"));
			mTextView3.setTextColor(Color.parseColor("#666666"));
			mTextView4.setTextColor(Color.parseColor("#666666"));
			break;
		case 2:
			mTextView3.setTextColor(Color.parseColor("#2da8e1"));
			mTextView2.setTextColor(Color.parseColor("#666666"));
			mTextView1.setTextColor(Color.parseColor("#666666"));
			mTextView4.setTextColor(Color.parseColor("#666666"));
			break;

		case 3:
			mTextView3.setTextColor(Color.parseColor("#666666"));
			mTextView2.setTextColor(Color.parseColor("#666666"));
			mTextView1.setTextColor(Color.parseColor("#666666"));
			mTextView4.setTextColor(Color.parseColor("#2da8e1"));
			break;
		}

	}

	/**
	 * 初始化Adapter
	 * */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached; it stays in mListViews and is added again when its page
			// comes back.
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view itself serves as the page key, which isViewFromObject matches by identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
}
