package com.lorneRex.HaojuDm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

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

	/** Runs the main looper and waits for the network until the condition holds (10 s at most). */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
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
		type(login, R.id.login_mobile, "13800000001");
		click(login, R.id.login_get_code);
		until(() -> server.store.smsCodes.containsKey("13800000001"));
		type(login, R.id.login_code, server.store.smsCodes.get("13800000001"));
		click(login, R.id.login_submit);
		Activity developers = next(login, com.lorneRex.HaojuDm.view.DevelopersActivity.class);
		android.widget.ListView companies = (android.widget.ListView) developers.findViewById(R.id.lv_devbuilding);
		until(() -> companies.getAdapter() != null && companies.getAdapter().getCount() > 0);
		companies.performItemClick(companies.getChildAt(0), 0, 0);
		Activity loading = next(developers, com.lorneRex.HaojuDm.view.IncreasementLoadingActivity.class);
		runServices();
		fireAlarms();
		runServices();
		return next(loading, com.lorneRex.HaojuDm.slidingmenu.SlidingMeunActivity.class);
	}

	public static void type(Activity a, int id, String text) {
		EditText field = (EditText) a.findViewById(id);
		assertNotNull(field);
		field.setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}
}
