/*
 * Simulates calls through the shadowed TelephonyManager with answering mode on. It checks the two
 * media-button broadcasts that answer the call, the greeting and beep on the speaker at full call
 * volume, the recorded file's name and format, and the audio restored when the call ends. setUp
 * creates a caller tune, opens the main screen, turns the mode on and sets the call volume to 2.
 */
package com.seldarel.answer_machine;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.Button;

import com.seldarel.interfaces.BaseRecorder;
import com.seldarel.settings.CurrentSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: answering a call and recording the caller's message, with answering mode on. */
@RunWith(RobolectricTestRunner.class)
public class CallAnswerTest {
	private MainScreenActivity main;
	private ShadowTelephonyManager telephony;
	private File callerTune;
	private AudioManager audio;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		callerTune = AppHost.callerTune();
		main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
		main.findViewById(R.id.btnStartAnswerMachine).performClick();
		telephony = shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE));
		audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		// A known starting volume that assertCallAudioRestored expects back once the call ends.
		audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 2, 0);
	}

	/**
	 * Broadcasts sent from the application context; answering is expected to produce exactly two.
	 */
	private List<Intent> broadcasts() {
		return shadowOf(AppHost.context()).getBroadcastIntents();
	}

	private String counter() {
		return ((Button) main.findViewById(R.id.btnMessageCount)).getText().toString();
	}

	private void ring() throws Exception {
		telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
		// The answer comes after a delay, so await idles the main looper every 20 ms until both
		// broadcasts are sent and callAnswered is set. It gives up after ten seconds.
		AppHost.await(() -> broadcasts().size() == 2 && MyPhoneStateListener.callAnswered);
	}

	/** Rings, answers, plays the greeting and returns the message file once the call is over. */
	private File answeredCall() throws Exception {
		ring();
		// The first broadcast carries the key-down and the second the key-up of the headset hook.
		KeyEvent down = broadcasts().get(0).getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		KeyEvent up = broadcasts().get(1).getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		assertEquals(Intent.ACTION_MEDIA_BUTTON, broadcasts().get(0).getAction());
		assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, down.getKeyCode());
		assertEquals(KeyEvent.ACTION_DOWN, down.getAction());
		assertEquals(KeyEvent.ACTION_UP, up.getAction());

		// Going off-hook after the answer starts the greeting. Two one-second sounds follow: the
		// caller tune, then the beep.
		telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		assertTrue(audio.isSpeakerphoneOn());
		AppHost.playFor(2);
		assertEquals(Arrays.asList(DataSource.toDataSource(callerTune.getPath()),
				AppHost.raw(R.raw.beep)), AppHost.played());
		// While the message is recorded, the call stream is expected to sit at its maximum.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		assertEquals("Recording…", counter());
		// Taking element 0 relies on the recording being the only file in the message folder,
		// which holds because setUp adds none.
		return new File(main.getExternalFilesDir(null), "Messages").listFiles()[0];
	}

	@Test
	public void defaultModeRecordsAmrUnderTheCallersNumber() throws Exception {
		File message = answeredCall();
		telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		// The name starts with the caller number and an underscore and carries the default
		// recorder's extension.
		assertTrue(message.getName().startsWith("5551234_"));
		assertTrue(message.getName().endsWith(".amr"));
		assertEquals("You have 1 message", counter());
		assertCallAudioRestored();
	}

	private void assertCallAudioRestored() {
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		assertFalse(audio.isSpeakerphoneOn());
	}

	@Test
	public void aDateWithSlashesStillNamesTheFile() throws Exception {
		// The Japanese locale writes short dates with slashes, yet the name must still start with
		// the number as one file in the message folder.
		Locale.setDefault(Locale.JAPAN);
		assertTrue(answeredCall().getName().startsWith("5551234_"));
	}

	@Test
	public void callTheMachineDidNotAnswerGetsNoGreeting() throws Exception {
		// No ring came first, so callAnswered stays false. Going off-hook must then play nothing
		// and leave the speaker off.
		telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		AppHost.playFor(2);
		assertEquals(0, AppHost.played().size());
		assertFalse(audio.isSpeakerphoneOn());
	}

	@Test
	public void waveModeWritesTheSamplesUnderARightHeader() throws Exception {
		// Selects the WaveRecorder path. The shadow AudioRecord then serves 3000 known bytes (0,
		// 1, 2 and so on, wrapping at 256) and returns 0 once they run out.
		CurrentSettings.setSetting(main, CurrentSettings.Setting.SETTING_RECORD_TYPE, BaseRecorder.RECORDER_TYPE.RECORDER_TYPE_WAVE);
		byte[] samples = new byte[3000];
		for (int index = 0; index < samples.length; index++) samples[index] = (byte) index;
		ByteBuffer source = ByteBuffer.wrap(samples);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public synchronized int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
				int read = Math.min(size, source.remaining());
				source.get(buffer, offset, read);
				return read;
			}
		});
		File message = answeredCall();
		// Waits until every byte has been read, so all 3000 are written before the idle state ends
		// the recording.
		AppHost.await(() -> !source.hasRemaining());
		telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		assertEquals("You have 1 message", counter());

		assertTrue(message.getName().endsWith(".wav"));
		ByteBuffer wave = ByteBuffer.wrap(Files.readAllBytes(message.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// The 44 header bytes plus 3000 samples give 3044 bytes, with a RIFF size of 36 + 3000 =
		// 3036 and a data size of 3000.
		assertEquals(44 + samples.length, wave.capacity());
		assertEquals("RIFF", new String(wave.array(), 0, 4));
		assertEquals(36 + samples.length, wave.getInt(4));
		assertEquals("WAVEfmt ", new String(wave.array(), 8, 8));
		assertEquals(16, wave.getInt(16));
		assertEquals(1, wave.getShort(20));
		assertEquals(1, wave.getShort(22));
		assertEquals(8000, wave.getInt(24));
		assertEquals(16000, wave.getInt(28));
		assertEquals(2, wave.getShort(32));
		assertEquals(16, wave.getShort(34));
		assertEquals("data", new String(wave.array(), 36, 4));
		assertEquals(samples.length, wave.getInt(40));
		assertArrayEquals(samples, Arrays.copyOfRange(wave.array(), 44, wave.capacity()));
	}

	@Test
	public void secondCallWhileOneIsAnsweredIsEnded() throws Exception {
		ring();
		telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550000");
		// The fixed pause gives a second ring time to act. The broadcast count must stay at 2 and
		// the stored number must stay the first caller's.
		Thread.sleep(500);
		assertEquals(2, broadcasts().size());
		assertEquals("5551234", MyPhoneStateListener.CallerNo);
	}

	@Test
	public void callThatStopsRingingWithinTheDelayIsNotAnswered() throws Exception {
		// With the ring step set to 1, ringing stops after 1.5 s. Another 1.5 s then checks that
		// no late answer is broadcast.
		CurrentSettings.setSetting(main, CurrentSettings.Setting.SETTING_RING_STEP, 1);
		telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
		Thread.sleep(1500);
		telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		Thread.sleep(1500);
		assertEquals(0, broadcasts().size());
	}

	@Test
	public void callerWhoHangsUpDuringTheGreetingLeavesNoMessage() throws Exception {
		ring();
		// Hanging up at once, before the two sounds end, must leave no file, a zero counter and
		// the call audio as it was.
		telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		AppHost.playFor(2);
		assertEquals(0, new File(main.getExternalFilesDir(null), "Messages").list().length);
		assertEquals("You have 0 message", counter());
		assertCallAudioRestored();
	}
}
