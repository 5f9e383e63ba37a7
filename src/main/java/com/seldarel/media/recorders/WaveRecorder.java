/*
 * Captures raw PCM into a WAVE file on two threads. startRecording reserves 44 zero bytes at the
 * start of the file and starts a thread running run, which appends each chunk read from
 * AudioRecord while isRecording holds. stopRecording clears the volatile flag, stops capture and
 * joins the thread. The thread then seeks back, writes the real header and closes the file.
 */
package com.seldarel.media.recorders;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.seldarel.interfaces.BaseRecorder;
import com.seldarel.settings.DefaultSettings;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records the microphone with AudioRecord, 8 kHz mono 16-bit PCM, on its own thread into
 * <name>.wav in the message folder. The RIFF/WAVE header gets its sizes once recording ends.
 */
public class WaveRecorder extends BaseRecorder implements Runnable {
	private static final int SAMPLE_RATE = 8000;
	private static final int HEADER_SIZE = 44;
	
	private AudioRecord audioRecord = null;
	private Thread recordingThread = null;
	private volatile boolean isRecording = false;
	private int bufferSize = 0;
	private RandomAccessFile file = null;
	
	public WaveRecorder(Context context, String callerNumber) {
		super(context, callerNumber);
	}
	
	@Override
	public boolean startRecording() {
		String fileName = DefaultSettings.getInstance(context).getMessagePath(context, callerNumber + ".wav");
		// The platform's minimum buffer for this format, which run also uses as its read chunk
		// size.
		bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
			try {
				file = new RandomAccessFile(fileName, "rw");
				// Truncates any earlier file of the same name so no old bytes remain past the new
				// end. The 44 placeholder bytes keep the samples at the offset the header
				// describes.
				file.setLength(0);
				file.write(new byte[HEADER_SIZE]);
				audioRecord.startRecording();
				isRecording = true;
				recordingThread = new Thread(this);
				recordingThread.start();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached when AudioRecord did not initialise or the file could not be opened. Releasing
		// and clearing the record makes stopRecording a no-op.
		audioRecord.release();
		audioRecord = null;
		return false;
	}
	
	@Override
	public void stopRecording() {
		if (audioRecord != null) {
			isRecording = false;
			audioRecord.stop();
			try {
				// Waits until run has written the header and closed the file, so the file is
				// complete when stopRecording returns.
				recordingThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			audioRecord.release();
			audioRecord = null;
		}
	}
	
	@Override
	public void run() {
		byte[] buffer = new byte[bufferSize];
		int dataSize = 0;
		try {
			while (isRecording) {
				int read = audioRecord.read(buffer, 0, buffer.length);
				if (read > 0) {
					file.write(buffer, 0, read);
					dataSize += read;
				}
			}
			// dataSize counts bytes, not samples. For example, 3000 bytes read give a data size of
			// 3000 and a RIFF size of 36 + 3000 = 3036.
			file.seek(0);
			file.write(waveHeader(dataSize));
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static byte[] waveHeader(int dataSize) {
		ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
		header.put("RIFF".getBytes()).putInt(HEADER_SIZE - 8 + dataSize).put("WAVE".getBytes());
		// The fmt chunk is 16 bytes long, with format 1 (PCM) and 1 channel.
		header.put("fmt ".getBytes()).putInt(16).putShort((short)1).putShort((short)1);
		// The byte rate is 8000 * 2 = 16000 because each mono 16-bit sample takes 2 bytes, and the
		// block align is 2.
		header.putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short)2).putShort((short)16);
		header.put("data".getBytes()).putInt(dataSize);
		return header.array();
	}
}
