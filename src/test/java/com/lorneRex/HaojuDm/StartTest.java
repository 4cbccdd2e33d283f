package com.lorneRex.HaojuDm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.lorneRex.HaojuDm.slidingmenu.SlidingMeunActivity;
import com.lorneRex.HaojuDm.view.LoginActivity;
import com.lorneRex.HaojuDm.view.SplashActivity;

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
		App.wait(900);
		assertNotNull(App.next(splash, LoginActivity.class));
	}

	@Test
	public void signInLoadsTheClientsAndOpensHome() throws Exception {
		SlidingMeunActivity home = App.signIn();
		SharedPreferences person = home.getSharedPreferences("personinfo", Context.MODE_PRIVATE);
		assertEquals("1001", person.getString("uid", ""));
		assertEquals("11", person.getString("projectId", ""));
		assertTrue(com.lorneRex.HaojuDm.utils.SysUtils.isTrue(home));
	}
}
