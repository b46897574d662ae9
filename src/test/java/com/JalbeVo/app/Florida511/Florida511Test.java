/*
 * Checks that the start screen builds two tabs labelled Travel Times and Settings, with the first
 * tab's activity current after setup. It then checks that switching to tab 1 makes
 * SettingsActivity the current activity of the local activity manager.
 */
package com.JalbeVo.app.Florida511;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Florida511Test {
	@Test
	public void startsTravelTimesThenSettingsInTabs() {
		Florida511 main = Robolectric.buildActivity(Florida511.class).setup().get();
		assertEquals(2, Florida511.tabHost.getTabWidget().getTabCount());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof TravelTimesActivity);
		assertEquals(1, TestSupport.withText(Florida511.tabHost.getTabWidget().getChildTabViewAt(0), "Travel Times").size());
		assertEquals(1, TestSupport.withText(Florida511.tabHost.getTabWidget().getChildTabViewAt(1), "Settings").size());

		// The second tab's activity is started when its tab is first selected.
		Florida511.tabHost.setCurrentTab(1);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof SettingsActivity);
	}
}
