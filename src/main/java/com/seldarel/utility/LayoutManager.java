/*
 * Resizes a view and sets its margins in one call by editing its existing layout parameters. The
 * size can also be set with the WRAP_CONTENT and MATCH_PARENT aliases.
 */
package com.seldarel.utility;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class LayoutManager {
	
	public static int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
	public static int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
	
	public static void updateView(DisplayMetrics displayMetric, View view, int layoutWidth, int layoutHeight, int lMargin, int tMargin, int rMargin, int bMargin) {
		// The view's parameters must be MarginLayoutParams, or the cast throws ClassCastException.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		lp.setMargins(lMargin, tMargin, rMargin, bMargin);
		lp.width = layoutWidth;
		lp.height = layoutHeight;
		view.setLayoutParams(lp);
	}
}
