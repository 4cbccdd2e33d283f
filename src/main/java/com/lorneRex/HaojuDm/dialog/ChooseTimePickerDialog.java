package com.lorneRex.HaojuDm.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期选择框，初始为今天。选定后向 handler 发送 what = 1000、obj = "yyyy-MM-dd" 的消息。
 */
public class ChooseTimePickerDialog {

	private static final int DATE = 1000;

	private Activity mContext;
	private Handler mHandler;

	public ChooseTimePickerDialog(Activity context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public void showDateTimePicker() {
		Calendar c = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar chosen = Calendar.getInstance();
				chosen.set(year, monthOfYear, dayOfMonth);
				String date = new SimpleDateFormat("yyyy-MM-dd").format(chosen.getTime());
				mHandler.sendMessage(mHandler.obtainMessage(DATE, date));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}
}
