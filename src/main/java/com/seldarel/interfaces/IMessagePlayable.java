/*
 * Shows or hides progress on one view with the duration as extra, and updates it with the current
 * position.
 */
package com.seldarel.interfaces;

import android.view.View;

public interface IMessagePlayable 
{
	void showProgress(View view,boolean visible,int extra);
	void updateProgress(View view,int extra);
}
