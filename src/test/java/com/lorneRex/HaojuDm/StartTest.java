/*
 * Robolectric tests that drive the app through the helper class App and its local backend. They
 * cover five paths: the launcher leading to sign-in; sign-in saving the user's profile and data;
 * the home screen's tiles and lists; the side menu and its popup; and a lost session sending the
 * user back to sign-in. Four of the five tests start from App.signIn(), which returns the home
 * activity. They then act on it and use App.until to poll for work the app finishes in the
 * background. App.runServices and App.fireAlarms are called wherever a result depends on services
 * or alarms having run.
 */
package com.lorneRex.HaojuDm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.dao.PushClientDao;
import com.lorneRex.HaojuDm.dao.RemindDao;
import com.lorneRex.HaojuDm.service.DailyPushService;
import com.lorneRex.HaojuDm.slidingmenu.AllCustomerCommunication;
import com.lorneRex.HaojuDm.slidingmenu.AllTransactionFragment;
import com.lorneRex.HaojuDm.slidingmenu.Clientele;
import com.lorneRex.HaojuDm.slidingmenu.IndexActivity;
import com.lorneRex.HaojuDm.slidingmenu.RemindfriendsFragment;
import com.lorneRex.HaojuDm.slidingmenu.SettingFragment;
import com.lorneRex.HaojuDm.slidingmenu.SlidingMeunActivity;
import com.lorneRex.HaojuDm.utils.SysUtils;
import com.lorneRex.HaojuDm.view.CalcMainActivity;
import com.lorneRex.HaojuDm.view.CustomerAnalyseActivity;
import com.lorneRex.HaojuDm.view.MassSms;
import com.lorneRex.HaojuDm.view.ReDialog;
import com.lorneRex.HaojuDm.view.RoomPinControlChartActivity;
import com.lorneRex.HaojuDm.view.RoomSaleBankActivity;
import com.lorneRex.HaojuDm.view.LoginActivity;
import com.lorneRex.HaojuDm.view.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher, sign-in and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashShowsItsLayoutThenLogin() throws Exception {
		App.backend();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(splash.findViewById(R.id.splash) instanceof ImageView);
		// The 900 ms wait comes before looking for the next screen, the same wait the second-start
		// test uses.
		App.wait(900);
		assertNotNull(App.next(splash, LoginActivity.class));
	}

	@Test
	public void signInLoadsTheDataAndASecondStartGoesHome() throws Exception {
		SlidingMeunActivity home = App.signIn();
		SharedPreferences person = home.getSharedPreferences("personinfo", Context.MODE_PRIVATE);
		// The seeded consultant's uid 1001 and project 11 must be saved under personinfo, and two
		// rows must be in appContact after sign-in.
		assertEquals("1001", person.getString("uid", ""));
		assertEquals("11", person.getString("projectId", ""));
		assertEquals(2, new ContactDao(home).getCount("select count(*) AS cnt from appContact WHERE 1 "));
		App.runServices();
		// The dictionary entry for code 2004 in project 11 is polled after runServices rather than
		// asserted at once, because it may still be written in the background.
		App.until(() -> "短信验证码过期了".equals(new DictionaryDao(home).getDesignation("2004", 11)));
		// A second launch, with the sign-in already saved, must lead to the home screen instead of
		// LoginActivity.
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		App.wait(900);
		assertNotNull(App.next(again, SlidingMeunActivity.class));
	}

	@Test
	public void homeShowsCountsRemindersAndPushesAndItsTilesOpenTheClientList() throws Exception {
		SlidingMeunActivity home = App.signIn();
		// A DailyPushService command with type 2 is started by hand; the test expects it to leave
		// exactly one row in the push-client table.
		Intent daily = new Intent(home, DailyPushService.class).putExtra("type", 2);
		Robolectric.buildService(DailyPushService.class, daily).create().startCommand(0, 1);
		App.until(() -> new PushClientDao(home).getAll().size() == 1);
		// Item 0 is the index page, as the menu test checks; it is selected again so its push list
		// can be polled until it shows the one row.
		home.selectItem(0, "", -1, "");
		App.wait(10);
		ListView pushes = (ListView) home.findViewById(R.id.list_push_client);
		App.until(() -> pushes.getAdapter() != null && pushes.getAdapter().getCount() == 1);
		// The tile texts are expected as 2, 1 and 1; the 2 matches the two contacts counted in the
		// sign-in test.
		assertEquals("2", App.text(home, R.id.allclint));
		assertEquals("1", App.text(home, R.id.markstart));
		assertEquals("1", App.text(home, R.id.hjpush));
		// An open reminder for project 11 and user 1001 is added on the backend only, so firing
		// alarms and running services must bring it into RemindDao as one open reminder.
		App.backend().store.add("tips", "7001", "11", 1001, new JSONObject().put("remindId", "7001").put("clientId", "5001")
				.put("name", "王五").put("content", "约看样板间").put("isComplete", 0).put("remindTime", "2026-12-20 09:00")
				.put("actionTime", "2026-12-20").put("remindType", 2).put("timestamp", "1797757200"));
		App.fireAlarms();
		App.runServices();
		App.until(() -> new RemindDao(home).getNotComplete() == 1);
		home.selectItem(0, "", -1, "");
		App.wait(10);
		ListView reminders = (ListView) home.findViewById(R.id.listindexremind);
		App.until(() -> reminders.getAdapter() != null && reminders.getAdapter().getCount() == 1);
		// Clicking this tile must put a Clientele fragment into the content area.
		App.click(home, R.id.star_client_ll);
		App.wait(10);
		Fragment list = home.getSupportFragmentManager().findFragmentById(R.id.content);
		assertTrue(list instanceof Clientele);
	}

	@Test
	public void menuRowsAndPopupOpenTheirPages() throws Exception {
		SlidingMeunActivity home = App.signIn();
		ListView rows = (ListView) home.findViewById(R.id.left_menu);
		Class<?>[] pages = { IndexActivity.class, Clientele.class, AllCustomerCommunication.class, AllTransactionFragment.class,
				RemindfriendsFragment.class, SettingFragment.class };
		// Rows are clicked from last to first, so each click, including the final one on row 0,
		// follows a different page than the one it opens.
		for (int i = pages.length - 1; i >= 0; i--) {
			rows.performItemClick(null, i, i);
			App.wait(10);
			assertTrue(pages[i].isInstance(home.getSupportFragmentManager().findFragmentById(R.id.content)));
		}
		int[] items = { R.id.calculator_linear, R.id.sms_linear, R.id.sale_rank, R.id.sale_control, R.id.statistics_linear };
		Class<?>[] screens = { CalcMainActivity.class, MassSms.class, RoomSaleBankActivity.class, RoomPinControlChartActivity.class,
				CustomerAnalyseActivity.class };
		// items and screens are paired by index, so both arrays must keep the same order.
		for (int i = 0; i < items.length; i++) {
			// The popup is opened again for each item and the latest popup window is taken,
			// because each item click starts another screen.
			App.click(home, R.id.pop);
			PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
			popup.getContentView().findViewById(items[i]).performClick();
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void anExpiredSessionAsksToSignInAgain() throws Exception {
		SlidingMeunActivity home = App.signIn();
		// Clearing the sessions invalidates the sign-in on the server side only; opening item 5
		// (the settings page in the menu test) must then bring up ReDialog.
		App.backend().store.sessions.clear();
		home.selectItem(5, "", -1, "");
		ReDialog dialog = App.next(home, ReDialog.class);
		App.click(dialog, R.id.confirm_btn);
		assertNotNull(App.next(dialog, LoginActivity.class));
		// After the dialog is confirmed, SysUtils.isTrue(home) must be false.
		assertFalse(SysUtils.isTrue(home));
	}
}
