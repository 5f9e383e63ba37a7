/*
 * Answers incoming calls on its own, plays a greeting and records the caller's message, driven by
 * phone state changes. On ringing it starts a CallReceiverDelay thread with the configured ring
 * delay and passes itself as the call manager; OnReceiveCall answers by broadcasting a
 * headset-hook press and release, or ends the call if one was already answered. Going off-hook
 * after that answer turns on the speaker and plays the greeting and a beep; when that finishes and
 * the call is still off-hook, the voice-call volume is raised and recording starts. Going idle
 * stops recording, restores the volume and speaker and clears the shared static call state.
 */
package com.seldarel.answer_machine;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.seldarel.interfaces.BaseRecorder;
import com.seldarel.interfaces.ICallManager;
import com.seldarel.interfaces.MessageRecorderCallback;
import com.seldarel.interfaces.OnQueuePlayingFinishListener;
import com.seldarel.listeners.CallReceiverDelay;
import com.seldarel.media.players.QueuedSoundPlayer;
import com.seldarel.settings.CurrentSettings;
import com.seldarel.settings.DefaultSettings;

import java.text.DateFormat;
import java.util.Calendar;

public class MyPhoneStateListener extends PhoneStateListener implements OnQueuePlayingFinishListener,ICallManager{

	/**
	 * Set by OnReceiveCall and cleared on idle; it separates calls this class answered from the
	 * user's own calls.
	 */
	public static Boolean callAnswered = false;
	/**
	 * The caller's number, used in the recording file name and given to the recorder callback.
	 */
	public static String CallerNo="";
	public static int RECORDING_STATUS_FINISHED=0 ;
	
	/**
	 * The single instance; the context and callback passed to the first getInstance call are kept,
	 * and later arguments are ignored.
	 */
	private static MyPhoneStateListener thisInstance= null;
	
	private Context context = null;

	private BaseRecorder recorder = null;
	private QueuedSoundPlayer player=null;
	private MessageRecorderCallback mRecorderCallback = null;
	
	// we don't want to create more than one instance of this class, so it is protected from that :)
	private MyPhoneStateListener(Context context,MessageRecorderCallback mRecorderCallback) {
		this.context = context;
		player = new QueuedSoundPlayer();
		player.setOnQueuePlayingFinishListener(this);
		this.mRecorderCallback = mRecorderCallback;
	}
	
	public static MyPhoneStateListener getInstance(Context context,MessageRecorderCallback mRecorderCallback){
		if(thisInstance==null)
			thisInstance= new MyPhoneStateListener(context,mRecorderCallback);
		return thisInstance;
	}
	
    /**
     * Voice-call volume saved before raising it for recording, restored when the line goes idle.
     */
    private int oldVolValue;
    AudioManager audioManager;
    
    
    private int setVolumeToMax()
    {
    	return setVolumeTo(((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
    }
    
    /**
     * Returns the volume before the change so it can be restored; without a context it changes
     * nothing and returns the saved value.
     */
    private int setVolumeTo(int volInx)
    {
    	if(this.context==null)
    	return oldVolValue;
    	
    	AudioManager audioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    	int tempOldVal=audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
    	audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volInx, AudioManager.FLAG_SHOW_UI);
    	
    	return tempOldVal;
    }
    
    private void startRecording()
    {
    	// The date text depends on the default locale, which is why the characters below are
    	// replaced.
    	String curDate=DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
    	   	
    	// Spaces, commas, colons and slashes in the caller number and date become underscores for
    	// use in a file name.
    	String fileName=(MyPhoneStateListener.CallerNo+"_"+curDate).replace(" ", "_").replace(",", "_").replace(":", "_").replace("/", "_");
    	// The recorder type comes from the stored settings and is cast straight to the enum.
    	recorder = BaseRecorder.newInstance((BaseRecorder.RECORDER_TYPE)CurrentSettings.getSetting(context,CurrentSettings.Setting.SETTING_RECORD_TYPE), context, fileName);
		recorder.startRecording();

    }
    
    private void stopRecording()
    {
    	// The recorder is cleared after stopping, so the callback fires once per recording.
    	if(recorder!=null){
    		recorder.stopRecording();
		recorder=null;
		if(mRecorderCallback!=null)
			mRecorderCallback.OnMessageRecordingFinished(RECORDING_STATUS_FINISHED);
    	}
    }
    
    
    private void startPlaying()
    {
    	// The greeting goes through the speakerphone in normal mode; finishing the queue calls
    	// OnFinishPlaying, which starts the recording.
    	audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        player.queueResourcesForPlay(
        		DefaultSettings.getInstance(context).getSetting(context,DefaultSettings.CALLER_TUNE_FILE_NAME),
        		R.raw.beep)
        		.playQueuedSound(context);

    }
    
    public void endCall(Context context) {
        TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
		tm.endCall();
	}
    
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					// Idle ends any recording, puts the volume and speaker back and lets the next
					// call be answered.
					if(recorder!=null)
					{
						stopRecording();
						setVolumeTo(oldVolValue);
					}
					if(callAnswered)
						((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(false);
					callAnswered = false;
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK: {
					Log.d("DEBUG", "OFFHOOK");
					
					// Only a call that the machine answered gets the greeting.
					if(callAnswered)
						startPlaying();
					
					break;
				}
				case TelephonyManager.CALL_STATE_RINGING:
					TelephonyManager teleMgr= ((TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE));
					// The ring delay setting is read as an Integer; the thread gets this listener
					// as its call manager.
					new Thread(new CallReceiverDelay(teleMgr,((Integer)CurrentSettings.getSetting(context,CurrentSettings.Setting.SETTING_GET_RING_DELAY)).intValue(),incomingNumber,this) ).start();
					break;
		}
	}

	@Override
	public void OnFinishPlaying(QueuedSoundPlayer instance,int id) {
		
		TelephonyManager telephonyManager = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE));
		// Recording starts only if the call is still off-hook, so a caller who hangs up during the
		// greeting is not recorded.
		if(telephonyManager.getCallState()==TelephonyManager.CALL_STATE_OFFHOOK)
		{
			oldVolValue = setVolumeToMax();
			startRecording();
			if(mRecorderCallback!=null)
			mRecorderCallback.OnMessageRecordingStart(CallerNo);
		}
	}

	@Override
	public void OnReceiveCall(String phoneNumber)
	{
		// The down and up key events together act as one headset button press, sent as ordered
		// broadcasts under the call-privileged permission.
		if(!callAnswered){
			
			Intent headsetHookIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);

			KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
			headsetHookIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
			context.sendOrderedBroadcast(headsetHookIntent, "android.permission.CALL_PRIVILEGED");

			headsetHookIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
			headsetHookIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
			context.sendOrderedBroadcast(headsetHookIntent, "android.permission.CALL_PRIVILEGED");

			callAnswered = true;
			CallerNo = phoneNumber;
		}else{
			// A second call while one is answered is ended instead.
			endCall(context);
		}	
	}
}
