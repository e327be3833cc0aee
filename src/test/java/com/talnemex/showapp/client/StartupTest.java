/*
 * Checks the app's launch as Android performs it under Robolectric: ShowApp as the application,
 * then SplashActivity, then HomeActivity once the splash delay passes, all pointed at the backend
 * address TestServer.base gives. startHome is also used by other test classes as their way onto
 * the home screen. It advances the main looper past the delay, takes the intent the splash started
 * and builds HomeActivity from it, because Robolectric records started activities without
 * launching them.
 */
package com.talnemex.showapp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.widget.ListView;

import com.talnemex.showapp.client.activity.HomeActivity;
import com.talnemex.showapp.client.activity.SplashActivity;
import com.talnemex.showapp.client.fragment.PersonalFragment;

/** The app starts as Android starts it: ShowApp, SplashActivity, then HomeActivity after the splash delay. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	@BeforeClass
	public static void server() {
		TestServer.base();
	}

	/** Starts the app from its launcher and returns the HomeActivity the splash opens, created and resumed. */
	public static HomeActivity startHome() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Advances the main looper's clock by four seconds so that the splash's delayed start of
		// the next screen has run.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertNotNull("the splash opens the next screen", next);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// The splash must finish itself so that it does not stay behind the home screen.
		assertTrue(splash.get().isFinishing());
		return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
	}

	@Test
	public void splashOpensHomeWithTabsAndSideMenu() {
		assertTrue(ShowApp.getInstance() == org.robolectric.RuntimeEnvironment.getApplication());
		// The app's server URL must equal the address base returned, so every request goes to the
		// backend started for the tests.
		assertEquals(TestServer.base(), UrlConstant.SERVER_URL);
		HomeActivity home = startHome();
		assertTrue(((android.widget.RadioButton) home.findViewById(R.id.home)).isChecked());
		assertNotNull(home.findViewById(R.id.serve_product));
		assertNotNull(home.findViewById(R.id.help));
		assertTrue(home.getSupportFragmentManager()
				.findFragmentById(R.id.left_frame) instanceof PersonalFragment);
	}

	@Test
	public void homeListsTheSeededShowsFromTheServer() {
		HomeActivity home = startHome();
		ListView list = (ListView) home.findViewById(R.id.list);
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		java.util.Set<String> ids = new java.util.HashSet<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ids.add(((com.talnemex.showapp.client.bean.ShowBean) list.getAdapter().getItem(i)).getId());
		}
		// the public shows of the seed (statuses 3 and 4), none of its unpublished applications
		assertTrue(ids.toString(), ids.containsAll(java.util.Arrays.asList("3001", "3002", "3003", "3004", "3009", "3010")));
		// Unpublished applications in the seed must not be listed.
		assertTrue(ids.toString(), !ids.contains("3005") && !ids.contains("3008"));
	}
}
