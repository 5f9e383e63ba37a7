/*
 * Times the splash screen in wall-clock milliseconds. Without the first-run marker file it must
 * wait at least 4000 ms, and with the marker it must take between 1000 and 3000 ms. In both cases
 * it must hand over to MainScreenActivity. Pressing back during the wait must finish the splash
 * without starting anything.
 */
package com.seldarel.answer_machine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

	/**
	 * The marker is named by the first_run_file string resource and sits in the external files
	 * directory. Creating it before the splash starts makes the run count as a later one.
	 */
	private File firstRunMarker() {
		return new File(AppHost.context().getExternalFilesDir(null), AppHost.context().getString(R.string.first_run_file));
	}

	/** Starts the splash and returns how long it took to finish. */
	private long splashMillis() throws Exception {
		long start = System.currentTimeMillis();
		SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		AppHost.await(activity::isFinishing);
		// The intent the splash started must name MainScreenActivity.
		assertEquals(MainScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		return System.currentTimeMillis() - start;
	}

	@Test
	public void firstRunWaitsFourSecondsThenOpensTheMainScreen() throws Exception {
		assertTrue(splashMillis() >= 4000);
	}

	@Test
	public void laterRunWaitsOneSecond() throws Exception {
		assertTrue(firstRunMarker().createNewFile());
		long millis = splashMillis();
		// The 3000 ms upper bound stops a later run from passing while it still waits the 4000 ms
		// of a first run.
		assertTrue(millis >= 1000 && millis < 3000);
	}

	@Test
	public void backKeepsTheMainScreenFromOpening() throws Exception {
		assertTrue(firstRunMarker().createNewFile());
		SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		activity.onBackPressed();
		AppHost.await(() -> activity.isFinishing());
		assertTrue(activity.isFinishing());
		// No intent recorded means the handover to the main screen never happened.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
