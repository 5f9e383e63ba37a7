/*
 * Shows how many messages are stored and plays them back one by one on a single shared player.
 * onCreate sizes the speaker image, the two-digit counter and the button row from the screen
 * metrics, shows the message count and queues the greeting for that count. The play/stop button
 * toggles isMessagePlaying; while it is set, next, previous and the player's finish callback move
 * curPlayingID through the cached file list. playMessage is the one place a message is started,
 * and moving past the last message stops playback through the same toggle.
 */
package com.seldarel.answer_machine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.seldarel.interfaces.OnQueuePlayingFinishListener;
import com.seldarel.media.players.QueuedSoundPlayer;
import com.seldarel.settings.DefaultSettings;
import com.seldarel.utility.CounterCalculator;
import com.seldarel.utility.FileManager;
import com.seldarel.utility.LayoutManager;
import com.seldarel.utility.Notification;

public class MessagePlayerActivity extends Activity implements OnQueuePlayingFinishListener{

	
	/**
	 * Filled from the default display in onCreate; every size and margin below is derived from it.
	 */
	private DisplayMetrics displayMetrics=null;
	/**
	 * Counter digit width, height and the gap between the digits; width and height are multiplied
	 * by density before use, while the gap is used as given.
	 */
	private int segmentWidth=75;
	private int segmentHeight=100;
	private int segmentGap=25;
	private int btnMargin=5;
	/**
	 * Toggled only by onMessagePlayStopClick; next, previous and auto-advance do nothing while it
	 * is false.
	 */
	private boolean isMessagePlaying=false;
	
	/**
	 * One player serves both the greeting and the messages, so starting a message first stops
	 * whatever is queued.
	 */
	QueuedSoundPlayer nextMessagePlayer= new QueuedSoundPlayer();
	
	/**
	 * Index into cachedFileList of the message now playing; reset to 0 whenever playback stops.
	 */
	private int curPlayingID=0;
	/**
	 * Loaded once and kept for the life of the activity, so messages added afterwards are not
	 * seen.
	 */
	private String[] cachedFileList=null;
	
