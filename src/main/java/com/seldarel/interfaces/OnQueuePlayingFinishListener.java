/*
 * Told which sound ID a QueuedSoundPlayer has just finished playing.
 */
package com.seldarel.interfaces;

import com.seldarel.media.players.QueuedSoundPlayer;

public interface OnQueuePlayingFinishListener 
{
	void OnFinishPlaying(QueuedSoundPlayer player,int soundID);
}
