/*
 * A static helper class for an Android app. It validates and formats phone numbers with
 * precompiled regexes, reads contacts, the call log and SMS through content providers, and
 * converts date and time strings. It also checks connectivity (and may open a no-network screen),
 * shows toasts and dialogs, and stores the uid/projectId pair and a per-account operate time in
 * SharedPreferences. Server error bodies are parsed with JSONManager and turned into messages
 * through DictionaryDao; code 2006 opens ReDialog only while Global.isLoginWindow is true.
 * userActionAdd saves actions to ActionDao and Global.actionList and schedules ActionService on
 * Global.timer, gated by isTrue and isNetAvailable.
 */
package com.lorneRex.HaojuDm.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.dao.ActionDao;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.dialog.CustomDialog.Builder;
import com.lorneRex.HaojuDm.dialog.LoadingDialog;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.manager.JSONManager;
import com.lorneRex.HaojuDm.model.ActionModel;
import com.lorneRex.HaojuDm.model.Communication;
import com.lorneRex.HaojuDm.model.PhoneContact;
import com.lorneRex.HaojuDm.service.ActionService;
import com.lorneRex.HaojuDm.view.IdentificationErrorActivity;
import com.lorneRex.HaojuDm.view.IdentificationIngActivity;
import com.lorneRex.HaojuDm.view.IdentificationNoActivity;
import com.lorneRex.HaojuDm.view.IdentificationSuccActivity;
import com.lorneRex.HaojuDm.view.NoNetWorkTipActivity;
import com.lorneRex.HaojuDm.view.ReDialog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 */
public class SysUtils {
	/**
	 * 固定电话：2到4位区号，区号可以没有，后面的电话号码是6到8位数字。
	 */

	private static final String REGEX_FIXEDPHONE = "^(010|02\\d|0[3-9]\\d{2})?\\d{6,8}$";// 固定电话
	/**
	 * Optional leading 0, then 1, a second digit of 3, 4, 5 or 8, and nine more digits.
	 * "013812345678" (12 chars) also matches, which is why formatPhone checks for length 11 as
	 * well.
	 */
	private static final String REGEX_MOBILEPHONE = "^0?1[3458]\\d{9}$";/**
																		 * 移动电话
																		 * 手机号，可带前导0，以1开头，第二位数字为3、4、5或8，后面跟9位数字
																		 */
	private static final String REGEX_ZIPCODE = "^(010|02\\d|0[3-9]\\d{2})\\d{6,8}$";/*
																					 * 区号
																					 * /
																					 * 号
																					 */
	/**
	 * 以010区号开头的号码
	 */
	private static final String FIRST_FIXED_PHONE = "^(010)\\d{0,20}$";
	/**
	 * 以02X或0XXX区号开头的号码
	 */
	private static final String OTHER_FIXED_PHOPNE = "^(02\\d|0[3-9]\\d{2})\\d{0,20}$";

	/**
	 * Compiled once at class load and shared by isPhoneNumberOrFixedNumber and formatPhone. These
	 * regexes are anchored with ^ and $, so find() behaves as a whole-string match.
	 */
	private static Pattern PATTERN_FIXEDPHONE = Pattern
			.compile(REGEX_FIXEDPHONE);
	private static Pattern PATTERN_MOBILEPHONE = Pattern
			.compile(REGEX_MOBILEPHONE);
	/**
	 * Unlike PATTERN_FIXEDPHONE, the area-code group here is required, so a bare "12345678" does
	 * not match.
	 */
	private static Pattern PATTERN_ZIPCODE = Pattern.compile(REGEX_ZIPCODE);
	/**
	 * FIRST matches "010" followed by 0 to 20 digits. SECOND matches a 02X or 0[3-9]XX prefix
	 * followed by 0 to 20 digits. formatPhone splits the number at 3 or 4 characters depending on
	 * which one matches.
	 */
	private static Pattern FIRST_FIXED_PHONE_PATTERN = Pattern
			.compile(FIRST_FIXED_PHONE);
	private static Pattern SECOND_FIXED_PHONE_PATTERN = Pattern
			.compile(OTHER_FIXED_PHOPNE);

	/**
	 * Log tag used by obtainSimpleInfo and getAndroidDisplayVersion.
	 */
	public static final String TAG = "SysUtils";

	/**
	 * url 获取输入流
	 * 
	 * @param requrl
	 * @return
	 */
	public static InputStream retriveInputSteam(String requrl) {
		// Returns null when the status is not 200 or when anything throws (a malformed URL, an IO
		// error). A non-null result is the live response body, and the caller must close it.
		InputStream is = null;
		try {
			URL url = new URL(requrl);
			HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation
					.openConnection(url.openConnection());
			// getResponseCode sends the GET request; only a 200 response yields a stream.
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == 200) {

				is = conn.getInputStream();
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return is;

	}

	/**
	 * 设置无数据时的上边距，使其有一定的间距
	 * 
	 * @param nodataMsg
	 */
	public static void setNodataMarginTop(View nodataMsg, Context context) {

		// The top margin is 20% of two thirds of the screen height. The integer division happens
		// before the 0.2 multiply: a 1920px-high screen gives 1920*2/3 = 1280, then 1280*0.2 =
		// 256px. The bottom margin is a fixed 40px.
		int juGao = (int) (((SysUtils.getWindowHeigh(context)) * 2 / 3) * 0.2);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		layoutParam.setMargins(0, juGao, 0, 40);
		nodataMsg.setLayoutParams(layoutParam);

	}

	/**
	 * 获取设置侧边栏的宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getSlidingMeunWidth(Context context) {
		// The context must be an Activity, otherwise the cast throws. The result is 70% of the
		// display width, truncated: 1080px gives 756px.
		WindowManager wm = ((Activity) context).getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int widthOff = (int) (width * 0.7);
		return widthOff;
	}

	/**
	 * 判断SDCard是否存在
	 */
	public static boolean isSDCardAvailable() {
		// True only for MEDIA_MOUNTED; storage mounted read-only reports a different state and
		// gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 得到SDCard的根目录地址
	 */
	public static String getSDCardRoot() {
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}

	/**
	 * 显示Toast信息
	 */
	public static void showToast(final Context context, final String info) {
		// A null or non-Activity context (application, service) shows nothing. runOnUiThread lets
		// callers on background threads use this safely with respect to the UI thread rule.
		if (context != null && context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast toast = Toast.makeText(context, info,
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			});
		}
	}

	/**
	 * 获取设备的唯一标识，deviceId
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMIE(Context context) {
		// getDeviceId needs the READ_PHONE_STATE permission and can return null on devices without
		// telephony.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(context.TELEPHONY_SERVICE);

		return tm.getDeviceId();

	}

	/**
	 * 获取版本名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		// Returns null if the package lookup fails, unlike getSelfVerName, which falls back to
		// "1.0".
		String version = null;
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			// getPackageName()是当前应用的包名，0代表是获取版本信息
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;

	}

	/**
	 * 获取当前程序的版本号
	 */
	public static int getVersionCode(Context context) {

		// 返回当前程序版本号
		int versioncode = 1;
		// Falls back to 1 when the package lookup throws NameNotFoundException.
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

			versioncode = pi.versionCode;

		} catch (NameNotFoundException e) {
		}
		return versioncode;
	}

