/*
 * A dialog whose spinner lists ring delay choices from a string array and saves the chosen
 * position as the ring step setting. The spinner is filled on the first time the window gains
 * focus, and hasOnceShown keeps later focus changes from building it again.
 */
package com.seldarel.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.seldarel.answer_machine.R;
import com.seldarel.settings.CurrentSettings;

public final class RingDelayDialog extends AlertDialog implements OnItemSelectedListener
{
	private Context context=null;
	private boolean hasOnceShown=false;
	public RingDelayDialog(Context context) 
	{
		super(context);
		this.context=context;
	}
	private Context getApplicationContext()
	{
		return context;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) 
	{
		if(pos>=0)
    	{
			// The stored value is the spinner position itself, so it indexes the
			// ring_delay_selector array.
			CurrentSettings.setSetting(context,CurrentSettings.Setting.SETTING_RING_STEP,pos);
    	}	
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) 
	{
	}
	 @Override
	 public void onWindowFocusChanged(boolean hasFocus) 
	 {
	  super.onWindowFocusChanged(hasFocus);
	  if(hasOnceShown==false)
	  {
		  if(hasFocus==true)
		  {
			  this.hasOnceShown=true;
			  Spinner spinner=(Spinner)this.findViewById(R.id.ringDelaySpinner);
		  	  ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.ring_delay_selector,android.R.layout.simple_spinner_item); 
		  	  adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		  	  spinner.setAdapter(adapter);
		  	  //Set Event handlers and initial value
		  	  spinner.setOnItemSelectedListener(this);
		  	  // The saved index is restored without animation and must be a valid position in that
		  	  // array.
		  	  spinner.setSelection(((Integer)CurrentSettings.getSetting(getApplicationContext(),CurrentSettings.Setting.SETTING_RING_STEP)).intValue(),false);
		  }
	  }
	 }
}
