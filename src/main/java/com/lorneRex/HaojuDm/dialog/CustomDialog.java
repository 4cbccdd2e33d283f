package com.lorneRex.HaojuDm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：标题、内容和一到两个按钮。按钮的监听收到的是这个对话框，由监听自己 dismiss。
 */
public class CustomDialog {

	public static class Builder {

		private Context mContext;
		private String mTitle;
		private String mMessage;
		private String mPositiveText;
		private String mNegativeText;
		private DialogInterface.OnClickListener mPositiveListener;
		private DialogInterface.OnClickListener mNegativeListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		/**
		 * 取消类按钮（negative）在左，确认类按钮（positive）在右
		 */
		public Dialog create() {
			return build(false);
		}

		/**
		 * 添加客户号码重复时使用：调用方把“取消”作为 positive、“确定”作为 negative，
		 * 所以按钮左右对调，仍是“取消”在左、“确定”在右
		 */
		public Dialog createForAddClientError() {
			return build(true);
		}

		private Dialog build(boolean positiveLeft) {
			final Dialog dialog = new Dialog(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.WHITE);
			int padding = dp(16);

			TextView title = new TextView(mContext);
			title.setText(mTitle);
			title.setGravity(Gravity.CENTER);
			title.setTextColor(Color.parseColor("#333333"));
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			title.setPadding(padding, padding, padding, 0);
			layout.addView(title);

			TextView message = new TextView(mContext);
			message.setText(mMessage);
			message.setGravity(Gravity.CENTER);
			message.setTextColor(Color.parseColor("#666666"));
			message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			message.setPadding(padding, padding, padding, padding);
			layout.addView(message);

			View line = new View(mContext);
			line.setBackgroundColor(Color.parseColor("#E5E5E5"));
			layout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

			LinearLayout buttons = new LinearLayout(mContext);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			layout.addView(buttons);

			TextView positive = makeButton(dialog, mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
			TextView negative = makeButton(dialog, mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
			TextView left = positiveLeft ? positive : negative;
			TextView right = positiveLeft ? negative : positive;
			if (left != null) {
				buttons.addView(left, new LinearLayout.LayoutParams(0, dp(48), 1));
			}
			if (right != null) {
				right.setTextColor(Color.parseColor("#1E90FF"));
				buttons.addView(right, new LinearLayout.LayoutParams(0, dp(48), 1));
			}

			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * 没有设置文字的按钮不显示，返回 null
		 */
		private TextView makeButton(final Dialog dialog, String text, final DialogInterface.OnClickListener listener,
				final int which) {
			if (text == null) {
				return null;
			}
			TextView button = new TextView(mContext);
			button.setText(text);
			button.setGravity(Gravity.CENTER);
			button.setTextColor(Color.parseColor("#666666"));
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(dialog, which);
				}
			});
			return button;
		}

		private int dp(int value) {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
					mContext.getResources().getDisplayMetrics());
		}
	}
}
