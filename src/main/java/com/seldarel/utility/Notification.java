/*
 * Shows a long-duration toast, given either literal text or a string resource ID.
 */
package com.seldarel.utility;

import android.content.Context;
import android.widget.Toast;

public class Notification {
	
	public static void showToast(Context ctx, String resourceString) {
		Toast.makeText(ctx, resourceString, Toast.LENGTH_LONG).show();
	}

	public static void showToast(Context ctx, int resource_id) {
		Toast.makeText(ctx, resource_id, Toast.LENGTH_LONG).show();
	}
}
