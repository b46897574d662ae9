/*
 * Robolectric tests for the Travel Times tab. launch writes the server URL into the app's
 * preferences, builds Florida511, whose first tab is a TravelTimesActivity, gives the device a GPS
 * and network fix and runs the rest of the lifecycle. Each test then waits for the fetch from a
 * local TravelTimesServer to end and reads the list row by row through the sectioned adapter.
 */
package com.JalbeVo.app.Florida511;

import static com.JalbeVo.app.Florida511.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import traveltimes.TravelTimesServer;

@RunWith(RobolectricTestRunner.class)
public class TravelTimesTest {
	TravelTimesServer server;
	/** The start screen that launch built last. */
	static ActivityController<Florida511> main;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server take a free port, read back by getUrl(); stopServer stops it
		// after each test.
		server = new TravelTimesServer(0, new File("stubs/traveltimes/segments.csv"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Points the app at serverUrl, gives the device a fix and opens Florida511 on Travel Times. */
	static TravelTimesActivity launch(String serverUrl, double latitude, double longitude) {
		Context app = RuntimeEnvironment.getApplication();
		// commit writes at once, so the URL is stored before Florida511 is built.
		app.getSharedPreferences("USER_PREFERENCE1", 0).edit().putString("prefServerUrl", serverUrl).commit();
		// Only created here: the tab's LocationManager is reachable after create, and the fixes
		// are set before start, postCreate and resume run.
		main = Robolectric.buildActivity(Florida511.class).create();
		TravelTimesActivity tab = (TravelTimesActivity) main.get().getLocalActivityManager().getCurrentActivity();
		LocationManager lm = (LocationManager) tab.getSystemService(Context.LOCATION_SERVICE);
		// Both providers get the same fresh fix, so whichever one the screen asks gives the point.
		for (String provider : Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
			Location fix = new Location(provider);
			fix.setLatitude(latitude);
			fix.setLongitude(longitude);
			fix.setTime(System.currentTimeMillis());
			shadowOf(lm).setLastKnownLocation(provider, fix);
		}
		main.start().postCreate(null).resume().visible();
		return tab;
	}

	/** Waits for the fetch to end: the compass takes clicks again. */
	static void awaitLoad(final TravelTimesActivity tab) throws Exception {
		// btnHomeHead may be missing before the layout is set, hence the null check.
		idleUntil(() -> tab.findViewById(R.id.btnHomeHead) != null && tab.findViewById(R.id.btnHomeHead).isClickable());
	}

	/** Every row of the list as it draws it: a header's caption, or "segment: details". */
	static List<String> rows(TravelTimesActivity tab) {
		List<String> rows = new ArrayList<String>();
		ListView list = tab.getListView();
		// Each row is built by getView with no view to recycle: a header is a bare TextView, an
		// item has heading and subheading views.
		for (int i = 0; i < tab.adapter.getCount(); i++) {
			View row = tab.adapter.getView(i, null, list);
			if (row instanceof TextView)
				rows.add(((TextView) row).getText().toString());
			else
				rows.add(((TextView) row.findViewById(R.id.heading)).getText() + ": "
						+ ((TextView) row.findViewById(R.id.subheading)).getText());
		}
		return rows;
	}

	@Test
	public void listsTheTravelTimesNearTheDeviceInBothDirections() throws Exception {
		TravelTimesActivity tab = launch(server.getUrl(), 27.95, -82.46);
		awaitLoad(tab);
		// Orlando and Jacksonville lie beyond the default 41 miles; I-275 SB has no header here.
		assertEquals(Arrays.asList("I-275 NB",
				"Downtown Tampa to Busch Blvd: 12 minutes, Moderate, 6 miles",
				"Busch Blvd to I-75: 8 minutes, Free Flow, 7 miles",
				"I-4 EB",
				"Downtown Tampa to I-75: 7 minutes, Heavy, 5 miles",
				"Plant City to Lakeland: 15 minutes, Free Flow, 14 miles"), rows(tab));
		// Once loaded, no location update listener is left registered.
		assertTrue(shadowOf((LocationManager) tab.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());

		// The compass button switches to the other directions, and btnGoBack then reads SB & WB.
		tab.findViewById(R.id.btnHomeHead).performClick();
		assertEquals("SB & WB", ((Button) tab.findViewById(R.id.btnGoBack)).getText().toString());
		assertEquals(Arrays.asList("I-275 SB",
				"I-75 to Busch Blvd: 9 minutes, Moderate, 7 miles",
				"Howard Frankland Bridge: 6 minutes, Free Flow, 1 mile"), rows(tab));
	}

	@Test
	public void sectionsCountOneHeaderEachAndShiftTheirViewTypes() {
		TravelTimesActivity tab = Robolectric.buildActivity(TravelTimesActivity.class).create().get();
		SectionedAdapterTime adapter = tab.adapter;
		adapter.addSection("I-275 NB", new ArrayAdapter<String>(tab, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		adapter.addSection("I-4 EB", new ArrayAdapter<String>(tab, android.R.layout.simple_list_item_1, new String[] { "c", "d", "e" }));
		// Header positions hold the section index and item positions null: 2 headers plus 2 and 3
		// items make 7 rows, with the headers at 0 and 3.
		adapter.setPositionArray(new ArrayList(Arrays.asList(0, null, null, 1, null, null, null)));

		assertEquals(7, adapter.getCount());
		assertEquals(3, adapter.getViewTypeCount());
		// Headers are type 0 and disabled; items of section i are type i + 1, so 2 sections make 3
		// view types.
		int[] types = { 0, 1, 1, 0, 2, 2, 2 };
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], adapter.getItemViewType(i));
			assertEquals(types[i] != 0, adapter.isEnabled(i));
		}
		// Position 7 is one past the end: type -1 and a null item.
		assertEquals(-1, adapter.getItemViewType(7));
		// Positions skip the headers when mapping into a section: 2 is b, the second of section 0,
		// and 4 is c, the first of section 1.
		assertEquals("b", adapter.getItem(2));
		assertEquals("c", adapter.getItem(4));
		assertNull(adapter.getItem(7));
		assertEquals("I-4 EB", ((TextView) adapter.getView(3, null, tab.getListView())).getText().toString());
	}

	@Test
	public void aSegmentWithoutATravelTimeStillShowsItsRow() throws Exception {
		File data = File.createTempFile("segments", ".csv");
		Files.write(data.toPath(), Arrays.asList("highway,direction,segment,latitude,longitude,travel_time,speed_description,length,image",
				"I-275,NB,Downtown Tampa to Busch Blvd,27.9870,-82.4600,,Moderate,6.2,i275.png"));
		TravelTimesServer partial = new TravelTimesServer(0, data);
		try {
			TravelTimesActivity tab = launch(partial.getUrl(), 27.95, -82.46);
			awaitLoad(tab);
			assertEquals(Arrays.asList("I-275 NB", "Downtown Tampa to Busch Blvd: 0 minutes, Moderate, 6 miles"), rows(tab));
		} finally {
			partial.stop();
			data.delete();
		}
	}

	@Test
	public void aNewRangeWithLocationOffLoadsWithoutAFix() throws Exception {
		TravelTimesActivity tab = launch(server.getUrl(), 27.95, -82.46);
		awaitLoad(tab);
		// Location is turned off, a new range is picked on the settings tab (index 1) and the list
		// tab is shown again before waiting for its load.
		shadowOf((LocationManager) tab.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
		Florida511.tabHost.setCurrentTab(1);
		SettingsActivity settings = (SettingsActivity) main.get().getLocalActivityManager().getCurrentActivity();
		((Spinner) settings.findViewById(R.id.prefSpnRange)).setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		Florida511.tabHost.setCurrentTab(0);
		awaitLoad(tab);
		// Without a fix the server answers every segment, Jacksonville's too.
		assertTrue(rows(tab).contains("I-95 NB"));
	}

	@Test
	public void afterARotationTheFallbackFetchLoadsInTheNewScreen() throws Exception {
		awaitLoad(launch(server.getUrl(), 27.95, -82.46));
		// recreate rebuilds Florida511 as a rotation would, so the current tab is a new
		// TravelTimesActivity.
		main.recreate();
		TravelTimesActivity tab = (TravelTimesActivity) main.get().getLocalActivityManager().getCurrentActivity();
		awaitLoad(tab);
		// After 3500 ms the latest dialog must belong to the new screen; getBaseContext unwraps
		// the wrapper the dialog holds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertSame(tab, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
	}

	@Test
	public void anUnreachableServerLeavesAnEmptyList() throws Exception {
		// No server runs on port 1 of this machine, so the fetch fails.
		TravelTimesActivity tab = launch("http://127.0.0.1:1", 27.95, -82.46);
		awaitLoad(tab);
		assertEquals(0, tab.adapter.getCount());
		// A second fetch after the compass click fails the same way; the list stays empty and the
		// activity stays open.
		tab.findViewById(R.id.btnHomeHead).performClick();
		assertEquals(0, tab.adapter.getCount());
		assertFalse(tab.isFinishing());
	}
}
