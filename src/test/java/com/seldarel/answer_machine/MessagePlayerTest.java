/*
 * Reaches the message player the way a user does: it taps "Get messages" on the main screen and
 * builds the activity that click starts. It then checks the two-digit display, the spoken count,
 * the play order, next and previous, stopping, and leaving the screen. Each message plays as three
 * one-second sounds: the next-message prompt, a beep and the file itself.
 */
package com.seldarel.answer_machine;

import android.view.View;
import android.widget.ImageView;

import com.seldarel.utility.FileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: listening to the messages from the main screen's "Get messages". */
@RunWith(RobolectricTestRunner.class)
public class MessagePlayerTest {
	private MessagePlayerActivity player;
	private String[] messages;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
	}

	private void open(String... names) throws Exception {
		for (String name : names) AppHost.messageFile(name);
		// Kept in FileManager's order so message(index) names the file expected at that position.
		messages = FileManager.getMessageList(AppHost.context());
		MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
		main.findViewById(R.id.btnGetMessages).performClick();
		player = AppHost.follow(main);
	}

	private View button(int id) {
		return player.findViewById(id);
	}

	/**
	 * Each digit is an image checked by the drawable it was made from. For example, two messages
	 * show display00 for the tens and display02 for the units.
	 */
	private void assertDisplay(int tens, int units) {
		assertEquals(tens, shadowOf(((ImageView) player.findViewById(R.id.imgTenthDisplay)).getDrawable()).getCreatedFromResId());
		assertEquals(units, shadowOf(((ImageView) player.findViewById(R.id.imgUnitDisplay)).getDrawable()).getCreatedFromResId());
	}

	private List<DataSource> message(int index) {
		return Arrays.asList(AppHost.raw(R.raw.next_message), AppHost.raw(R.raw.beep),
				DataSource.toDataSource(player.getExternalFilesDir(null) + "/Messages/" + messages[index]));
	}

	/**
	 * The data source handed to the most recently created player, that is, the sound started last.
	 */
	private DataSource playing() {
		return AppHost.played().get(AppHost.played().size() - 1);
	}

	@Test
	public void speaksTheCountThenPlaysEachMessageInTurn() throws Exception {
		open("first.amr", "second.wav");
		assertDisplay(R.drawable.display00, R.drawable.display02);
		// Three one-second steps let the count announcement finish: "you have", "two", "messages".
		AppHost.playFor(3);
		assertEquals(Arrays.asList(AppHost.raw(R.raw.you_have), AppHost.raw(R.raw.two), AppHost.raw(R.raw.messages)), AppHost.played());

		// Play switches to the stop image and shows message 1. After its three sounds the display
		// moves to 2, and after the last message the button shows play again with nine sounds in
		// all.
		button(R.id.btnMessagePlayStop).performClick();
		assertEquals(R.drawable.stop, shadowOf(button(R.id.btnMessagePlayStop).getBackground()).getCreatedFromResId());
		assertDisplay(R.drawable.display00, R.drawable.display01);
		AppHost.playFor(3);
		assertEquals(message(0), AppHost.played().subList(3, 6));
		assertDisplay(R.drawable.display00, R.drawable.display02);
		AppHost.playFor(3);
		assertEquals(message(1), AppHost.played().subList(6, 9));
		assertEquals(R.drawable.play, shadowOf(button(R.id.btnMessagePlayStop).getBackground()).getCreatedFromResId());
		assertEquals(9, AppHost.played().size());
	}

	@Test
	public void nextAndPreviousMoveAndPreviousStopsAtTheFirst() throws Exception {
		open("first.amr", "second.amr", "third.amr");
		button(R.id.btnMessagePlayStop).performClick();
		// Next moves straight to message 2. After two seconds its prompt and beep are done and its
		// file is the sound playing.
		button(R.id.btnMessageNext).performClick();
		assertDisplay(R.drawable.display00, R.drawable.display02);
		AppHost.playFor(2);
		assertEquals(message(1).get(2), playing());
		button(R.id.btnMessageNext).performClick();
		assertDisplay(R.drawable.display00, R.drawable.display03);
		// Previous is called directly. Three presses from message 3 stop at message 1 instead of
		// going below it.
		player.onMessagePrevClick(null);
		player.onMessagePrevClick(null);
		player.onMessagePrevClick(null);
		assertDisplay(R.drawable.display00, R.drawable.display01);
		AppHost.playFor(2);
		assertEquals(message(0).get(2), playing());

		// From message 1, the third press goes past the last message, so the display stays at 03
		// and the button returns to play.
		button(R.id.btnMessageNext).performClick();
		button(R.id.btnMessageNext).performClick();
		button(R.id.btnMessageNext).performClick();
		assertDisplay(R.drawable.display00, R.drawable.display03);
		assertEquals(R.drawable.play, shadowOf(button(R.id.btnMessagePlayStop).getBackground()).getCreatedFromResId());
	}

	@Test
	public void stopGivesNoNextMessage() throws Exception {
		open("first.amr", "second.amr");
		button(R.id.btnMessagePlayStop).performClick();
		// The second press stops playback, so four more seconds start no sound and the display
		// shows 02, the message count, again.
		button(R.id.btnMessagePlayStop).performClick();
		int played = AppHost.played().size();
		AppHost.playFor(4);
		assertEquals(played, AppHost.played().size());
		assertDisplay(R.drawable.display00, R.drawable.display02);
	}

	@Test
	public void withNoMessageThereIsNothingToPlay() throws Exception {
		open();
		assertDisplay(R.drawable.display00, R.drawable.display00);
		// With no files the display reads 00, and play only toasts and keeps the play image.
		button(R.id.btnMessagePlayStop).performClick();
		assertEquals("no message to play", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.play, shadowOf(button(R.id.btnMessagePlayStop).getBackground()).getCreatedFromResId());
	}

	@Test
	public void backStopsPlayback() throws Exception {
		open("first.amr");
		button(R.id.btnMessagePlayStop).performClick();
		int played = AppHost.played().size();
		// Back must finish the screen and stop the queue, so no sound starts in the next three
		// seconds.
		player.onBackPressed();
		assertTrue(player.isFinishing());
		AppHost.playFor(3);
		assertEquals(played, AppHost.played().size());
	}

	@Test
	public void destroyStopsPlayback() throws Exception {
		AppHost.messageFile("first.amr");
		// Built directly rather than from the main screen; destroying it must also stop playback.
		ActivityController<MessagePlayerActivity> controller = Robolectric.buildActivity(MessagePlayerActivity.class).setup();
		controller.get().findViewById(R.id.btnMessagePlayStop).performClick();
		controller.pause().stop().destroy();
		int played = AppHost.played().size();
		AppHost.playFor(3);
		assertEquals(played, AppHost.played().size());
	}
}
