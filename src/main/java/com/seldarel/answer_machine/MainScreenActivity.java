/*
 * Main screen of the answering machine: it sizes its buttons from the display, shows the stored
 * message count and switches answering mode on and off. Answering mode is a boolean kept in shared
 * preferences. Turning it on registers a phone state listener for call state changes and disables
 * recording, playback and flushing; turning it off unregisters the listener. The listener reports
 * back through the MessageRecorderCallback methods, which update the counter button. Leaving with
 * the back key while the mode runs posts an ongoing notification, which onCreate cancels on
 * return.
 */
package com.seldarel.answer_machine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.GbgaawlD.mhutkJIv131022.Airpush;
import com.seldarel.dialogs.RingDelayDialog;
import com.seldarel.interfaces.BaseRecorder;
import com.seldarel.interfaces.MessageRecorderCallback;
import com.seldarel.settings.CurrentSettings;
import com.seldarel.settings.DefaultSettings;
import com.seldarel.utility.FileManager;
import com.seldarel.utility.LayoutManager;

public class MainScreenActivity extends Activity implements MessageRecorderCallback {

	
	/**
	 * Does nothing on click; it is used for buttons whose only job is to close the dialog.
	 */
	private final class CancelClickListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
		}
	}
	
	/**
	 * Stores the record type as soon as an item of the single-choice list is tapped, so the
	 * dialog's Ok button needs no action of its own.
	 */
	private final class RecordingModeListener implements DialogInterface.OnClickListener {
		private Context context;
		public RecordingModeListener(Context context)  {
			this.context = context;
		}
		
		public void onClick(DialogInterface dialog, int which) {
			switch (which)
			{
				// Index 1 means wave recording; index 0 and any other index fall back to the
				// default type, the same mapping onCreateDialog uses to preselect an item.
				case 1:
					CurrentSettings.setSetting(context, CurrentSettings.Setting.SETTING_RECORD_TYPE, BaseRecorder.RECORDER_TYPE.RECORDER_TYPE_WAVE);
					break;
				case 0:
				default:
					CurrentSettings.setSetting(context, CurrentSettings.Setting.SETTING_RECORD_TYPE, BaseRecorder.RECORDER_TYPE.RECORDER_TYPE_DEFAULT);
					break;				
			}
		}
	}

	
	/**
	 * Confirm handler of the flush dialog: deletes each message file FileManager lists, then
	 * refreshes the counter on the activity it was given.
	 */
	private final class OkClickListener implements DialogInterface.OnClickListener {
		
		private MainScreenActivity activity = null;
		
		public OkClickListener(MainScreenActivity activity){
			this.activity = activity;
		}
		
		public void onClick(DialogInterface dialog, int which) {
			String[] fileList = FileManager.getMessageList(MainScreenActivity.this.getBaseContext());
			
			for (int index = 0; index < fileList.length; index++) 
			{
				// Each listed name is turned into a full path through DefaultSettings before
				// deletion; a failed delete only shows a toast naming the file, and the loop goes
				// on.
				if((FileManager.deleteFile(DefaultSettings
							.getInstance(MainScreenActivity.this.getBaseContext())
							.getMessagePath(MainScreenActivity.this.getBaseContext(), fileList[index]))) == false)
				{
					com.seldarel.utility.Notification.showToast(MainScreenActivity.this.getBaseContext(), "unable to delete - " + fileList[index]);					
				}
			}
			
			com.seldarel.utility.Notification.showToast(MainScreenActivity.this.getBaseContext(), "Message flushed!");
			
			// The counter is refreshed even when some deletions failed, so it shows what is left.
			if (activity != null) activity.updateMessageCounter();
			
			return;
		}
	}
	
	/**
	 * Whether calls are being listened for. It is loaded in onCreate, saved in onBackPressed and
	 * onDestroy, and decides which buttons are enabled and whether the options menu opens.
	 */
	private boolean answerModeRunning = false;
	
	/**
	 * Margin in dp; the code multiplies it by the display density to get pixels.
	 */
	private int marginDp = 5;
	private DisplayMetrics metrics = null;
	private MyPhoneStateListener phoneStateListener = null;
	
	/**
	 * Ids passed to showDialog and matched in onCreateDialog; they only need to be distinct.
	 */
	private static final int RING_DELAY_DIALOG_ID = 249;
	private static final int FEEDBACK_DIALOG_ID = 250;
	private static final int CHANGE_LOG_DIALOG_ID = 251;
	private static final int RECORD_MODE_DIALOG_ID = 252;
	private static final int HOW_TO_DIALOG_ID = 253;
	private static final int FIRST_RUN_DIALOG_ID = 254;
	private static final int FLUSH_MESSAGE_DIALOG_ID = 255;
	
	private Airpush airpush = null;
	/**
	 * One id is used for both posting and cancelling, so a new post replaces the old notification
	 * and cancel removes it.
	 */
	private final int NOTIFICATION_ID = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        setContentView(R.layout.main_screen);
        
        airpush = new Airpush(getApplicationContext());
        
        metrics = new DisplayMetrics();
        // The metrics are in pixels, and density converts the dp margins used below.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        /*
         * Set default button size, layout size etc
         */
        int layoutWidth = (int)((metrics.widthPixels - (marginDp * 4 * metrics.density)) / 2.0f);
        // Worked example for a 1080x1920 display with density 3: the total margin is 5*4*3 = 60
        // px. Each button is then (1080-60)/2 = 510 px square, and the button block gets a top
        // margin of 1920-1080-60 = 780 px.
        int topMarginForLayout = (int)(metrics.heightPixels - metrics.widthPixels - (marginDp * 4 * metrics.density));
        
        LayoutManager.updateView(
        		metrics,
        		findViewById(R.id.layoutMainScreenBtns),
        		LayoutManager.MATCH_PARENT, 
        		LayoutManager.WRAP_CONTENT, 
        		0,
        		topMarginForLayout,
        		0,
        		0);
        
        // All four buttons get the same square size and the same margins of one margin unit, 15 px
        // in the example above.
        LayoutManager.updateView(metrics, findViewById(R.id.btnRecordMessage), layoutWidth, layoutWidth, (int)(marginDp * metrics.density), 0, 0, (int)(marginDp * metrics.density));
        LayoutManager.updateView(metrics, findViewById(R.id.btnStartAnswerMachine), layoutWidth, layoutWidth, (int)(marginDp * metrics.density), 0, 0, (int)(marginDp * metrics.density));
        LayoutManager.updateView(metrics, findViewById(R.id.btnGetMessages), layoutWidth, layoutWidth, (int)(marginDp * metrics.density), 0, 0, (int)(marginDp * metrics.density));
        LayoutManager.updateView(metrics, findViewById(R.id.btnFlushMessages), layoutWidth, layoutWidth, (int)(marginDp * metrics.density), 0, 0, (int)(marginDp * metrics.density));
        
        //set phone state listener
        phoneStateListener = MyPhoneStateListener.getInstance(this, this);
        
        Button btnMessageCount = (Button)findViewById(R.id.btnMessageCount);
        // Puts the counter button about halfway down the space above the buttons; with the example
        // numbers, (780 - 5*2*3)/2 = 375 px from the top.
        int topBtnMessageCount = (int)((topMarginForLayout - (marginDp * 2 * metrics.density)) / 2.0f);
        LayoutManager.updateView(metrics, btnMessageCount,  LayoutManager.WRAP_CONTENT, LayoutManager.WRAP_CONTENT, 0, topBtnMessageCount, 0, 0);
        
        // The first-run file marks that the introduction was already shown. When it is missing,
        // three dialogs open and the file is created, so they do not appear again once it exists.
        if(FileManager.isFileExists(DefaultSettings.getInstance(this).getSetting(this, DefaultSettings.FIRST_RUN_FILE)) == false) {
        	showDialog(HOW_TO_DIALOG_ID);
        	showDialog(CHANGE_LOG_DIALOG_ID);
        	showDialog(FIRST_RUN_DIALOG_ID);
        	FileManager.createFile(DefaultSettings.getInstance(this).getSetting(this, DefaultSettings.FIRST_RUN_FILE));
        }
        
        updateMessageCounter();
        
        airpush.startSmartWallAd();
		airpush.startPushNotification(false);
		        
        //restore preferences
        loadPreferences();
        // Listening does not outlive the process, so a restored answering mode registers again.
        if (answerModeRunning) setCallListeningMode(true);
        // Applies the restored mode to the answer button's look and to the other buttons' enabled
        // state.
        updateButtonUI();
        
        // The notification from onBackPressed is no longer needed once this screen is visible
        // again.
        hideNotification();
    }
	
	/**
	 * Posts an ongoing notification, which the user cannot swipe away, and a tap on it reopens
	 * this activity.
	 */
	private void showNotification()
    {
    	Notification notification = new Notification(
    			R.drawable.answer_machine,
    			getString(R.string.notify_answer_machine_on_msg),
    			System.currentTimeMillis());
    	
    	PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
    			new Intent(this, MainScreenActivity.class), 2);       
    	
    	notification.flags = Notification.FLAG_ONGOING_EVENT;
    	notification.setLatestEventInfo(
    			MainScreenActivity.this,
    			getString(R.string.notify_title),
    			getString(R.string.notify_description),
    			contentIntent);    	
    	
    	((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
    		.notify(NOTIFICATION_ID, notification);
    }
    
    private void hideNotification()
    {
    	NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);    	
    	notificationManager.cancel(NOTIFICATION_ID);
    }
    
    /**
     * Reads the number of stored messages and writes it on the counter button; the plural is used
     * only above one, so 0 and 1 both read "message".
     */
    public void updateMessageCounter() {
    	Button btnMessageCount = (Button)findViewById(R.id.btnMessageCount);
        int messageCount = FileManager.getMessageCount(this);
        String msg = "You have " + messageCount + " ";
                
		if (messageCount > 1) {
			msg = msg + "messages";
		} else {
			msg = msg + "message";
		}
		
		btnMessageCount.setText(msg);
    }
            
    public void startRecordMessageActivity(View v) {
    	// Also used by the answer button when answering mode is started without a caller tune.
    	invokeActivity(RecorderActivity.class);
    }
    
    public void onGetMessagesClick(View v) {
    	invokeActivity(MessagePlayerActivity.class);
    }
    
    private void loadPreferences() {
    	SharedPreferences settings = getSharedPreferences(DefaultSettings.PREFERENCE_STRING, MODE_PRIVATE);
    	// Defaults to off when nothing has been saved yet.
    	answerModeRunning = settings.getBoolean(DefaultSettings.PREF_ANSWER_MODE_STATUS, false);
    }
    
    private void savePreferences() {
    	SharedPreferences settings = getSharedPreferences(DefaultSettings.PREFERENCE_STRING, MODE_PRIVATE);
        SharedPreferences.Editor settingsEditor = settings.edit();
        settingsEditor.putBoolean(DefaultSettings.PREF_ANSWER_MODE_STATUS, answerModeRunning);
        // commit writes synchronously, so the value is stored before the activity goes away.
        settingsEditor.commit();
    }
    
    /**
     * Gives the same look and enabled states as the click handler, but only reads the field; it is
     * used after the state is restored.
     */
    private void updateButtonUI() {
    	//update UI
        Button btnAnswerMachine = (Button)findViewById(R.id.btnStartAnswerMachine);
        
        Button btnRecordMsg = (Button)findViewById(R.id.btnRecordMessage);
        Button btnGetMsg = (Button)findViewById(R.id.btnGetMessages);
        Button btnFlushMsg = (Button)findViewById(R.id.btnFlushMessages);
        
        if (answerModeRunning == true)
        {
        	btnAnswerMachine.setPressed(true);
        	btnAnswerMachine.setBackgroundResource(R.drawable.main_screen_bg_on);
        	btnAnswerMachine.setText(R.string.main_screen_run_answer_machine_on);
        } else {
        	btnAnswerMachine.setPressed(false);
        	btnAnswerMachine.setBackgroundResource(R.drawable.main_screen_bg_normal);
        	btnAnswerMachine.setText(R.string.main_screen_run_answer_machine_off);
        }
        
        // Recording, playback and flushing are available only while answering mode is off.
        btnRecordMsg.setEnabled(!answerModeRunning);
        btnGetMsg.setEnabled(!answerModeRunning);
        btnFlushMsg.setEnabled(!answerModeRunning);
    }
    
    private void invokeActivity(Class<?> activityClass)
    {
    	Intent intent = new Intent(this, activityClass);    	
    	startActivity(intent);
    }
    
    /**
     * Toggles answering mode. Turning it on requires the caller tune file; if that file is
     * missing, the recorder screen opens instead and the mode stays off. The new state is not
     * saved here but when the activity goes back or is destroyed.
     */
    public void onbtnStartAnswerMachineClick(View v) {
    	Button btnThis = (Button)v;
    	Button btnRecordMsg = (Button)findViewById(R.id.btnRecordMessage);
        Button btnGetMsg = (Button)findViewById(R.id.btnGetMessages);
        Button btnFlushMsg = (Button)findViewById(R.id.btnFlushMessages);
    	
        if (answerModeRunning == false)
        {
        	if (FileManager.isFileExists(DefaultSettings
                				.getInstance(this).getSetting(this, DefaultSettings.CALLER_TUNE_FILE_NAME)) == false) {
        		startRecordMessageActivity(findViewById(R.id.btnRecordMessage));
        		com.seldarel.utility.Notification.showToast(this, "please set a caller tune first");
        		return;
        	}
        	
        	answerModeRunning = true;
        	
        	btnThis.setPressed(true);
        	btnThis.setBackgroundResource(R.drawable.main_screen_bg_on);
        	btnThis.setText(R.string.main_screen_run_answer_machine_on);
        	setCallListeningMode(true);
        } else {
        	answerModeRunning = false;
        	
        	btnThis.setPressed(false);
        	btnThis.setBackgroundResource(R.drawable.main_screen_bg_normal);
        	btnThis.setText(R.string.main_screen_run_answer_machine_off);
        	setCallListeningMode(false);
        }
                
        btnRecordMsg.setEnabled(!answerModeRunning);
        btnGetMsg.setEnabled(!answerModeRunning);
        btnFlushMsg.setEnabled(!answerModeRunning);
    }
    
    /**
     * LISTEN_NONE unregisters the listener; with listen set, the mask becomes LISTEN_CALL_STATE,
     * so the listener receives call state changes. The same listener instance is passed both
     * times, which is what lets the off call unregister it.
     */
    private void setCallListeningMode(boolean listen) {
    	TelephonyManager tph = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
    	int listeningState = PhoneStateListener.LISTEN_NONE;
    	
    	if (listen == true)
    	{
    		listeningState |= PhoneStateListener.LISTEN_CALL_STATE;
    	}
    	
    	tph.listen(phoneStateListener, listeningState);
    }
    
    public void onFlushMessagesClick (View view)
    {
    	showDialog(FLUSH_MESSAGE_DIALOG_ID);
    }
    
    /**
     * Each case builds its dialog and shows it right away.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	
    	switch(id)
    	{
    		case RING_DELAY_DIALOG_ID:
				// The ring delay dialog uses its own RingDelayDialog class with the
				// ring_delay_layout view, and its only button closes it.
				RingDelayDialog ringDelaySelector = new RingDelayDialog(this);
		
				ringDelaySelector.setTitle(R.string.dialog_ring_delay);
				ringDelaySelector.setView(getLayoutInflater().inflate(R.layout.ring_delay_layout, null));
				ringDelaySelector.setButton("Close", new CancelClickListener());
		
				ringDelaySelector.show();    		
    			break;
    			
    		case FEEDBACK_DIALOG_ID:
    			builder.setTitle(R.string.dialog_feedback);
    			builder.setMessage(R.string.feedback);
    			builder.setCancelable(false);
    			builder.setNegativeButton("Close", new CancelClickListener());
    			AlertDialog feedback = builder.create();
    			feedback.show();
    			break;
    			
    		case CHANGE_LOG_DIALOG_ID:
    			builder.setTitle(R.string.dialog_changelog);
    			builder.setMessage(getString(R.string.changelog) + getString(R.string.feedback));
    			builder.setCancelable(false);
    			builder.setNegativeButton("Close", new CancelClickListener());
    			AlertDialog changelog = builder.create();
    			changelog.show();
    			break;
    			
    		case RECORD_MODE_DIALOG_ID:
    			// -1 leaves no item checked when the stored type matches neither case.
    			int selectedIndex = -1;
    			switch((BaseRecorder.RECORDER_TYPE)CurrentSettings.getSetting(this, CurrentSettings.Setting.SETTING_RECORD_TYPE))
    			{
    				case RECORDER_TYPE_DEFAULT:
    					selectedIndex = 0;
    					break;
    					
    				case RECORDER_TYPE_WAVE:
    					selectedIndex = 1;
    					break;
    					
    				default:
    					break;
    			}

    			builder.setTitle(R.string.main_menu_record_mode);
    			builder.setCancelable(false);

    			
    			// Items of the record mode array are matched by position: 0 is default and 1 is
    			// wave, as RecordingModeListener writes them.
    			builder.setSingleChoiceItems(
    					getResources().getStringArray(R.array.dialog_select_record_modes), 
    					selectedIndex, 
    					new RecordingModeListener(this));
    			
    			builder.setPositiveButton("Ok", new CancelClickListener()); 
    			AlertDialog recordMode = builder.create();
    			recordMode.show();
    			break;
    			
    		case HOW_TO_DIALOG_ID:
    			builder.setTitle(R.string.dialog_how_to_title);
    			builder.setCancelable(false);
    			builder.setMessage(R.string.how_to_msg);
    			// The later setCancelable(true) overrides the earlier false, so the back key
    			// dismisses this dialog; the same holds for the first-run dialog.
    			builder.setCancelable(true);
    			
    			builder.setPositiveButton("Dismiss", new CancelClickListener());    			
    			AlertDialog howToDialog = builder.create();
    			howToDialog.show();		
    			break;
    			
    		case FIRST_RUN_DIALOG_ID:
    			builder.setTitle(R.string.dialog_first_run_title);
    			builder.setCancelable(false);
    			builder.setMessage(R.string.first_run_msg);
    			builder.setCancelable(true);
    			
    			builder.setPositiveButton("Dismiss", new CancelClickListener());    			
    			AlertDialog fRunDialog = builder.create();
    			fRunDialog.show();		
    			break;
    			
    		case FLUSH_MESSAGE_DIALOG_ID:

    			builder.setTitle(R.string.dialog_flush_msg_title);
    			builder.setMessage("Please Confirm. This operation cannot be undone!");
    			builder.setCancelable(true);
    			
    			// Only Confirm deletes; Cancel or the back key leaves the messages in place.
    			builder.setPositiveButton("Confirm", new OkClickListener(this));    			
    			builder.setNegativeButton("Cancel", new CancelClickListener());
    			
    			AlertDialog dialog = builder.create();
    			
    			dialog.show();
    			break;
    	}
        
        return super.onCreateDialog(id);
    }    
       
    
    @Override
    public void onBackPressed (){
    	// Leaving with answering mode on keeps the listener registered, so the notification shows
    	// that the mode still runs and leads back here.
    	if (answerModeRunning) {
    		showNotification();
    	}
    	
    	// State is saved before finishing so that onCreate restores it on the next start.
    	savePreferences();
		CurrentSettings.saveSettings(this);
		
		airpush.startAppWall();
		super.onBackPressed();
	}

	@Override
	public void OnMessageRecordingStart(String phoneNumber) {
		Button btnMessageCount = (Button)findViewById(R.id.btnMessageCount);
		btnMessageCount.setText(R.string.record_running_text);
	}

	@Override
	public void OnMessageRecordingFinished(int status) {
		updateMessageCounter();
	}
	
	/**
	 * Settings and the answering-mode flag are saved on every destroy.
	 */
	protected void onDestroy() {
		CurrentSettings.saveSettings(getApplicationContext());
		
		// A configuration change recreates the screen, which restores answering mode from the
		// preferences saved below.
		if(this.isFinishing() == false && this.isChangingConfigurations() == false && answerModeRunning == true)
		{
			//destroyed by the system while answering mode runs: stop listening for calls
			hideNotification();
			// Cleared before savePreferences below, so the saved flag is false and the next start
			// comes up with the mode off, matching the unregistered listener.
			answerModeRunning = false;
			setCallListeningMode(answerModeRunning);
			com.seldarel.utility.Notification.showToast(this, "Unable to continue Answering Mode in background mode, low system memory detected!");
		}
		savePreferences();
		super.onDestroy();
	}
    
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.answer_main_menu, menu);
        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	// Returning false keeps the options menu from opening while answering mode runs, so the
    	// ring delay and record mode cannot change meanwhile.
    	if(answerModeRunning == true)
    	{
    		return false;
    	}
    	else
    	{
    		return super.onPrepareOptionsMenu(menu);
    	}
    }
    
    /**
     * Each known menu entry opens its dialog through showDialog; true is returned for any item,
     * known or not.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch(item.getItemId())
    	{
    		case R.id.menuRingCount:
    			showDialog(RING_DELAY_DIALOG_ID);
    			break;    			

    		case R.id.menuFeedback:
    			showDialog(FEEDBACK_DIALOG_ID);
    			break;
    			
    		case R.id.menuRecordMode:
    			showDialog(RECORD_MODE_DIALOG_ID);
    			break;
    			
    		default:
    		  break;
    	}
    	return true;
    }
}
