/*
 * Checks the main screen's message counter and first-run dialogs, building a fresh
 * MainScreenActivity after resetting the app singletons in each test.
 */
package com.seldarel.answer_machine;

import android.app.Dialog;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 2: the main screen's counter and first-run dialogs; job 11: the ad stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Before
	public void setUp() throws Exception {
		AppHost.reset();
	}

	private static String counter(MainScreenActivity activity) {
		return ((Button) activity.findViewById(R.id.btnMessageCount)).getText().toString();
	}

	@Test
	public void firstRunShowsTheDialogsOnceAndCountsMessages() throws Exception {
		MainScreenActivity first = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
		assertEquals("You have 0 message", counter(first));
		// The first start shows three dialogs and writes a first_run marker file.
		assertEquals(3, ShadowDialog.getShownDialogs().size());
		assertTrue(new File(AppHost.context().getExternalFilesDir(null), "first_run").isFile());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();

		AppHost.messageFile("a.amr");
		MainScreenActivity second = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
		// The shown-dialog list carries over within a test, so a count still at 3 means the second
		// start showed no dialog.
		assertEquals(3, ShadowDialog.getShownDialogs().size());
		assertEquals("You have 1 message", counter(second));
	}

	@Test
	public void counterIsPluralAboveOneAndCountsOnlyAmrAndWav() throws Exception {
		// Only .amr and .wav files count, so notes.txt is ignored. Two files give the plural
		// "messages", while 0 and 1 use "message".
		AppHost.messageFile("a.amr");
		AppHost.messageFile("b.wav");
		AppHost.messageFile("notes.txt");
		assertEquals("You have 2 messages", counter(Robolectric.buildActivity(MainScreenActivity.class).setup().get()));
	}

	@Test
	public void startsAndGoesBackWithTheAdStandIn() {
		MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
		// Back on the main screen finishes it.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
