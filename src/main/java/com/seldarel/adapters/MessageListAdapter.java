package com.seldarel.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldarel.answer_machine.R;
import com.seldarel.interfaces.IMessagePlayable;

public class MessageListAdapter extends SeldarelListAdapter <String> implements  IMessagePlayable {

	public MessageListAdapter(Context context, String[] objects,
			int listElementLayoutID) {
		super(context, objects, listElementLayoutID);
	}

	/**
	 * The row layout must contain a TextView with id txtMessageID, and each row shows the string
	 * at its index. A recycled row may still show another message's progress, so it is hidden.
	 */
	@Override
	public void updateEntryViewWithData(String[] objectList, int index, View v) {
		TextView entry = (TextView) v.findViewById(R.id.txtMessageID);
		entry.setText(objectList[index]);
		v.findViewById(R.id.progressMessagePlay).setVisibility(View.GONE);
	}

	public void updateProgress(int currentPosition) {
	}
	
	/**
	 * Does nothing for a null view or one not on screen. duration becomes the bar's max, so the
	 * positions given to updateProgress must use the same unit.
	 */
	public void showProgress(View v, boolean state, int duration)
	{
		if (v == null || v.isShown() == false) return;
		ProgressBar pbar = (ProgressBar)v.findViewById(R.id.progressMessagePlay);
		
		if (state) {
			pbar.setVisibility(View.VISIBLE);
			pbar.setMax(duration);
		} else {
			pbar.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * Same guard as showProgress. The row layout must contain progressMessagePlay.
	 */
	public void updateProgress(View v, int currentPosition)
	{
		if (v == null || v.isShown() == false) return;
		
		ProgressBar pbar = (ProgressBar)v.findViewById(R.id.progressMessagePlay);
		pbar.setProgress(currentPosition);
	}
}
