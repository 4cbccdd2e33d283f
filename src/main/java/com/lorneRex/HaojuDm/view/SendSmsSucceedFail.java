/*
 * Shows how an SMS batch ended, using the extras that SendMsgSchedule puts in: isSuccess chooses
 * the success or failure layout. The success layout shows the total sent and reveals a link to
 * SmsHistory. The failure layout reads successNum and failNum and hides that link. Missing extras
 * default to false and 0, so a bare launch shows the failure layout with zero counts.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.SysUtils;

/**
 * 本次短信发送成功或者，有多少失败
 * 
 */
public class SendSmsSucceedFail extends BaseActivity implements View.OnClickListener {
	private ImageView left_iv;
	private Intent intent;
	private boolean isSuccess;
	private ImageView successFailImg;
	private TextView showSuccessFail;
	private TextView sendMuch;
	private int totalNum;
	private TextView seeHistory;
	private TextView title_info;
	private int successNum;
	private int failNum;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_sms_succeed_fail);
		ExitAppUtils.getInstance().addActivity(this);

		intent = getIntent();
		isSuccess = intent.getBooleanExtra("isSuccess", false);
		// The key is spelled "totalNun" to match the sender's putExtra.
		totalNum = intent.getIntExtra("totalNun", 0);

		initView();
		showResult();
	}

	private void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		title_info = (TextView) findViewById(R.id.title_info);
		successFailImg = (ImageView) findViewById(R.id.success_fail_img);

		showSuccessFail = (TextView) findViewById(R.id.show_success_fail);

		sendMuch = (TextView) findViewById(R.id.send_much);

		seeHistory = (TextView) findViewById(R.id.see_history);
		seeHistory.setOnClickListener(this);

		left_iv.setOnClickListener(this);
	}

	private void showResult() {
		if (isSuccess) {
			SysUtils.userActionAdd("023301", this);
			title_info.setText("发送完成");
			successFailImg.setImageDrawable(getResources().getDrawable(
					R.drawable.success));
			sendMuch.setText("本次共发送" + totalNum + "条短信");
			seeHistory.setVisibility(View.VISIBLE);
			showSuccessFail.setText("恭喜，发送成功");
		} else {
			SysUtils.userActionAdd("023501", this);
			title_info.setText("发送失败");
			successFailImg.setImageDrawable(getResources().getDrawable(
					R.drawable.send_fail));
			// The per-outcome counts are only read on the failure path, since success means every
			// text was sent.
			successNum = intent.getIntExtra("successNum", 0);
			failNum = intent.getIntExtra("failNum", 0);
			sendMuch.setText("本次共发送成功" + successNum + "条,失败" + failNum + "条");
			seeHistory.setVisibility(View.GONE);
			showSuccessFail.setText("哎呀,发送失败");
		}

	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			back();
			break;
		// Opens the history list and then calls back() on this screen.
		case R.id.see_history:
			SysUtils.userActionAdd("023303", this);
			startActivity(new Intent(SendSmsSucceedFail.this,
					SmsHistory.class));
			back();
			break;

		default:
			break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void back()
	{
		super.back();
	}
}
