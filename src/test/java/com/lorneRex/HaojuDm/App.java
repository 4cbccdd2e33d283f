package com.lorneRex.HaojuDm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import backend.Backend;

/** Test helper: the replacement backend on loopback, and the app driven the way a user drives it. */
public final class App {

	private static Backend backend;

	private App() {
	}

	/** The backend, started once; the app's Global.URL points at it. signIn sets it back to its seed data. */
	public static synchronized Backend backend() throws Exception {
		if (backend == null) {
			backend = Backend.start(0);
			System.setProperty("haoju.url", backend.url());
			System.setProperty("haoju.avatarUrl", backend.url());
		}
		return backend;
	}

	/** Runs the main looper and waits for the network until the condition holds (20 s at most). */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Lets the app's timers and animations run for the given time. */
	public static void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Opens the activity that `from` started last, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		final Intent[] intent = new Intent[1];
		until(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (!intent[0].getComponent().getClassName().equals(expected.getName())) {
			fail("expected " + expected.getName() + " but " + intent[0].getComponent().getClassName() + " started");
		}
		return Robolectric.buildActivity(expected, intent[0]).setup().get();
	}

	/** Runs each service that the app has started since the last call, as Android would: one instance while it runs. */
	public static void runServices() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent;
		while ((intent = app.getNextStartedService()) != null) {
			try {
				String name = intent.getComponent().getClassName();
				ServiceController<? extends Service> service = SERVICES.get(name);
				if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
					service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
					SERVICES.put(name, service);
				}
				service.withIntent(intent).startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static final Map<String, ServiceController<? extends Service>> SERVICES = new HashMap<String, ServiceController<? extends Service>>();

	/** Fires every alarm the app has set, as the alarm clock would at its time. */
	public static void fireAlarms() throws Exception {
		android.app.AlarmManager am = (android.app.AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.ALARM_SERVICE);
		for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			alarm.operation.send();
		}
	}

	/** Signs in from the launcher as consultant 13800000001 and waits for the home screen. */
	public static com.lorneRex.HaojuDm.slidingmenu.SlidingMeunActivity signIn() throws Exception {
		Activity developers = login("13800000001");
		android.widget.ListView companies = (android.widget.ListView) developers.findViewById(R.id.lv_devbuilding);
		until(() -> companies.getAdapter() != null && companies.getAdapter().getCount() > 0);
		companies.performItemClick(companies.getChildAt(0), 0, 0);
		return load(developers);
	}

	/** Starts the app as a new process would (server data back to the seed) and signs in with this number up to the company list. */
	public static Activity login(String mobile) throws Exception {
		Backend server = backend();
		server.reset();
		SERVICES.clear();
		// The app's statics outlive a test here, unlike a process: start them as a new process would.
		com.lorneRex.HaojuDm.global.Global.timer.cancel();
		com.lorneRex.HaojuDm.global.Global.timer = new java.util.Timer();
		com.lorneRex.HaojuDm.global.Global.actionList.clear();
		com.lorneRex.HaojuDm.global.Global.isActionFfalg = true;
		com.lorneRex.HaojuDm.global.Global.isLoginWindow = true;
		Activity splash = Robolectric.buildActivity(com.lorneRex.HaojuDm.view.SplashActivity.class).setup().get();
		wait(900);
		Activity login = next(splash, com.lorneRex.HaojuDm.view.LoginActivity.class);
		type(login, R.id.login_mobile, mobile);
		click(login, R.id.login_get_code);
		until(() -> server.store.smsCodes.containsKey(mobile));
		type(login, R.id.login_code, server.store.smsCodes.get(mobile));
		click(login, R.id.login_submit);
		return next(login, com.lorneRex.HaojuDm.view.DevelopersActivity.class);
	}

	/** Opens the loading screen that `from` started, runs its services and alarm, and returns the home screen it opens. */
	public static com.lorneRex.HaojuDm.slidingmenu.SlidingMeunActivity load(Activity from) throws Exception {
		Activity loading = next(from, com.lorneRex.HaojuDm.view.IncreasementLoadingActivity.class);
		runServices();
		fireAlarms();
		runServices();
		return next(loading, com.lorneRex.HaojuDm.slidingmenu.SlidingMeunActivity.class);
	}

	/** Signs in, runs the services the home screen started and waits for the dictionaries they store (all in one go). */
	public static com.lorneRex.HaojuDm.slidingmenu.SlidingMeunActivity home() throws Exception {
		com.lorneRex.HaojuDm.slidingmenu.SlidingMeunActivity home = signIn();
		runServices();
		until(() -> !new com.lorneRex.HaojuDm.dao.DictionaryDao(home).getDictionary(16).isEmpty());
		return home;
	}

	/** The server's tables as they are now (signIn sets them back to the seed). */
	public static backend.Store store() throws Exception {
		return backend().store;
	}

	public static void type(Activity a, int id, String text) {
		EditText field = (EditText) a.findViewById(id);
		assertNotNull(field);
		field.setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Serves version 2.0 with these notes as the newest version; returns the bytes of its apk. */
	public static byte[] offerVersion(String notes) throws Exception {
		byte[] apk = "SalesAssistant 2.0".getBytes(StandardCharsets.UTF_8);
		store().seed.put("latestVersion", new JSONObject().put("version", "2.0").put("content", notes).put("file", "files/SalesAssistant.apk"));
		store().files.put("files/SalesAssistant.apk", apk);
		return apk;
	}

	/** Presses 升级 in the update dialog, runs the download and checks that the app then installs this apk. */
	public static void upgrade(byte[] apk) throws Exception {
		press("升级");
		runServices();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent[] install = new Intent[1];
		until(() -> (install[0] = app.getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
	}

	/** Hands the result of the finished screen `done` back to the screen that started it for a result. */
	public static void reply(Activity from, Activity done) {
		shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** The content of the latest popup window. */
	public static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The text of the latest toast, once the main looper ran for 10 ms. */
	public static String toast() {
		wait(10);
		return ShadowToast.getTextOfLatestToast();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The view under root that shows exactly this text, or null. */
	public static View find(View root, String label) {
		return find(root, label::equals);
	}

	/** The first TextView under root whose text passes `shows`, or null. */
	public static View find(View root, Predicate<String> shows) {
		if (root instanceof TextView && shows.test(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), shows);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The view of the latest dialog that shows this text, or null (also when no dialog was shown). */
	public static View inDialog(String label) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? null : find(dialog.getWindow().getDecorView(), label);
	}

	/** Clicks the view under root that shows this text. */
	public static void click(View root, String label) {
		View v = find(root, label);
		assertNotNull(label, v);
		v.performClick();
	}

	/** Clicks the button with this text in the latest dialog and lets the app run for 10 ms. */
	public static void press(String label) {
		View button = inDialog(label);
		assertNotNull(label, button);
		button.performClick();
		wait(10);
	}
}
