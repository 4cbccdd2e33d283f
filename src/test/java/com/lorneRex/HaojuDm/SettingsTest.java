/*
 * Robolectric tests that drive the settings side of the app as a user would. Each test signs in
 * through App, opens a screen from the settings fragment or the side menu, acts on it, and then
 * checks three things: the views, the "personinfo" shared preferences, and the backend Store. The
 * private helpers at the bottom chain together. settings opens the fragment through row 5 of the
 * left menu, and page clicks one of its rows and returns the activity it started. company and
 * choose walk the company and project lists until App.load reaches the home screen. Assertions on
 * the Store come after App.runServices or an App.until wait, not straight after the click.
 */
package com.lorneRex.HaojuDm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.ProjectMode;
import com.lorneRex.HaojuDm.service.DownlodeApkService;
import com.lorneRex.HaojuDm.slidingmenu.SettingFragment;
import com.lorneRex.HaojuDm.slidingmenu.SlidingMeunActivity;
import com.lorneRex.HaojuDm.view.AboutActivity;
import com.lorneRex.HaojuDm.view.AboutWebActivity;
import com.lorneRex.HaojuDm.view.BuildingActivity;
import com.lorneRex.HaojuDm.view.FeedbackActivity;
import com.lorneRex.HaojuDm.view.FeedbackSuccActivity;
import com.lorneRex.HaojuDm.view.IdentificationApplyActivity;
import com.lorneRex.HaojuDm.view.IdentificationIngActivity;
import com.lorneRex.HaojuDm.view.IdentificationNoActivity;
import com.lorneRex.HaojuDm.view.IncreasementLoadingActivity;
import com.lorneRex.HaojuDm.view.LoginActivity;
import com.lorneRex.HaojuDm.view.MyAccountActivity;
import com.lorneRex.HaojuDm.view.MyAccountUserSexActivity;
import com.lorneRex.HaojuDm.view.SelectProjectActivity;
import com.lorneRex.HaojuDm.view.SystemNotificitionCenterActivity;
import com.lorneRex.HaojuDm.view.UsrAndHelp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.Store;

