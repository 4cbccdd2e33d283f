/*
 * Shows the push-history layout with a back control. It registers with ExitAppUtils in onCreate
 * and removes itself in onDestroy, so the two calls stay paired.
 */
package com.lorneRex.HaojuDm.view;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;

public class PushHistoryActivity extends BaseActivity implements
		OnClickListener {

	private LinearLayout linear_finsh;
	private ListView list_push;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_history_list);
		ExitAppUtils.getInstance().addActivity(this);
		linear_finsh = (LinearLayout) findViewById(R.id.linear_finsh);
		linear_finsh.setOnClickListener(this);
		list_push=(ListView) findViewById(R.id.list_push);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_finsh:
			back();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the addActivity call made in onCreate.
		ExitAppUtils.getInstance().delActivity(this);
	}
}
