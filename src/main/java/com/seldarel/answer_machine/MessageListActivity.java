/*
 * Builds the message list screen. It reads the file names in the message folder, strips each
 * extension so rows show bare names, and hands the names to an adapter whose click listener plays
 * the tapped row.
 */
package com.seldarel.answer_machine;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.seldarel.adapters.MessageListAdapter;
import com.seldarel.listeners.MessageListItemClickListener;
import com.seldarel.utility.FileManager;

/**
 * Lists the messages by name; tapping a row plays it.
 */
public class MessageListActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list);
		
		String[] messages=FileManager.getMessageList(this);
		// A null file list becomes an empty array, so the loop and the adapter run with zero rows.
		if(messages==null)messages=new String[0];
		// The click listener adds the extension back.
		for(int index=0;index<messages.length;index++)
		{
			// Removes the last dot and what follows it. For example, "first.amr" becomes "first"
			// and "a.b.wav" becomes "a.b", while a name with no dot stays as it is.
			messages[index]=messages[index].replaceFirst("\\.[^.]*$","");
		}
		MessageListAdapter adapter=new MessageListAdapter(this,messages,R.layout.message_list_entry);
		ListView messageList=(ListView)findViewById(R.id.message_list);
		messageList.setAdapter(adapter);
		messageList.setOnItemClickListener(new MessageListItemClickListener(adapter));
	}
}