/** Settings: the page, my account, identity check, switching project, help, about, version, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void settingsPageShowsTheConsultantAndTheNoticesDot() throws Exception {
		SlidingMeunActivity home = App.signIn();
		View page = settings(home).getView();
		assertEquals("张三", App.text(page, R.id.name));
		assertEquals("滨湖花园", App.text(page, R.id.service_project));
		assertEquals("2", App.text(page, R.id.tv_total));
		// The dot is set after the page has shown, so the test polls with App.until rather than
		// asserting at once.
		App.until(() -> page.findViewById(R.id.system_tips).getVisibility() == View.VISIBLE);

		// once the notices are read on the server, the page shows no dot (home, then settings again)
		for (Store.Row notice : App.store().rows("notification", null, 1001)) {
			notice.data.put("isRead", 1);
		}
		ListView menu = (ListView) home.findViewById(R.id.left_menu);
		// Row 0 replaces the content, so the next settings call builds the page again instead of
		// reusing the one already checked.
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		View again = settings(home).getView();
		// The wait is for INVISIBLE exactly; if the dot became GONE, App.until would keep polling.
		App.until(() -> again.findViewById(R.id.system_tips).getVisibility() == View.INVISIBLE);
	}

	@Test
	public void myAccountSavesProfileAndUploadsAvatar() throws Exception {
		SlidingMeunActivity home = App.signIn();
		Store store = App.store();
		MyAccountActivity account = page(home, R.id.linear_myaccounts, MyAccountActivity.class);

		App.click(account, R.id.sex_linear);
		MyAccountUserSexActivity sex = App.next(account, MyAccountUserSexActivity.class);
		App.click(sex, R.id.sex_linear_nv);
		// After 女 is chosen on the sex screen, App.reply returns that screen to account, and only
		// then does the label change.
		App.reply(account, sex);
		assertEquals("女", App.text(account, R.id.user_sex));

		App.click(account, R.id.my_img_avatar);
		App.click(account, R.id.dialog_picture);
		Intent gallery = shadowOf(account).getNextStartedActivity();
		// The gallery answers with a media content URI, and the account screen must then start a
		// crop with the standard camera crop action.
		shadowOf(account).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(account).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop returns its image as the "data" extra, a 30 by 30 bitmap here.
		shadowOf(account).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
		App.runServices();
		// The upload runs in a service, so the test waits until the consultant's avatar in the
		// Store points under files/avatar/1001/.
		App.until(() -> store.consultantByMobile("13800000001").getString("avatar").contains("files/avatar/1001/"));
		String avatar = store.consultantByMobile("13800000001").getString("avatar");
		String local = prefs(home, "personinfo").getString("localavatar", "");
		// The bytes saved under haojusales/ on external storage, named by the localavatar
		// preference, must equal the bytes served at the uploaded avatar URL.
		assertArrayEquals(Files.readAllBytes(new File(android.os.Environment.getExternalStorageDirectory(), "haojusales/" + local).toPath()),
				new URL(avatar).openStream().readAllBytes());

		App.type(account, R.id.user_name, "张三丰");
		App.type(account, R.id.user_qq, "87654321");
		App.type(account, R.id.user_email, "zsf@example.com");
		App.click(account, R.id.linear_right);
		App.until(account::isFinishing);
		assertEquals(account.getString(R.string.update_tips), ShadowToast.getTextOfLatestToast());
		JSONObject me = store.consultantByMobile("13800000001");
		// The fields are joined so one assertion covers them all; 女 chosen above is stored as
		// gender "1".
		assertEquals("张三丰|1|87654321|zsf@example.com", me.getString("name") + "|" + me.getString("gender") + "|" + me.getString("qq") + "|" + me.getString("email"));
		assertEquals("87654321", prefs(home, "personinfo").getString("qq", ""));
		App.reply(home, account);
		// Once the account screen has returned to home, the home content fragment must show the
		// new name.
		assertEquals("张三丰", App.text(home.getSupportFragmentManager().findFragmentById(R.id.content).getView(), R.id.name));
	}

	@Test
	public void myAccountRefusesMalformedQqAndEmail() throws Exception {
		SlidingMeunActivity home = App.signIn();
		MyAccountActivity account = page(home, R.id.linear_myaccounts, MyAccountActivity.class);
		App.type(account, R.id.user_name, "张三丰");
		// "0123" is refused as a QQ number, while "12345678" below passes and lets the email check
		// run.
		App.type(account, R.id.user_qq, "0123");
		App.click(account, R.id.linear_right);
		assertEquals("请输入正确的qq号", App.toast());
		App.type(account, R.id.user_qq, "12345678");
		App.type(account, R.id.user_email, "zhangsan.example.com");
		App.click(account, R.id.linear_right);
		assertEquals("请输入正确的email", App.toast());
		// Neither refused save may reach the Store: the seeded name and email stay as they were,
		// and the screen stays open.
		assertEquals("张三|zhangsan@example.com", App.store().consultantByMobile("13800000001").getString("name") + "|"
				+ App.store().consultantByMobile("13800000001").getString("email"));
		assertFalse(account.isFinishing());
	}

	@Test
	public void switchAccountSignsOutAndOpensLogin() throws Exception {
		SlidingMeunActivity home = App.signIn();
		Store store = App.store();
		MyAccountActivity account = page(home, R.id.linear_myaccounts, MyAccountActivity.class);
		App.click(account, R.id.cancel);
		App.press("切换账号");
		// Switching account resets uid to "0" before the login screen opens.
		assertEquals("0", prefs(home, "personinfo").getString("uid", ""));
		assertNotNull(App.next(account, LoginActivity.class));
		App.runServices();
		// The server session is dropped by background work, so the test runs services and waits
		// for the Store's sessions to empty.
		App.until(() -> store.sessions.isEmpty());
	}

	@Test
	public void identityCheckUploadsThePictureAndShowsReview() throws Exception {
		SlidingMeunActivity home = App.signIn();
		Store store = App.store();
		SystemNotificitionCenterActivity notices = page(home, R.id.system_notice, SystemNotificitionCenterActivity.class);
		// authenticationState is called directly on the notices screen; with no application stored
		// yet, it opens IdentificationNoActivity.
		notices.authenticationState();
		IdentificationNoActivity no = App.next(notices, IdentificationNoActivity.class);
		App.click(no, R.id.btn_apply);
		IdentificationApplyActivity apply = App.next(no, IdentificationApplyActivity.class);
		App.click(apply, R.id.btn_apply);
		// Applying with no picture is refused before the name is looked at.
		assertEquals("请选择认证图片", App.toast());

		App.click(apply, R.id.img_auth_pic);
		App.click(apply, R.id.dialog_picture);
		Intent gallery = shadowOf(apply).getNextStartedActivity();
		shadowOf(apply).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
		Intent crop = shadowOf(apply).getNextStartedActivity();
		shadowOf(apply).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)));
		App.wait(10);
		App.type(apply, R.id.edit_username, "");
		App.click(apply, R.id.btn_apply);
		// With a picture in place, an empty real name is still refused.
		assertEquals("请输入您的真实姓名！", App.toast());

		App.type(apply, R.id.edit_username, "张小三");
		App.click(apply, R.id.btn_apply);
		IdentificationIngActivity ing = App.next(apply, IdentificationIngActivity.class);
		assertEquals("张小三", App.text(ing, R.id.tv_username));
		App.runServices();
		// The upload is finished once the Store holds an authentication row under "1001".
		App.until(() -> store.get("authentication", "1001") != null);
		String picture = prefs(home, "personinfo").getString("auth_imgUrl", "");
		assertArrayEquals(Files.readAllBytes(new File(android.os.Environment.getExternalStorageDirectory(), "haojusales/" + picture).toPath()),
				store.files.get("files/authentication/1001.jpg"));
		// With the application stored, the same call now leads to the in-review screen.
		notices.authenticationState();
		assertNotNull(App.next(notices, IdentificationIngActivity.class));
	}

	@Test
	public void switchingProjectLoadsItsClients() throws Exception {
		SlidingMeunActivity home = App.signIn();
		// The project list must show 2 rows, and row 1 (翡翠湾, id 12) is picked; the preferences,
		// the local contacts and the server session must then all follow that project.
		SlidingMeunActivity again = choose(page(home, R.id.linear_project, BuildingActivity.class), 2, 1);
		assertEquals("12|翡翠湾", prefs(again, "personinfo").getString("projectId", "") + "|" + prefs(again, "personinfo").getString("projectName", ""));
		assertEquals("孙七", new ContactDao(again).findName("13900000101"));
		assertEquals("12", App.store().sessions.values().iterator().next().buildingId());
	}

	@Test
	public void projectScreenSwitchesToAnAddedProjectAndGoesOn() throws Exception {
		SlidingMeunActivity home = App.signIn();
		// The screen is built on its own, without an intent, as the first screen after sign-in
		// would be.
		SelectProjectActivity select = Robolectric.buildActivity(SelectProjectActivity.class).setup().get();
		assertEquals("选择项目", App.text(select, R.id.title_info));
		ProjectMode added = new ProjectMode();
		added.setProjectId("12");
		added.setName("翡翠湾");
		// the add-project screen hands its project back as a result
		Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		result.setAccessible(true);
		result.invoke(select, 5, Activity.RESULT_OK, new Intent().putExtra("ProjectModel", added));
		App.until(select::isFinishing);
		assertEquals("12", prefs(home, "personinfo").getString("projectId", ""));
		// the new project has data newer than the last update, so it is loaded first
		assertEquals(IncreasementLoadingActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signInWithoutProjectChoosesOneAndLoadsIt() throws Exception {
		// 13800000002 has no project yet, so login leaves the test on the company list rather than
		// on home.
		Activity developers = App.login("13800000002");
		BuildingActivity other = company(developers, 1);
		// Choosing a company alone sets no project: projectId is still "0".
		assertEquals("0", prefs(other, "personinfo").getString("projectId", ""));
		// back from its project list to the company list, which still holds the sign-in's token
		App.click(other, R.id.linear_finsh);
		// The first company has a single project, and picking it loads home for consultant 1002 in
		// project 11.
		SlidingMeunActivity home = choose(company(developers, 0), 1, 0);
		assertEquals("1002|11", prefs(home, "personinfo").getString("uid", "") + "|" + prefs(home, "personinfo").getString("projectId", ""));
		assertEquals("周八", new ContactDao(home).findName("13900000201"));
	}

	@Test
	public void helpAndAboutShowTheServedPagesAndTheirTelLink() throws Exception {
		SlidingMeunActivity home = App.signIn();
		UsrAndHelp help = page(home, R.id.usr_and_help, UsrAndHelp.class);
		String helpUrl = shadowOf((WebView) help.findViewById(R.id.user_and_help_webview)).getLastLoadedUrl();
		// The help page loads exactly the URL held in Global.usrAndHelp.
		assertEquals(Global.usrAndHelp, helpUrl);

		AboutActivity about = page(home, R.id.linear_about, AboutActivity.class);
		App.click(about, R.id.user_know);
		AboutWebActivity web = App.next(about, AboutWebActivity.class);
		WebView view = (WebView) web.findViewById(R.id.web_about);
		// The page the about screen loaded is fetched over the network again to find its phone
		// link.
		String html = read(shadowOf(view).getLastLoadedUrl());
		// Thanks to (?s) the pattern spans lines, and the greedy leading .* makes it capture the
		// last tel: href in the page.
		String tel = html.replaceAll("(?s).*href=\"(tel:[^\"]+)\".*", "$1");
		// The web client must take over tel: links, returning true, so that the dial dialog
		// appears instead of navigation.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, tel));
		dialsTheHotline(web);

		// offline: the page that ships with the app, with the same hotline
		shadowOf((android.net.ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		App.click(about, R.id.user_know);
		WebView offline = (WebView) App.next(about, AboutWebActivity.class).findViewById(R.id.web_about);
		assertEquals("file:///android_asset/about.html", shadowOf(offline).getLastLoadedUrl());
		// The bundled page must carry the same tel: link, quoted exactly as it appears in the
		// served page.
		assertTrue(new String(home.getAssets().open("about.html").readAllBytes(), StandardCharsets.UTF_8).contains("\"" + tel + "\""));
	}

	@Test
	public void aboutCallsTheHotline() throws Exception {
		SlidingMeunActivity home = App.signIn();
		AboutActivity about = page(home, R.id.linear_about, AboutActivity.class);
		App.click(about, R.id.tv_call_phone);
		dialsTheHotline(about);
	}

	@Test
	public void versionCheckOffersTheNewVersion() throws Exception {
		SlidingMeunActivity home = App.signIn();
		AboutActivity about = page(home, R.id.linear_about, AboutActivity.class);
		App.click(about, R.id.soft_update);
		// With no newer version offered, the check only toasts that the app is up to date.
		App.until(() -> "已经是最新版本啦！".equals(ShadowToast.getTextOfLatestToast()));

		// The backend now offers a newer version, and the check must show it in a dialog.
		App.offerVersion("新增 项目切换");
		App.click(about, R.id.soft_update);
		App.until(() -> App.inDialog("当前最新版本号：V2.0") != null);
		// 升级 starts the download of the offered apk (ServicesTest follows the download itself)
		App.press("升级");
		Intent download;
		// Each call takes the next started service off the shadow's queue, so other services
		// started earlier are skipped until the download service is reached.
		do {
			download = shadowOf(about).getNextStartedService();
		} while (!download.getComponent().getClassName().equals(DownlodeApkService.class.getName()));
		// The download URL is built from the backend's base URL and the apk path.
		assertEquals(App.backend().url() + "files/SalesAssistant.apk", download.getStringExtra("downloadUrl"));
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
		SlidingMeunActivity home = App.signIn();
		AboutActivity about = page(home, R.id.linear_about, AboutActivity.class);
		App.click(about, R.id.feedback_linear);
		FeedbackActivity feedback = App.next(about, FeedbackActivity.class);
		// Content of only spaces counts as empty and is refused.
		App.type(feedback, R.id.feed_content, "  ");
		App.click(feedback, R.id.submit);
		assertEquals("请输入意见反馈", App.toast());
		App.type(feedback, R.id.feed_content, "希望能按楼栋筛选客户");
		App.click(feedback, R.id.submit);
		assertNotNull(App.next(feedback, FeedbackSuccActivity.class));
		// The stored feedback is read back from rows under "11" for consultant 1001.
		Store.Row row = App.store().rows("feedback", "11", 1001).get(0);
		assertEquals("希望能按楼栋筛选客户", row.data.getString("content"));
	}

	/** Opens the settings page from the side menu (row 5). */
	private static SettingFragment settings(SlidingMeunActivity home) throws Exception {
		ListView menu = (ListView) home.findViewById(R.id.left_menu);
		// Row 5 of the left menu is the settings entry; position and id are both 5.
		menu.performItemClick(menu.getChildAt(5), 5, 5);
		// The fragment swap is not immediate, so the helper waits until the content container
		// holds a SettingFragment.
		App.until(() -> home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SettingFragment);
		return (SettingFragment) home.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** Clicks a row of the settings page and opens the screen it starts. */
	private static <T extends Activity> T page(SlidingMeunActivity home, int row, Class<T> screen) throws Exception {
		settings(home).getView().findViewById(row).performClick();
		// The row's click starts the screen from home's context, so App.next looks for it on home.
		return App.next(home, screen);
	}

	/** Presses 拨打 in the dialog on screen and checks that `from` then calls the hotline. */
	private static void dialsTheHotline(Activity from) {
		App.press("拨打");
		Intent call = shadowOf(from).getNextStartedActivity();
		// Action and data are joined so one assertion checks both and a failure shows them
		// together.
		assertEquals(Intent.ACTION_CALL + " tel:4001234567", call.getAction() + " " + call.getData());
	}

	/** Picks a company of 13800000002 (no project yet; two companies) and waits for its project list. */
	private static BuildingActivity company(Activity developers, int row) throws Exception {
		ListView companies = (ListView) developers.findViewById(R.id.lv_devbuilding);
		// The company list is filled asynchronously; the wait is for exactly 2 rows, the number
		// this consultant has.
		App.until(() -> companies.getAdapter() != null && companies.getAdapter().getCount() == 2);
		companies.performItemClick(companies.getChildAt(row), row, row);
		return App.next(developers, BuildingActivity.class);
	}

	/** Picks a row of the project list (once it has that many rows) and runs the loading to the home screen. */
	private static SlidingMeunActivity choose(BuildingActivity building, int rows, int row) throws Exception {
		ListView list = (ListView) building.findViewById(R.id.lv_devbuilding);
		// The wait needs exactly rows entries, so passing a wrong count makes App.until keep
		// polling.
		App.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		list.performItemClick(list.getChildAt(row), row, row);
		// App.load runs the project's loading screen and returns the home screen it ends on.
		return App.load(building);
	}

	private static SharedPreferences prefs(Context c, String name) {
		// MODE_PRIVATE reaches the same named preferences file that the app writes.
		return c.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static String read(String url) throws Exception {
		// The whole response is read and decoded as UTF-8 so the Chinese page text survives.
		return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
