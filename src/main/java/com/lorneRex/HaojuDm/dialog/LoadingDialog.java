package com.lorneRex.HaojuDm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框：转圈的进度条加一行提示文字
 */
public class LoadingDialog extends Dialog {

	private String mMessage;

	public LoadingDialog(Context context, String message) {
		super(context);
		mMessage = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				getContext().getResources().getDisplayMetrics());

		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(Color.WHITE);

		ProgressBar progressBar = new ProgressBar(getContext());
		layout.addView(progressBar);

		TextView message = new TextView(getContext());
		message.setText(mMessage);
		message.setTextColor(Color.parseColor("#333333"));
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		message.setPadding(padding, 0, 0, 0);
		layout.addView(message);

		setContentView(layout);
	}
}
