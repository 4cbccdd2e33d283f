/*
 * Runs the screen where a user applies to become verified: they pick a profile avatar and a
 * verification picture, enter their real name, and submit. Tapping either image stores a flag
 * saying which one is being replaced, then opens a popup offering camera or gallery. Either choice
 * comes back through onActivityResult, goes through the system crop screen, and ends up as a saved
 * bitmap. A verification picture also sends handler message 1, which arms the apply button.
 * Submitting starts IdentificationService to upload the picture and calls submitData to post the
 * name; on success the FINISH message opens the in-progress screen.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.customview.PhotoMe;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.manager.JSONManager;
import com.lorneRex.HaojuDm.manager.JsonObjectPostRequest;
import com.lorneRex.HaojuDm.service.IdentificationService;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.ImageTools;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentificationApplyActivity extends BaseActivity implements
		View.OnClickListener {
	private SharedPreferences mPersonInfoPref;
	private TextView mTitleInfo;
	private LinearLayout mLinearFinsh;

	private ImageView mImgUserAvatar, mImgAuthPic;
	private PhotoMe mPhoto;
	private EditText mEditUserName;
	private TextView mDialogPhoto, mDialogPicture;
	/**
	 * Kept distinct from message 1, which arms the apply button, so the handler can tell the two
	 * apart.
	 */
	private static final int FINISH = 1001;
	private Handler mHandler;

	/**
	 * Set to 1 for the avatar and 2 for the verification picture; here it is only logged, while
	 * the result handling reads the stored copy in preferences.
	 */
	private int mFlag;
	private RequestQueue mQueue;
	private Button mBtnApply;
	private TextView mTvUserPhone;
	private RotateLoadingDialog mRotateLoadingDialog;

	/** 半透明背景 */
	private View mViewMask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certification_apply);
		ExitAppUtils.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		// Built during onCreate on the main thread, so both message cases run on the UI thread and
		// may touch views directly.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Sent after a verification picture is cropped; it replaces the placeholder
				// listener, and each newly chosen picture installs a fresh listener bound to that
				// picture's file name.
				case 1:
					final String fileName = (String) msg.obj;
					mBtnApply.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 判断是否有网
							if (SysUtils
									.isNetAvailable(IdentificationApplyActivity.this)) {
								// The check is on the untrimmed text, so a name of only spaces
								// passes here and is then sent as an empty string by submitData,
								// which trims it.
								if (!mEditUserName.getText().toString()
										.equals("")) {
									// The service receives the saved picture name, the form field
									// name and the target URL, and uploads independently of the
									// name request sent by submitData.
									Intent intent = new Intent(
											IdentificationApplyActivity.this,
											IdentificationService.class);
									intent.putExtra("photoName", fileName);
									intent.putExtra("servarName", "img");
									intent.putExtra("url",
											Global.postauthenticateurl);
									IdentificationApplyActivity.this
											.startService(intent);

									// Read before the status is overwritten with "2" below, so the
									// logged action reflects the state before this submission; a
									// missing value counts as "1", not yet verified.
									if (mPersonInfoPref.getString(
											"auth_status", "1").equals("1")) {// 没认证
										SysUtils.userActionAdd("024103",
												IdentificationApplyActivity.this);
									} else {// 认证失败
										SysUtils.userActionAdd("024403",
												IdentificationApplyActivity.this);
									}

									// 保存认证状态
									SharedPreferences.Editor edit = mPersonInfoPref
											.edit();
									// Status "2" and the picture name are stored locally at once,
									// without waiting for either the upload or the name request to
									// succeed.
									edit.putString("auth_status", "2");
									edit.putString("auth_imgUrl", fileName);
									edit.commit();

									submitData();
								}
								else{
									SysUtils.showToast(IdentificationApplyActivity.this, "请输入您的真实姓名！");
								}

							}
						}
					});
					break;

				// Posted only by the success listener in submitData; it closes the loading dialog,
				// opens the in-progress screen and finishes this one, so back does not return
				// here.
				case FINISH:
					mRotateLoadingDialog.cancel();
					Intent intent = new Intent(
							IdentificationApplyActivity.this,
							IdentificationIngActivity.class);
					startActivity(intent);
					finish();
					break;
				}

			}

		};

		mPersonInfoPref = getSharedPreferences("personinfo", MODE_PRIVATE);
		// 创建RequestQueue对象
		mQueue = Volley.newRequestQueue(this);

		mTitleInfo = (TextView) findViewById(R.id.title_info);
		mTitleInfo.setText("申请成为认证用户");

		mLinearFinsh = (LinearLayout) findViewById(R.id.linear_finsh);
		mLinearFinsh.setOnClickListener(this);

		mEditUserName = (EditText) findViewById(R.id.edit_username);
		mEditUserName.setText(mPersonInfoPref.getString("name", ""));

		mTvUserPhone = (TextView) findViewById(R.id.tv_user_phone);
		mTvUserPhone.setText(SysUtils.changePhoneFormat(mPersonInfoPref
				.getString("mobile", "")));

		mImgUserAvatar = (ImageView) findViewById(R.id.img_user_avatar);
		mImgAuthPic = (ImageView) findViewById(R.id.img_auth_pic);

		mViewMask = findViewById(R.id.view_mask);

		mPhoto = (PhotoMe) findViewById(R.id.photome);
		mBtnApply = (Button) findViewById(R.id.btn_apply);
		// Placeholder listener that only shows a hint until message 1 replaces it after a
		// verification picture is chosen.
		mBtnApply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 提示先选择认证图片
				SysUtils.showToast(IdentificationApplyActivity.this, "请选择认证图片");
			}
		});

		showavatar();

		// The popup's root view holds the camera and gallery options, so their TextViews are
		// looked up inside it rather than in the activity layout.
		View view = mPhoto.getView();
		// view是popupwindow中布局的根元素root,所以可以拿到里面的控件
		mDialogPhoto = (TextView) view.findViewById(R.id.dialog_photo);
		mDialogPicture = (TextView) view.findViewById(R.id.dialog_picture);

		// 从相册选择头像
		mDialogPicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 用户点击了从相册选择
				// 从相册选择
				final int REQUEST_GALLERY = 0;
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// 创建储存头像的文件名 用当前的时间命名
				SharedPreferences share = getSharedPreferences("temp",
						MODE_PRIVATE);
				// The name is the current millisecond count plus ".jpg". It is committed to the
				// "temp" preferences because onActivityResult reads it back from there, not from a
				// field.
				String filename = String.valueOf(System.currentTimeMillis())
						+ ".jpg";
				SharedPreferences.Editor editor = share.edit();
				editor.putString("tempName", filename);
				editor.commit();
				startActivityForResult(openAlbumIntent, REQUEST_GALLERY);

			}
		});

		// 拍照获取头像
		mDialogPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 用户点击了拍照
				// 拍照
				final int REQUEST_CODE = 0;
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 创建储存头像的文件名 用当前的时间命名
				SharedPreferences share = getSharedPreferences("temp",
						MODE_PRIVATE);
				String filename = String.valueOf(System.currentTimeMillis())
						+ ".jpg";
				SharedPreferences.Editor editor = share.edit();
				editor.putString("tempName", filename);
				editor.commit();
				// The camera writes its full-size image to this file in the external storage root,
				// and onActivityResult falls back to the same path when the result carries no data
				// Uri.
				Uri imguri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), filename));
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
				startActivityForResult(openCameraIntent, REQUEST_CODE);

			}

		});

		mImgUserAvatar.setOnClickListener(this);
		mImgAuthPic.setOnClickListener(this);
		// The mask is shown and hidden together with the popup; tapping it dismisses the popup.
		mPhoto.setOnStatusListener(new PhotoMe.onStatusListener() {

			@Override
			public void onShow() {
				mViewMask.setVisibility(View.VISIBLE);
			}

			@Override
			public void onDismiss() {
				mViewMask.setVisibility(View.GONE);
			}
		});
		// 点击mask消散popupWindow
		mViewMask.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mPhoto.isShow()) {
					mPhoto.dismiss();// 消散
				}
			}
		});



	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_finsh:
			back();
			break;
		case R.id.img_user_avatar:
			// Stored in preferences because a field would be reset to 0 if the activity were
			// recreated while the camera or gallery is in front.
			mFlag = 1;
			SharedPreferences.Editor edits = mPersonInfoPref.edit();
			edits.putInt("up_auth_flag", mFlag);
			edits.commit();
			show();
			break;

		case R.id.img_auth_pic:
			mFlag = 2;
			SharedPreferences.Editor edit = mPersonInfoPref.edit();
			edit.putInt("up_auth_flag", mFlag);
			edit.commit();
			show();
			break;
		}

	}

	/**
	 * Toggles the picker popup, and only when a network is available; otherwise it shows the
	 * network error string.
	 */
	public void show() {
		if (SysUtils.isNetAvailable(this)) {
			Log.e("flag", "flag=" + mFlag);
			if (mPhoto.isShow()) {
				mPhoto.dismiss();
			} else {
				mPhoto.show();
			}
		} else {
			SysUtils.showToast(IdentificationApplyActivity.this, getResources()
					.getString(R.string.net_error));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The popup is closed on every result, including cancelled ones.
		mPhoto.dismiss();
		// -1 is Activity.RESULT_OK, so cancelled or failed picks skip all processing.
		if (resultCode == -1) {

			SharedPreferences share = getSharedPreferences("temp",
					MODE_PRIVATE);
			String fileName = share.getString("tempName", "");
			switch (requestCode) {
			// Result of the camera or gallery: a gallery Uri is used when present, otherwise the
			// camera file named by tempName, and the image then goes to the cropper.
			case 0:
				// 直接调用自带的裁剪功能
				Uri uri;
				if (data != null && data.getData() != null) {
					uri = data.getData();
				} else {
					uri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), fileName));
				}
				// The cropper is started with request code 1, so its result arrives in the next
				// case.
				cropImage(uri, 500, 500, 1);
				break;
			case 1:
				Bitmap bitmap = null;

				// A Uri returned by the cropper is decoded as a file path; if that yields nothing,
				// the bitmap returned in the extras (requested via return-data) is used.
				Uri mImageCaptureUri = data.getData();
				// 返回的Uri不为空时，那么图片信息数据都会在Uri中获得。如果为空，那么我们就进行下面的方式获取
				if (mImageCaptureUri != null) {
					bitmap = BitmapFactory.decodeFile(mImageCaptureUri
							.getPath());
				}
				if (null == bitmap) {
					Bundle bundle = data.getExtras();
					if (null != bundle) {
						bitmap = (Bitmap) bundle.get("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						if (bitmap != null) {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						}
					}
				}

				Log.e("-----", "flag=" + mFlag);

				// A missing flag reads as 1, so anything other than 2 is treated as a new avatar.
				if (mPersonInfoPref.getInt("up_auth_flag", 1) == 2) {
					ImageTools.isUpload = false;
					// 保存在SD卡中用于显示或者是以后的修改文本用
					ImageTools.savePhotoToSDCard(this, bitmap, fileName, "img");
					mImgAuthPic.setImageBitmap(bitmap);

					// 通知设置提交按钮，提交时启动service上传认证图片
					Message msg = new Message();
					msg.what = 1;
					msg.obj = fileName;
					mHandler.sendMessage(msg);

				} else {
					ImageTools.isUpload = true;
					// 保存在SD卡中用于显示或者是以后的修改文本用
					ImageTools.savePhotoToSDCard(this, bitmap, fileName, "img");
					mImgUserAvatar.setImageBitmap(bitmap);
				}

				break;
			}
		}
	}

	// 裁剪大小
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {

		// Requests a square crop with 1:1 aspect and 300x300 output, returned inline as a bitmap
		// under the "data" extra because return-data is true.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("outputFormat", "JPEG");// 设置输出格式
		intent.putExtra("noFaceDetection", true);// 关闭人脸识别
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 设置头像默认使用本地，如果本地没有则使用网络链接
	 */
	public void showavatar() {

		// "-1" marks an absent value: a stored local path wins, otherwise the avatar is loaded
		// from the network URL.
		final String avatarpath = mPersonInfoPref.getString("localavatar", "-1");
		final String netavatar = mPersonInfoPref.getString("avatar", "-1");

		if (!avatarpath.equals("-1")) {
			Bitmap bitmap = ImageTools.getPhotoFromSDCard(avatarpath);
			mImgUserAvatar.setImageBitmap(bitmap);
		} else {
			// 使用volley加载网络图片
			ImageRequest imageRequest = new ImageRequest(netavatar,
					new Response.Listener<Bitmap>() {

						@Override
						public void onResponse(Bitmap arg0) {
							mImgUserAvatar.setImageBitmap(arg0);
						}
					}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							mImgUserAvatar.setImageResource(R.drawable.user);
						}
					});
			// 有数据时再去访问数据
			if (!netavatar.equals("-1") && !netavatar.equals("")) {
				mQueue.add(imageRequest);
			}
		}
	}

	/**
	 * 修改用户信息 --> 真实姓名
	 */
	private void submitData() {
		Response.Listener<JSONObject> rightListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {

				// 格式化返回数据
				JSONManager jManager = new JSONManager();
				// JSONManager parses the response first; getJsonData then returns the payload from
				// which the confirmed name is stored.
				jManager.isGotJSONObject(arg0);
				JSONObject data = jManager.getJsonData();
				try {
					SharedPreferences.Editor editor = mPersonInfoPref.edit();
					editor.putString("name", data.getString("name"));
					editor.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// 更新认证状态，修改UI
				mHandler.sendEmptyMessage(FINISH);
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// On failure the dialog closes and the user stays on this screen; the local status
				// set before the request remains "2".
				mRotateLoadingDialog.cancel();
				SysUtils.errorMsgCode(arg0, IdentificationApplyActivity.this);
			}
		};

		// The request body carries the stored uid and the trimmed name from the input field.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", mPersonInfoPref.getString("uid", ""));
		params.put("name", mEditUserName.getText().toString().trim());
		JsonObjectPostRequest jRequest = new JsonObjectPostRequest(this,
				Global.postUpdateUserInfo, rightListener, errorListener, params);

		// 判断是否有网
		if (SysUtils.isNetAvailable(this)) {
			// 提交提示
			mRotateLoadingDialog = SysUtils.initRotateDialog(this);

			mQueue.add(jRequest);
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping the queue halts its dispatchers, so pending avatar or submit requests no longer
		// deliver callbacks to this destroyed screen.
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

}
