/*
 * Places two message files, opens the main screen and presses flush in setUp, so each test starts
 * with the confirmation dialog showing. One test confirms and the other cancels.
 */
package com.seldarel.answer_machine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: flushing the messages from the main screen, after confirming. */
@RunWith(RobolectricTestRunner.class)
public class FlushTest {
	private MainScreenActivity main;
	private File first;
	private File second;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		first = AppHost.messageFile("first.amr");
		second = AppHost.messageFile("second.wav");
		main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
		main.findViewById(R.id.btnFlushMessages).performClick();
	}

	private void press(int which) {
		// The main looper is idled after the click so work posted by the dialog's handler runs
		// before the checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void confirmDeletesEveryMessage() {
		assertEquals("Flush messages", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Confirming must delete both files whatever their extension, toast, and reset the counter
		// to zero.
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(first.exists());
		assertFalse(second.exists());
		assertEquals("Message flushed!", ShadowToast.getTextOfLatestToast());
		assertEquals("You have 0 message", ((Button) main.findViewById(R.id.btnMessageCount)).getText().toString());
	}

	@Test
	public void cancelDeletesNothing() {
		// Cancelling keeps both files, so the counter still reads 2 in the plural.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(first.exists());
		assertTrue(second.exists());
		assertEquals("You have 2 messages", ((Button) main.findViewById(R.id.btnMessageCount)).getText().toString());
	}
}
