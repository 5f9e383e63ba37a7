/*
 * The start and stop contract for recorders; startRecording reports with a boolean whether
 * recording began.
 */
package com.seldarel.interfaces;

public interface IBaseRecorderController
{
	boolean startRecording();
	void stopRecording();
}
