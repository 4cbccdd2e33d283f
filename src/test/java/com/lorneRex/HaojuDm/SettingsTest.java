package com.lorneRex.HaojuDm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.service.DownlodeApkService;
import com.lorneRex.HaojuDm.service.GetDataService;
import com.lorneRex.HaojuDm.service.IncremnetAlermService;
import com.lorneRex.HaojuDm.service.IdentificationService;
import com.lorneRex.HaojuDm.service.LogOutService;
import com.lorneRex.HaojuDm.service.UploadPhotoService;
import com.lorneRex.HaojuDm.slidingmenu.SettingFragment;
import com.lorneRex.HaojuDm.slidingmenu.SlidingMeunActivity;
import com.lorneRex.HaojuDm.view.AboutActivity;
import com.lorneRex.HaojuDm.view.AboutWebActivity;
import com.lorneRex.HaojuDm.view.BuildingActivity;
import com.lorneRex.HaojuDm.view.DevelopersActivity;
import com.lorneRex.HaojuDm.view.FeedbackActivity;
import com.lorneRex.HaojuDm.view.FeedbackSuccActivity;
import com.lorneRex.HaojuDm.view.IdentificationApplyActivity;
import com.lorneRex.HaojuDm.view.IdentificationIngActivity;
import com.lorneRex.HaojuDm.view.IdentificationNoActivity;
import com.lorneRex.HaojuDm.view.IncreasementLoadingActivity;
import com.lorneRex.HaojuDm.view.LoginActivity;
import com.lorneRex.HaojuDm.view.MyAccountActivity;
import com.lorneRex.HaojuDm.view.MyAccountUserSexActivity;
import com.lorneRex.HaojuDm.view.SplashActivity;
import com.lorneRex.HaojuDm.view.SystemNotificitionCenterActivity;
import com.lorneRex.HaojuDm.view.UsrAndHelp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.Backend;
import backend.Store;