	/**
	 * 动画运动进去
	 * 
	 * @param activity
	 */
	public static void goIn(Activity activity) {
		// The transition override only applies when called right after startActivity or finish.
		// The keyboard is hidden next, using the decor view's token; peekDecorView returns null
		// before the window has built its decor, and in that case hiding is skipped.
		activity.overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);

		View view = activity.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) activity
					.getSystemService(activity.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}

	/**
	 * 动画退出
	 * 
	 * @param activity
	 */
	public static void backOut(Activity activity) {
		// The mirror of goIn's animation pair; call it right after finish so the override takes
		// effect.
		activity.overridePendingTransition(R.anim.animation_left_in,
				R.anim.animation_right_out);
	}

	/**
	 * 检测网络是否可用（不跳转到无网络提示界面）
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetAvailableOnlyForIndex(Context context) {
		// The same connectivity test as isNetAvailable, but it never opens NoNetWorkTipActivity.
		// It returns false for a null context and for any exception.
		boolean available = false;
		if (context != null) {
			try {
				ConnectivityManager manager = (ConnectivityManager) context
						.getApplicationContext().getSystemService(
								Context.CONNECTIVITY_SERVICE);
				if (manager != null) {
					NetworkInfo networkinfo = manager.getActiveNetworkInfo();
					if (networkinfo != null && networkinfo.isAvailable()) {
						available = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return available;
	}

	/**
	 * 检测网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetAvailable(Context context) {
		boolean available = false;
		// This log line runs on every call, whether or not the network is up.
		Log.v("devtrace2", "跳转到异常界面");
		if (context != null) {
			try {
				ConnectivityManager manager = (ConnectivityManager) context
						.getApplicationContext().getSystemService(
								Context.CONNECTIVITY_SERVICE);
				if (manager != null) {
					NetworkInfo networkinfo = manager.getActiveNetworkInfo();
					if (networkinfo != null && networkinfo.isAvailable()) {
						available = true;
					} else {
						// When offline, the tip screen opens only if the context is an Activity
						// whose simple class name is not "SlidingMeunActivity". REORDER_TO_FRONT
						// brings an existing tip screen forward instead of stacking a new one. The
						// method still returns false.
						if (context instanceof Activity && !"SlidingMeunActivity".equals(context.getClass().getSimpleName())) {
							Intent gotoNetWorkErrorIntent = new Intent(context,
									NoNetWorkTipActivity.class);
							gotoNetWorkErrorIntent
									.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							context.startActivity(gotoNetWorkErrorIntent);
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return available;
	}

	/**
	 * 验证手机号码
	 * 
	 * @param num
	 * @return
	 */
	public static boolean isPhoneNum(String num) {
		// Compiled on each call. The number must be exactly 11 digits, start with 1, and have 3 to
		// 8 as the second digit. "13812345678" is true; "12812345678" and "+8613812345678" are
		// false.
		Pattern p = Pattern.compile("^[1][3-8]\\d{9}$");
		Matcher m = p.matcher(num);
		return m.matches();
	}

	/**
	 * 判断是否为电话号码或者手机号码
	 * */
	public static boolean isPhoneNumberOrFixedNumber(String phone) {
		// A fixed number may omit its area code, so any 6 to 8 bare digits such as "12345678"
		// count. The mobile pattern also accepts a leading 0.
		return PATTERN_FIXEDPHONE.matcher(phone).find()
				|| PATTERN_MOBILEPHONE.matcher(phone).find();
	}

	/**
	 * 校验Email是否合法，为了校验的方便返回值我们设为boolean类型的。
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
		if (email == null || "".equals(email)) {
			return false;
		} else {
			Pattern p = Pattern
					.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"); // 复杂匹配
			Matcher m = p.matcher(email);
			return m.matches();
		}
	}

	/**
	 * 校验QQ是否合法
	 * 
	 * @param QQ
	 * @return
	 */

	public static boolean isQQ(String QQ) {
		// Five to thirteen digits with no leading zero: "10000" is true, "01234" is false.
		String regex = "^[1-9][0-9]{4,12}$";
		return check(QQ, regex);
	}

	/**
	 * 验证固定电话号码
	 * 
	 * @param telephone
	 *            电话号码，格式：以0开头的3到4位区号 + 可选的'-' + 7到8位号码
	 * @return
	 */
	public static boolean isTelephone(String telephone) {

		// A 0 plus 2 or 3 digits, an optional hyphen, then 7 or 8 digits. Both "010-12345678" and
		// "01012345678" pass.
		String regex = "[0]{1}[0-9]{2,3}-?[0-9]{7,8}";
		return check(telephone, regex);
	}

	/**
	 * 验证数字输入
	 * 
	 * @param namic
	 * @return
	 */

	public static boolean isNamic(String namic) {
		// Both digit runs are optional, so the empty string and a lone "." pass. "12.5" is true,
		// "1.2.3" is false.
		String regex = "^[0-9]*\\.?[0-9]*$";
		return check(namic, regex);

	}

	/**
	 * check writes each result here before returning it, so the field is shared by every caller of
	 * check.
	 */
	static boolean flag = false;
	static String regex = "";

	/**
	 * 验证
	 * 
	 * @param str
	 * @param regex
	 * @return
	 */
	public static boolean check(String str, String regex) {
		// matches() requires the whole string to fit. Any exception, such as a bad regex or a null
		// str, is turned into false.
		try {
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(str);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 判断时间是否已超过一天
	 * 
	 * @param date
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean isOverOneDay(String date) {
		// The input must use "yyyy/MM/dd HH:mm:ss"; a parse failure gives false. 86400000 ms is 24
		// hours, and exactly 24 hours counts as over. A time in the future gives a negative
		// difference and therefore false.
		boolean overOneDay = false;
		SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		try {
			Date d = sf.parse(date);
			long lastly = d.getTime();
			long now = new Date().getTime();
			if (now - lastly >= 86400000) {
				overOneDay = true;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return overOneDay;

	}

	/**
	 * 判断时间是否在一分钟以内
	 * 
	 * @param data
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean isJust(String data) {
		// A time in the future also gives true, because its negative difference is below 60000 ms.
		// A parse failure gives false.
		boolean withinAMinute = false;
		SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		try {
			Date d = sf.parse(data);
			long lastly = d.getTime();
			long now = new Date().getTime();
			if (now - lastly <= 60000) {
				withinAMinute = true;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return withinAMinute;

	}

	/**
	 * 退出系统
	 * 
	 * @param context
	 */
	public static void exit(Context context) {
		// On SDK above 7, the home screen is brought up with a new-task intent and the process is
		// then ended with System.exit(0). Otherwise restartPackage is called on the app's own
		// package.
		if (Build.VERSION.SDK_INT > 7) {// 2.2以上版本使用
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(startMain);
			System.exit(0);
		} else {// android2.1
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(context.getPackageName());
		}
	}

	/**
	 * 获取程序的版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getSelfVerName(Context context) {
		// Keeps "1.0" when the package lookup fails.
		String verName = "1.0";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			verName = pi.versionName;
		} catch (NameNotFoundException e) {
		}
		return verName;
	}

	/**
	 * 判断当前时间是否在8-18点之间
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean isTime() {
		// The hour is the text before the first ':' of "HH:mm:ss". Hours 8 through 18 are
		// inclusive, so 18:59:59 is true and 19:00:00 is false.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String currentDatee = sdf.format(new Date()).toString();
		int currentHour = Integer.parseInt(currentDatee.substring(0,
				currentDatee.indexOf(":")));
		if (currentHour >= 8 && currentHour <= 18) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 打电话
	 * 
	 * @param context
	 * @param num
	 */
	public static void call(final Context context, final String num) {
		// Nothing is dialed until the user confirms. ACTION_CALL places the call directly and
		// needs the CALL_PHONE permission. The empty negative listener only lets the dialog
		// dismiss.
		new AlertDialog.Builder(context).setTitle("确认拨打?").setMessage(num)
				.setPositiveButton("拨打", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_CALL)
								.setData(Uri.parse("tel:" + num)));
					}
				}).setNegativeButton("取消", new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();

	}

	/**
	 * 关闭键盘
	 * 
	 * @param context
	 */
	public static void hideSoftInput(final Context context) {
		// Requires an Activity context with a focused view, because the token comes from
		// getCurrentFocus().
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏输入法

	}

	/**
	 * 获取手机屏幕的宽
	 * 
	 * @param context
	 * @return
	 */
	public static int getWindowWidth(Context context) {
		// 获取手机屏幕的宽高
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Read from the default display each time it is called, so the value follows the current
		// orientation.
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		return mScreenWidth;
	}

	/**
	 * 获取手机屏幕的高
	 * 
	 * @param context
	 * @return
	 */
	public static int getWindowHeigh(Context context) {
		// 获取手机屏幕的宽高
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Read from the default display each time it is called; setNodataMarginTop derives its
		// margin from this value.
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int mScreenHeigh = dm.heightPixels;
		return mScreenHeigh;
	}

	/**
	 * 产生miniDialog
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	public static LoadingDialog initDialog(Context context, String msg) {
		// The dialog is already showing when returned. Back cancels it but a touch outside does
		// not, and the caller must dismiss it.
		LoadingDialog dialog = new LoadingDialog(context, msg);
		dialog.show();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 产生旋转加载Dialog
	 * 
	 * @param context
	 * @return
	 */
	public static RotateLoadingDialog initRotateDialog(Context context) {
		// Same show and cancel rules as initDialog, without a message.
		RotateLoadingDialog dialog = new RotateLoadingDialog(context);
		dialog.show();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 获取手机中的联系人信息
	 * 
	 * @param context
	 * @return
	 */
	public static List<PhoneContact> fillMaps(Context context) {
		// Returns an empty list when there are no contacts. Contacts with no phone number are
		// built but never added. The outer cursor is closed in finally on every path.
		List<PhoneContact> items = new ArrayList<PhoneContact>();
		Cursor cur = null;
		try {
			cur = context.getContentResolver().query(Contacts.CONTENT_URI,
					null, null, null, null);

			if (cur.moveToFirst()) {
				int idColumn = cur.getColumnIndex(Contacts._ID);
				int displayNameColumn = cur
						.getColumnIndex(Contacts.DISPLAY_NAME);
				// Only the first character of the alternative sort key is used; anything outside
				// A–Z becomes "#".
				int sortKeyColumn = cur.getColumnIndex(Contacts.SORT_KEY_ALTERNATIVE);

				do {
					String phoneNumber = "";
					Long contactId = cur.getLong(idColumn);
					String displayName = cur.getString(displayNameColumn);
					String sortKey = cur.getString(sortKeyColumn);
					int numberCount = cur.getInt(cur
							.getColumnIndex(Contacts.HAS_PHONE_NUMBER));

					if (numberCount > 0) {

						// A second query runs for each contact that has numbers. All its numbers
						// are joined with a trailing comma each, e.g. "13812345678,01012345678,".
						Cursor phones = context
								.getContentResolver()
								.query(Phone.CONTENT_URI,
										null,
										Phone.CONTACT_ID + " = " + contactId,
										null, null);

						if (phones.moveToFirst()) {
							final int numberColumn = phones
									.getColumnIndex(Phone.NUMBER);
							do {

								phoneNumber += phones.getString(numberColumn)
										+ ",";
							} while (phones.moveToNext());
						}
						phones.close();
					}

					PhoneContact contact = new PhoneContact();
					contact.setCheck(false);
					contact.setName(displayName);

					String sortLetters = sortKey.substring(0, 1).toString();
					if (sortLetters.matches("[A-Z]")) {
						contact.setSortLetters(sortLetters);
					} else {
						contact.setSortLetters("#");
					}
					// Takes the display name's last character, e.g. "张三" gives "三".
					String lastName = displayName.substring(
							displayName.length() - 1, displayName.length());
					contact.setBitMapSrc(BitmapFactory.decodeFile(""));
					contact.setLastName(lastName);
					contact.setBgColors(randomOneTOThree());

					String[] phoneNumbers = phoneNumber.split(",");

					for (int i = 0; i < phoneNumbers.length; i++) {
						if (i == 0) {
							contact.setPhone(phoneNumbers[0]);
						} else if (i == 1) {
							contact.setPhoneOther(phoneNumbers[1]);
							break;
						}
					}

					if (!TextUtils.isEmpty(phoneNumber)) {
						items.add(contact);
					}

				} while (cur.moveToNext());

				return items;
			}

		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return items;
	}

	/**
	 * 随机返回三种背景颜色之一
	 * 
	 * @return
	 */
	public static String randomOneTOThree() {
		// nextInt(3)+1 is always 1, 2 or 3, so the default branch is never reached.
		Random random = new Random();
		String s = "";
		switch (random.nextInt(3) + 1) {
		case 1:
			s = "fea075";
			break;
		case 2:
			s = "ef7e9c";
			break;
		case 3:
			s = "79afef";
			break;
		default:
			break;
		}
		return s;
	}

	/**
	 * 获取与指定号码的通话记录
	 */
	@SuppressLint("SimpleDateFormat")
	public static List<Communication> getCall(Context context, String number,
			String name) {

		// Builds two forms of the number to match how it may be stored. A mobile such as
		// "13812345678" becomes "138 1234 5678" through changePhoneFormat. Any other 11- or
		// 12-char string splits 4/3/rest, e.g. "01012345678" gives "0101 234 5678". Other lengths
		// use s as is.
		String s = number.replace(" ", "");
		String mobileTep = "";

		if (isPhoneNum(s)) {
			mobileTep = changePhoneFormat(s);
		} else {
			if (s.length() == 12 || s.length() == 11) {
				mobileTep = s.substring(0, 4) + " " + s.substring(4, 7) + " "
						+ s.substring(7);
			} else {
				mobileTep = s;
			}

		}

		List<Communication> callSMSList = new ArrayList<Communication>();
		ContentResolver cr = context.getContentResolver();
		String where = " number = ? or number = ?";
		// Rows come newest first. Incoming maps to "1" and outgoing to "2"; every other call type,
		// such as missed, keeps the default "1".
		Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, null, where,
				new String[] { s, mobileTep }, "date desc");
		try {
			if (cursor.moveToFirst()) {
				do {
					String type = "1";
					switch (Integer.parseInt(cursor.getString(cursor
							.getColumnIndex(android.provider.CallLog.Calls.TYPE)))) {
					case CallLog.Calls.INCOMING_TYPE:
						type = "1";
						break;
					case CallLog.Calls.OUTGOING_TYPE:
						type = "2";
						break;
					default:
						break;
					}
					Communication callSMSInfo = new Communication();
					// The stored date is epoch milliseconds, reformatted as "yyyy-MM-dd HH:mm:ss".
					// Duration is passed on as the provider's raw string. Any exception ends the
					// loop and returns the rows collected so far.
					String time = cursor.getString(cursor
							.getColumnIndexOrThrow("date"));
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date d1 = new Date(Long.parseLong(time));
					time = dateFormat.format(d1);
					String duration = cursor.getString(cursor
							.getColumnIndexOrThrow("duration"));
					callSMSInfo.setType(type);
					callSMSInfo.setPhoneNum(s);
					callSMSInfo.setName(name);
					callSMSInfo.setCallDuration(duration);
					callSMSInfo.setTime(time);
					callSMSInfo.setRemark("");
					callSMSList.add(callSMSInfo);
				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return callSMSList;
	}

	/**
	 * 获取与指定号码的短信记录
	 */
	@SuppressLint("SimpleDateFormat")
	public static List<Communication> getSmsInPhone(Context context,
			String number, String name) {
		// The same two-form normalization as getCall.
		String s = number.replace(" ", "");
		String mobileTep = "";

		if (isPhoneNum(s)) {
			mobileTep = changePhoneFormat(s);
		} else {
			if (s.length() == 12 || s.length() == 11) {
				mobileTep = s.substring(0, 4) + " " + s.substring(4, 7) + " "
						+ s.substring(7);
			} else {
				mobileTep = s;
			}

		}
		List<Communication> callSmsList = new ArrayList<Communication>();
		Cursor cur = null;
		try {
			ContentResolver cr = context.getContentResolver();
			String[] projection = new String[] { "_id", "person", "body",
					"date", "type" };
			// LIKE with % on both sides matches any address that contains the digits, so
			// "+8613812345678" is found for "13812345678". The second, exact form catches spaced
			// storage.
			String where = " address like ? or address = ?";
			Uri uri = Uri.parse("content://sms/");
			cur = cr.query(uri, projection, where, new String[] {
					"%" + s + "%", mobileTep }, "date desc");
			if (cur.moveToFirst()) {
				int smsbodyColumn = cur.getColumnIndex("body");
				int dateColumn = cur.getColumnIndex("date");
				do {
					String smsbody = cur.getString(smsbodyColumn);
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date d = new Date(Long.parseLong(cur.getString(dateColumn)));
					String date = dateFormat.format(d);
					Communication callSMSInfo = new Communication();
					// Type "3" marks an SMS entry, and the message body goes into remark. Only
					// SQLiteException is caught; the cursor is closed in finally either way.
					callSMSInfo.setType("3");
					callSMSInfo.setName(name);
					callSMSInfo.setPhoneNum(s);
					callSMSInfo.setRemark(smsbody);
					callSMSInfo.setTime(date);
					callSmsList.add(callSMSInfo);
				} while (cur.moveToNext());

			}
		} catch (SQLiteException e) {
			return callSmsList;

		} finally {
			if (cur != null) {
				cur.close();
			}

		}
		return callSmsList;
	}

	/**
	 * 将中文字符串转换成utf-8格式
	 * 
	 * @param str
	 * @return
	 */
	public static String getUtf8(String str) {
		try {
			// Each UTF-8 byte becomes one ISO-8859-1 character, so "中" (3 bytes) turns into a
			// 3-character string. This suits callers that write the raw bytes back out.
			str = new String(str.getBytes("UTF-8"), "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 时间戳换成简单的日期 "yyyy-MM-dd"
	 * 
	 * @return
	 */
	public static String timeStampToTime(long nowtime) {
		// Formats in the device's default time zone with a new formatter per call.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date d1 = new Date();
		d1.setTime(nowtime);
		String time = dateFormat.format(d1);
		return time;
	}

	/**
	 * yyyy-MM-dd HH:mm:ss转换为String
	 * 
	 * @return
	 */
	public static String nowTimeString() {
		// A new formatter per call, so concurrent callers share no state.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date();
		String time = dateFormat.format(d1);
		return time;
	}

	/**
	 * 返回yyyy-MM-dd格式的String
	 * 
	 * @return
	 */
	public static String formatetimeString() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date d1 = new Date();
		String time = dateFormat.format(d1);
		return time;
	}

	/**
	 * 获取字符串拼音的首字母，非字母时返回#
	 * 
	 * @param string
	 * @return
	 */

	public static String GetInitial(String string) {
		// Converts the text to pinyin, then keeps the first letter uppercased. A first character
		// outside A–Z gives "#".
		String sortString;
		String sortLetters;
		CharacterParser characterParser = CharacterParser.getInstance();
		String pinyin = characterParser.getSelling(string);
		sortString = pinyin.substring(0, 1).toUpperCase();
		if (sortString.matches("[A-Z]")) {
			sortLetters = sortString.toUpperCase();
		} else {
			sortLetters = "#";
		}
		return sortLetters;
	}

	/**
	 * 处理error格式 将code和msg拼接成 code--->msg
	 * */
	public static String formatError(String code, String msg) {
		// For example, ("2002", "bad code") gives "2002--->bad code".
		String string = code + "--->" + msg;
		return string;
	}

	/**
	 * 返回uid和projectId的值(String[] uidProjectId)
	 * 
	 * @param context
	 * @return
	 */
	public static String[] getUidProjectId(Context context) {
		// get UID projectID was saved in sharepreference of the personInfoSp
		SharedPreferences personInfoSp = context.getSharedPreferences(
				"personinfo", 0);
		// Both values default to "" when never saved. Mode 0 is MODE_PRIVATE.
		String uid = personInfoSp.getString("uid", "");
		String projectId = personInfoSp.getString("projectId", "");
		String uidProjectId[] = { uid, projectId };
		return uidProjectId;
	}

	/**
	 * 将OperateTime保存到本地
	 * 
	 * @param operateTime
	 *            .
	 */
	public static void saveOperateTime(String operateTime, Context context) {
		// save the operatetime for logs;
		SharedPreferences logs = context.getSharedPreferences("logs",
				Context.MODE_PRIVATE);

		// The key joins uid and projectId directly: uid "12" and projectId "3" give the key "123".
		// getOperateTime reads the same key.
		SharedPreferences personInfoSp = context.getSharedPreferences(
				"personinfo", 0);
		String uid = personInfoSp.getString("uid", "");
		String projectId = personInfoSp.getString("projectId", "");
		SharedPreferences.Editor editor = logs.edit();
		editor.putString(uid + projectId, operateTime);
		// commit writes synchronously and blocks until the preference file is saved.
		editor.commit();
	}

	/**
	 * 删除数据后保存操作时间
	 * */
	public static void deleteSaveOperateTime(Context context,
			JSONObject response) {
		// The payload comes from the envelope via getJsonData. If "operateTime" is missing, a
		// JSONException is logged and nothing is saved.
		JSONManager jsonManager = new JSONManager();
		jsonManager.isGotJSONObject(response);
		JSONObject jsonData = jsonManager.getJsonData();
		String operateTime;
		try {
			operateTime = jsonData.getString("operateTime");
			/** 将更新时间保存到本地SharePreferences */
			saveOperateTime(operateTime, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 从本地获取操作时间，没有时返回"0"
	 * */
	public static String getOperateTime(Context context) {
		// get the operatetime by account;
		SharedPreferences logs = context.getSharedPreferences("logs",
				Context.MODE_PRIVATE);
		SharedPreferences personInfoSp = context.getSharedPreferences(
				"personinfo", 0);
		String uid = personInfoSp.getString("uid", "");
		String projectId = personInfoSp.getString("projectId", "");
		// Returns "0" when no time has been stored for the current uid+projectId key.
		String OperateTime = logs.getString(uid + projectId, "0");
		return OperateTime;
	}

	/**
	 * 格式化手机号码
	 * 
	 * @param
	 * @return
	 */
	public static String formatPhone(String phone) {
		// Returns the input unchanged when no branch matches, including null and inputs shorter
		// than 11.
		String s = phone;

		// 普通移动手机
		if (phone != null && phone.length() == 11
				&& PATTERN_MOBILEPHONE.matcher(phone).find()) {
			// 手机号码前3位+空格+4位+空格+后四位
			String pre = phone.substring(0, 3);
			// An 11-digit mobile splits 3/4/4: "13812345678" gives "138 1234 5678".
			String midele = phone.substring(3, 7);
			String end = phone.substring(7, 11);
			s = pre + " " + midele + " " + end;
		} else {
			// Input of 11 or more chars that is not an 11-digit mobile is treated as fixed-line.
			// "01012345678" gives "010 1234 5678"; "075512345678" gives "0755 1234 5678". Any
			// exception leaves s as the input.
			if (!(phone == null || phone.length() < 11)) {
				Log.v("devtrace2","当前字符串的内容  = " + phone.toString());
				// 固定电话
				// 010 3位区号
				// 0XXX 4位区号
				try {
					if (FIRST_FIXED_PHONE_PATTERN.matcher(phone).find()) {
						String pre = phone.substring(0, 3);
						String midele = phone.substring(3, 7);
						String end = phone.substring(7, phone.length());
						s = pre + " " + midele + " " + end;
					} else {
						if (SECOND_FIXED_PHONE_PATTERN.matcher(phone).find()) {
							String pre = phone.substring(0, 4);
							String midele = phone.substring(4, 8);
							String end = phone.substring(8, phone.length());
							s = pre + " " + midele + " " + end;
						}
					}
				} catch (Exception e) {
				}

			}
		}

		return s;
	}

	/**
	 * 更改格式
	 * 
	 * @param mobile
	 * @return
	 */
	public static String changePhoneFormat(String mobile) {
		// After removing spaces, only the last 11 chars are kept when longer. "+86 138 1234 5678"
		// becomes "13812345678", then "138 1234 5678".
		String s = mobile.replace(" ", "");
		int phoneLength = s.length();
		if (phoneLength > 11) {
			s = s.substring(phoneLength - 11, phoneLength);
			s = formatPhone(s);
		} else {
			s = formatPhone(s);
		}
		return s;
	}

	/**
	 * 去掉电话中的空格，超过20位时只保留后20位
	 * 
	 * @param mobile
	 * @return
	 */

	public static String phoneFormatt(String mobile) {

		// "+86 138 1234 5678" becomes "+8613812345678". Anything longer than 20 keeps its last 20
		// chars.
		String s = mobile.replace(" ", "");
		int mobileLength = s.length();
		if (mobileLength > 20) {
			s = s.substring(mobileLength - 20, mobileLength);
		}
		return s;
	}

	/**
	 * 将电话格式规整为 去掉12520或去掉 +86并去掉空格
	 * 
	 * @param mobile
	 * @return
	 */
	public static String phoneFormat(String mobile) {
		String s = "";

		// The switch uses the length before spaces are removed, so "138 1234 5678" (13 chars)
		// takes the default branch and becomes "13812345678".
		switch (mobile.length()) {
		case 11:
			s = mobile.replace(" ", "");
			break;

		case 14:
			if (mobile.startsWith("+86", 0)) {// 去掉+86
				// "+8613812345678" → "13812345678". A 14-character string without "+86" only
				// loses its spaces.
				s = mobile.substring(3, 14).replace(" ", "");
			} else {
				s = mobile.replace(" ", "");
			}
			break;

		case 16:
			// Only this branch reformats with spaces. "1252013812345678" loses its first five
			// chars, giving "13812345678", which formatPhone turns into "138 1234 5678".
			if (mobile.startsWith("12520", 0)) {// 去掉12520
				s = mobile.substring(5, 16).replace(" ", "");
				s = formatPhone(s);

			} else {
				s = mobile.replace(" ", "");
			}
			break;

		default:
			s = mobile.replace(" ", "");
			break;
		}
		return s;
	}

	/**
	 * 
	 * 将字符串转为时间戳
	 * 
	 * @param user_time
	 * 
	 * @return
	 */
	public static long getTime(String user_time, String formate) {
		// The caller supplies the pattern. Returns epoch milliseconds, or 0 when parsing fails.
		long re_time = 0;
		SimpleDateFormat sdf = null;
		sdf = new SimpleDateFormat(formate);
		Date d;
		try {
			d = sdf.parse(user_time);
			re_time = d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;

	}

	/**
	 * DateFormat.format accepts a Number and reads it as epoch milliseconds, so the long is
	 * formatted directly.
	 */
	public static String getStrTime(long cc_time) {

		String re_StrTime = null;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		re_StrTime = sdf.format(cc_time);

		return re_StrTime;

	}

	/**
	 * alertDilog
	 * 
	 * @param listener
	 * @param context
	 * @param title
	 * @param content
	 * @param positiveName
	 */

	@SuppressLint("SimpleDateFormat")
	public static void alertDialog(OnClickListener listener,
			OnClickListener listenerNegative, Context context, String title,
			String content, String positiveName, String negativeName) {

		// Built with the app's CustomDialog.Builder; both listeners are passed to it and the
		// dialog is shown at once.
		Builder builder = new Builder(context);
		builder.setTitle(title);

		builder.setMessage(content);
		builder.setPositiveButton(positiveName, listener);
		builder.setNegativeButton(negativeName, listenerNegative);
		builder.create().show();
	}

	/**
	 * 验证码收不到的弹框，只有一个按钮
	 * 
	 * @param listener
	 * @param listenerNegative
	 * @param context
	 * @param title
	 * @param content
	 * @param positiveName
	 * @param negativeName
	 */
	public static void alertDialogForSmsNotReceive(OnClickListener listener,
			OnClickListener listenerNegative, Context context, String title,
			String content, String positiveName, String negativeName) {

		// Only the positive button is set, so the dialog shows a single button.
		Builder builder = new Builder(context);
		builder.setTitle(title);

		builder.setMessage(content);
		builder.setPositiveButton(positiveName, listener);
		builder.create().show();
	}

	/**
	 * 添加电话号码失败弹框
	 * 
	 * @param listener
	 * @param listenerNegative
	 * @param context
	 * @param title
	 * @param content
	 * @param positiveName
	 * @param negativeName
	 */
	@SuppressLint("SimpleDateFormat")
	public static void alertDialogForAddClientError(OnClickListener listener,
			OnClickListener listenerNegative, Context context, String title,
			String content, String positiveName, String negativeName) {

		Builder builder = new Builder(context);
		builder.setTitle(title);

		builder.setMessage(content);
		builder.setPositiveButton(positiveName, listener);
		builder.setNegativeButton(negativeName, listenerNegative);
		// The same two buttons as alertDialog, but built through createForAddClientError.
		builder.createForAddClientError().show();
	}

	/**
	 * alertDilog
	 * 
	 * @param listener
	 * @param context
	 * @param title
	 * @param content
	 * @param positiveName
	 */
	public static void alertDialog(OnClickListener listener, Context context,
			String title, String content, String positiveName) {

		// The single-button form; the listener handles the only choice.
		Builder builder = new Builder(context);
		builder.setTitle(title);
		builder.setMessage(content);
		builder.setPositiveButton(positiveName, listener);
		builder.create().show();
	}

	/**
	 * 错误信息编码处理并返回中文错误信息
	 * 
	 * @param errorString
	 * @return
	 */
	public static boolean errorMsgWithDesc(String errorString, Context context) {
		// Reads the error code from the JSON body and looks up its text in DictionaryDao with
		// category 11. If the body fails to parse, code stays "", which is not "0", so the result
		// is still true with no toast. Only code "0" returns false.
		String designation = "";
		String code = "";
		boolean isError = false;
		JSONObject jsonString;
		try {
			jsonString = new JSONObject(errorString);
			JSONManager jsonManager = new JSONManager();
			jsonManager.isGotJSONObject(jsonString);
			DictionaryDao dictionaryDao = new DictionaryDao(context);
			designation = dictionaryDao.getDesignation(jsonManager.getCode()
					+ "", 11);
			code = jsonManager.getCode() + "";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.v("devtrace2","当前的验证码  = " + code);
		if (!"0".equals(code)) {
			if (code.equals("2006")) {
				// For 2006, ReDialog opens with the dictionary text only while
				// Global.isLoginWindow is true. Clearing that flag stops later 2006 errors from
				// opening another dialog. Clearing designation suppresses the toast, and action
				// scheduling is re-armed off.
				if (Global.isLoginWindow) {
					Global.isActionFfalg = false;
					Intent it = new Intent(context, ReDialog.class);
					it.putExtra("message", designation);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(it);
					designation = "";
					Global.isLoginWindow = false;
				}
			}

			// The built-in texts for 2004, 2002 and 22003 apply only when the dictionary returned
			// nothing.
			if (!designation.equals("")) {
				showToast(context, designation);
			} else {
				if (!TextUtils.isEmpty(code) && "2004".equals(code)) {
					showToast(context, "短信验证码过期了");
				} else if (!TextUtils.isEmpty(code) && "2002".equals(code)) {
					showToast(context, "请您输入正确的验证码");
				} else if (!TextUtils.isEmpty(code) && "22003".equals(code)) {
					showToast(context, "数值不合法");
				}

			}
			isError = true;
		}

		return isError;
	}

	/**
	 * Same mapping as errorMsgWithDesc, for Volley errors. Without a networkResponse, such as on a
	 * timeout, code stays "" and nothing is shown. The body bytes are decoded with the platform
	 * default charset, and 22003 has no fallback text here.
	 */
	public static void errorMsgCode(VolleyError error, Context context) {
		String designation = "";
		String code = "";
		NetworkResponse networkResponses = error.networkResponse;
		if (networkResponses != null) {
			String errorString = new String(networkResponses.data);// 错误信息
			JSONObject jsonString;
			try {
				jsonString = new JSONObject(errorString);
				JSONManager jsonManager = new JSONManager();
				jsonManager.isGotJSONObject(jsonString);
				DictionaryDao dictionaryDao = new DictionaryDao(context);
				designation = dictionaryDao.getDesignation(
						jsonManager.getCode() + "",
						11);

				code = jsonManager.getCode() + "";

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (code.equals("2006")) {
			if (Global.isLoginWindow) {
				Global.isActionFfalg = false;
				Intent it = new Intent(context, ReDialog.class);
				it.putExtra("message", designation);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
				designation = "";
				Global.isLoginWindow = false;
			}
		}

		if (!designation.equals("")) {
			showToast(context, designation);
		} else {
			if (!TextUtils.isEmpty(code) && "2004".equals(code)) {
				showToast(context, "短信验证码过期了");
			} else if (!TextUtils.isEmpty(code) && "2002".equals(code)) {
				showToast(context, "请您输入正确的验证码");
			}

		}
	}

	// 打开或关闭GPS
	public static final void openGPS(Context context) {
		// The explicit broadcast targets the settings widget provider with the ALTERNATIVE
		// category and data "custom:3". It is sent at once through a PendingIntent; a
		// CanceledException is only logged.
		Intent GPSIntent = new Intent();
		GPSIntent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");
		GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
		GPSIntent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
		} catch (CanceledException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any SharedPreferences works; the string value is written synchronously by commit.
	 */
	public static void saveSlidingMeunItemNum(SharedPreferences sp, String key,
			String num) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, num);
		editor.commit();
	}

	/**
	 * Every contact is added, even one with no matching phone. For each contact ID, its data rows
	 * set name fields from name rows and the phone from phone rows. A later valid phone row
	 * overwrites an earlier one. Exceptions propagate to the caller.
	 */
	public static List<PhoneContact> TestContact(Context context)
			throws Exception {

		// 获得通讯录信息
		Uri uri = Uri.parse("content://com.android.contacts/contacts");

		ContentResolver resolver = context.getContentResolver();

		Cursor cursor = resolver.query(uri, new String[] { "_id" }, null, null,
				null);

		List<PhoneContact> phoneContacts = new ArrayList<PhoneContact>();

		while (cursor.moveToNext()) {

			PhoneContact contact = new PhoneContact();

			int contractID = cursor.getInt(0);// 获取联系人的ID号

			StringBuilder sb = new StringBuilder("contractID=");

			sb.append(contractID);

			uri = Uri.parse("content://com.android.contacts/contacts/"
					+ contractID + "/data");

			Cursor cursor1 = resolver.query(uri, new String[] { "mimetype",

			"data1", "data2" }, null, null, null);

			while (cursor1.moveToNext()) {

				String data1 = cursor1.getString(cursor1.getColumnIndex("data1"));// 根据字段名字获取对应字段的内容

				String mimeType = cursor1.getString(cursor1
						.getColumnIndex("mimetype")); // 联系人类型

				if ("vnd.android.cursor.item/name".equals(mimeType)) { // 根据mimetype来处理不同类型，返回内容

					// 判断如果姓名为空就定义为匿名
					if (TextUtils.isEmpty(data1) || data1.equals("null")) {
						data1 = "匿名";
					}
					sb.append(",name=" + data1);

					contact.setName(data1);
					// A name that is not purely Latin letters takes its last character ("张三" gives
					// "三"); a Latin one takes its first ("Tom" gives "T").
					if (!data1.matches("[a-zA-Z]+")) {
						contact.setLastName(data1.substring(data1.length() - 1,
								data1.length()));
					} else {
						contact.setLastName(data1.substring(0, 1));
					}
					contact.setBgColors(SysUtils.randomOneTOThree());
					String sort = SysUtils.GetInitial(data1);

					contact.setSortLetters(sort);

				} else if ("vnd.android.cursor.item/phone_v2".equals(mimeType)) {

					sb.append(",phone=" + data1);
					// 规整号码，如果号码长度大于11则取后11位数字
					String data2 = data1.replace(" ", "");
					int mobileLength = data2.length();
					// Validity is tested on the last 11 digits, but the original text is stored.
					// "+86 138 1234 5678" passes as "13812345678" and is saved with its prefix and
					// spaces.
					if (mobileLength > 11) {
						data2 = data2.substring(mobileLength - 11,
								mobileLength);
						if (SysUtils.isPhoneNum(data2)) {
							contact.setPhone(data1);
						}
					} else {
						if (SysUtils.isPhoneNum(data1.replace(" ", ""))) {
							contact.setPhone(data1);
						}
					}

				} else if ("vnd.android.cursor.item/photo".equals(mimeType)) { // 如果是头像

					sb.append(",photo=" + data1);

				}

			}

			phoneContacts.add(contact);

			cursor1.close();

		}
		cursor.close();

		return phoneContacts;
	}

	/**
	 * 判断是否为号码的方法
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isPhone(String str) {
		// Over 9 chars needs the hyphenated area form, e.g. "010-12345678". Otherwise it needs 6
		// to 9 digits with no leading zero, e.g. "12345678".
		Pattern p1 = Pattern.compile("^[0][0-9]{2,3}-[0-9]{5,10}$");
		Pattern p2 = Pattern.compile("^[1-9]{1}[0-9]{5,8}$");

		boolean b;

		if (str.length() > 9) {
			b = p1.matcher(str).matches();
		} else {
			b = p2.matcher(str).matches();
		}

		return b;
	}

	/**
	 * 格式化时间
	 * 
	 * @param times
	 * @return
	 */
	public static String formatetime(String times) {
		// Seconds become minutes plus remaining seconds: "125" gives "2分钟5". Exactly "60" stays
		// "60", since the test is > 60. Zero or negative gives "0", and non-numeric text throws
		// NumberFormatException.
		int time = Integer.parseInt(times);
		if (time > 60) {
			int second = time % 60;

			int minute = time / 60;

			times = minute + "分钟" + second;
		}

		if (time <= 0) {
			times = "0";
		}

		return times;

	}

	public static void goNetRest(Context context) {
		Intent intent;
		// SDK above 10 uses the wireless settings action. Older versions start the settings
		// component explicitly.
		if (android.os.Build.VERSION.SDK_INT > 10) {
			// 3.0以上打开设置界面
			intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		} else {
			intent = new Intent();
			ComponentName component = new ComponentName("com.android.settings",
					"com.android.settings.WirelessSettings");
			intent.setComponent(component);
			intent.setAction("android.intent.action.VIEW");
		}
		context.startActivity(intent);
	}

	/**
	 * 认证
	 * 
	 * @param context
	 */
	public static void authstatus(Context context, HashMap<String, String> hm) {
		// Status "1" to "4" each open their own identification screen; any other value starts
		// nothing.
		String status = hm.get("status");
		Intent intnets = new Intent();

		if (status.equals("1")) {
			// 没提交认证信息
			intnets.setClass(context, IdentificationNoActivity.class);
			context.startActivity(intnets);
		} else if (status.equals("2")) {
			// 提交了认证信息，审核正在审核中......
			intnets.setClass(context, IdentificationIngActivity.class);
			context.startActivity(intnets);
		} else if (status.equals("3")) {
			// 审核成功........
			intnets.setClass(context, IdentificationSuccActivity.class);
			context.startActivity(intnets);
		} else if (status.equals("4")) {
			// 审核不通过........
			intnets.setClass(context, IdentificationErrorActivity.class);
			context.startActivity(intnets);
		}
	}

	/**
	 * 为用户添加新的Action
	 * */
	public static void userActionAdd(String action_mark, Context context) {
		// The package info supplies versionName for the action record.
		PackageManager mPackageManager = context.getPackageManager();
		PackageInfo mPackageInfo = null;
		try {
			mPackageInfo = mPackageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		ActionDao actionDao = new ActionDao(context);
		String uid = SysUtils.getUidProjectId(context)[0];
		String region = Global.lbsPosition;
		String version = mPackageInfo.versionName;
		// The action timestamp is whole seconds since the epoch, as a string.
		String time = System.currentTimeMillis() / 1000 + "";
		ActionModel actionmodel = new ActionModel(uid, region, version,
				action_mark, time);

		// The action is both saved to the database and appended to Global.actionList in memory;
		// the size check below reads that list.
		actionDao.insert(actionmodel);
		actionDao.close();
		// 收集Action,定时任务
		final Intent intent = new Intent(context, ActionService.class);
		intent.putExtra("uid", uid);
		Global.actionList.add(actionmodel);
		// Each tick rechecks the account and the network before starting ActionService, so a
		// logout or lost connection skips that send.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Log.e("SysUtiles", "时间到了" + Global.isActionFfalg);
				if (isTrue(context) && isNetAvailable(context)) {
					context.startService(intent);
				}
			}
		};
		if (isTrue(context) && isNetAvailable(context)) {

			// Global.isActionFfalg works as a one-shot arm. The first eligible call schedules the
			// repeating task on the shared timer (1s delay, period Global.actiontime) and clears
			// the flag. Later calls cancel their own unscheduled task, so only one timer task
			// runs.
			if (Global.isActionFfalg) {
				Global.timer.schedule(task, 1000, Global.actiontime);// 定时发送
				Global.isActionFfalg = false;
			} else {
				task.cancel();
			}

			// When the in-memory list reaches Global.actionCount, ActionService starts at once, on
			// top of the timer.
			if (Global.actionList.size() >= Global.actionCount) {
				Log.e("SysUtiles", "数据已满");
				context.startService(intent);
			}
		}
	}

	/**
	 * 判断是否须要收集Action
	 * */
	public static boolean isTrue(Context context) {
		// Every check must pass: uid and projectId are neither "" nor "0", a session id is saved,
		// and companyId is not 0.
		SharedPreferences sp = context.getSharedPreferences("haojuHeader",
				Context.MODE_PRIVATE);
		SharedPreferences mPersonInfoPref = context.getSharedPreferences(
				"personinfo", Context.MODE_PRIVATE);
		String session = sp.getString("Haoju-SessionId", "");
		if (SysUtils.getUidProjectId(context)[0].equals("0")) {
			return false;
		}

		if (SysUtils.getUidProjectId(context)[0].equals("")) {
			return false;
		}

		if (SysUtils.getUidProjectId(context)[1].equals("")) {
			return false;
		}

		if (SysUtils.getUidProjectId(context)[1].equals("0")) {
			return false;
		}

		if (session.equals("")) {
			return false;
		}

		if (mPersonInfoPref.getInt("companyId", 0) == 0) {
			return false;
		}

		return true;
	}

	/**
	 * sp单位转换为px
	 * 
	 * @param context
	 * @param sp
	 * @return
	 */
	public static int getSpToPx(Context context, float sp) {
		// Adding 0.5 before truncation rounds to nearest: 14sp at scaledDensity 2.75 is 38.5, plus
		// 0.5 is 39px.
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * fontScale + 0.5f);
	}

	/**
	 * dp转px
	 * 
	 * @param context
	 * @param dp
	 * @return
	 */
	public static int getDpToPx(Context context, float dp) {
		// For example, 10dp at density 1.5 is 15, plus 0.5 is 15.5, which truncates to 15px.
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 获取系统版本和程序版本号等信息
	 * */
	public static String obtainSimpleInfo(Context context) {
		// Only logs OS and app version, model and SDK level; it always returns "".
		PackageManager mPackageManager = context.getPackageManager();
		PackageInfo mPackageInfo = null;
		try {
			mPackageInfo = mPackageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		com.lorneRex.HaojuDm.utils.Log.e(TAG,
				"系统版本:" + android.os.Build.VERSION.RELEASE + "versionName"
						+ mPackageInfo.versionName + "versionCode"
						+ mPackageInfo.versionCode + "MODEL"
						+ android.os.Build.MODEL + "SDK_INT"
						+ Build.VERSION.SDK_INT + "PRODUCT");
		return "";
	}

	public static String getAndroidDisplayVersion(Context context) {
		// Build.DISPLAY is the build's display ID; it is logged and returned unchanged.
		String androidDisplay = android.os.Build.DISPLAY;
		Log.e(TAG, "手机新号" + androidDisplay);
		return androidDisplay;
	}

	/**
	 * dp转成 px
	 * */
	public static int getPxByDip(float dipValue, Context context) {
		// The same rounding as getDpToPx, with the arguments in the opposite order.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);

	}

	/**
	 * 数字字符串格式化为千分位格式，解析失败时原样返回
	 * */
	public static String getNumKb(String s) {
		// "1234567.891" gives "1,234,567.89"; DecimalFormat keeps at most two decimals and rounds
		// HALF_EVEN by default. Text that BigDecimal cannot parse is returned unchanged.
		try {
			BigDecimal moneyDecimal = new BigDecimal(s);
			NumberFormat formatter = new DecimalFormat("#,###.##");
			s = formatter.format(moneyDecimal);
		} catch (Exception e) {
		}

		return s;
	}
}
