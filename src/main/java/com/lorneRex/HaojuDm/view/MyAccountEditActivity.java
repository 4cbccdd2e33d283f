/*
 * Shows the signed-in user's profile (name, gender, phone, email, QQ) and avatar from the
 * "personinfo" preferences, lets the user change them, and posts the changes to the server. Each
 * field row opens an editor activity whose request code is the field's type code, and the returned
 * value updates the on-screen label and sets hasEdit. Avatar changes run camera or album, then
 * crop, saving the result to external storage; the "temp" preferences carry the chosen file name
 * between the click handler and onActivityResult. updateUserInfo reads the labels back, and on
 * success writes the server's reply into "personinfo" and closes the screen through mHandler.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Context;
import android.content.DialogInterface;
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.ImageTools;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心账号编辑界面 1.设置用户头像
 */
public class MyAccountEditActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "MyAccountActivity";

	private Button submit;

	private Intent intent;

	private static final int SCALE = 5;

	private PhotoMe photo;

	private SharedPreferences personinfo;

	private String uid;

	private LinearLayout phone_linear, qq_linear, email_linear;

	private LinearLayout user_linear, sex_linear;

	private TextView user_name, user_sex, user_qq, user_email, user_phone;

	private LinearLayout linear_avatar;

	/**
	 * These codes are also the request codes for the editor activities, so onActivityResult can
	 * tell which label a result belongs to. TYPEUSERNAME is 1, the same code cropImage is started
	 * with; the result code decides which branch handles it.
	 */
	private static final int TYPEUSERNAME = 1, TYPEPONE = 2, TYPEEMAIL = 3,
			TYPEQQ = 4, TYPESEX = 5;
	/**
	 * FINISH follows a successful save and ISDISMISS follows the "不保存" choice; the handler treats
	 * both the same way.
	 */
	private static final int FINISH = 1001;
	private static final int ISDISMISS = 1002;
	private TextView title_info;

	private LinearLayout linear_finsh;
	private RequestQueue mQueue;
	private ImageView avatar;
	private View view_mask;
	private View view_mask2;
	private TextView dialogPhoto, dialog_picture;

	private RotateLoadingDialog rotateLoadingDialog;
	/**
	 * Set once any editor returns a value; while true, the finish button and the back key ask to
	 * save instead of closing.
	 */
	private boolean hasEdit = false;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Logged for every message, before the switch, so it also fires for unknown codes.
			SysUtils.userActionAdd("024003", MyAccountEditActivity.this);
			switch (msg.what) {
			case FINISH:
			case ISDISMISS:
				if (rotateLoadingDialog != null) {
					rotateLoadingDialog.cancel();
				}
				back();
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account_edit);
		ExitAppUtils.getInstance().addActivity(this);// 将其加入Activity管理集合
		SysUtils.userActionAdd("024001", this);
		initview();
	}

	/**
	 * Must run before onclicklistner and showavatar, which use the views, personinfo and mQueue
	 * set up here.
	 */
	private void initview() {
		intent = getIntent();
		personinfo = getSharedPreferences("personinfo", Context.MODE_PRIVATE);
		mQueue = Volley.newRequestQueue(this);
		// "0" is used as the uid when none is stored, and it is sent as-is in updateUserInfo.
		uid = personinfo.getString("uid", "0");
		user_linear = (LinearLayout) findViewById(R.id.user_linear);
		sex_linear = (LinearLayout) findViewById(R.id.sex_linear);
		phone_linear = (LinearLayout) findViewById(R.id.phone_linear);
		qq_linear = (LinearLayout) findViewById(R.id.qq_linear);
		email_linear = (LinearLayout) findViewById(R.id.email_linear);

		user_name = (TextView) findViewById(R.id.user_name);
		user_sex = (TextView) findViewById(R.id.user_sex);
		user_qq = (TextView) findViewById(R.id.user_qq);
		user_email = (TextView) findViewById(R.id.user_email);
		user_phone = (TextView) findViewById(R.id.user_phone);
		avatar = (ImageView) findViewById(R.id.avatar);
		photo = (PhotoMe) findViewById(R.id.photome);
		view_mask = findViewById(R.id.view_mask);
		view_mask2 = findViewById(R.id.view_mask2);
		linear_avatar = (LinearLayout) findViewById(R.id.linear_avatar);
		title_info = (TextView) findViewById(R.id.title_info);
		title_info.setText("我的账号");
		linear_finsh = (LinearLayout) findViewById(R.id.linear_finsh);
		submit = (Button) findViewById(R.id.submit);
		
		submit.setOnClickListener(this);

		String name = personinfo.getString("name", "");
		String mobile = personinfo.getString("mobile", "");
		String sex = personinfo.getString("gender", "");
		String email = personinfo.getString("email", "");
		String qq = personinfo.getString("qq", "");
		// Only "1" and "2" are mapped; any other stored value leaves the label as the layout
		// defines it.
		if (sex.equals("1")) {
			user_sex.setText("女");
		} else if (sex.equals("2")) {
			user_sex.setText("男");
		}

		user_name.setText(name);
		user_phone.setText(SysUtils.formatPhone(mobile));
		user_email.setText(email);
		user_qq.setText(qq);
		onclicklistner();
		showavatar(); // 设置头像
	}

	private void onclicklistner() {
		// With no edits the screen closes at once; otherwise the save dialog decides.
		linear_finsh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasEdit) {
					showDialog();
				} else {
					back();
				}
			}
		});

		// photo弹出框以外，显示view_mask
		view_mask.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (photo.isShow()) {
					photo.dismiss();
				}
			}
		});
		// Keeps view_mask visible exactly while the popup is shown, so a tap outside the popup
		// reaches the mask and dismisses it.
		photo.setOnStatusListener(new PhotoMe.onStatusListener() {

			@Override
			public void onShow() {
				view_mask.setVisibility(View.VISIBLE);
			}

			@Override
			public void onDismiss() {
				view_mask.setVisibility(View.GONE);
			}
		});

		linear_avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a network the popup is not opened at all, only a toast is shown.
				if (SysUtils.isNetAvailable(MyAccountEditActivity.this)) {
					view_mask2.setVisibility(View.GONE);
					if (photo.isShow()) {
						photo.dismiss();
					} else {
						photo.show();
					}
				} else
					SysUtils.showToast(
							MyAccountEditActivity.this,
							getResources().getString(R.string.net_error));
			}
		});
		View view = photo.getView();
		dialogPhoto = (TextView) view.findViewById(R.id.dialog_photo);
		dialog_picture = (TextView) view.findViewById(R.id.dialog_picture);

		dialog_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				openAlbumIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// The name saved here is only read back if the picker returns no URI; a
				// timestamp-only name such as "<millis>.jpg" is used.
				SharedPreferences share = getSharedPreferences("temp",
						Context.MODE_PRIVATE);
				String filename = System.currentTimeMillis() + ".jpg";
				SharedPreferences.Editor editor = share.edit();
				editor.putString("tempName", filename);
				editor.commit();
				startActivityForResult(openAlbumIntent, 0);
				
			}
		});
		dialogPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/* 调用相机 */
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				SharedPreferences share = getSharedPreferences("temp",
						Context.MODE_PRIVATE);
				// The uid is appended, so with uid "42" the file is "<millis>42.jpg" in the
				// external storage root. The same name is rebuilt in onActivityResult, because the
				// camera writes to EXTRA_OUTPUT and may return no data.
				String filename = System.currentTimeMillis() + uid + ".jpg";
				SharedPreferences.Editor editor = share.edit();
				editor.putString("tempName", filename);
				editor.commit();

				Uri imguri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), filename));
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
				int REQUEST_CODE = 0;
				startActivityForResult(openCameraIntent, REQUEST_CODE);
			}
		});

		user_linear.setOnClickListener(this);
		email_linear.setOnClickListener(this);
		qq_linear.setOnClickListener(this);
		sex_linear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击确认按钮，提交保持内容
		case R.id.submit:
			updateUserInfo();
			break;
		case R.id.user_linear:
			intentedit(TYPEUSERNAME);
			break;
		case R.id.phone_linear:
			intentedit(TYPEPONE);
			break;
		case R.id.sex_linear:
			Intent intent = new Intent(MyAccountEditActivity.this,
					MyAccountUserSexActivity.class);
			startActivityForResult(intent, TYPESEX);
			SysUtils.goIn(MyAccountEditActivity.this);
			break;
		case R.id.qq_linear:
			intentedit(TYPEQQ);
			break;
		case R.id.email_linear:
			intentedit(TYPEEMAIL);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles three flows: code 0 (camera or album) leads to a crop, code 1 with RESULT_OK is the
	 * cropped image, and any other result that carries data is a field editor's reply.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Closes the photo popup whatever the result, including a cancelled picker.
		photo.dismiss();
		Log.e(TAG, "resultCode=" + resultCode);
		if (resultCode == RESULT_OK) {
			// From here on, photo names this local Bitmap and hides the PhotoMe field.
			Bitmap photo = null;
			Uri photoUri = null;
			String fileName = "";
			SharedPreferences share = getSharedPreferences("temp",
					Context.MODE_PRIVATE);

			fileName = share.getString("tempName", "");
			switch (requestCode) {

			case 0:
				// An album pick returns a content URI in data; a camera capture with EXTRA_OUTPUT
				// usually does not, so the file is located through the saved tempName instead.
				if (data != null && data.getData() != null) {
					photoUri = data.getData();
				} else {
					Log.e(TAG, fileName);
					photoUri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), fileName));
				}
				// The crop comes back to this method with request code 1.
				cropImage(photoUri, 500, 500, 1);
				break;
			case 1:
				// First tries to read the crop as a file path, then falls back to the bitmap in
				// the "data" extra, which cropImage asks for with return-data.
				photoUri = data.getData();
				if (photoUri != null) {
					photo = BitmapFactory.decodeFile(photoUri.getPath());
				}
				if (photo == null) {
					Bundle extra = data.getExtras();
					if (extra != null) {
						photo = (Bitmap) extra.get("data");
						if (photo != null) {
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						}
					}
				}
				// The bitmap is saved under the same tempName used for the capture, then shown in
				// the avatar view.
				ImageTools.isUpload = true;
				// 保存图片
				ImageTools.savePhotoToSDCard(this, photo, fileName, "img");
				Log.e(TAG, "正在保存图片=" + fileName);
				// 把得到的图片绑定在控件上显示
				avatar.setImageBitmap(photo);
				break;
			}
		} else {
			// Editor activities are read here only when the result is not RESULT_OK; their text
			// arrives in the "TextValue" extra.
			if (data != null) {
				hasEdit = true;
				String value = data.getStringExtra("TextValue");
				switch (requestCode) {
				case TYPEUSERNAME:
					user_name.setText(value);
					break;
				case TYPEPONE:
					user_phone.setText(value);
					break;
				case TYPEEMAIL:
					user_email.setText(value);
					break;
				case TYPEQQ:
					user_qq.setText(value);
					break;
				case TYPESEX:
					// The sex editor returns "1" for 女; any other value shows 男.
					if (value.equals("1")) {
						user_sex.setText("女");
					} else {
						user_sex.setText("男");
					}
					break;
				default:
					break;
				}
			}
		}
	}

	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 aspect ratio gives a square crop frame. The output size is fixed at 300x300 and
		// does not use the outputX and outputY arguments.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("outputFormat", "JPEG");// 返回格式
		intent.putExtra("noFaceDetection", true); // face detection
		// Asks the crop activity to return the bitmap in the result's "data" extra, which case 1
		// of onActivityResult reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * A locally saved avatar path wins over the network URL; "-1" marks that none is stored.
	 */
	public void showavatar() {
		String avatarpath = personinfo.getString("localavatar", "-1"); // 本地
		if (!avatarpath.equals("-1")) {
			Bitmap bitmap = ImageTools.getPhotoFromSDCard(avatarpath);
			avatar.setImageBitmap(bitmap);
		} else { // 网络
			String netavatar = personinfo.getString("avatar", "");

			// Volley treats a max width and height of 0 as no scaling, and RGB_565 uses two bytes
			// per pixel. On error the bundled placeholder is shown.
			ImageRequest imageRequest = new ImageRequest(netavatar,
					new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							avatar.setImageBitmap(response);
						}
					}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							avatar.setImageResource(R.drawable.avatar_150);
						}
					});
			// With no stored URL nothing is queued, so the avatar keeps whatever image the layout
			// gives it.
			if (!netavatar.equals("")) {
				Log.e(TAG, "在请求网络===");
				mQueue.add(imageRequest);
			}
		}
	}

	/**
	 * One editor activity serves name, email and QQ; it reads the type extra, and the same value
	 * is the request code.
	 */
	public void intentedit(int type) {
		Intent intent = new Intent(MyAccountEditActivity.this,
				MyAccountUserNameActivity.class);
		intent.putExtra("type", type);
		startActivityForResult(intent, type);
		SysUtils.goIn(MyAccountEditActivity.this);
	}

	@SuppressWarnings("deprecation")
	private void showDialog() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog,

					int which) {
				dialog.dismiss();
				// A loading dialog is created here, but updateUserInfo cancels any existing one
				// before making its own.
				rotateLoadingDialog = SysUtils
						.initRotateDialog(MyAccountEditActivity.this);
				updateUserInfo();
			}

		};

		DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Goes through the handler so the "don't save" path closes the screen just as a
				// successful save does.
				mHandler.sendEmptyMessage(ISDISMISS);
			}
		};
		SysUtils.alertDialog(listener, listenerNegative,
				MyAccountEditActivity.this, "提示", "请保存", "保存", "不保存");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBool;
		// Calling super is skipped when there are edits, so the default back handling that closes
		// the screen does not run and the dialog decides instead.
		if (keyCode == KeyEvent.KEYCODE_BACK && hasEdit) {
			// 如果更改了内容，按后退键时，弹出保存对话框
			showDialog();
			isBool = false;
		} else {
			isBool = super.onKeyDown(keyCode, event);
		}
		return isBool;
	}

	/**
	 * 提交修改后个人信息
	 */
	public void updateUserInfo() {
		// Sends the current labels, not the stored values, so edits are saved only after they have
		// been shown. The phone number is not part of the request.
		String sex;
		Map<String, String> map = new HashMap<String, String>();
		String s = user_sex.getText().toString().trim();
		// Any label other than 女, including an empty one, is sent as "2".
		if (s.equals("女")) {
			sex = "1";
		} else {
			sex = "2";
		}
		map.put("uid", uid);
		map.put("name", user_name.getText().toString().trim());
		map.put("gender", sex);
		map.put("email", user_email.getText().toString().trim());
		map.put("qq", user_qq.getText().toString().trim());
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, "返回值：" + response);
				// The data object returned by JSONManager is read for name, gender, qq and email;
				// if any key is missing the JSONException is printed and the remaining writes are
				// skipped.
				JSONManager ja = new JSONManager();
				ja.isGotJSONObject(response);
				JSONObject json = ja.getJsonData();
				try {
					 SharedPreferences.Editor editor = personinfo.edit();
					 editor.putString("name", json.getString("name"));
					 editor.putString("gender", json.getString("gender"));
					 editor.putString("qq", json.getString("qq"));
					 editor.putString("email", json.getString("email"));
					 editor.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent after the try block, so the screen closes even when the reply could not be
				// copied into preferences.
				mHandler.sendEmptyMessage(FINISH);
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure a message is shown and the loading dialog is closed, and the screen
				// stays open.
				SysUtils.errorMsgCode(error, MyAccountEditActivity.this);
				if (rotateLoadingDialog != null) {
					rotateLoadingDialog.cancel();
				}
			}
		};
		JsonObjectPostRequest requests = new JsonObjectPostRequest(
				MyAccountEditActivity.this, Global.postUpdateUserInfo,
				listener, errorListener, map);
		// Any dialog opened earlier, such as the one from showDialog, is cancelled so only one
		// spinner is on screen.
		if (rotateLoadingDialog != null) {
			rotateLoadingDialog.cancel();
		}
		// Offline, no request is made and the screen stays open with its edits.
		if (SysUtils.isNetAvailable(this)) {

			rotateLoadingDialog = SysUtils.initRotateDialog(this);
			mQueue.add(requests);
		} else {
			SysUtils.showToast(this, "网络异常");
		}
	}

	@Override
	public void back() {
		super.back();
	}

	@Override
	protected void onDestroy() {
		// Stopping the queue halts its dispatch threads when the activity is destroyed.
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

}