/** Settings: the page, my account, identity check, switching project, help, about, version, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static Backend server;

	@Test
	public void settingsPageShowsTheConsultantAndTheNoticesDot() throws Exception {
		SlidingMeunActivity home = signIn();
		View page = settings(home).getView();
		assertEquals("张三", text(page, R.id.name));
		assertEquals("滨湖花园", text(page, R.id.service_project));
		assertEquals("2", text(page, R.id.tv_total));
		App.until(() -> page.findViewById(R.id.system_tips).getVisibility() == View.VISIBLE);

		// once the notices are read on the server, the page shows no dot (home, then settings again)
		for (Store.Row notice : server.store.rows("notification", null, 1001)) {
			notice.data.put("isRead", 1);
		}
		ListView menu = (ListView) home.findViewById(R.id.left_menu);
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		View again = settings(home).getView();
		App.until(() -> again.findViewById(R.id.system_tips).getVisibility() == View.INVISIBLE);
	}

	@Test
	public void myAccountSavesProfileAndUploadsAvatar() throws Exception {
		SlidingMeunActivity home = signIn();
		Store store = server.store;
		page(home, R.id.linear_myaccounts);
		Intent opened = shadowOf(home).getNextStartedActivity();
		MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, opened).setup().get();

		App.click(account, R.id.sex_linear);
		Intent sexAsk = shadowOf(account).getNextStartedActivity();
		MyAccountUserSexActivity sex = Robolectric.buildActivity(MyAccountUserSexActivity.class, sexAsk).setup().get();
		App.click(sex, R.id.sex_linear_nv);
		shadowOf(account).receiveResult(sexAsk, shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
		assertEquals("女", text(account.getWindow().getDecorView(), R.id.user_sex));

		App.click(account, R.id.my_img_avatar);
		App.click(account, R.id.dialog_picture);
		Intent gallery = shadowOf(account).getNextStartedActivity();
		shadowOf(account).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(account).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(account).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
		runService(UploadPhotoService.class);
		App.until(() -> store.consultantByMobile("13800000001").getString("avatar").contains("files/avatar/1001/"));
		String avatar = store.consultantByMobile("13800000001").getString("avatar");
		String local = prefs(home, "personinfo").getString("localavatar", "");
		assertArrayEquals(Files.readAllBytes(new File(android.os.Environment.getExternalStorageDirectory(), "haojusales/" + local).toPath()),
				new URL(avatar).openStream().readAllBytes());

		App.type(account, R.id.user_name, "张三丰");
		App.type(account, R.id.user_qq, "87654321");
		App.type(account, R.id.user_email, "zsf@example.com");
		App.click(account, R.id.linear_right);
		App.until(account::isFinishing);
		assertEquals(account.getString(R.string.update_tips), ShadowToast.getTextOfLatestToast());
		JSONObject me = store.consultantByMobile("13800000001");
		assertEquals("张三丰|1|87654321|zsf@example.com", me.getString("name") + "|" + me.getString("gender") + "|" + me.getString("qq") + "|" + me.getString("email"));
		assertEquals("87654321", prefs(home, "personinfo").getString("qq", ""));
		shadowOf(home).receiveResult(opened, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
		assertEquals("张三丰", text(home.getSupportFragmentManager().findFragmentById(R.id.content).getView(), R.id.name));
	}

	@Test
	public void myAccountRefusesMalformedQqAndEmail() throws Exception {
		SlidingMeunActivity home = signIn();
		page(home, R.id.linear_myaccounts);
		MyAccountActivity account = App.next(home, MyAccountActivity.class);
		App.type(account, R.id.user_name, "张三丰");
		App.type(account, R.id.user_qq, "0123");
		App.click(account, R.id.linear_right);
		App.wait(10);
		assertEquals("请输入正确的qq号", ShadowToast.getTextOfLatestToast());
		App.type(account, R.id.user_qq, "12345678");
		App.type(account, R.id.user_email, "zhangsan.example.com");
		App.click(account, R.id.linear_right);
		App.wait(10);
		assertEquals("请输入正确的email", ShadowToast.getTextOfLatestToast());
		assertEquals("张三|zhangsan@example.com", server.store.consultantByMobile("13800000001").getString("name") + "|"
				+ server.store.consultantByMobile("13800000001").getString("email"));
		assertFalse(account.isFinishing());
	}

	@Test
	public void switchAccountSignsOutAndOpensLogin() throws Exception {
		SlidingMeunActivity home = signIn();
		Store store = server.store;
		page(home, R.id.linear_myaccounts);
		MyAccountActivity account = App.next(home, MyAccountActivity.class);
		App.click(account, R.id.cancel);
		press("切换账号");
		assertEquals("0", prefs(home, "personinfo").getString("uid", ""));
		assertNotNull(App.next(account, LoginActivity.class));
		runService(LogOutService.class);
		App.until(() -> store.sessions.isEmpty());
	}

	@Test
	public void identityCheckUploadsThePictureAndShowsReview() throws Exception {
		SlidingMeunActivity home = signIn();
		Store store = server.store;
		page(home, R.id.system_notice);
		SystemNotificitionCenterActivity notices = App.next(home, SystemNotificitionCenterActivity.class);
		notices.authenticationState();
		IdentificationNoActivity no = App.next(notices, IdentificationNoActivity.class);
		App.click(no, R.id.btn_apply);
		IdentificationApplyActivity apply = App.next(no, IdentificationApplyActivity.class);
		App.click(apply, R.id.btn_apply);
		App.wait(10);
		assertEquals("请选择认证图片", ShadowToast.getTextOfLatestToast());

		App.click(apply, R.id.img_auth_pic);
		App.click(apply, R.id.dialog_picture);
		Intent gallery = shadowOf(apply).getNextStartedActivity();
		shadowOf(apply).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
		Intent crop = shadowOf(apply).getNextStartedActivity();
		shadowOf(apply).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)));
		App.wait(10);
		App.type(apply, R.id.edit_username, "");
		App.click(apply, R.id.btn_apply);
		App.wait(10);
		assertEquals("请输入您的真实姓名！", ShadowToast.getTextOfLatestToast());

		App.type(apply, R.id.edit_username, "张小三");
		App.click(apply, R.id.btn_apply);
		IdentificationIngActivity ing = App.next(apply, IdentificationIngActivity.class);
		assertEquals("张小三", text(ing.getWindow().getDecorView(), R.id.tv_username));
		runService(IdentificationService.class);
		App.until(() -> store.get("authentication", "1001") != null);
		String picture = prefs(home, "personinfo").getString("auth_imgUrl", "");
		assertArrayEquals(Files.readAllBytes(new File(android.os.Environment.getExternalStorageDirectory(), "haojusales/" + picture).toPath()),
				store.files.get("files/authentication/1001.jpg"));
		notices.authenticationState();
		assertNotNull(App.next(notices, IdentificationIngActivity.class));
	}

	@Test
	public void switchingProjectLoadsItsClients() throws Exception {
		SlidingMeunActivity home = signIn();
		page(home, R.id.linear_project);
		SlidingMeunActivity again = choose(App.next(home, BuildingActivity.class), 2, 1);
		assertEquals("12|翡翠湾", prefs(again, "personinfo").getString("projectId", "") + "|" + prefs(again, "personinfo").getString("projectName", ""));
		assertEquals("孙七", new ContactDao(again).findName("13900000101"));
		assertEquals("12", server.store.sessions.values().iterator().next().buildingId());
	}

	@Test
	public void signInWithoutProjectChoosesOneAndLoadsIt() throws Exception {
		SlidingMeunActivity home = choose(signInWithoutProject(), 1, 0);
		assertEquals("1002|11", prefs(home, "personinfo").getString("uid", "") + "|" + prefs(home, "personinfo").getString("projectId", ""));
		assertEquals("周八", new ContactDao(home).findName("13900000201"));
	}

	@Test
	public void helpAndAboutShowTheServedPagesAndTheirTelLink() throws Exception {
		SlidingMeunActivity home = signIn();
		page(home, R.id.usr_and_help);
		UsrAndHelp help = App.next(home, UsrAndHelp.class);
		String helpUrl = shadowOf((WebView) help.findViewById(R.id.user_and_help_webview)).getLastLoadedUrl();
		assertEquals(Global.usrAndHelp, helpUrl);
		assertTrue(read(helpUrl).contains("使用帮助"));

		page(home, R.id.linear_about);
		AboutActivity about = App.next(home, AboutActivity.class);
		App.click(about, R.id.user_know);
		AboutWebActivity web = App.next(about, AboutWebActivity.class);
		WebView view = (WebView) web.findViewById(R.id.web_about);
		String html = read(shadowOf(view).getLastLoadedUrl());
		String tel = html.replaceAll("(?s).*href=\"(tel:[^\"]+)\".*", "$1");
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, tel));
		press("拨打");
		Intent call = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:4001234567", call.getAction() + " " + call.getData());
	}

	@Test
	public void aboutCallsTheHotline() throws Exception {
		SlidingMeunActivity home = signIn();
		page(home, R.id.linear_about);
		AboutActivity about = App.next(home, AboutActivity.class);
		App.click(about, R.id.tv_call_phone);
		press("拨打");
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:4001234567", call.getAction() + " " + call.getData());
	}

	@Test
	public void versionCheckDownloadsTheOfferedApk() throws Exception {
		SlidingMeunActivity home = signIn();
		Store store = server.store;
		page(home, R.id.linear_about);
		AboutActivity about = App.next(home, AboutActivity.class);
		App.click(about, R.id.soft_update);
		App.until(() -> "已经是最新版本啦！".equals(ShadowToast.getTextOfLatestToast()));

		byte[] apk = "SalesAssistant 2.0".getBytes(StandardCharsets.UTF_8);
		store.seed.put("latestVersion", new JSONObject().put("version", "2.0").put("content", "新增 项目切换").put("file", "files/SalesAssistant.apk"));
		store.files.put("files/SalesAssistant.apk", apk);
		App.click(about, R.id.soft_update);
		App.until(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "升级") != null);
		press("升级");
		runService(DownlodeApkService.class);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent[] install = new Intent[1];
		App.until(() -> (install[0] = app.getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
		SlidingMeunActivity home = signIn();
		page(home, R.id.linear_about);
		AboutActivity about = App.next(home, AboutActivity.class);
		App.click(about, R.id.feedback_linear);
		FeedbackActivity feedback = App.next(about, FeedbackActivity.class);
		App.type(feedback, R.id.feed_content, "  ");
		App.click(feedback, R.id.submit);
		App.wait(10);
		assertEquals("请输入意见反馈", ShadowToast.getTextOfLatestToast());
		App.type(feedback, R.id.feed_content, "希望能按楼栋筛选客户");
		App.click(feedback, R.id.submit);
		assertNotNull(App.next(feedback, FeedbackSuccActivity.class));
		Store.Row row = server.store.rows("feedback", "11", 1001).get(0);
		assertEquals("希望能按楼栋筛选客户", row.data.getString("content"));
	}

	/** Opens the settings page from the side menu (row 5). */
	private static SettingFragment settings(SlidingMeunActivity home) throws Exception {
		ListView menu = (ListView) home.findViewById(R.id.left_menu);
		menu.performItemClick(menu.getChildAt(5), 5, 5);
		App.until(() -> home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SettingFragment);
		return (SettingFragment) home.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** Clicks a row of the settings page. */
	private static void page(SlidingMeunActivity home, int row) throws Exception {
		settings(home).getView().findViewById(row).performClick();
	}

	/** Signs in as 13800000002 (no project yet) in company 1 and waits for the project list. */
	private static BuildingActivity signInWithoutProject() throws Exception {
		server = App.backend();
		server.reset();
		Global.isLoginWindow = true;
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		App.wait(900);
		Activity login = App.next(splash, LoginActivity.class);
		App.type(login, R.id.login_mobile, "13800000002");
		App.click(login, R.id.login_get_code);
		App.until(() -> server.store.smsCodes.containsKey("13800000002"));
		App.type(login, R.id.login_code, server.store.smsCodes.get("13800000002"));
		App.click(login, R.id.login_submit);
		Activity developers = App.next(login, DevelopersActivity.class);
		ListView companies = (ListView) developers.findViewById(R.id.lv_devbuilding);
		App.until(() -> companies.getAdapter() != null && companies.getAdapter().getCount() == 2);
		companies.performItemClick(companies.getChildAt(0), 0, 0);
		return App.next(developers, BuildingActivity.class);
	}

	/** Picks a row of the project list (once it has that many rows) and runs the loading to the home screen. */
	private static SlidingMeunActivity choose(BuildingActivity building, int rows, int row) throws Exception {
		ListView list = (ListView) building.findViewById(R.id.lv_devbuilding);
		App.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		list.performItemClick(list.getChildAt(row), row, row);
		IncreasementLoadingActivity loading = App.next(building, IncreasementLoadingActivity.class);
		runService(IncremnetAlermService.class);
		App.fireAlarms();
		runService(GetDataService.class);
		return App.next(loading, SlidingMeunActivity.class);
	}

	/** Runs the started services of this class only (the others the app started are dropped). */
	private static void runService(Class<? extends Service> cls) {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent;
		while ((intent = app.getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(cls.getName())) {
				Robolectric.buildService(cls, intent).create().startCommand(0, 1);
			}
		}
	}

	/** Clicks the button with this text in the dialog on screen. */
	private static void press(String label) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View button = find(dialog.getWindow().getDecorView(), label);
		assertNotNull(label, button);
		button.performClick();
		App.wait(10);
	}

	private static View find(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static SharedPreferences prefs(Context c, String name) {
		return c.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Signs in as 13800000001; server.store is then this test's fresh server data. */
	private static SlidingMeunActivity signIn() throws Exception {
		server = App.backend();
		return App.signIn();
	}

	private static String read(String url) throws Exception {
		return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
