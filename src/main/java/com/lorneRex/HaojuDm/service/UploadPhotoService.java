/*
 * Uploads a local avatar image as Base64 text. On each start it reads the photo and server names
 * from the intent, then a new thread loads the file from the app's external-storage folder,
 * encodes it, records its name in preferences and posts it through
 * SocketHttpRequester.postByVolley to Global.postAvatar. The socket listener stops the service on
 * success and on error, and a missing file or any exception also stops it.
 */
package com.lorneRex.HaojuDm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.FormFile;
import com.lorneRex.HaojuDm.utils.SocketHttpRequester;
import com.lorneRex.HaojuDm.utils.SocketHttpRequester.ISockeStatusChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传本地头像
 *
 */
public class UploadPhotoService extends Service {
    private SharedPreferences mPersonInfoPre;
    private String mPhotoName; // 图像名字
    private String mServarName;
    private String mUid;

    private static final String TAG = "UploadPhotoService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 执行创建操作
     */
    @Override
    public void onCreate() {
        super.onCreate();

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
        mPersonInfoPre = getSharedPreferences("personinfo", Context.MODE_PRIVATE);
        mUid = mPersonInfoPre.getString("uid", "");
        // A null intent uploads nothing and stops the service.
        if (intent != null) {
            mPhotoName = intent.getStringExtra("photoName"); // 图片名称
            mServarName = intent.getStringExtra("servarName");
            upload(); // 上传
        } else {
            stopSelf(startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 停止service
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    private void upload() {
        // Final copies let the thread keep this start's values even if another start overwrites
        // the fields.
        final String photoName = mPhotoName;
        final String servarName = mServarName;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File sdcardDir = Environment.getExternalStorageDirectory();
                    String path = sdcardDir.getPath() + "/haojusales/" + photoName;
                    File mFile = new File(path);
                    // If the file is missing, nothing is posted and the service is stopped.
                    if (mFile.exists()) {
                        Map<String, String> params = new HashMap<String, String>();
                        FormFile file = new FormFile(photoName, path, servarName, "application/octet-stream");
                        // avatarName is taken from FormFile.getFilname, not from photoName
                        // directly.
                        params.put("avatarName", file.getFilname());

                        InputStream is = file.getInStream();
                        // When FormFile supplies a stream, the file is read into memory in
                        // 1024-byte chunks; otherwise FormFile's byte array is encoded.
                        if (file.getInStream() != null) {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            byte[] buffer = new byte[1024];
                            int len = 0;
                            // read returns -1 at end of stream; each pass copies only the len
                            // bytes actually read.
                            while ((len = is.read(buffer)) != -1) {
                                bos.write(buffer, 0, len);
                            }
                            is.close();
                            // Base64 turns every 3 bytes into 4 characters, so a 3000-byte image
                            // becomes 4000 characters, and DEFAULT also adds a line break after
                            // each 76 characters.
                            params.put("avatarContent", Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));// 上传图片的Base64内容
                        } else {
                            params.put("avatarContent", Base64.encodeToString(file.getData(), Base64.DEFAULT));// 上传图片的64位要加编码格式
                        }

                        SocketHttpRequester sock = new SocketHttpRequester();
                        sock.setSocketStatusChangeListener(mISocketStatusChangeListener);
                        Editor edit = mPersonInfoPre.edit();
                        // The name is committed before the post, so it stays stored even when the
                        // upload fails.
                        edit.putString("localavatar", photoName); // 本地图片名称
                        edit.commit();
                        // The service keeps running until the listener reports a result or an
                        // exception stops it.
                        sock.postByVolley(getApplicationContext(), Global.postAvatar, params);
                    } else {
                        stopSelf();
                    }
                } catch (Exception e) {
                    // An exception here stops the service.
                    e.printStackTrace();
                    stopSelf();
                }
            }
        }).start();
    }
}
