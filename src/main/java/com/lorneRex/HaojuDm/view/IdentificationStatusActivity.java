/*
 * Shows the outcome of a certification check, choosing between an in-progress look and a passed
 * look from the "status" string in the launching intent. onCreate sets the layout and registers
 * the screen with ExitAppUtils. It reads the status before initView, because initView picks a
 * branch from it. Each branch logs its own user-action code through SysUtils and sets its own
 * image, colour and tip text. Tapping the back row calls back().
 */
package com.lorneRex.HaojuDm.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.SysUtils;

public class IdentificationStatusActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mImgFlag;
	private TextView mIdentificationTips;
	// 用于判断 2 为正在认证|其余为认证通过
	private String mStatus = "1";
	private LinearLayout mLinearSucc, mLinearFinsh;
	private TextView mTitleInfo;
	private ImageView mImgCertified;
	private TextView mTvCertifiedTips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.identification_is_success);
		ExitAppUtils.getInstance().addActivity(this);
		// Replaces the default "1", so the branch in initView is decided by the intent extra
		// alone.
		mStatus = getIntent().getStringExtra("status");
		initView();
	}

	private void initView() {
		mImgFlag = (ImageView) findViewById(R.id.img_flag);
		mIdentificationTips = (TextView) findViewById(R.id.identification_tips);
		mLinearSucc = (LinearLayout) findViewById(R.id.linear_succ);
		mLinearFinsh = (LinearLayout) findViewById(R.id.linear_finsh);
		mLinearFinsh.setOnClickListener(this);
		mTitleInfo = (TextView) findViewById(R.id.title_info);
		mTitleInfo.setText("我的认证");
		mImgCertified = (ImageView) findViewById(R.id.img_certified);
		mTvCertifiedTips = (TextView) findViewById(R.id.tv_certified_tips);
		if (mStatus.equals("2")) {// 认证中
			SysUtils.userActionAdd("024201",this);
			mImgFlag.setImageResource(R.drawable.smail);
			mIdentificationTips.setTextColor(Color.parseColor("#2da8e1"));
			mIdentificationTips.setText("正在认证中...");
			// Only the in-progress state hides the success section; the passed state keeps it
			// visible.
			mLinearSucc.setVisibility(View.GONE);
			mImgCertified.setImageResource(R.drawable.certifieding);
		} else {
			SysUtils.userActionAdd("024301",this);
			mImgFlag.setImageResource(R.drawable.happy);
			mIdentificationTips.setTextColor(Color.parseColor("#80c44b"));
			mIdentificationTips.setText("认证通过！");
			mImgCertified.setImageResource(R.drawable.certified_succ);
			// Rebuilds the tip text from the layout as a styled string, so the layout text must
			// have at least five characters or setSpan throws.
			SpannableStringBuilder builder = new SpannableStringBuilder(
					mTvCertifiedTips.getText().toString());
			ForegroundColorSpan redSpan = new ForegroundColorSpan(
					Color.parseColor("#80c44b"));
			// Colours characters 0 to 4 in the same green as the status line; EXCLUSIVE_EXCLUSIVE
			// keeps the span from growing when text is inserted at either end.
			builder.setSpan(redSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTvCertifiedTips.setText(builder);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_finsh:
			back();
			break;
		default:
			break;
		}
	}
}
