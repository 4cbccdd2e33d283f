/*
 * Confirmation screen for dialling one number: onCreate reads the number from the launching
 * intent's "mobile" extra and shows it. The cancel view returns through back(), and the call view
 * hands the number to SysCaller.callPhone and closes the screen. The activity registers itself
 * with ExitAppUtils so it can be closed together with the app's other screens.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.SysCaller;

public class CallDialog extends BaseActivity implements View.OnClickListener{
	private TextView mHuJiao;
	private TextView mQuXiao;
	private TextView mCallNum;
	private Intent mIntent;
	private String mMobile;
	private static final String TAG ="CallDialog";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.call_dialog);

		ExitAppUtils.getInstance().addActivity(this);

		mCallNum =(TextView)findViewById(R.id.callnum);
		mQuXiao = (TextView)findViewById(R.id.quxiao);
		mHuJiao = (TextView)findViewById(R.id.hujiao);
		mQuXiao.setOnClickListener(this);
		mHuJiao.setOnClickListener(this);

		mIntent =getIntent();
		mMobile = mIntent.getStringExtra("mobile");
		Log.e("CallDialog",mMobile);
		mCallNum.setText(mMobile);


	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quxiao:
			back();
			break;
		case R.id.hujiao:
			// Reuses the number read in onCreate, and the screen closes right after the call
			// request so it does not stay behind the dialler.
			SysCaller.callPhone(this,mMobile );
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void back() {
		super.back();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
