/*
 * Records the microphone into a 3GPP file with AMR-NB audio at the path held in the caller tune
 * setting, while two reel images animate. The first button click starts a background thread that
 * runs run() to advance the reels, then starts the recorder. The second click sets stopAnimation,
 * joins that thread, stops the recorder, and closes the screen with a toast. mRecorder is non-null
 * only while recording is live, and both stopping paths rely on that. onDestroy also stops any
 * recording and animation still running.
 */
package com.seldarel.answer_machine;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.seldarel.settings.DefaultSettings;
import com.seldarel.utility.FileManager;
import com.seldarel.utility.Notification;

import java.io.IOException;

public class RecorderActivity extends Activity implements Runnable,OnClickListener 
{
	/**
	 * Both reels cycle through these ten frames.
	 */
	int[] imageRID =
		{
		R.drawable.recorder001,R.drawable.recorder002,R.drawable.recorder003,
		R.drawable.recorder004,R.drawable.recorder005,R.drawable.recorder006,
		R.drawable.recorder007,R.drawable.recorder008,R.drawable.recorder009,
		R.drawable.recorder010
		};
	int imageRIDCount = imageRID.length;

	/**
	 * The reels start five frames apart, which is half of the ten, so they stay out of phase:
	 * after 7 ticks the left shows index 7 and the right shows (5+7)%10 = 2.
	 */
	int imgLeftIndex=0;
	int imgRightIndex=5;

	ImageView imageRollerLeft=null;
	ImageView imageRollerRight=null;
	
	/**
	 * Written on the UI thread and read by the animation loop on another thread, so it must be
	 * volatile for the loop to see the change.
	 */
	volatile boolean stopAnimation=false;
	Thread animationThread=null;
	/**
	 * Holds the toggle state that onClick flips; it is kept apart from mRecorder, which is null
	 * whenever recording failed to start.
	 */
	boolean isRecordingRunning=false;
	private MediaRecorder mRecorder = null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recorder_layout);
        
        imageRollerLeft=(ImageView)findViewById(R.id.recorderImgLeft);
        imageRollerRight=(ImageView)findViewById(R.id.recorderImgRight);
        imageRollerLeft.setImageResource(imageRID[imgLeftIndex]);
        imageRollerRight.setImageResource(imageRID[imgRightIndex]);
        Button btnRecord=(Button)findViewById(R.id.btnRecordAnsweringMsg);
        btnRecord.setOnClickListener(this);
    }

	@Override
	public void run() 
	{
		while(stopAnimation==false)
		{
			imgLeftIndex++;
			imgRightIndex++;
			// The modulo wraps index 9 back to 0.
			imgLeftIndex%=imageRIDCount;
			imgRightIndex%=imageRIDCount;
			final Runnable  asyncRun=new Runnable() 
			{
				@Override
				public void run() {
					imageRollerLeft.setImageResource(imageRID[imgLeftIndex]);
					imageRollerRight.setImageResource(imageRID[imgRightIndex]);	
				}
			};
			// Views may only change on the UI thread, so the frame swap is posted there.
			runOnUiThread(asyncRun);	

			try 
			{
				// At 75 ms per frame a full ten-frame cycle takes 750 ms.
				Thread.sleep(75);
			} 
			catch (InterruptedException e) 
			{
				// An interrupt only logs; the loop ends only when stopAnimation is set.
				e.printStackTrace();
			}	
		}
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Leaving while recording releases the microphone.
		stopRecording();
		// The flag is set before the join, or the join would never return.
		stopAnimation=true;
		try 
		{
			if(animationThread!=null)
			animationThread.join();
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 * False stops recording and always returns true; only a recording that ran closes the screen
	 * with the created toast. True returns whether recording actually started.
	 */
	private boolean recordAnsweringMessage(boolean hasRecordStarted)
	{
		boolean retStatus=false;
		if(!hasRecordStarted)
		{
			// This must be read before stopRecording sets mRecorder to null.
			boolean wasRecording=(mRecorder!=null);
			stopRecording();
			if(wasRecording)
			{
				finish();
				Notification.showToast(this,R.string.notify_caller_tune_created);
			}
			retStatus=true;
		}
		else
		{
			retStatus=startRecording();
		}
		return retStatus;
	}
    private boolean startRecording() 
    {
    	boolean retStatus=false;
    	// If the file cannot be created, false is returned and no recorder is built.
    	String mFileName=DefaultSettings.getInstance(this).getSetting(this,DefaultSettings.CALLER_TUNE_FILE_NAME);
    	
    	if(FileManager.createFile(mFileName))
    	{
	    	// Any recorder left from an earlier start is released so that only one holds the
	    	// microphone.
	    	if (mRecorder != null) 
	    	{
	            mRecorder.reset();
	            mRecorder.release();
	            mRecorder = null;
	        }
	    	
	        mRecorder = new MediaRecorder();
	        // MediaRecorder needs this order: the source, then the output format, then the file
	        // and encoder, all before prepare.
	        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
	        mRecorder.setOutputFile(mFileName);
	        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	        try 
	        {
	            mRecorder.prepare();
	            mRecorder.start();
	            retStatus=true;
	        } 
	        catch (IOException e) 
	        {
	            // Releasing and setting it to null keeps mRecorder null when not recording, so
	            // stopRecording does not call stop on a recorder that never started.
	            mRecorder.reset();
	            mRecorder.release();
	            mRecorder=null;
	        }
	        catch (IllegalStateException e)
	        {
	        	mRecorder.reset();
	            mRecorder.release();
	            mRecorder=null;
	        }
    	}
    	return retStatus;
    }
    private void stopRecording() 
    {
        if(mRecorder!=null) 
        {
            // stop must come before reset and release to close the output file.
            mRecorder.stop();
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
        }
    }
	/**
	 * Toggles between starting and stopping. The animation starts before recording and is joined
	 * before recording stops. If recording fails to start, one recursive call toggles back and
	 * stops the animation, because that call gets true and does not recurse again; the screen
	 * stays open.
	 */
	@Override
	public void onClick(View v) 
	{
		///Start the Image Rolling Here
		if(isRecordingRunning==false)
		{
			// This is reset before a new thread starts, or a thread after an earlier stop would
			// exit at once.
			stopAnimation=false;
			animationThread= new Thread(this);
			animationThread.start();
			isRecordingRunning=true;
		}
		else if(isRecordingRunning==true)
		{
			stopAnimation=true;

			try 
			{
				// This blocks the UI thread for up to one 75 ms sleep.
				animationThread.join();
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
			isRecordingRunning=false;
		}
		updateRecordButtonText((Button)v,isRecordingRunning);
		// Example: the first click sets isRecordingRunning to true and startRecording fails. The
		// recursive call flips the state back, joins the animation, and gets true with mRecorder
		// null, so the screen stays open and the error toast shows.
		if(recordAnsweringMessage(isRecordingRunning)==false)
		{
			onClick(v);
			Notification.showToast(this,R.string.error_caller_tune_creation_failed);
		}
	}
	/**
	 * updates on screen record button text -> Record Or Stop
	 * @param btn
	 * @param isRecordRun
	 */
	private void updateRecordButtonText(Button btn,boolean isRecordRun)
	{
		if(isRecordRun==false)
		{
			btn.setText(R.string.record_stop_text);
		}
		else if(isRecordRun==true)
		{
			btn.setText(R.string.record_running_text);
		}
	}
}
