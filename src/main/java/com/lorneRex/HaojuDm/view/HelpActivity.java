/*
 * Shows the help layout and closes through the inherited back() when the view with id imageBack is
 * tapped; other clicks are ignored.
 */
package com.lorneRex.HaojuDm.view;

import android.os.Bundle;
import android.view.View;

import com.lorneRex.HaojuDm.R;

/**
 * 房贷计算器的帮助说明
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		findViewById(R.id.imageBack).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageBack:
			back();
			break;
		default:
			break;
		}
	}
}
