/*
 * Shows the intro page for users who have not applied for verification yet. The apply button opens
 * the application screen and finishes this page, so back from the application screen skips it.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.SysUtils;

/**
 * 认证用户页 - 未申请
 */
public class IdentificationNoActivity extends BaseActivity implements View.OnClickListener
{
	/** 界面完成 */
	private LinearLayout linear_finsh;
	/** 标题 */
	private TextView title_info;
	/** 申请成为认证用户 */
	private Button btn_apply;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certification_tips);
		ExitAppUtils.getInstance().addActivity(this);
		initView();
	}
	/**
	 * 初始化界面
	 */
	private void initView()
	{
		title_info = (TextView) findViewById(R.id.title_info);
		title_info.setText("申请成为认证用户");
		linear_finsh = (LinearLayout) findViewById(R.id.linear_finsh);
		linear_finsh.setOnClickListener(this);
		
		btn_apply = (Button) findViewById(R.id.btn_apply);
		btn_apply.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.linear_finsh:	//界面完成
			back();
			break;

		case R.id.btn_apply:	//申请成为认证用户
			// Starts the application screen, applies the SysUtils.goIn step, then finishes this
			// page so it is removed from the back stack.
			startActivity(new Intent(this, IdentificationApplyActivity.class));
			SysUtils.goIn(IdentificationNoActivity.this);
			finish();
			break;
		}
	}
}
