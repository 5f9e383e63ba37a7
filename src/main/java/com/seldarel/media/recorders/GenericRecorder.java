/*
 * Records the caller's message through MediaRecorder. startRecording creates the file and starts
 * capture, and stopRecording stops and releases it. The recorder field is non-null only between a
 * successful start and the stop.
 */
package com.seldarel.media.recorders;

import android.content.Context;
import android.media.MediaRecorder;

import com.seldarel.interfaces.BaseRecorder;
import com.seldarel.settings.DefaultSettings;
import com.seldarel.utility.FileManager;

import java.io.IOException;

/**
 * Records the microphone with MediaRecorder as 3GPP with AMR-NB into <name>.amr in the message
 * folder.
 */
public class GenericRecorder extends BaseRecorder {
	private MediaRecorder recorder = null;
	
	public GenericRecorder(Context context, String callerNumber) {
		super(context, callerNumber);
	}
	
	@Override
	public boolean startRecording() {
		String fileName = DefaultSettings.getInstance(context).getMessagePath(context, callerNumber + ".amr");
		// Returns before any recorder is built, so a later stopRecording finds null and does
		// nothing.
		if (FileManager.createFile(fileName) == false) return false;
		
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setOutputFile(fileName);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			recorder.prepare();
			recorder.start();
			return true;
		} catch (IOException | IllegalStateException e) {
			// The half-set-up recorder is released and cleared, so stopRecording skips it.
			recorder.release();
			recorder = null;
			return false;
		}
	}
	
	@Override
	public void stopRecording() {
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}
	}
}
