/*
 * Stand-in for Google Analytics v2's EasyTracker (not served by any registry). It sends nothing:
 * activity starts and stops, and the tracker's events, are written to the log.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

public class EasyTracker {
	private static final EasyTracker instance = new EasyTracker();
	private static final Tracker tracker = new Tracker();

	public static EasyTracker getInstance() {
		return instance;
	}

	public static Tracker getTracker() {
		return tracker;
	}

	public void activityStart(Activity activity) {
		Log.i("EasyTracker", "activityStart " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.i("EasyTracker", "activityStop " + activity.getClass().getSimpleName());
	}
}
