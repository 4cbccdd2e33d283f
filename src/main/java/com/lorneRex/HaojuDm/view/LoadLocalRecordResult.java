/*
 * Result screen stating how many contacts were imported, taken from the intent's hadLoading extra.
 */
package com.lorneRex.HaojuDm.view;

import android.os.Bundle;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;

public class LoadLocalRecordResult extends BaseActivity {
	private int mHadLoading;
	private TextView mSendMuch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.send_sms_succeed_fail);
		ExitAppUtils.getInstance().addActivity(this);
		// A missing extra yields 0, so the text reports 0 contacts.
		mHadLoading = getIntent().getIntExtra("hadLoading", 0);
		initView();
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		mSendMuch = (TextView) findViewById(R.id.send_much);
		mSendMuch.setText("本次共导入" + mHadLoading + "条联系人");
	}

}
