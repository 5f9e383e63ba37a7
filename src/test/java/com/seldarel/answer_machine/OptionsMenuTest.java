/*
 * Drives the main screen's options menu under Robolectric. Each test builds a fresh
 * MainScreenActivity after AppHost.reset, clicks a menu item by id and acts on the newest
 * AlertDialog. The ring delay and record mode tests read the result back through CurrentSettings,
 * so they check what the dialogs store as well as what they show.
 */
package com.seldarel.answer_machine;

import android.app.AlertDialog;
import android.widget.Spinner;

import com.seldarel.dialogs.RingDelayDialog;
import com.seldarel.interfaces.BaseRecorder;
import com.seldarel.settings.CurrentSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the main screen's options menu. */
@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {
	private MainScreenActivity main;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		// setup() takes the activity through its start-up lifecycle until it is visible, so its
		// options menu can be clicked.
		main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
	}

	@Test
	public void ringDelaySavesTheChosenStep() {
		// Step 2 is stored before the dialog opens, so the spinner must come up on position 2.
		CurrentSettings.setSetting(main, CurrentSettings.Setting.SETTING_RING_STEP, 2);
		shadowOf(main).clickMenuItem(R.id.menuRingCount);
		RingDelayDialog dialog = (RingDelayDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Window focus is signalled by hand before the spinner is inspected.
		dialog.onWindowFocusChanged(true);
		Spinner spinner = dialog.findViewById(R.id.ringDelaySpinner);
		assertEquals(main.getResources().getStringArray(R.array.ring_delay_selector).length, spinner.getAdapter().getCount());
		assertEquals(2, spinner.getSelectedItemPosition());

		spinner.setSelection(3);
		// The selection listener runs from a callback posted to the main looper, so the looper is
		// idled first. The test then expects step 3 and a ring delay of 7500.
		ShadowLooper.idleMainLooper();
		assertEquals(3, CurrentSettings.getSetting(main, CurrentSettings.Setting.SETTING_RING_STEP));
		assertEquals(7500, CurrentSettings.getSetting(main, CurrentSettings.Setting.SETTING_GET_RING_DELAY));
	}

	@Test
	public void recordModeChecksTheSavedModeAndSavesTheCheckedOne() {
		shadowOf(main).clickMenuItem(R.id.menuRecordMode);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(0, dialog.getListView().getCheckedItemPosition());
		assertEquals("Wave", dialog.getListView().getAdapter().getItem(1));
		shadowOf(dialog).clickOnItem(1);
		assertEquals(BaseRecorder.RECORDER_TYPE.RECORDER_TYPE_WAVE, CurrentSettings.getSetting(main, CurrentSettings.Setting.SETTING_RECORD_TYPE));
		dialog.dismiss();

		shadowOf(main).clickMenuItem(R.id.menuRecordMode);
		// Reopening the dialog shows that the item clicked above, Wave at index 1, is now the
		// checked one.
		assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
	}

	@Test
	public void feedbackShowsItsDialog() {
		shadowOf(main).clickMenuItem(R.id.menuFeedback);
		ShadowAlertDialog feedback = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Feedback", feedback.getTitle().toString());
		assertEquals(main.getString(R.string.feedback), feedback.getMessage().toString());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
