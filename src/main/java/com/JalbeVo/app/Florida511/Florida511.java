/*
 * Builds the start screen from two tabs, each running its own activity from an Intent inside the
 * tab host. The static tabHost is assigned on every onCreate, so it refers to the screen created
 * last and is null before any has been created.
 */
package com.JalbeVo.app.Florida511;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * The start screen: a tab host with Travel Times in tab 0 and Settings in tab 1. The tab host is
 * kept in a static field so the tabs can switch back to the first one.
 */
public class Florida511 extends TabActivity {
	public static TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before the tabs are added, so code reaching the static field always finds the
		// tab host of the current screen.
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("travelTimes")
				.setIndicator(getString(R.string.app_travel_times))
				.setContent(new Intent(this, TravelTimesActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("settings")
				.setIndicator("Settings")
				.setContent(new Intent(this, SettingsActivity.class)));
	}
}
