/*
 * Downloads an APK from the URL in the start intent, shows its progress in an ongoing
 * notification, and opens the system installer when the download ends. onStartCommand builds the
 * notification, then starts a worker thread running mDownApkRunnable. That thread writes the file
 * to external storage and posts messages to mHandler. Message 1 carries a percentage that redraws
 * the notification's RemoteViews; message FLAG cancels the notification and calls installApk,
 * which rebuilds the same file path. mCanceled, mLastRate and mProgress are shared between the
 * thread and the handler.
 */
package com.lorneRex.HaojuDm.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.lorneRex.HaojuDm.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 通知栏下载进度：下载新版本客户端并提示安装
 */
public class DownlodeApkService extends Service {

	private Thread mDownLoadThread;

	/**
	 * Last percentage sent to the handler; the loop sends a progress message only when the new
	 * value is at least one above it.
	 */
	private int mLastRate = 0;
	/**
	 * The download loop sets this once the stream ends and breaks whenever it is true; downloadApk
	 * clears it before each start.
	 */
	private boolean mCanceled = false;

	/**
	 * Serves both as the "finished" message code and as the notification id, so cancel(FLAG)
	 * removes the progress notification.
	 */
	private static final int FLAG = 0;
	private static final String saveFileName = "SalesAssistant.apk";
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	private int mProgress = 0;
	private String mApkUrl = "";

	/**
	 * Built on the thread that creates the service, so messages posted from the download thread
	 * are handled there, where the notification and installer are touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FLAG:
				// 下载完成后取消通知，执行安装提示
				mNotificationManager.cancel(FLAG);
				installApk();
				break;
			case 1:
				int rate = msg.arg1;
				// Below 100 the bar and text are redrawn; at 100 the notification becomes
				// auto-cancel, the current time is saved as VisionTime in the logs preferences,
				// and the service stops itself.
				if (rate < 100) {
					// 下载进度
					RemoteViews contentview = mNotification.contentView;
					Log.e("DownlodeApkService", "rate=" + rate + "id=" + contentview.getLayoutId());
					contentview.setTextViewText(R.id.tv_progress, rate + "%");
					contentview.setProgressBar(R.id.progressbars, 100, rate,
							false);
					mNotificationManager.notify(FLAG, mNotification);
				} else {
					// 下载完毕后变換通知形式
					mNotification.flags = Notification.FLAG_AUTO_CANCEL;
					mNotification.contentView = null;
					SharedPreferences logsPre = getSharedPreferences("logs",
							MODE_PRIVATE);
					SharedPreferences.Editor edit = logsPre.edit();
					edit.putLong("VisionTime", System.currentTimeMillis());
					edit.commit();
					stopSelf();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (null != intent) {
			mApkUrl = intent.getStringExtra("downloadUrl");
			// An empty URL skips both the notification and the download.
			if (mApkUrl.equals(""))
				return super.onStartCommand(intent, flags, startId);
			// 获得通知管理器
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Must run before downloadApk, because the handler reads mNotification.contentView for
			// every progress message.
			setUpNotification();
			downloadApk();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("DownlodeApkService", "开始下载");
	}

	/**
	 * 下载apk runnable
	 */
	private Runnable mDownApkRunnable = new Runnable() {
		public void run() {
			URL url;
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				url = new URL(mApkUrl);
				try {
					conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
					conn.connect();
					int length = conn.getContentLength();
					is = conn.getInputStream();

					File sdcardDir = Environment.getExternalStorageDirectory();
					String path = sdcardDir.getPath() + "/haojusales/";
					File file = new File(path);

					if (!file.exists()) {
						file.mkdirs();
					}
					String apkFile = path + saveFileName;
					File ApkFile = new File(apkFile);
					fos = new FileOutputStream(ApkFile);

					int count = 0;
					byte[] buffer = new byte[1024];
					while (true) {
						int numread = is.read(buffer);
						count += numread;
						// 计算进度条位置
						mProgress = (int) (((float) count / length) * 100);

						Message msg = mHandler.obtainMessage();
						msg.what = 1;
						msg.arg1 = mProgress;
						// 每次增张1%才通知给调handler更新
						if (mProgress >= mLastRate + 1) {
							mHandler.sendMessage(msg);
							mLastRate = mProgress;
						}
						// read returns -1 at end of stream, so the finish message is posted and
						// nothing more is written.
						if (numread <= 0) {
							// 下载完成通知安装
							mHandler.sendEmptyMessage(FLAG);
							mCanceled = true;
							break;
						}
						fos.write(buffer, 0, numread);
						if (mCanceled) {
							break;
						}
					}

					// The finally block closes both streams again through closeQuietly, which also
					// covers the path where an IOException skips these lines.
					fos.close();
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					closeQuietly(fos);
					closeQuietly(is);
					if (conn != null) {
						conn.disconnect();
					}
				}

			} catch (MalformedURLException e) 
			{
				e.printStackTrace();
			}
		}
	};

	/**
	 * 启动下载apk线程
	 */
	private void downloadApk() {
		mCanceled = false;
		mDownLoadThread = new Thread(mDownApkRunnable);
		mDownLoadThread.start();
	}

	/**
	 * Ignores null and prints any IOException instead of throwing it, so one failed close does not
	 * stop the next one in a finally block.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 安装apk
	 */
	private void installApk() {
		// Rebuilds the path the download runnable writes to; the two must stay in step.
		File sdcardDir = Environment.getExternalStorageDirectory();
		String path = sdcardDir.getPath() + "/haojusales/";
		String apkFile = path + saveFileName;
		File apkfile = new File(apkFile);

		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		
		// Required because the activity is started from a service context, which has no task of
		// its own.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		startActivity(i);
	}

	/**
	 * 初始化下载通知
	 */
	private void setUpNotification() {
		CharSequence tickerText = "开始下载";
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		// 实例化Notification
		mNotification = new Notification(icon, tickerText, when);
		// FLAG_ONGOING_EVENT 常驻通知
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;

		// 设置下载进度条布局
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.download_notification_layout);
		contentView.setTextViewText(R.id.names, "售楼助手 正在下载...");
		// The bar starts at 80 of 100 until the first progress message replaces it.
		contentView.setProgressBar(R.id.progressbars, 100, 80, false);// 内部通知模板里面progress
		mNotification.contentView = contentView;
	}

}
