/*
 * Uploads a photo file from the app's folder on external storage, together with the stored uid, to
 * a URL given in the start intent. onStartCommand fills the fields from the "personinfo"
 * preferences and from the intent, and upload then copies them into final locals and posts on a
 * new thread through SocketHttpRequester. The socket listener calls stopSelf on success and on
 * error, and so does an exception thrown while posting.
 */
package com.lorneRex.HaojuDm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.lorneRex.HaojuDm.model.FormFile;
import com.lorneRex.HaojuDm.utils.SocketHttpRequester;
import com.lorneRex.HaojuDm.utils.SocketHttpRequester.ISockeStatusChangeListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 经纪人认证
 *
 */
public class IdentificationService extends Service {
	private static final String TAG = "UploadPhotoService";
	private String mPhotoName; // 图像名字
	private String mServarName;
	private String mUid;
	private SharedPreferences mPersonInfo;
	private String mUrl;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * socket 监听，完成一定要主动停止service
	 */
	private ISockeStatusChangeListener mISocketStatusChangeListener = new ISockeStatusChangeListener() {

		@Override
		public void notifySocketOk() {
			stopSelf();
		}

		@Override
		public void notifySocketError() {
			stopSelf();
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, "onStartCommand");
		mPersonInfo = getSharedPreferences("personinfo", Context.MODE_PRIVATE);
		mUid = mPersonInfo.getString("uid", "");

		// After a restart by the system the intent can be null. Then nothing is uploaded and the
		// service stops itself.
		if (intent != null) {
			mPhotoName = intent.getStringExtra("photoName"); // 图片名称
			mServarName = intent.getStringExtra("servarName");
			mUrl = intent.getStringExtra("url");
			upload(); // 上传
		} else {
			stopSelf(startId);
		}
		// The default Service return value is START_STICKY, which is how the null intent handled
		// above can arrive.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 执行上传操作
	 */
	private void upload() {
		// The thread works from these copies, so a later start that overwrites the fields does not
		// change an upload already running.
		final String photoName = mPhotoName;
		final String servarName = mServarName;
		final String uid = mUid;
		final String url = mUrl;
		new Thread(new Runnable() {

			@Override
			public void run() {
				File sdcardDir = Environment.getExternalStorageDirectory();
				// The file name is used both to build the path, e.g. "a.jpg" gives <external
				// storage>/haojusales/a.jpg, and as the FormFile name.
				String path = sdcardDir.getPath() + "/haojusales/" + photoName;

				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", uid);

				FormFile file = new FormFile(photoName, path, servarName, "application/octet-stream");

				SocketHttpRequester sock = new SocketHttpRequester();
				sock.setSocketStatusChangeListener(mISocketStatusChangeListener);
				try {
					Editor edit = mPersonInfo.edit();
					// The name is committed to preferences before the post starts, so it stays
					// stored even when the upload fails.
					edit.putString("renzhengphoto", photoName); // 本地图片名称
					Log.e("IdentificationService", "图片名称=" + photoName);
					edit.commit();
					sock.post(getApplicationContext(), url, params, file);

				} catch (Exception e) {
					stopSelf();
					e.printStackTrace();
				}
			}
		}).start();
	}
}
