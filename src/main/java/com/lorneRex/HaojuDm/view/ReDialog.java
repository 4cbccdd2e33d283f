/*
 * A relogin prompt run as an activity: it shows the "message" extra and offers two buttons. Cancel
 * clears the "haojuHeader" preferences, sets Global.isLoginWindow and closes. Confirm clears both
 * "haojuHeader" and "personinfo" and opens LoginActivity. The back key does neither and calls
 * ExitAppUtils exit instead.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;

public class ReDialog extends BaseActivity  {

	private TextView message;
	private Button cancel_btn, confirm_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relogindialog);
		ExitAppUtils.getInstance().addActivity(this);
		String msg = getIntent().getStringExtra("message");
		message = (TextView) findViewById(R.id.message);
		message.setText(msg);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp = getSharedPreferences("haojuHeader",
						Context.MODE_PRIVATE);
				Editor edit = sp.edit();
				edit.clear();
				// commit writes synchronously, so the cleared header is stored before finish runs.
				edit.commit();
				Global.isLoginWindow=true;
				finish();
			}
		});
		confirm_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp = getSharedPreferences("haojuHeader",
						Context.MODE_PRIVATE);
				Editor edit = sp.edit();
				edit.clear();
				edit.commit();
				// Confirm also wipes personinfo, so the login screen starts without the old user's
				// uid, name or other stored fields.
				SharedPreferences personInfoSp = getSharedPreferences(
						"personinfo", Context.MODE_PRIVATE);
				Editor edits = personInfoSp.edit();
				edits.clear();
				edits.commit();
				Intent intent = new Intent(ReDialog.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true and goes to ExitAppUtils exit instead of closing just
		// this prompt; other keys use the default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitAppUtils.getInstance().exit();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
