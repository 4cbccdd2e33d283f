/*
 * Uploads a client's avatar photo, Base64 encoded in a form post, from the haojusales folder on
 * external storage on a background thread. onStartCommand copies the photo name, server name,
 * client id and target URL from the intent into fields. upload snapshots them into final locals
 * and starts the thread. The thread records the photo name against the client in ContactDao, then
 * posts through SocketHttpRequester. The service stops itself when the file is missing, when the
 * thread throws, or from either listener callback after the post.
 */
package com.lorneRex.HaojuDm.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.util.Base64;

import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.model.FormFile;
import com.lorneRex.HaojuDm.utils.SocketHttpRequester;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ClientPhotoService extends Service{
	
	
	private String mPhotoName;
	private String mServarName;
	private String mClientId;
	private String url;
	private String mUid;
	private SharedPreferences mPersonInfoPre;
	private ContactDao mCantactDao;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mPersonInfoPre = getSharedPreferences("personinfo", 0);
		mUid = mPersonInfoPre.getString("uid", "");
		
		// Reading the extras throws if the intent is null. The exception is caught, the fields
		// keep whatever an earlier start left, and upload still runs.
		try {
		mPhotoName = intent.getStringExtra("photoName");
		mServarName = intent.getStringExtra("servarName");
		mClientId = intent.getStringExtra("clientid");
		url = intent.getStringExtra("url");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		upload();
		return super.onStartCommand(intent, flags, startId);
	}
	/**
	 * 上传
	 */
	private void upload(){
		 // Copies the fields into finals so the thread sees this start's values even if a later
		 // onStartCommand overwrites the fields.
		 final String photoName = mPhotoName;
		 final String servarName = mServarName;
		 final String clientId = mClientId;
		 final String url = this.url;
		 new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						File sdcardDir = Environment.getExternalStorageDirectory();
						String  path = sdcardDir.getPath() + "/haojusales/"+photoName;
					
						File mFile = new File(path);
						if(mFile.exists()){
							FormFile file = new FormFile(photoName, path, servarName, "application/octet-stream");
							Map<String, String> params = new HashMap<String, String>();
							params.put("clientId", clientId);//客户id
							params.put("avatarName", file.getFilname());//名称
							String photocontent = null;
							InputStream is = file.getInStream();
							// With a stream, its bytes are copied in 1024-byte chunks and then
							// encoded; otherwise the FormFile's byte array is encoded.
							// Base64.DEFAULT inserts line breaks into the output.
							if (file.getInStream() !=  null) {//不为空，则从流中读取内容
								ByteArrayOutputStream bos = new ByteArrayOutputStream();  
								byte[] buffer = new byte[1024];  
							    int len;  
							  
							    while ((len = is.read(buffer)) != -1) {  
							        bos.write(buffer, 0, len);  
							    }  
							    is.close();
							    photocontent = Base64.encodeToString(bos.toByteArray() , Base64.DEFAULT);
							    
							    params.put("avatarContent", photocontent);
							}else{
								photocontent = Base64.encodeToString(file.getData() ,Base64.DEFAULT);
								params.put("avatarContent",photocontent);
							}
							
							
							
							SocketHttpRequester sock = new SocketHttpRequester();
							sock.setSocketStatusChangeListener(mISocketStatusChangeListener );
							
							// The local record is updated before the post, so it names the new
							// photo even when the upload fails.
							mCantactDao=new ContactDao(ClientPhotoService.this.getApplicationContext());
							mCantactDao.updatePhoto(clientId, photoName);
							
							sock.postByVolley(ClientPhotoService.this.getApplicationContext(), url, params);
						} else {
							ClientPhotoService.this.stopSelf();
						}
					} catch (Exception e) {
						e.printStackTrace();
						ClientPhotoService.this.stopSelf();
					}
				}
	        }).start();
	}
	
	/**
	 * After a post, the service stops itself from these two callbacks, on success and on error alike.
	 */
	private SocketHttpRequester.ISockeStatusChangeListener mISocketStatusChangeListener =	new SocketHttpRequester.ISockeStatusChangeListener() {
					@Override
					public void notifySocketOk() {
						ClientPhotoService.this.stopSelf();
					}
					@Override
					public void notifySocketError() {
						ClientPhotoService.this.stopSelf();
					}
				};
}
