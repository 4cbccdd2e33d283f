/*
 * Forwards straight to SlidingMeunActivity with the "bool" extra set to true and finishes itself,
 * so it does not stay in the back stack.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.os.Bundle;

import com.lorneRex.HaojuDm.slidingmenu.SlidingMeunActivity;

public class TransitActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, SlidingMeunActivity.class);
		intent.putExtra("bool", true);
		startActivity(intent);
		finish();
	}
}
