/*
 * Shows the feedback confirmation screen on the feedback_success layout and registers it with
 * ExitAppUtils. Tapping the linear_finsh area calls back().
 */
package com.lorneRex.HaojuDm.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;

public class FeedbackSuccActivity extends BaseActivity{

	private TextView mTitleInfo;
	private LinearLayout mLinearFinsh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_success);
		ExitAppUtils.getInstance().addActivity(this);
		mTitleInfo = (TextView)findViewById(R.id.title_info);
		mTitleInfo.setText("意见反馈");
		mLinearFinsh = (LinearLayout) findViewById(R.id.linear_finsh);
		mLinearFinsh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

}
