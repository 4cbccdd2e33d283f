/*
 * Shows the "application submitted" screen after a successful submission. It fills in the stored
 * name, the formatted mobile number and the avatar, and its only action is back() from the title
 * bar. The avatar is chosen by the same rule as on the application screen: a stored local file
 * first, otherwise a Volley image request, queued only when a URL exists. Failure to load shows
 * the default user drawable. The request queue is created in initView and stopped in onDestroy.
 */
package com.lorneRex.HaojuDm.view;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.ImageTools;
import com.lorneRex.HaojuDm.utils.SysUtils;

public class IdentificationIngActivity extends BaseActivity implements
		View.OnClickListener {

	private SharedPreferences mPersonInfo;
	private TextView mTitleInfo;
	private LinearLayout mLinearFinsh;

	private TextView mTvPhone, mTvUserName;
	private ImageView mAvatar;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certification_ing);
		ExitAppUtils.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		mPersonInfo = getSharedPreferences("personinfo", MODE_PRIVATE);
		// 创建RequestQueue对象
		mQueue = Volley.newRequestQueue(this);

		mTitleInfo = (TextView) findViewById(R.id.title_info);
		mTitleInfo.setText("认证申请已提交");

		mLinearFinsh = (LinearLayout) findViewById(R.id.linear_finsh);
		mLinearFinsh.setOnClickListener(this);

		mAvatar = (ImageView) findViewById(R.id.avatar);
		mTvUserName = (TextView) findViewById(R.id.tv_username);
		mTvPhone = (TextView) findViewById(R.id.tv_phone);

		// The name comes from preferences, which the submit success listener updates with the
		// server's copy before opening this screen.
		mTvUserName.setText(mPersonInfo.getString("name", ""));
		mTvPhone.setText(SysUtils.changePhoneFormat(mPersonInfo.getString(
				"mobile", "")));
		showavatar();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_finsh:
			back();
			break;
		}

	}

	/**
	 * 设置头像默认使用本地，如果本地没有则使用网络链接
	 */
	public void showavatar() {

		// "-1" means absent; a stored local path is used first, before any network request.
		final String avatarpath = mPersonInfo.getString("localavatar", "-1");
		final String netavatar = mPersonInfo.getString("avatar", "-1");

		if (!avatarpath.equals("-1")) {
			Bitmap bitmap = ImageTools.getPhotoFromSDCard(avatarpath);
			mAvatar.setImageBitmap(bitmap);
		} else {
			// 使用volley加载网络图片
			ImageRequest imageRequest = new ImageRequest(netavatar,
					new Response.Listener<Bitmap>() {

						@Override
						public void onResponse(Bitmap arg0) {
							mAvatar.setImageBitmap(arg0);
						}
					}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							mAvatar.setImageResource(R.drawable.user);
						}
					});
			// 有数据时再去访问数据
			if (!netavatar.equals("-1") && !netavatar.equals("")) {
				mQueue.add(imageRequest);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping the queue prevents a late avatar response from reaching the views of a
		// destroyed screen.
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

}
