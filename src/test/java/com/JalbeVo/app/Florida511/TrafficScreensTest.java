/*
 * Robolectric tests for the traffic event screens and the prompt player. setUp starts a local
 * image server, registers two one-second prompts with ShadowMediaPlayer and records every player
 * made afterwards. Each test starts a screen with an event intent, clicks its buttons and checks
 * text, marker colour, playback, the share dialog, the logged share event and the intent of the
 * next activity, using helpers from MapScreensTest; tearDown stops the server.
 */
package com.JalbeVo.app.Florida511;

import static com.JalbeVo.app.Florida511.MapScreensTest.RED;
import static com.JalbeVo.app.Florida511.MapScreensTest.VIOLET;
import static com.JalbeVo.app.Florida511.MapScreensTest.color;
import static com.JalbeVo.app.Florida511.MapScreensTest.next;
import static com.JalbeVo.app.Florida511.MapScreensTest.root;
import static com.JalbeVo.app.Florida511.MapScreensTest.showsDownload;
import static com.JalbeVo.app.Florida511.MapScreensTest.start;
import static com.JalbeVo.app.Florida511.TestSupport.idleUntil;
import static com.JalbeVo.app.Florida511.TestSupport.list;
import static com.JalbeVo.app.Florida511.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrafficScreensTest {
	TestSupport.ImageServer images;
	/**
	 * Filled in creation order by the create listener set in setUp; playing() scans it.
	 */
	final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	String prompt1, prompt2;

	@Before
	public void setUp() throws Exception {
		images = new TestSupport.ImageServer();
		prompt1 = images.url("/audio/1.mp3");
		prompt2 = images.url("/audio/2.mp3");
		// MediaInfo(1000, 0) gives each prompt a 1000 ms duration and no preparation delay;
		// ShadowMediaPlayer needs such info for each data source it is given.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(prompt1), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(prompt2), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Runs before the create listener is set, so a player made by this call is never counted
		// in players.
		MediaManager.getInstance(RuntimeEnvironment.getApplication()).playAudioFilesInBackground(null, true);
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	@After
	public void tearDown() {
		images.stop();
	}

	/** A traffic event as the list passes it to its screens. */
	Intent event(Class<?> screen, ArrayList<String> cameras) {
		// The extras the screens read; latitude and longitude are passed as whole-number strings.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		i.putExtra("audioFiles", list(prompt1, prompt2));
		i.putExtra("cameraImage", cameras);
		i.putExtra("description", "Crash on I-275 NB at Exit 45");
		i.putExtra("roadIm", images.url("/road/i275.png"));
		i.putExtra("headerText", "Crash");
		i.putExtra("latitude", "27950123");
		i.putExtra("longitude", "-82450001");
		i.putExtra("type", "Crash");
		i.putExtra("highway", "I-275");
		i.putExtra("location", "at Exit 45");
		return i;
	}

	ArrayList<String> cameras() {
		return list(images.url("/cam/a.png"), images.url("/cam/b.png"));
	}

	/** The prompt that plays now, or null. */
	String playing() {
		// Returns the prompt of the first STARTED player; any data source other than prompt1 is
		// reported as prompt2.
		for (ShadowMediaPlayer player : players)
			if (player.getState() == ShadowMediaPlayer.State.STARTED)
				return player.getDataSource().equals(DataSource.toDataSource(prompt1)) ? prompt1 : prompt2;
		return null;
	}

	static void pressPlay(Activity screen) {
		// Idling afterwards runs whatever the click posted to the main looper, so playback has
		// begun before playing() is asked.
		screen.findViewById(R.id.btnHomeHead).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void assertShareDialog() {
		assertEquals("Share with...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	static void assertShareEventLogged(String event) {
		// Tracker.sendEvent logs category/action/label/value under the tag Tracker, so
		// ShareEvent/Mail/ShareImage/1 is category ShareEvent, action Mail, label ShareImage and
		// value 1.
		assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.equals(event)));
	}

	@Test
	public void eventWithCamerasShowsMapPlaysSharesAndOpensCameras() throws Exception {
		final TrafficDetails1 screen = start(TrafficDetails1.class, event(TrafficDetails1.class, cameras()));
		assertEquals("Crash", ((TextView) screen.findViewById(R.id.txtHeaderDetails)).getText().toString());
		assertEquals("Crash on I-275 NB at Exit 45", ((TextView) screen.findViewById(R.id.txtDescription)).getText().toString());
		// The second view whose text is Crash: RED here with cameras, VIOLET in the next test
		// without them.
		assertEquals(RED, color(withText(root(screen), "Crash").get(1)));
		// The map view's camera line: the extras 27950123 and -82450001 become 27.950123 and
		// -82.450001, at zoom 15.
		assertEquals(1, withText(root(screen), "lat/lng: (27.950123,-82.450001) zoom 15.0").size());
		idleUntil(() -> showsDownload((ImageView) screen.findViewById(R.id.imgRoadLogo)));

		pressPlay(screen);
		assertEquals(prompt1, playing());
		screen.findViewById(R.id.btnShare).performClick();
		assertShareDialog();
		// No share app returns a result here, so it is delivered by hand: request code 2000 logs
		// Mail/ShareImage, while code 1 on the slideshow logs Message/ShareText.
		screen.onActivityResult(2000, Activity.RESULT_OK, null);
		assertShareEventLogged("ShareEvent/Mail/ShareImage/1");

		screen.findViewById(R.id.btnCamera).performClick();
		// The intent that reached TrafficDetails2 must carry cameras, prompts and location
		// unchanged.
		Intent camera = next(screen, TrafficDetails2.class);
		assertEquals(cameras(), camera.getStringArrayListExtra("cameraImage"));
		assertEquals(list(prompt1, prompt2), camera.getStringArrayListExtra("audioFiles"));
		assertEquals("at Exit 45", camera.getStringExtra("location"));
		// The back button and the system back key both lead to the Florida511 list.
		screen.findViewById(R.id.btnGoBack).performClick();
		next(screen, Florida511.class);
		screen.onBackPressed();
		next(screen, Florida511.class);
	}

	@Test
	public void eventWithoutCamerasHasAVioletMarkerAndNoCameraButton() {
		TrafficDetails1 screen = start(TrafficDetails1.class, event(TrafficDetails1.class, list()));
		// Without cameras the button is absent from the view tree, not just hidden.
		assertNull(screen.findViewById(R.id.btnCamera));
		assertEquals(VIOLET, color(withText(root(screen), "Crash").get(1)));
	}

	@Test
	public void plainEventPlaysSharesAndGoesBack() {
		TrafficDetailsPlain screen = start(TrafficDetailsPlain.class, event(TrafficDetailsPlain.class, list()));
		assertEquals("Crash on I-275 NB at Exit 45", ((TextView) screen.findViewById(R.id.txtDescription)).getText().toString());
		pressPlay(screen);
		assertEquals(prompt1, playing());
		screen.findViewById(R.id.btnShare).performClick();
		assertShareDialog();
		screen.findViewById(R.id.btnGoBack).performClick();
		next(screen, Florida511.class);
		screen.onBackPressed();
		next(screen, Florida511.class);
	}

	@Test
	public void cameraSlideshowShowsImagesSharesAndLeadsToTheMap() throws Exception {
		TrafficDetails2 screen = start(TrafficDetails2.class, event(TrafficDetails2.class, cameras()));
		try {
			idleUntil(() -> images.hits("/cam/a.png") == 1);
			pressPlay(screen);
			assertEquals(prompt1, playing());
			// The slideshow timer before sharing; once the share result comes back, screen.timer
			// must be a different Timer.
			java.util.Timer slideshow = screen.timer;
			screen.findViewById(R.id.btnShare).performClick();
			assertShareDialog();
			screen.onActivityResult(1, Activity.RESULT_OK, null);
			assertNotSame(slideshow, screen.timer);
			assertShareEventLogged("ShareEvent/Message/ShareText/1");

			screen.findViewById(R.id.btnMap).performClick();
			// With a location the map button opens TrafficDetails1 with the event's latitude;
			// system back leads there too, and the back button leads to the list.
			assertEquals("27950123", next(screen, TrafficDetails1.class).getStringExtra("latitude"));
			screen.onBackPressed();
			next(screen, TrafficDetails1.class);
			screen.findViewById(R.id.btnGoBack).performClick();
			next(screen, Florida511.class);
		} finally {
			// Cancelled in finally so the slideshow Timer's thread does not run on after the test,
			// even when an assertion fails.
			screen.timer.cancel();
		}
	}

	@Test
	public void cameraSlideshowWithoutALocationLeadsToTheList() {
		Intent intent = event(TrafficDetails2.class, list());
		// With no location extra the map button leads to the Florida511 list instead of the map
		// screen.
		intent.removeExtra("location");
		TrafficDetails2 screen = start(TrafficDetails2.class, intent);
		screen.findViewById(R.id.btnMap).performClick();
		next(screen, Florida511.class);
	}

	@Test
	public void cameraSlideshowHidesTheDescriptionWhenTurnedToLandscape() {
		ActivityController<TrafficDetails2> controller = Robolectric.buildActivity(TrafficDetails2.class,
				event(TrafficDetails2.class, list())).setup();
		// +land adds the landscape qualifier to the current ones; configurationChange then hands
		// the new configuration to the running activity.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertEquals(View.GONE, controller.get().findViewById(R.id.txtDescription).getVisibility());
	}

	@Test
	public void slideshowWrapsAndRefreshesAtMostOnceAMinute() throws Exception {
		final TrafficDetails2 screen = start(TrafficDetails2.class, event(TrafficDetails2.class, list()));
		// Started with no cameras, then given two, so each mUpdateResults.run() moves to the next
		// one: a, b, a, b wraps round once.
		screen.promptsCamera = cameras();
		// Two passes within the minute: each image is fetched once, the second pass from the cache.
		for (final String path : new String[] { "/cam/a.png", "/cam/b.png", "/cam/a.png", "/cam/b.png" }) {
			screen.mUpdateResults.run();
			idleUntil(() -> images.hits(path) == 1 && showsDownload(screen.imageView));
		}
		java.lang.reflect.Field lastCachedTime = TrafficDetails2.class.getDeclaredField("lastCachedTime");
		lastCachedTime.setAccessible(true);
		// Moves the private cache time 61000 ms back, past the 60000 ms minute, so the next run,
		// back at a, fetches again and a's count goes from 1 to 2.
		lastCachedTime.setLong(screen, System.currentTimeMillis() - 61000);
		screen.mUpdateResults.run();
		idleUntil(() -> images.hits("/cam/a.png") == 2);
	}

	@Test
	public void mapsV1EventPlaysSharesAndFinishesWithOk() {
		// The maps v1 screen: its map selector is gone, btnCamera opens the share dialog, the back
		// button finishes with RESULT_OK and stopping clears the timer.
		ActivityController<TrafficDetails> controller = Robolectric.buildActivity(TrafficDetails.class,
				event(TrafficDetails.class, cameras())).setup();
		TrafficDetails screen = controller.get();
		assertEquals(View.GONE, screen.findViewById(R.id.mapSelect).getVisibility());
		pressPlay(screen);
		assertEquals(prompt1, playing());
		screen.findViewById(R.id.btnCamera).performClick();
		assertShareDialog();
		screen.findViewById(R.id.btnGoBack).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		controller.pause().stop();
		assertNull(screen.timer);
	}

	@Test
	public void slideshowsStopWhileHiddenAndGoOnOnReturn() throws Exception {
		// Both slideshows drop their timers when stopped and make new ones on restart and resume;
		// finally stops them again so no timer outlives the test.
		ActivityController<TrafficDetails> v1 = Robolectric.buildActivity(TrafficDetails.class,
				event(TrafficDetails.class, cameras())).setup();
		ActivityController<TrafficDetails2> v2 = Robolectric.buildActivity(TrafficDetails2.class,
				event(TrafficDetails2.class, cameras())).setup();
		final TrafficDetails screen = v1.get();
		try {
			v1.pause().stop();
			v2.pause().stop();
			assertNull(screen.timer);
			assertNull(v2.get().timer);
			v1.restart().resume();
			v2.restart().resume();
			assertNotNull(screen.timer);
			assertNotNull(v2.get().timer);
			idleUntil(() -> showsDownload(screen.imageView));
		} finally {
			v1.pause().stop();
			v2.pause().stop();
		}
	}

	@Test
	public void promptsPlayInOrderAndPlayAgainRestarts() {
		MediaManager manager = MediaManager.getInstance(RuntimeEnvironment.getApplication());
		// Prompts last 1000 ms: idle starts prompt1, and 1100 ms later prompt2 plays.
		manager.playAudioFilesInBackground(list(prompt1, prompt2), true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(prompt1, playing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(prompt2, playing());

		// Playing again starts from prompt1 and players reaches 3; 2200 ms covers both 1000 ms
		// prompts, so nothing plays after.
		manager.playAudioFilesInBackground(list(prompt1, prompt2), true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(prompt1, playing());
		assertEquals(3, players.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
		assertNull(playing());

		// Even a null list makes one more player.
		manager.playAudioFilesInBackground(null, true);
		assertEquals(4, players.size());
	}
}