	public MessagePlayerActivity(){
		
		displayMetrics = new DisplayMetrics();
		
	}
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_player);
        
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ImageView imgSpeaker=(ImageView)findViewById(R.id.imgSpeaker);
        int speakerHeight=(int)(displayMetrics.heightPixels*0.4);
        LayoutManager.updateView(displayMetrics,imgSpeaker, LayoutParams.FILL_PARENT, speakerHeight, 5, 10, 5, 10);
        
        
        ImageView imgTenthDisplay=(ImageView)findViewById(R.id.imgTenthDisplay);
        // Left margin that centres both digits: with width 480 and density 1.5, (480 - 2*75*1.5 -
        // 25)/2 = 115.
        int segmentDisplayWidth=(int)((displayMetrics.widthPixels-segmentWidth*2*displayMetrics.density-segmentGap)/2.0f);
        LayoutManager.updateView(displayMetrics,imgTenthDisplay, (int)(segmentWidth*displayMetrics.density),(int)(segmentHeight*displayMetrics.density), segmentDisplayWidth, 0, 0, 0);
        
        ImageView imgUnitDisplay=(ImageView)findViewById(R.id.imgUnitDisplay);
        LayoutManager.updateView(displayMetrics,imgUnitDisplay, (int)(segmentWidth*displayMetrics.density),(int)(segmentHeight*displayMetrics.density), segmentGap, 0, 0, 0);
        
        // Space left above the button row after the speaker, counter, two button margins, half a
        // button and 20dp; with height 800 and density 1.5 that is 800-320-150-10-56-30 = 234,
        // then 156 after the division below.
        int tMarginForMessageBtns=displayMetrics.heightPixels-speakerHeight-(int)(segmentHeight*displayMetrics.density)-2*btnMargin-(int)(segmentWidth*0.5*displayMetrics.density)-(int)(20.0f*displayMetrics.density);
        tMarginForMessageBtns=(int)(tMarginForMessageBtns/displayMetrics.density);
        LayoutManager.updateView(displayMetrics,findViewById(R.id.layoutMessageButton), LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0, tMarginForMessageBtns, 0, btnMargin);
        
        // Equal side margins that centre the square play/stop button in the width of three
        // buttons; with width 480 and density 1.5, (480-337)/2 = 71.
        int lMarginForBtnMessagePlayStop=(displayMetrics.widthPixels-(int)(3*segmentWidth*displayMetrics.density))/2;
        int rMarginForBtnMessagePlayStop=lMarginForBtnMessagePlayStop;
        LayoutManager.updateView(displayMetrics,findViewById(R.id.btnMessagePlayStop), (int)(segmentWidth*displayMetrics.density), (int)(segmentWidth*displayMetrics.density), lMarginForBtnMessagePlayStop, 0, rMarginForBtnMessagePlayStop, 0);
        
        
        int msgCount=getCachedMessageCount(this);
        
        setMessageCounterDisplay(msgCount);

        // The greeting is chosen from the message count, and the listener is set right after
        // playback is queued.
        nextMessagePlayer.playQueuedSound(this, CounterCalculator.getMediaResourceListForGreetingsFromCounter(msgCount));
        nextMessagePlayer.setOnQueuePlayingFinishListener(this);
    }
 
    // This function sets the images on the counter display
    private void setMessageCounterDisplay(int msgCount){
    	
    	int decimalPos=CounterCalculator.getDecimalCounterValueFromCount(msgCount);
        int unitPosition=CounterCalculator.getUnitCounterValueFromCount(msgCount);
        ((ImageView)findViewById(R.id.imgTenthDisplay)).setImageResource(decimalPos);
        ((ImageView)findViewById(R.id.imgUnitDisplay)).setImageResource(unitPosition);  
    }
    
    /**
     * A null list is not cached, so FileManager is asked again on the next call.
     */
    private String[] getCachedMessageList(Context context){
		if(cachedFileList==null)
		cachedFileList=FileManager.getMessageList(context);
		return cachedFileList;
	}
    
    /**
     * Null from the list counts as zero messages.
     */
    private int getCachedMessageCount(Context context){
    	getCachedMessageList(context);
    	return (cachedFileList!=null)?cachedFileList.length:0;
    }
    
    // This function starts or stops the play of messages based on the current player state given by isMessagePlaying
    public void onMessagePlayStopClick(View view){
    	
    	ImageButton btnPlayStop=(ImageButton)view;    	
    	if(!isMessagePlaying){
			btnPlayStop.setPressed(true);
			btnPlayStop.setBackgroundResource(R.drawable.stop);
			
			isMessagePlaying=true;
			
			// With no messages the state has just been set to playing, so calling this method
			// again takes the stop branch and restores the play button and counter.
			String[] fileList=getCachedMessageList(this);
			if(fileList!=null)
			if(fileList.length>0){
				playMessage(curPlayingID,fileList[curPlayingID]);
			}else{
				Notification.showToast(this,"no message to play");
				onMessagePlayStopClick(view);
			}
			else{
				Notification.showToast(this,"no message to play");
				onMessagePlayStopClick(view);
			}
		}else{
			btnPlayStop.setPressed(false);
			btnPlayStop.setBackgroundResource(R.drawable.play);
			// After stopping, the counter shows the total again instead of the index of the last
			// message played.
			setMessageCounterDisplay(getCachedMessageCount(this));
			nextMessagePlayer.stopPlaying();
			curPlayingID=0;
			isMessagePlaying=false;
		}
	}

	// Called when the back key is pressed; stops playback and closes the activity
	@Override
	public void onBackPressed(){
		nextMessagePlayer.stopPlaying();
		finish();
		super.onBackPressed();
	}

	// Any other way out, a rotation among them, stops playback when the screen is destroyed.
	@Override
	protected void onDestroy(){
		nextMessagePlayer.stopPlaying();
		super.onDestroy();
	}
    
	/**
     * Called when user clicks the next button.
     * shows a toast with the current playing file name.
     * @param view
     */
    public void onNextMessageClick(View view){
    	
    	if(isMessagePlaying)
    	{	
    		// Moving past the last message stops playback through the play/stop button, which
    		// resets the index to 0.
    		curPlayingID++;
    		String[] fileList=getCachedMessageList(this);
			if(curPlayingID>=fileList.length)
			{
				onMessagePlayStopClick(findViewById(R.id.btnMessagePlayStop));
				
			}else{
				playMessage(curPlayingID,fileList[curPlayingID]);
			}
    	}
    	
    }
    
    /**
     * Plays the message with the given index and file name.
     * @param curPlayID
     * @param fileName
     */
    private void playMessage(int curPlayID,String fileName)
	{
				// The counter shows a 1-based position, so message 0 displays as 1.
				setMessageCounterDisplay(curPlayID+1);
    			
    			nextMessagePlayer.stopPlaying();
    			// Queues the next-message prompt, a beep and the message file, and hands the index
    			// to the player so OnFinishPlaying can continue from it.
    			nextMessagePlayer
    			.queueResourcesForPlay(R.raw.next_message,R.raw.beep,DefaultSettings.getInstance(this).getMessagePath(this,fileName))
    			.playQueuedSound(this,curPlayID);
    			
    			Notification.showToast(this, fileName);
	}
    
    /**
     * Plays the previous message.
     * @param view
     */
	public void onMessagePrevClick(View view){
		
		if(isMessagePlaying)
    	{			
		// Clamped at 0, so pressing previous on the first message replays it.
		curPlayingID--;
		String[] fileList=getCachedMessageList(this);
		if(curPlayingID<0)curPlayingID=0;
		
		playMessage(curPlayingID,fileList[curPlayingID]);
    	}	
	}
	
	@Override
	public void OnFinishPlaying(QueuedSoundPlayer instance,int id)
	{
		// Treats id as the index of the message that finished, clamped at 0; onNextMessageClick
		// then advances from it, and it does nothing unless playback is on.
		if(id<0)id=0;
		if(id<getCachedMessageCount(this))
		{
			curPlayingID=id;
			onNextMessageClick(findViewById(R.id.btnMessageNext)); 
		}
	}
}
