/*
 * Stand-in for the Airpush ad service, which is not rebuilt here. It has only the members that
 * MainScreenActivity calls, and shows no ads.
 */
package com.GbgaawlD.mhutkJIv131022;

import android.content.Context;

public class Airpush {
	public Airpush(Context context) {
	}

	public void startSmartWallAd() {
	}

	public void startPushNotification(boolean test) {
	}

	public void startAppWall() {
	}
}
