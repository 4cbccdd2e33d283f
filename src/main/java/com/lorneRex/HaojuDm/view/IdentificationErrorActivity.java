/*
 * Shows the verification-failed screen with the server's reason stored under "auth_result". The
 * reapply button opens the application screen without finishing this one, so back returns here;
 * the title bar's finish area calls back().
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.SysUtils;

public class IdentificationErrorActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout mLinearFinsh;
	private SharedPreferences mPersonInfo;
	private TextView mTitleInfo;
	private TextView mTvAuthResult;
	/** 重新申请 */
	private Button mBtnReapply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certification_error);
		ExitAppUtils.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		mPersonInfo = getSharedPreferences("personinfo", MODE_PRIVATE);
		mTitleInfo = (TextView) findViewById(R.id.title_info);
		mTitleInfo.setText("认证失败");
		
		mLinearFinsh = (LinearLayout) findViewById(R.id.linear_finsh);
		mLinearFinsh.setOnClickListener(this);
		
		mTvAuthResult = (TextView) findViewById(R.id.tv_auth_result);
		// Shows an empty text when no reason has been stored.
		mTvAuthResult.setText(mPersonInfo.getString("auth_result", ""));
		mBtnReapply = (Button) findViewById(R.id.btn_reapply);
		mBtnReapply.setOnClickListener(this);
		
	}





	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.linear_finsh:	//界面完成
			back();
			break;
		case R.id.btn_reapply:	//修改申请资料
			// This screen is not finished, so pressing back on the application screen returns to
			// the failure message.
			startActivity(new Intent(this, IdentificationApplyActivity.class));
			SysUtils.goIn(this);
			break;
		}
	}
}
