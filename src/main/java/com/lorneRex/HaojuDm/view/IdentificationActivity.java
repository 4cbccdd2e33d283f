/*
 * Lets the user take or pick a photo for identity verification, crop it square, save it and submit
 * it. onCreate reads the "status" extra and shows either the not-yet-verified panel or the failed
 * panel, and initView wires up the PhotoMe picker, its mask and its two choices. Either choice
 * stores a generated file name under "tempName" in the "temp" preferences. A request-0 result then
 * launches the crop with request code 1, and the crop result is saved, shown, and followed by a
 * message to mHandler that attaches the submit listener. Submitting starts IdentificationService
 * with that file name, sets auth_status to "2" in "personinfo", and opens the status screen.
 */
package com.lorneRex.HaojuDm.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.customview.PhotoMe;
import com.lorneRex.HaojuDm.customview.PhotoMe.onStatusListener;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.service.IdentificationService;
import com.lorneRex.HaojuDm.utils.ImageTools;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class IdentificationActivity extends BaseActivity {

	private static final String TAG = "IdentificationActivity";
	/**
	 * handleMessage never reads msg.what, so any message would enable submit, not only one with
	 * this value.
	 */
	private static final int FINSH = 1000;
	private TextView mTitleInfo, mDialogPhoto, mDialogPicture,mTvErrorTips;
	private LinearLayout mLinearFinsh,mIdentificationNot,mIdentificationError;
	private ImageView mAvatar;
	private Handler mHandler;
	private PhotoMe mPhoto;
	private View mViewMask;
	private SharedPreferences mSharePref, mPersonInfo;
	/**
	 * mFileName is current milliseconds plus uid plus ".jpg", e.g. 1700000000000 with uid "0"
	 * gives "17000000000000.jpg"; mStatus is replaced by the intent extra in onCreate.
	 */
	private String mFileName, mUid,mStatus="0";
	private Button mSubmit;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.identification);
		mPersonInfo = getSharedPreferences("personinfo", MODE_PRIVATE);
		// The caller must pass a "status" extra: with no extras this call throws, and with no
		// "status" mStatus is null and the equals check below throws.
		mStatus = getIntent().getExtras().getString("status") ;
		mUid = mPersonInfo.getString("uid", "0");

		mSubmit=(Button) findViewById(R.id.submit);
		mIdentificationNot=(LinearLayout) findViewById(R.id.identification_not);
		mIdentificationError=(LinearLayout) findViewById(R.id.identification_error);
		mTvErrorTips=(TextView) findViewById(R.id.tv_error_tips);
		
		
		// Only "1" counts as not yet verified; every other value shows the failed panel and
		// relabels the button for resubmitting.
		if (mStatus.equals("1")) {
			SysUtils.userActionAdd("024101", this);
			mTvErrorTips.setText("您还没有认证");
			mIdentificationError.setVisibility(View.GONE);
			mIdentificationNot.setVisibility(View.VISIBLE);
		}else {
			SysUtils.userActionAdd("024401", this);
			mSubmit.setText("再次提交");
			mTvErrorTips.setText("认证失败");
			mIdentificationNot.setVisibility(View.GONE);
			mIdentificationError.setVisibility(View.VISIBLE);
		}
		
		initView();
	}

	private void initView() {
		mTitleInfo = (TextView) findViewById(R.id.title_info);
		mTitleInfo.setText("我的认证");
		
		mLinearFinsh = (LinearLayout) findViewById(R.id.linear_finsh);
		mLinearFinsh.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				back();
			}
		});

		mAvatar = (ImageView) findViewById(R.id.avatar);
		mPhoto = (PhotoMe) findViewById(R.id.photome);
		mViewMask = findViewById(R.id.view_mask);
		// Each message installs a fresh submit listener, so a second cropped photo simply replaces
		// the earlier one; before any message the button has no listener and taps do nothing.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// the submit button only becomes active once a photo has been cropped
				mSubmit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (SysUtils.isNetAvailable(IdentificationActivity.this)) {
							Intent mIntent = new Intent(IdentificationActivity.this, IdentificationService.class);
							mIntent.putExtra("photoName", mFileName);
							mIntent.putExtra("servarName", "img");
							mIntent.putExtra("url", Global.postauthenticateurl);
							startService(mIntent);
							// auth_status is read before it is overwritten below, so the logged
							// action tells a first submission (default "1") from a resubmission.
							if(mPersonInfo.getString("auth_status","1").equals("1")){
								SysUtils.userActionAdd("024103", IdentificationActivity.this);
							}else{
								SysUtils.userActionAdd("024403", IdentificationActivity.this);
							}
							
							// commit writes synchronously, so the status screen opened next
							// already sees "2" and the new image name.
							SharedPreferences.Editor edit = mPersonInfo.edit();
							edit.putString("auth_status", "2");
							edit.putString("auth_imgUrl", mFileName);
							
							edit.commit();
							Intent intent=new Intent(IdentificationActivity.this,IdentificationStatusActivity.class);
							intent.putExtra("status", "2");
							startActivity(intent);
							SysUtils.goIn(IdentificationActivity.this);
						}
					}
				});
			}
		};

		// The mask is visible only while the picker is shown, through onShow and onDismiss below,
		// so tapping outside the picker closes it.
		mViewMask.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPhoto.isShow()) {
					mPhoto.dismiss();
				}
			}
		});

		mPhoto.setOnStatusListener(new onStatusListener() {

			@Override
			public void onShow() {
				mViewMask.setVisibility(View.VISIBLE);
			}

			@Override
			public void onDismiss() {
				mViewMask.setVisibility(View.GONE);
			}
		});

		mAvatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPhoto.isShow()) {
					mPhoto.dismiss();
				} else {
					mPhoto.show();
				}
			}
		});

		// The two choices live in PhotoMe's own view, not the activity layout, so they must be
		// looked up on that view.
		View view = mPhoto.getView();
		mDialogPhoto = (TextView) view.findViewById(R.id.dialog_photo);
		mDialogPicture = (TextView) view.findViewById(R.id.dialog_picture);

		mDialogPicture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				mSharePref = getSharedPreferences("temp", Context.MODE_PRIVATE);
				// The name is fixed before the picker opens so the crop result can be saved under
				// it; it is stored in preferences because onActivityResult reads it back from
				// there, not from the field.
				mFileName = String.valueOf(System.currentTimeMillis())+ mUid + ".jpg";
				Editor editor = mSharePref.edit();
				editor.putString("tempName", mFileName);
				editor.commit();
				startActivityForResult(intent, 0);

			}
		});

		mDialogPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Camera and gallery share request code 0, so onActivityResult handles both in one
				// case and tells them apart only by whether a Uri came back.
				final int REQUEST_CODE = 0;
				Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				mSharePref = getSharedPreferences("temp", Context.MODE_PRIVATE);
				mFileName = String.valueOf(System.currentTimeMillis())
						+ mUid + ".jpg";
				Editor editor = mSharePref.edit();
				editor.putString("tempName", mFileName);
				editor.commit();
				// The camera writes its full image to this file in the external storage root,
				// which is where case 0 looks when no Uri is returned.
				final Uri imguri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), mFileName));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
	}

	/**
	 * The crop asks for a 1:1 region scaled to 300 by 300 and returned inline as a Bitmap.
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This toggles the picker on every result except a completed crop, including a cancelled one.
		if (mPhoto.isShow()) {
			mPhoto.dismiss();
		} else if (requestCode != 1 || resultCode != Activity.RESULT_OK) {
			mPhoto.show();
		}

		// A cancelled result only toggles the picker above and changes nothing else.
		if (resultCode == Activity.RESULT_OK) {
			mFileName = getSharedPreferences("temp", Context.MODE_PRIVATE).getString("tempName", "");
			switch (requestCode) {
			case 0:
				Uri uri;
				// The gallery result carries the picked Uri. The camera was given EXTRA_OUTPUT, so
				// its result may carry no Intent or no Uri, and the photo is then the file it wrote
				// under the stored name.
				if (data != null && data.getData() != null) {
					uri = data.getData();
				} else {
					Log.e(TAG, mFileName);
					uri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(),  mFileName));
				}
				// Request code 1 sends the cropped result to case 1 below.
				cropImage(uri, 700, 700, 1);
				break;
			case 1:
				Bitmap photo = null;
				// data is assumed non-null here; the crop was asked for return-data, so the Bitmap
				// is looked for in the "data" extra when no readable file Uri comes back.
				Uri photoUri = data.getData();
				if (photoUri != null) {
					photo = BitmapFactory.decodeFile(photoUri.getPath());
				}
				if (photo == null) {
					Bundle extra = data.getExtras();
					if (extra != null) {
						photo = (Bitmap) extra.get("data");
						if (photo == null) {
							break;
						}
						ByteArrayOutputStream mByteOutputStream=new ByteArrayOutputStream();
						photo.compress(CompressFormat.JPEG, 100, mByteOutputStream);
					}
				}
				ImageTools.isUpload = false;
				// This name and the "img" string match what submit later passes to
				// IdentificationService as photoName and servarName.
				ImageTools.savePhotoToSDCard(this, photo, mFileName, "img");
				mAvatar.setImageBitmap(photo);
				// Only now, after a photo is saved and shown, does submit become active.
				mHandler.sendEmptyMessage(FINSH);
				
				break;
			default:
				break;
			}

		}
	}

	public void showavatar(){
		// "-1" marks no stored photo path; otherwise the saved image is loaded and stretched to
		// 700 by 500 without keeping its aspect ratio.
		String avatarpath = mPersonInfo.getString("renzhengphoto", "-1");
		if(!avatarpath.equals("-1")){
			Bitmap bitmap = ImageTools.getPhotoFromSDCard(avatarpath);
			if(bitmap !=null){
				mAvatar.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 700, 500, false));
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
