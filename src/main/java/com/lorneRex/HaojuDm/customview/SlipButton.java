/*
 * Draws a two-state slide switch from three bitmaps and moves its knob by touch. The view
 * registers itself as its own touch listener in init. A press starts a slide, moves track the
 * finger in mNowX, and release or cancel snaps the switch on or off by which half of the
 * background that position falls in. onDraw reads mNowX, mOnSlip, mNowChoose and the one-shot
 * mIsChecked flag to pick the background and the knob position. A registered OnChangedListener
 * hears only real state changes made by touch, never setCheck calls.
 */
package com.lorneRex.HaojuDm.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorneRex.HaojuDm.R;

public class SlipButton extends View implements View.OnTouchListener {
	private boolean mNowChoose = true;// 记录当前按钮是否打开,true为打开,false为关闭
	private boolean mOnSlip = false;// 记录用户是否在滑动的变量
	private float mDownX;
	/**
	 * Finger x from the last down or move event, in view coordinates; onDraw and release both
	 * derive the knob position from it.
	 */
	private float mNowX;
	/**
	 * One-shot flag from setCheck(true) that forces the next onDraw into the on position, then
	 * clears itself.
	 */
	private boolean mIsChecked;

	private Rect mBtnOn;// 打开按钮滑块的矩形
	private Rect mBtnOff;// 关闭按钮滑块的矩形

	private boolean mIsChgLsnOn = false;
	private OnChangedListener mChgLsn;

	private Bitmap mBgOn;
	private Bitmap mBgOff;
	private Bitmap mSlipBtn;

	public SlipButton(Context context) {
		super(context);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {

		// 载入图片资源
		mBgOn = BitmapFactory.decodeResource(getResources(), R.drawable.split_left_1);
		mBgOff = BitmapFactory.decodeResource(getResources(), R.drawable.split_right_1);
		mSlipBtn = BitmapFactory.decodeResource(getResources(), R.drawable.split_1);


		// 滑动按钮的布局位置
		mBtnOn = new Rect(0, 0, mSlipBtn.getWidth(), mSlipBtn.getHeight());
		// Knob rect at the right end; its left edge is the fully-on x, e.g. a background 100 wide
		// and a knob 40 wide give 60.
		mBtnOff = new Rect(mBgOff.getWidth() - mSlipBtn.getWidth(), 0, mBgOff.getWidth(), mSlipBtn.getHeight());

		setOnTouchListener(this);
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// 绘图用的矩阵和画笔
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float x;

		if (mNowX < (mBgOn.getWidth() / 2)) {// 滑块在左
			x = mNowX - mSlipBtn.getWidth() / 2;
			// 画出关状态背景图
			canvas.drawBitmap(mBgOff, matrix, paint);
		} else {// 滑块在右
			// In the right half the knob starts at the right end minus half a knob, e.g. 100 - 20
			// = 80, which the clamp below cuts to 60.
			x = mBgOn.getWidth() - mSlipBtn.getWidth() / 2;
			// 画出开状态背景图
			canvas.drawBitmap(mBgOn, matrix, paint);
		}

		if (mOnSlip) {
			/**
			 * 滑动状态
			 */
			if (mNowX >= mBgOn.getWidth()) {
				x = mBgOn.getWidth() - mSlipBtn.getWidth() / 2;// 滑块滑到右边
			} else if (mNowX < 0) {
				x = 0;
			} else {
				x = mNowX - mSlipBtn.getWidth() / 2;
			}
		} else {
			/**
			 * 非滑动状态
			 */
			if (mNowChoose) {
				x = mBtnOff.left;
				canvas.drawBitmap(mBgOn, matrix, paint);
			} else {
				x = mBtnOn.left;
			}
		}
		if(mIsChecked){
			//强制打开
			canvas.drawBitmap(mBgOn, matrix, paint);
			x = mBtnOff.left;
			mIsChecked = !mIsChecked;
		}
		/**
		 * 对滑块位置不能超出区域的调整
		 */
		if (x < 0) {
			// Keeps the knob inside the background, so x always ends in 0 to background width
			// minus knob width.
			x = 0;
		} else if (x > mBgOn.getWidth() - mSlipBtn.getWidth()) {
			x = mBgOn.getWidth() - mSlipBtn.getWidth();
		}
		// 画出滑动块
		canvas.drawBitmap(mSlipBtn, x, 0, paint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 根据动作来执行代码
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:// 滑动
			mNowX = event.getX();
			break;
		case MotionEvent.ACTION_DOWN:// 按下

			// A press outside the background bitmap is not taken and leaves the state unchanged.
			if (event.getX() > mBgOn.getWidth() || event.getY() > mBgOn.getHeight()) {
				return false;
			}
			mOnSlip = true;
			mDownX = event.getX();
			mNowX = mDownX;
			break;
		case MotionEvent.ACTION_UP:// 松开
		{
			mOnSlip = false;
			boolean LastChoose = mNowChoose;
			if (event.getX() >= (mBgOn.getWidth() / 2)) {// 打开
				mNowX = mBgOn.getWidth() - mSlipBtn.getWidth() / 2;
				mNowChoose = true;
			} else {// 关闭
				mNowX = mNowX - mSlipBtn.getWidth() / 2;
				mNowChoose = false;
			}
			// 控制点击事件
			if (mIsChgLsnOn && LastChoose != mNowChoose)
				mChgLsn.OnChanged(mNowChoose);
			break;
		}
		case MotionEvent.ACTION_CANCEL:// 取消,按当前滑块位置决定
		{
			mOnSlip = false;
			boolean LastChoose = mNowChoose;
			// Cancel decides from the last tracked position rather than from the event's own x.
			if (mNowX >= (mBgOn.getWidth() / 2)) {// 打开
				mNowX = mBgOn.getWidth() - mSlipBtn.getWidth() / 2;
				mNowChoose = true;
			} else {// 关闭
				mNowX = mNowX - mSlipBtn.getWidth() / 2;
				mNowChoose = false;
			}
			if (mIsChgLsnOn && LastChoose != mNowChoose)
				mChgLsn.OnChanged(mNowChoose);
			break;
		}
		default:
			break;
		}
		// Every handled event redraws, so the knob follows the finger.
		invalidate();
		return true;
	}

	/**
	 * 设置状态改变监听器
	 * @param listener
	 */
	public void SetOnChangedListener(OnChangedListener listener) {
		mIsChgLsnOn = true;
		mChgLsn = listener;
	}

	public void setCheck(boolean ischeck) {
		mIsChecked = ischeck;
		mNowChoose = ischeck;
	}

	/**
	 * 开关状态改变的回调接口
	 */
	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}
}
