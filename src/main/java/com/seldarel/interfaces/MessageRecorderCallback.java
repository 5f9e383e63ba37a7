package com.seldarel.interfaces;

/**
 * Notified with the message path when recording starts, and with the caller index when it
 * finishes.
 */
public interface MessageRecorderCallback
{
	void OnMessageRecordingStart(String messagePath);
	void OnMessageRecordingFinished(int callerIndex);
}
