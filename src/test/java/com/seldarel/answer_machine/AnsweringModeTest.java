/*
 * Drives the main screen's answering-mode button and checks how it switches the buttons, the
 * phone-state registration and the options menu. It also checks what happens when the screen is
 * left by back, by rotation or by a plain destroy. Each test starts from fresh app singletons
 * through AppHost.reset and a fully set-up MainScreenActivity.
 */
package com.seldarel.answer_machine;

import android.app.NotificationManager;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.fakes.RoboMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: answering mode from the main screen's button. */
@RunWith(RobolectricTestRunner.class)
public class AnsweringModeTest {
	private ActivityController<MainScreenActivity> controller;
	private MainScreenActivity main;
	private ShadowTelephonyManager telephony;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		controller = Robolectric.buildActivity(MainScreenActivity.class).setup();
		main = controller.get();
		// The shadow keeps the listener and event flags last passed to listen, which the tests
		// compare with what they expect.
		telephony = shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE));
	}

	private Button button(int id) {
		return main.findViewById(id);
	}

	/**
	 * Counts the notifications currently posted through the shadowed NotificationManager.
	 */
	private int notifications() {
		return shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).size();
	}

	@Test
	public void withoutCallerTuneTheRecorderOpens() throws Exception {
		// With no caller tune file the mode stays off. The click toasts, starts RecorderActivity
		// and leaves the other buttons enabled.
		button(R.id.btnStartAnswerMachine).performClick();
		assertEquals("please set a caller tune first", ShadowToast.getTextOfLatestToast());
		assertEquals(RecorderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Answering mode off", button(R.id.btnStartAnswerMachine).getText().toString());
		assertTrue(button(R.id.btnRecordMessage).isEnabled());
	}

	@Test
	public void turnsOnAndOffListeningForCalls() throws Exception {
		// The caller tune file must exist for the button to turn the mode on.
		AppHost.callerTune();
		button(R.id.btnStartAnswerMachine).performClick();
		assertEquals("Answering mode on", button(R.id.btnStartAnswerMachine).getText().toString());
		assertEquals(R.drawable.main_screen_bg_on, shadowOf(button(R.id.btnStartAnswerMachine).getBackground()).getCreatedFromResId());
		assertFalse(button(R.id.btnRecordMessage).isEnabled());
		assertFalse(button(R.id.btnGetMessages).isEnabled());
		assertFalse(button(R.id.btnFlushMessages).isEnabled());
		// An identity check, so the registered listener must be the very object getInstance hands
		// back.
		assertSame(MyPhoneStateListener.getInstance(null, null), telephony.getListener());
		assertEquals(PhoneStateListener.LISTEN_CALL_STATE, telephony.getEventFlags());
		// A false result keeps the options menu from showing while the mode is on.
		assertFalse(main.onPrepareOptionsMenu(new RoboMenu()));

		button(R.id.btnStartAnswerMachine).performClick();
		assertEquals("Answering mode off", button(R.id.btnStartAnswerMachine).getText().toString());
		assertTrue(button(R.id.btnRecordMessage).isEnabled());
		assertTrue(button(R.id.btnGetMessages).isEnabled());
		assertTrue(button(R.id.btnFlushMessages).isEnabled());
		assertEquals(PhoneStateListener.LISTEN_NONE, telephony.getEventFlags());
		assertTrue(main.onPrepareOptionsMenu(new RoboMenu()));
	}

	@Test
	public void backSavesItAndTheNextStartRestoresIt() throws Exception {
		AppHost.callerTune();
		button(R.id.btnStartAnswerMachine).performClick();
		// Back with the mode on keeps it running, which the test checks by one notification still
		// being posted after destroy.
		main.onBackPressed();
		controller.pause().stop().destroy();
		assertEquals(1, notifications());

		AppHost.reset(); // a new process, whose listener is not registered yet
		// The new screen is expected to restore the saved state: mode on, flush disabled, the
		// notification withdrawn and the listener registered again.
		main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
		assertEquals("Answering mode on", button(R.id.btnStartAnswerMachine).getText().toString());
		assertFalse(button(R.id.btnFlushMessages).isEnabled());
		assertEquals(0, notifications());
		assertSame(MyPhoneStateListener.getInstance(null, null), telephony.getListener());
	}

	@Test
	public void rotationKeepsItOn() throws Exception {
		AppHost.callerTune();
		button(R.id.btnStartAnswerMachine).performClick();
		// recreate is a configuration-change destroy, which must keep listening, unlike the plain
		// destroy in the next test.
		main = controller.recreate().get();
		assertEquals("Answering mode on", button(R.id.btnStartAnswerMachine).getText().toString());
		assertEquals(PhoneStateListener.LISTEN_CALL_STATE, telephony.getEventFlags());
	}

	@Test
	public void destroyBySystemTurnsItOff() throws Exception {
		AppHost.callerTune();
		button(R.id.btnStartAnswerMachine).performClick();
		// Destroy without back is taken as the system ending the screen, so the toast explains it
		// and listening stops.
		controller.pause().stop().destroy();
		assertEquals("Unable to continue Answering Mode in background mode, low system memory detected!", ShadowToast.getTextOfLatestToast());
		assertEquals(PhoneStateListener.LISTEN_NONE, telephony.getEventFlags());
	}
}
