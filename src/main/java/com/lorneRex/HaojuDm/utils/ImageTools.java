package com.lorneRex.HaojuDm.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.lorneRex.HaojuDm.service.UploadPhotoService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存在 SD 卡的 haojusales 目录下（与 UploadPhotoService、ClientPhotoService 读取的路径相同）。
 */
public class ImageTools {

	/**
	 * 为 true 时，savePhotoToSDCard 保存后启动 UploadPhotoService 上传该图片（头像）
	 */
	public static boolean isUpload;

	private static String getPhotoDir() {
		return Environment.getExternalStorageDirectory().getPath() + "/haojusales/";
	}

	/**
	 * 以 JPEG 保存到 haojusales/fileName；isUpload 为 true 时再上传
	 * 
	 * @param servarName
	 *            上传时的参数名称
	 */
	public static void savePhotoToSDCard(Context context, Bitmap photoBitmap, String fileName, String servarName) {
		if (photoBitmap == null) {
			return;
		}
		File dir = new File(getPhotoDir());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File photoFile = new File(dir, fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(photoFile);
			photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			photoFile.delete();
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (isUpload) {
			Intent intent = new Intent(context, UploadPhotoService.class);
			intent.putExtra("photoName", fileName);
			intent.putExtra("servarName", servarName);
			context.startService(intent);
		}
	}

	/**
	 * 读取 haojusales/fileName，不存在时返回 null
	 */
	public static Bitmap getPhotoFromSDCard(String fileName) {
		return BitmapFactory.decodeFile(getPhotoDir() + fileName);
	}
}
