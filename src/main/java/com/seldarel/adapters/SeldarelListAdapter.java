/*
 * Base list adapter that keeps its own reference to the backing array and either reuses or
 * inflates a row view for each position. It leaves the filling of each row to the subclass's
 * updateEntryViewWithData, which receives the whole array and the index.
 */
package com.seldarel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public abstract class SeldarelListAdapter<T> extends ArrayAdapter<T>  {

	private T[] objects = null;
	int entryLayoutID = -1;
	private final Context context;
	
	public abstract void updateEntryViewWithData(T[] objects, int index, View v);
	
	public SeldarelListAdapter(Context context, T[] objects, int listElementLayoutID) {
		super(context, listElementLayoutID, objects);
		
		this.objects = objects;
		this.context = context;
		this.entryLayoutID = listElementLayoutID;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		// A recycled row still holds the previous item's content, so updateEntryViewWithData must
		// reset every view it touches.
		if (convertView != null) {
			rowView = convertView;
		} else {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    rowView = inflater.inflate(entryLayoutID, parent, false);
		}
	    
	    updateEntryViewWithData(objects, position, rowView);
	    
	    return rowView;
	}
	
	/**
	 * getItem and getCount read the array stored here, not the list kept by ArrayAdapter.
	 */
	public T getItem(int index)
	{
		return objects[index];
	}
	
	public int getCount ()
	{
		return objects.length;
	}	
}
