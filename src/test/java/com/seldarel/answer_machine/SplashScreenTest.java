package com.seldarel.answer_machine;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the splash waits, then opens the main screen, unless back was pressed. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
	@Before
	public void setUp() throws Exception {
		AppHost.reset();
	}

	private File firstRunMarker() {
		return new File(AppHost.context().getExternalFilesDir(null), AppHost.context().getString(R.string.first_run_file));
	}

	@Test
	public void firstRunWaitsFourSecondsThenOpensTheMainScreen() throws Exception {
		SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		ShadowActivity splash = shadowOf(activity);
		Thread.sleep(3000);
		assertNull(splash.peekNextStartedActivity());
		AppHost.await(() -> activity.isFinishing());
		Intent next = splash.getNextStartedActivity();
		assertEquals(MainScreenActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void laterRunWaitsOneSecond() throws Exception {
		assertTrue(firstRunMarker().createNewFile());
		SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		Thread.sleep(1500);
		assertTrue(activity.isFinishing());
		assertEquals(MainScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backKeepsTheMainScreenFromOpening() throws Exception {
		assertTrue(firstRunMarker().createNewFile());
		SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		activity.onBackPressed();
		AppHost.await(() -> activity.isFinishing());
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
