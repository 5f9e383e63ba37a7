/*
 * Shows a splash layout, and a background thread waits before opening the main screen. It waits
 * 4000 ms on a first run and 1000 ms once the first-run file exists. Every path through run
 * finishes this activity.
 */
package com.seldarel.answer_machine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.seldarel.settings.DefaultSettings;
import com.seldarel.utility.FileManager;

public class SplashScreenActivity extends Activity implements Runnable
{
	private int firstTimeRunInterval=4000;
	private int normalRunInterval=1000;
	private Thread timeOutThread=null;
	private boolean hasBackKeyPressed=false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.splash_layout);
    	timeOutThread=new Thread(this);
    	timeOutThread.start();
    }
	private void invokeActivity(Class<?> activityClass)
	{
		Intent intent=new Intent(this,activityClass);
    	startActivity(intent);		
	}

	@Override
	public void run() 
	{
		String firstTimePath=DefaultSettings.getInstance(this).getSetting(this,DefaultSettings.FIRST_RUN_FILE);
		//Wait longer on the first run than on later runs
		int interval=firstTimeRunInterval;
		if(FileManager.isFileExists(firstTimePath))
		{
			interval=normalRunInterval;
		}
		try 
		{
			// If interrupted, the activity finishes without launching the main screen.
			Thread.sleep(interval);
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
			finish();
			return;
		}
		// Back does not close this screen, since super is not called; it only sets this flag,
		// which the timer thread reads after its sleep.
		if(hasBackKeyPressed==false)
		{
			invokeActivity(MainScreenActivity.class);
		}
		finish();
	}
	@Override
	public void onBackPressed() 
	{
		//Stop another activity from launching when user presses back key on this splash screen
		hasBackKeyPressed=true;
	}
}
