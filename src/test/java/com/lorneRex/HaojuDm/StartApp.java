package com.lorneRex.HaojuDm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.service.SMsgAndPhoneRecordService;
import com.lorneRex.HaojuDm.view.DevelopersActivity;
import com.lorneRex.HaojuDm.view.IncreasementLoadingActivity;
import com.lorneRex.HaojuDm.view.LoginActivity;
import com.lorneRex.HaojuDm.view.SplashActivity;
import com.lorneRex.HaojuDm.slidingmenu.SlidingMeunActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.Backend;

/**
 * The start (README): the replacement backend on 127.0.0.1 and the app from its launcher under
 * Robolectric, signing in as the seeded consultant and printing what each screen shows.
 * Run with: mvn -B -ntp -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Backend server = App.backend();
		System.out.println("backend: " + server.url());
		// the phone's call log and messages, which the app reads at its start
		Robolectric.setupContentProvider(PhoneStore.class, "call_log");
		Robolectric.setupContentProvider(PhoneStore.class, "sms");
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show(splash);
		App.wait(900);
		Activity login = App.next(splash, LoginActivity.class);
		show(login);
		App.type(login, R.id.login_mobile, "13800000001");
		App.click(login, R.id.login_get_code);
		App.until(() -> server.store.smsCodes.containsKey("13800000001"));
		App.type(login, R.id.login_code, server.store.smsCodes.get("13800000001"));
		App.click(login, R.id.login_submit);
		Activity developers = App.next(login, DevelopersActivity.class);
		ListView companies = (ListView) developers.findViewById(R.id.lv_devbuilding);
		App.until(() -> companies.getAdapter() != null && companies.getAdapter().getCount() > 0);
		show(developers);
		companies.performItemClick(null, 0, 0);
		Activity loading = App.next(developers, IncreasementLoadingActivity.class);
		show(loading);
		App.runServices();
		App.fireAlarms();
		App.runServices();
		SlidingMeunActivity home = App.next(loading, SlidingMeunActivity.class);
		App.runServices();
		App.wait(100);
		show(home);
		// the call log and messages are read on a worker thread: let it end before the host does
		App.until(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> Arrays.toString(t.getStackTrace()).contains(SMsgAndPhoneRecordService.class.getName())));
	}

	private static void show(Activity a) {
		StringBuilder out = new StringBuilder("== " + a.getClass().getSimpleName() + " ==\n");
		texts(a.getWindow().getDecorView(), out);
		System.out.println(out);
		shadowOf(a);
	}

	private static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append("  ").append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
