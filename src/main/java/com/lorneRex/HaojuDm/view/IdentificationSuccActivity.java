/*
 * Fixed screen shown after certification succeeds: it sets the layout, registers with
 * ExitAppUtils, sets the title text and sends the back row to back().
 */
package com.lorneRex.HaojuDm.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;

public class IdentificationSuccActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mTitleInfo;
	private LinearLayout mLinearFinsh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certification_succ);
		ExitAppUtils.getInstance().addActivity(this);
		initView();
	}

	/**
	 * Only the title text and the back click are wired here; everything else comes from the
	 * certification_succ layout as it is.
	 */
	private void initView() {
		mTitleInfo = (TextView) findViewById(R.id.title_info);
		mTitleInfo.setText("认证成功");
		mLinearFinsh = (LinearLayout) findViewById(R.id.linear_finsh);
		mLinearFinsh.setOnClickListener(this);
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
