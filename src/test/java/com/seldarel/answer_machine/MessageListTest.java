/*
 * Opens the message list over two .amr files and drives its rows. Tapping plays the row's file and
 * shows a progress bar, a second tap stops it, and failure cases leave the row usable. Rows are
 * found by the extension-free name each one shows.
 */
package com.seldarel.answer_machine;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 10: the message list screen. */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {
	private ListView list;
	private File first;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		first = AppHost.messageFile("first.amr");
		AppHost.messageFile("second.amr");
		list = Robolectric.buildActivity(MessageListActivity.class).setup().get().findViewById(R.id.message_list);
		// Idling lets the ListView lay out its rows so that getChildCount sees them.
		ShadowLooper.idleMainLooper();
	}

	private View row(String name) {
		for (int index = 0; index < list.getChildCount(); index++) {
			// Matches the shown text, which has no extension, so "first" finds the row for
			// first.amr.
			if (((TextView) list.getChildAt(index).findViewById(R.id.txtMessageID)).getText().toString().equals(name)) return list.getChildAt(index);
		}
		throw new AssertionError("no row " + name);
	}

	private void tap(View row) {
		// The row's child index serves as its position, which holds while every row is on screen.
		list.performItemClick(row, list.indexOfChild(row), 0);
		ShadowLooper.idleMainLooper();
	}

	private int progressVisibility(View row) {
		return row.findViewById(R.id.progressMessagePlay).getVisibility();
	}

	@Test
	public void tappingARowPlaysItAndTappingAgainStops() {
		assertEquals(2, list.getChildCount());
		View row = row("first");
		row("second");
		tap(row);
		assertEquals(Arrays.asList(DataSource.toDataSource(first.getPath())), AppHost.played());
		assertEquals(View.VISIBLE, progressVisibility(row));
		tap(row);
		assertEquals(View.GONE, progressVisibility(row));
		// The stopping tap must release the player, leaving the first one created in END.
		assertEquals(ShadowMediaPlayer.State.END, AppHost.players.get(0).getState());

		tap(row);
		assertEquals(View.VISIBLE, progressVisibility(row));
		// One second finishes the one-second sound, and completion hides the bar again.
		AppHost.playFor(1);
		assertEquals(View.GONE, progressVisibility(row));
	}

	@Test
	public void aRecycledRowHidesTheProgressBar() {
		View row = row("first");
		tap(row);
		// Reusing the playing row's view for the other position must reset its bar to GONE.
		// playFor then lets the playback end.
		list.getAdapter().getView(list.indexOfChild(row("second")), row, list);
		assertEquals(View.GONE, progressVisibility(row));
		AppHost.playFor(1);
	}

	@Test
	public void aRowThatCannotPlayCanBeTappedAgain() {
		// The shadow throws IOException when this file is loaded, so each tap fails. The second
		// tap must still create a second player, which ends in END.
		ShadowMediaPlayer.addException(DataSource.toDataSource(first.getPath()), new IOException("unreadable"));
		View row = row("first");
		tap(row);
		tap(row);
		assertEquals(ShadowMediaPlayer.State.END, AppHost.players.get(1).getState());
	}

	@Test
	public void rowWhoseFileIsGoneToastsNotFound() {
		// With the file removed, the tap toasts and no player is created.
		assertTrue(first.delete());
		tap(row("first"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Resource Not Found!"));
		assertEquals(0, AppHost.played().size());
	}
}
