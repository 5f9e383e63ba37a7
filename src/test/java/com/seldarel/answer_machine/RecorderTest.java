/*
 * Tests the recorder screen opened by the main screen's Record message button. A first click
 * records into CallerTune/caller_tune.amr under the external files directory and animates the left
 * roller. A second click stops the recording, shows a toast and finishes the screen. Without the
 * CallerTune directory the start fails with a toast and the label stays Record. Closing
 * mid-recording must leave the MediaRecorder released.
 */
package com.seldarel.answer_machine;

import android.media.MediaRecorder;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: recording the caller tune from the main screen's "Record message". */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
	private RecorderActivity recorder;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
		main.findViewById(R.id.btnRecordMessage).performClick();
		recorder = AppHost.follow(main);
	}

	/**
	 * Identifies the left roller's current frame by the resource id its drawable was created from,
	 * so a change of id means the animation moved on.
	 */
	private int leftRollerFrame() {
		return shadowOf(((ImageView) recorder.findViewById(R.id.recorderImgLeft)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void recordThenStopCreatesTheCallerTuneAndCloses() throws Exception {
		Button record = recorder.findViewById(R.id.btnRecordAnsweringMsg);
		int firstFrame = leftRollerFrame();
		record.performClick();
		assertEquals("Recording…", record.getText().toString());
		File callerTune = new File(AppHost.context().getExternalFilesDir(null), "CallerTune/caller_tune.amr");
		assertTrue(callerTune.isFile());
		// The roller changes frames after the click returns, so the test waits for the frame id to
		// differ instead of checking at once.
		AppHost.await(() -> leftRollerFrame() != firstFrame);
		assertNotEquals(firstFrame, leftRollerFrame());

		record.performClick();
		assertEquals("Caller tune created", ShadowToast.getTextOfLatestToast());
		assertTrue(recorder.isFinishing());
		assertTrue(callerTune.isFile());
	}

	@Test
	public void recordingThatCannotStartShowsTheError() {
		// File.delete removes a directory only if it is empty. A true result therefore shows that
		// CallerTune existed with nothing in it, and the recording then has no directory to write
		// to.
		assertTrue(new File(AppHost.context().getExternalFilesDir(null), "CallerTune").delete());
		Button record = recorder.findViewById(R.id.btnRecordAnsweringMsg);
		record.performClick();
		assertEquals("Unable to record the caller tune", ShadowToast.getTextOfLatestToast());
		assertEquals("Record", record.getText().toString());
		assertFalse(new File(AppHost.context().getExternalFilesDir(null), "CallerTune/caller_tune.amr").exists());
	}

	@Test
	public void closingWhileRecordingReleasesTheMicrophone() {
		ActivityController<RecorderActivity> controller = Robolectric.buildActivity(RecorderActivity.class).setup();
		controller.get().findViewById(R.id.btnRecordAnsweringMsg).performClick();
		// Reads the private field mRecorder so that the same instance's shadow state can still be
		// checked after destroy.
		MediaRecorder microphone = ReflectionHelpers.getField(controller.get(), "mRecorder");
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(microphone).getState());
	}
}
