package com.seldarel.interfaces;

/**
 * Notified with the caller's number when recording starts, and with a recording status when it
 * finishes.
 */
public interface MessageRecorderCallback
{
	void OnMessageRecordingStart(String phoneNumber);
	void OnMessageRecordingFinished(int status);
}
