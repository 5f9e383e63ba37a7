/*
 * Checks that the values kept by CurrentSettings outlive a restart. The main screen writes them on
 * back or on destroy, and after AppHost.reset a fresh read still returns them. A current_settings
 * file in the external files directory that cannot be parsed yields the default record type and
 * ring step 0.
 */
package com.seldarel.answer_machine;

import com.seldarel.interfaces.BaseRecorder;
import com.seldarel.settings.CurrentSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/** Job 9: the settings file, saved by the main screen and read on the next start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Before
	public void setUp() throws Exception {
		AppHost.reset();
	}

	/**
	 * Reads both values against the application context, so no activity has to be alive for the
	 * check.
	 */
	private static void assertSettings(BaseRecorder.RECORDER_TYPE mode, int step) {
		assertEquals(mode, CurrentSettings.getSetting(AppHost.context(), CurrentSettings.Setting.SETTING_RECORD_TYPE));
		assertEquals(step, CurrentSettings.getSetting(AppHost.context(), CurrentSettings.Setting.SETTING_RING_STEP));
	}

	@Test
	public void savedOnBackAndReadOnTheNextStart() throws Exception {
		MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
		CurrentSettings.setSetting(main, CurrentSettings.Setting.SETTING_RECORD_TYPE, BaseRecorder.RECORDER_TYPE.RECORDER_TYPE_WAVE);
		CurrentSettings.setSetting(main, CurrentSettings.Setting.SETTING_RING_STEP, 4);
		main.onBackPressed();
		AppHost.reset(); // a new start of the app
		// A new main screen is built after the reset before the saved values are read back.
		Robolectric.buildActivity(MainScreenActivity.class).setup();
		assertSettings(BaseRecorder.RECORDER_TYPE.RECORDER_TYPE_WAVE, 4);
	}

	@Test
	public void savedOnDestroy() throws Exception {
		ActivityController<MainScreenActivity> controller = Robolectric.buildActivity(MainScreenActivity.class).setup();
		CurrentSettings.setSetting(controller.get(), CurrentSettings.Setting.SETTING_RING_STEP, 5);
		controller.pause().stop().destroy();
		AppHost.reset(); // a new start of the app
		// No main screen is started after this reset, yet step 5 is expected. The record type was
		// never changed, so it stays at its default.
		assertSettings(BaseRecorder.RECORDER_TYPE.RECORDER_TYPE_DEFAULT, 5);
	}

	@Test
	public void brokenFileGivesTheDefaults() throws Exception {
		// Overwrites the settings file with bytes that are not valid settings before anything
		// reads it.
		Files.write(new File(AppHost.context().getExternalFilesDir(null), "current_settings").toPath(), "not settings".getBytes());
		assertSettings(BaseRecorder.RECORDER_TYPE.RECORDER_TYPE_DEFAULT, 0);
	}
}
