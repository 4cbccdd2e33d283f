/*
 * Loads bitmaps for image views on a background thread. It looks first in an in-memory map of soft
 * references, then in a folder on external storage picked by the current icon type, and finally
 * over the network; a downloaded image is saved as a JPEG in that folder. A single shared instance
 * holds the memory map, the decode options and the icon type, so setIconType should be called
 * before a load to pick the folder. Results reach the caller through ImageCallBack, run by a
 * Handler on the thread that started the load.
 */
package com.lorneRex.HaojuDm.manager;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.lorneRex.HaojuDm.utils.Log;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncBitmapLoader {

	/**
	 * Created lazily by getInstance; the private constructor allows no other instance.
	 */
	private static AsyncBitmapLoader asyncBitmapLoader = null;
	public static final int headIcon = 1;
	public static final int wineIcon = 2;
	public static final int mealIcon = 3;
	public static final int cateIcon = 4;
	public static final int restaurantIcon = 5;
	/**
	 * Selects the subfolder under rootPath that getLocalPath returns; 0 or any unknown value maps
	 * to the root folder itself. The worker thread reads it when it runs, not when the load is
	 * requested, so a later setIconType call can change the folder that is used.
	 */
	public int iconType = 0;
	private static final String headPath = "head/";
	private static final String winePath = "wine/";
	private static final String mealPath = "meal/";
	private static final String catePath = "cate/";
	private static final String restaurantPath = "restaurant/";

	private String iconPath = "";
	/**
	 * Computed once when the class loads, from the external storage directory; every icon folder
	 * is a child of it, e.g. type 2 gives rootPath + "wine/".
	 */
	private static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/haojusales/";

	/**
	 * Keyed only by the last path segment of the image address, so two addresses ending in the
	 * same name share one entry, even under different icon types. Access is synchronized on the
	 * map itself because worker threads write to it while callers read it.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = null;
	private BitmapFactory.Options opt = new BitmapFactory.Options();

	/**
	 * 私有构造函数，初始化解码参数和内存缓存
	 */
	private AsyncBitmapLoader() {
		// A sample size of 1 decodes at full resolution; this one options object is shared by
		// every decode on every worker thread.
		opt.inSampleSize = 1;
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	/**
	 * Creates the instance on the first call; later calls return the same object, so iconType and
	 * the memory map are shared by all callers.
	 */
	public static AsyncBitmapLoader getInstance() {
		if (asyncBitmapLoader == null) {
			asyncBitmapLoader = new AsyncBitmapLoader();
		}
		return asyncBitmapLoader;
	}

	public interface ImageCallBack {
		public void imageLoad(ImageView imageView, Bitmap bitmap);
	}

	/**
	 * Always returns null; the result arrives later through imageCallBack. Unlike loadBitmap it
	 * skips the memory map lookup and goes straight to the disk folder, then to the network. The
	 * Handler is created without a Looper, so it binds to the calling thread's Looper: the call
	 * must come from a thread that has one, such as the main thread, and the callback runs there.
	 */
	@SuppressLint("HandlerLeak")
	public Bitmap loadBitmapFromLocal(final ImageView imageView, final String imageURL,
			final ImageCallBack imageCallBack) {
		
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				imageCallBack.imageLoad(imageView, (Bitmap) msg.obj);
			}
		};

		new Thread() {
			public void run() {
				String bitmapName = getFileName(imageURL);
				File cacheDir = new File(getLocalPath());
				File[] cacheFiles = cacheDir.listFiles();
				int i = 0;
				boolean isInSD = false;// 判断是否在SD卡中
				// 判断图片在SD卡中是否存在
				if (null != cacheFiles) {
					for (; i < cacheFiles.length; i++) {
						// A match needs both the exact file name and a non-empty file, so a
						// zero-length file is treated as absent.
						if (cacheFiles[i].length() > 0 && bitmapName.equals(cacheFiles[i].getName())) {
							break;
						}
					}
					// 如果在缓存文件夹中发现该文件则直接获取
					if (i < cacheFiles.length) {
						Bitmap bitmap;
						isInSD = true;

						bitmap = BitmapFactory.decodeFile(getLocalPath() + bitmapName, opt);
						cacheBitmap(getFileName(imageURL), bitmap);
						// What 0 marks a disk hit and 1 a network load; handleMessage ignores it
						// and passes on only the bitmap.
						Message msg = handler.obtainMessage(0, bitmap);
						handler.sendMessage(msg);
					}

				}

				if (!isInSD) {
					// 网络加载
					InputStream bitmapIs = SysUtils.retriveInputSteam(imageURL);
					Log.e("AsyncBitmapLoader", "地址" + imageURL);
					final Bitmap bitmap = BitmapFactory.decodeStream(bitmapIs, null, opt);

					try {
						bitmapIs.close();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

					File filepath = new File(getLocalPath());
					if (!filepath.exists()) {
						// mkdir creates only the final folder; the later mkdirs on the file's
						// parent also creates any missing ancestors.
						filepath.mkdir();
					}
					;
					final File bitmapCache = new File(getLocalPath() + getFileName(imageURL));

					// Canonical paths resolve segments such as "..", so a name that would land
					// outside the icon folder is not written to disk; the bitmap is still
					// delivered below.
					if (isInsideLocalPath(bitmapCache)) {
						if (!bitmapCache.exists()) {
							try {
								bitmapCache.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						/*** 重新写入缓存 ***/
						File parentFile = bitmapCache.getParentFile();

						if (!parentFile.exists()) {
							parentFile.mkdirs();
						}

						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(bitmapCache, false);
							// Writes a JPEG at quality 100. The file is kept and the memory map
							// updated only when compress reports success and bytes were written;
							// otherwise the file is deleted so later scans won't find it.
							if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos) && bitmapCache.length() != 0) {
								cacheBitmap(getFileName(imageURL), bitmap);
							} else {
								bitmapCache.delete();
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							try {
								fos.flush();
								fos.close();
								fos = null;
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					}

					Message msg = handler.obtainMessage(1, bitmap);

					handler.sendMessage(msg);
				}
			};
		}.start();
		return null;
	}

	/**
	 * Returns the bitmap at once when the memory map still holds it. A null result means the load
	 * goes on in a worker thread, through the same disk-then-network steps as loadBitmapFromLocal,
	 * and the bitmap arrives through imageCallBack.
	 */
	@SuppressLint("HandlerLeak")
	public Bitmap loadBitmap(final ImageView imageView, final String imageURL, final ImageCallBack imageCallBack) {
		SoftReference<Bitmap> reference;
		synchronized (imageCache) {
			reference = imageCache.get(getFileName(imageURL));
		}
		// The garbage collector may have cleared a SoftReference under memory pressure; the image
		// is then loaded again.
		if (reference != null) {
			Bitmap bitmap = reference.get();
			if (bitmap != null) {
				return bitmap;
			}
		}

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				imageCallBack.imageLoad(imageView, (Bitmap) msg.obj);
			}
		};

		boolean isInCache = false;

		if (!isInCache) {
			new Thread() {
				public void run() {
					String bitmapName = getFileName(imageURL);
					File cacheDir = new File(getLocalPath());
					File[] cacheFiles = cacheDir.listFiles();
					int i = 0;
					boolean isInSD = false;// 判断是否在SD卡中
					// 判断图片在SD卡中是否存在
					if (null != cacheFiles) {
						for (; i < cacheFiles.length; i++) {
							if (cacheFiles[i].length() > 0 && bitmapName.equals(cacheFiles[i].getName())) {
								break;
							}
						}
						// 如果在缓存文件夹中发现该文件则直接获取
						if (i < cacheFiles.length) {
							Bitmap bitmap;
							isInSD = true;

							bitmap = BitmapFactory.decodeFile(getLocalPath() + bitmapName, opt);
							cacheBitmap(getFileName(imageURL), bitmap);
							Message msg = handler.obtainMessage(0, bitmap);
							handler.sendMessage(msg);
						}

					}

					if (!isInSD) {
						// 网络加载
						InputStream bitmapIs = SysUtils.retriveInputSteam(imageURL);
						Log.e("AsyncBitmapLoader", "地址" + imageURL);
						final Bitmap bitmap = BitmapFactory.decodeStream(bitmapIs, null, opt);

						try {
							bitmapIs.close();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

						File filepath = new File(getLocalPath());
						if (!filepath.exists()) {
							filepath.mkdir();
						}
						;

						final File bitmapCache = new File(getLocalPath() + getFileName(imageURL));

						if (isInsideLocalPath(bitmapCache)) {
							if (!bitmapCache.exists()) {
								try {
									bitmapCache.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}

							/*** 重新写入缓存 ***/
							File parentFile = bitmapCache.getParentFile();

							if (!parentFile.exists()) {
								parentFile.mkdirs();
							}

							FileOutputStream fos = null;
							try {
								fos = new FileOutputStream(bitmapCache, false);
								if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos) && bitmapCache.length() != 0) {
									cacheBitmap(getFileName(imageURL), bitmap);
								} else {
									bitmapCache.delete();
								}
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								try {
									fos.flush();
									fos.close();
									fos = null;
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
						}

						Message msg = handler.obtainMessage(1, bitmap);
						handler.sendMessage(msg);
					}
				};
			}.start();
		}
		return null;
	}

	/**
	 * 缓存使用的文件名，取图片地址的最后一段
	 * 
	 * @param imageUrl
	 * @return
	 */
	private String getFileName(String imageUrl) {
		// lastIndexOf returns -1 when there is no slash, so the whole string is kept: "a/b/c.jpg"
		// gives "c.jpg", and "c.jpg" also gives "c.jpg".
		return imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
	}

	private void cacheBitmap(String key, Bitmap bitmap) {
		synchronized (imageCache) {
			imageCache.put(key, new SoftReference<Bitmap>(bitmap));
		}
	}

	/**
	 * The trailing separator means a sibling folder that shares a prefix, such as "wine2/" against
	 * "wine/", doesn't count as inside. Any IOException counts as outside.
	 */
	private boolean isInsideLocalPath(File file) {
		try {
			String base = new File(getLocalPath()).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 清空全部图片缓存
	 */
	public void clearImageCache() {
		// Removes only the in-memory entries; files in the storage folders stay.
		synchronized (imageCache) {
			imageCache.clear();
		}
	}

	/**
	 * 根据image类型判断要创建的文件路径
	 * 
	 * @return
	 */
	private String getLocalPath() {
		// Also overwrites iconPath on each call. headIcon gives rootPath + "head/", and type 0
		// gives rootPath alone.
		switch (iconType) {
		case headIcon:
			iconPath = headPath;
			break;
		case wineIcon:
			iconPath = winePath;
			break;
		case mealIcon:
			iconPath = mealPath;
			break;
		case cateIcon:
			iconPath = catePath;
			break;
		case restaurantIcon:
			iconPath = restaurantPath;
			break;
		default:
			iconPath = "";
			break;
		}

		return rootPath + iconPath;

	}

	public void setIconType(int iconType) {
		// Any value outside 1 to 5 resets the type to 0, which makes getLocalPath return the root
		// folder.
		switch (iconType) {
		case headIcon:
		case wineIcon:
		case mealIcon:
		case cateIcon:
		case restaurantIcon:
			this.iconType = iconType;
			break;
		default:
			this.iconType = 0;
			break;

		}
	}

}
