/*
 * A sex picker: the caller's "sex" extra decides which check mark starts visible. Tapping a row
 * moves the check mark and at once returns a numeric code in "TextValue" with result code 0, then
 * goes back.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;

/**
 * 性別修改界面
 */
public class MyAccountUserSexActivity extends BaseActivity implements
		OnClickListener {

	private static final String TAG = "MyAccountUserSexActivity";
	private LinearLayout linear_finsh;
	private LinearLayout sex_linear_nan;
	private LinearLayout sex_linear_nv;
	private TextView title_info;
	private Intent intent;
	private RequestQueue mQueue;
	private String uid;
	private String sex;
	private SharedPreferences personinfo;
	private ImageView img_nan;
	private ImageView img_nv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account_sex);
		ExitAppUtils.getInstance().addActivity(this);
		intent = getIntent();
		initview();
	}

	/**
	 * 初始化控件
	 */
	private void initview() {
		sex_linear_nan = (LinearLayout) this.findViewById(R.id.sex_linear_nan);
		sex_linear_nv = (LinearLayout) this.findViewById(R.id.sex_linear_nv);
		linear_finsh = (LinearLayout) findViewById(R.id.linear_finsh);
		linear_finsh.setOnClickListener(this);
		img_nan = (ImageView) findViewById(R.id.img_nan);
		img_nv = (ImageView) findViewById(R.id.img_nv);
		sex_linear_nan.setOnClickListener(this);
		sex_linear_nv.setOnClickListener(this);
		title_info = (TextView) findViewById(R.id.title_info);
		title_info.setText("选择性别");
		sex = intent.getStringExtra("sex");
		// Only the exact strings "男" and "女" select a mark; any other value leaves both marks as
		// the layout defines them.
		if (sex.equals("男")) {
			img_nan.setVisibility(View.VISIBLE);
		} else if (sex.equals("女")) {
			img_nv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_finsh:
			back();
			break;
		case R.id.sex_linear_nan:
			img_nan.setVisibility(View.VISIBLE);
			img_nv.setVisibility(View.GONE);
			// The male row returns "2" and the female row returns "1"; the caller receives these
			// codes, not the displayed text.
			updateUserInfo(2);
			break;
		case R.id.sex_linear_nv:
			img_nv.setVisibility(View.VISIBLE);
			img_nan.setVisibility(View.GONE);
			updateUserInfo(1);
			break;
		default:
			break;
		}
	}

	/**
	 * 更新性别
	 * 
	 * @param i
	 */
	private void updateUserInfo(int i) {
		// The int is sent as a string, in the same "TextValue" extra that the field editor uses
		// for its results.
		intent.putExtra("TextValue", i + "");
		setResult(0, intent);
		back();
	}
}
