package com.seldarel.media.players;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;

import com.seldarel.interfaces.OnQueuePlayingFinishListener;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;

/**
 * Plays queued sounds one after another. An Integer item is a raw resource id and a String item
 * a file path. When the last item ends, the listener gets the id given to playQueuedSound.
 */
public class QueuedSoundPlayer implements OnCompletionListener {
	private final LinkedList<Object> queue = new LinkedList<Object>();
	private MediaPlayer player = null;
	private OnQueuePlayingFinishListener listener = null;
	private Context context = null;
	private int soundID = -1;
	
	public void setOnQueuePlayingFinishListener(OnQueuePlayingFinishListener listener) {
		this.listener = listener;
	}
	
	public QueuedSoundPlayer queueResourcesForPlay(Object... resources) {
		Collections.addAll(queue, resources);
		return this;
	}
	
	/**
	 * Without an id the listener is told -1.
	 */
	public void playQueuedSound(Context context) {
		playQueuedSound(context, -1);
	}
	
	public void playQueuedSound(Context context, LinkedList<Object> resources) {
		queue.addAll(resources);
		playQueuedSound(context);
	}
	
	public void playQueuedSound(Context context, int id) {
		this.context = context;
		this.soundID = id;
		playNext();
	}
	
	/**
	 * Stops and empties the queue without telling the listener.
	 */
	public void stopPlaying() {
		queue.clear();
		releasePlayer();
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		playNext();
	}
	
	/**
	 * An item that cannot be played is skipped.
	 */
	private void playNext() {
		releasePlayer();
		if (queue.isEmpty()) {
			if (listener != null) listener.OnFinishPlaying(this, soundID);
			return;
		}
		Object item = queue.removeFirst();
		player = new MediaPlayer();
		try {
			if (item instanceof Integer) {
				player.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + item));
			} else {
				player.setDataSource((String)item);
			}
			player.setOnCompletionListener(this);
			player.prepare();
			player.start();
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			e.printStackTrace();
			playNext();
		}
	}
	
	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
