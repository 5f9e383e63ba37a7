package com.seldarel.listeners;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.seldarel.answer_machine.R;
import com.seldarel.interfaces.IMessagePlayable;
import com.seldarel.settings.DefaultSettings;
import com.seldarel.utility.FileManager;
import com.seldarel.utility.Notification;

import java.io.IOException;

/**
 * Plays the clicked row's message file. A second click on the same row stops it. A thread pushes
 * progress to the updater.
 */
public class MessageListItemClickListener implements
		AdapterView.OnItemClickListener,OnPreparedListener,Runnable,OnCompletionListener
{
	private IMessagePlayable updater=null;
	private MediaPlayer player=null;
	private Thread progressUpdateThread=null;
	private View view=null;
	 
	public MessageListItemClickListener(IMessagePlayable updater)
	{
		this.updater=updater;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowid) 
	{
		//First find out the attached message-id
		TextView messageID=(TextView)view.findViewById(R.id.txtMessageID);
		// The file name is the row's message ID text plus ".amr".
		String messagePath=DefaultSettings.getInstance(view.getContext()).getMessagePath(view.getContext(),messageID.getText().toString().concat(".amr"));
		
		if(FileManager.isFileExists(messagePath)==false)
		{
			Notification.showToast(view.getContext(),  "Resource Not Found! ("+ messagePath+")");
		}
		else
		{
			//If this view is already playing then stop playback
			if(this.view==view)//This is same as this.view==selectedItem
			{
				stopPlayingMessage();
			}
			else//this is in case another view is playing on else condition
			{
				stopPlayingMessage();
				startPlayingMessage(view,messagePath);
			}
		}
	}
	private void stopPlayingMessage()
	{
		if(player!=null)
		{
			player.stop();
			// stop() does not fire the completion callback, so it is called directly to hide
			// progress and release the player.
			onCompletion(player);
		}
	}
	/**
	 * Start playing message and will set up all corresponding info & event handlers
	 * for synchronized operation
	 * @param view
	 * @param messagePath
	 */
	private void startPlayingMessage(View view,String messagePath)
	{
		//Now startPlayback finally
		this.view=view;
		try 
		{
			player=new MediaPlayer();
			player.setDataSource(messagePath);
			player.setOnPreparedListener(this);
			player.setOnCompletionListener(this);
			player.prepare();
		}
		catch (IllegalArgumentException e1) 
		{
			e1.printStackTrace();
			onCompletion(player);
		} catch (IllegalStateException e1) 
		{
			e1.printStackTrace();
			onCompletion(player);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			onCompletion(player);
		}
	}
	/**
	 * Progress is shown with the duration before start. The tracker starts after start, so its
	 * first isPlaying check succeeds.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) 
	{
		updater.showProgress(view,true,mp.getDuration());
		mp.start();
		//Start the tracker
		progressUpdateThread=new Thread(this);
		progressUpdateThread.start();
	}
	@Override
	public void run()
	{
		// Polls every 900 ms and ends once playback stops or the player is cleared.
		while((player!=null)&&(player.isPlaying()))
		{
			//Find  current position and notify the ui thread for update
			int curPosition = player.getCurrentPosition();
			updater.updateProgress(view,curPosition);
			try 
			{
				Thread.sleep(900);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onCompletion(MediaPlayer mp) 
	{
		// A null player makes repeated calls harmless, and a player that failed to prepare is
		// released here too. The join waits, possibly up to one 900 ms sleep, for the tracker, if
		// one started, to exit before the player is released.
		if(player!=null)
		{
			updater.showProgress(view,false,0);
			try 
			{
				if(progressUpdateThread!=null)
					progressUpdateThread.join();
				view=null;
				player.release();
				player=null;
			} 
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
}
