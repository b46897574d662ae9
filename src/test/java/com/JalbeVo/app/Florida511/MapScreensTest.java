/*
 * Drives the map, incident details and camera slideshow screens under Robolectric, with a local
 * image server started and stopped around every test. incidents builds the parallel lists a list
 * screen passes on, and details adds the single-entry extras for entry 1. start builds an activity
 * and idles the main looper so its setup work runs. The helpers find views by text in the window,
 * read background colours, tap a marker and then its window, and check which activity was launched
 * next.
 */
package com.JalbeVo.app.Florida511;

import static com.JalbeVo.app.Florida511.TestSupport.idleUntil;
import static com.JalbeVo.app.Florida511.TestSupport.list;
import static com.JalbeVo.app.Florida511.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
	/**
	 * Hue 270: the colour expected for the entry without cameras, both on the map and on the
	 * details screen.
	 */
	static final int VIOLET = Color.HSVToColor(new float[] { 270, 1f, 0.8f });
	/**
	 * Hue 0: the colour expected for the entry with cameras.
	 */
	static final int RED = Color.HSVToColor(new float[] { 0, 1f, 0.8f });
	TestSupport.ImageServer images;

	@Before
	public void startImages() throws Exception {
		images = new TestSupport.ImageServer();
	}

	@After
	public void stopImages() {
		images.stop();
	}

	/** Two incidents as the list screens pass them: a crash without camera, congestion with two. */
	Intent incidents(Class<?> screen) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		i.putExtra("Latitude", list("27950123", "28541234"));
		i.putExtra("Longitude", list("-82450001", "-81381234"));
		i.putExtra("Title", list("Crash", "Congestion"));
		i.putExtra("Type", list("Crash", "Congestion"));
		i.putExtra("Highway", list("I-275", "I-4"));
		i.putExtra("Location", list("at Exit 45", "at SR 408"));
		i.putExtra("Details", list("Crash on I-275 NB", "Congestion on I-4 EB"));
		i.putExtra("Detail", list("Crash on I-275 NB", "Congestion on I-4 EB"));
		i.putExtra("CameraSize", list("0", "2"));
		i.putExtra("Camera", list("0", "2"));
		// CameraPos gives each entry's first index into CameraImage, and CameraSize gives how many
		// images follow from there.
		i.putExtra("CameraPos", list("0", "0"));
		i.putExtra("Image", list(images.url("/road/i275.png"), images.url("/road/i4.png")));
		i.putExtra("RoadImage", list(images.url("/road/i275.png"), images.url("/road/i4.png")));
		i.putExtra("Position", list("0", "1"));
		i.putExtra("CameraImage", list(images.url("/cam/a.png"), images.url("/cam/b.png")));
		return i;
	}

	/** The single-incident extras that the map hands to its details screen, here for entry 1. */
	Intent details(Class<?> screen) {
		// Keeps all the list extras, so a details screen can hand them back to the map.
		Intent i = incidents(screen);
		// The lower-case keys describe entry 1 alone, and hitPosition is its index into the lists.
		i.putExtra("latitude", "28541234");
		i.putExtra("longitude", "-81381234");
		i.putExtra("type", "Congestion");
		i.putExtra("highway", "I-4");
		i.putExtra("location", "at SR 408");
		i.putExtra("description", "Congestion on I-4 EB");
		i.putExtra("roadIm", images.url("/road/i4.png"));
		i.putExtra("headerText", "Congestion");
		i.putExtra("cameraSize", "2");
		i.putExtra("hitPosition", 1);
		return i;
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// setup runs the lifecycle through resume. Idling then runs the work that those calls
		// posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static View root(Activity activity) {
		// Searches start at the decor view so that they cover the whole window.
		return activity.getWindow().getDecorView();
	}

	static int color(View view) {
		// Works only for a plain colour background; any other drawable fails the cast.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	/** Taps the marker with this title, then its info window, which shows snippet. */
	static void tapMarkerThenWindow(Activity map, String title, String snippet) {
		// The info window's text sits in a child of the clickable window view, so the click goes
		// to the snippet's parent.
		withText(root(map), title).get(0).performClick();
		((View) withText(root(map), snippet).get(0).getParent()).performClick();
	}

	static Intent next(Activity activity, Class<?> expected) {
		// Removes the oldest recorded launch, so successive calls check launches in the order they
		// happened.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return started;
	}

	static boolean showsDownload(ImageView view) {
		// A resource id of -1 means the drawable was not built from a resource, so a downloaded
		// bitmap has replaced the placeholder.
		return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == -1;
	}

	@Test
	public void incidentMapShowsMarkersFitsCameraAndOpensDetails() {
		MapViewActivity map = start(MapViewActivity.class, incidents(MapViewActivity.class));
		assertEquals(VIOLET, color(withText(root(map), "Crash").get(0)));
		assertEquals(RED, color(withText(root(map), "Congestion").get(0)));
		// Centre of both points, zoom of the default range (41 miles).
		String camera = new LatLng((27.950123 + 28.541234) / 2, (-82.450001 + -81.381234) / 2) + " zoom 9.0";
		assertEquals(1, withText(root(map), camera).size());

		// Tapping Congestion must open the details of index 1 with its two cameras.
		tapMarkerThenWindow(map, "Congestion", "I-4, at SR 408");
		Intent details = next(map, MapViewDetails1.class);
		assertEquals("2", details.getStringExtra("cameraSize"));
		assertEquals(1, details.getIntExtra("hitPosition", -1));
		assertEquals("Congestion on I-4 EB", details.getStringExtra("description"));
		// The full lists travel along unchanged, next to the single-entry values.
		assertEquals(list("0", "2"), details.getStringArrayListExtra("CameraSize"));

		// Both the screen's back button and system back return to the start screen.
		map.findViewById(R.id.btnGoBack).performClick();
		next(map, Florida511.class);
		map.onBackPressed();
		next(map, Florida511.class);
	}

	@Test
	public void incidentMapWithoutListsShowsCentralFlorida() {
		MapViewActivity map = start(MapViewActivity.class, new Intent());
		// Without any lists the camera falls back to a fixed point at zoom 7.
		assertEquals(1, withText(root(map), "lat/lng: (28.45,-83.5) zoom 7.0").size());
	}

	@Test
	public void zoomLevelStaysWithinTheMapsLevels() {
		// The zoom is clamped to the map's scale: a tiny range gives the top level 21, and a huge
		// one gives level 1.
		assertEquals(9, MapViewActivity.zoomLevel(41));
		assertEquals(21, MapViewActivity.zoomLevel(0.001));
		assertEquals(1, MapViewActivity.zoomLevel(1e9));
	}

	@Test
	public void infoWindowOfAnUnknownPointOpensNothing() {
		MapViewActivity map = start(MapViewActivity.class, incidents(MapViewActivity.class));
		// A marker at a position that matches no entry must not start any screen.
		map.onInfoWindowClick(new Marker(new MarkerOptions().position(new LatLng(25.1, -80.4))));
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	@Test
	public void incidentDetailsShowTheIncidentAndLeadOn() throws Exception {
		final MapViewDetails1 screen = start(MapViewDetails1.class, details(MapViewDetails1.class));
		assertEquals("Congestion", ((TextView) screen.findViewById(R.id.txtHeaderDetails)).getText().toString());
		assertEquals("Congestion on I-4 EB", ((TextView) screen.findViewById(R.id.txtDescription)).getText().toString());
		// Index 1, because the header also reads Congestion.
		assertEquals(RED, color(withText(root(screen), "Congestion").get(1)));
		// Waits until the road logo shows the downloaded image instead of the placeholder.
		idleUntil(() -> showsDownload((ImageView) screen.findViewById(R.id.imgRoadLogo)));

		// The camera button forwards the same entry index and the full image list.
		screen.findViewById(R.id.btnCamera).performClick();
		Intent camera = next(screen, MapViewDetails2.class);
		assertEquals(1, camera.getIntExtra("hitPosition", -1));
		assertEquals(2, camera.getStringArrayListExtra("CameraImage").size());
		screen.findViewById(R.id.btnHomeHead).performClick();
		// Home goes back to the map and hands it the original lists.
		assertEquals(list("Crash", "Congestion"), next(screen, MapViewActivity.class).getStringArrayListExtra("Type"));
		screen.onBackPressed();
		next(screen, MapViewActivity.class);
		screen.findViewById(R.id.btnGoBack).performClick();
		next(screen, Florida511.class);
	}

	@Test
	public void incidentDetailsWithoutCameraHaveNoCameraButton() {
		Intent intent = details(MapViewDetails1.class);
		intent.putExtra("cameraSize", "0");
		MapViewDetails1 screen = start(MapViewDetails1.class, intent);
		// A camera count of zero removes the camera button from the layout altogether, and the
		// colour becomes the no-camera one.
		assertNull(screen.findViewById(R.id.btnCamera));
		assertEquals(VIOLET, color(withText(root(screen), "Congestion").get(1)));
	}

	@Test
	public void cameraSlideshowShowsTheTappedEntrysImagesAndLeadsBack() throws Exception {
		Intent intent = details(MapViewDetails2.class);
		// Worked example: entry 1 has CameraPos 1 and CameraSize 2, so from the images a, b and c
		// it takes b and c.
		intent.putExtra("CameraSize", list("1", "2"));
		intent.putExtra("CameraPos", list("0", "1"));
		intent.putExtra("CameraImage", list(images.url("/cam/a.png"), images.url("/cam/b.png"), images.url("/cam/c.png")));
		MapViewDetails2 screen = start(MapViewDetails2.class, intent);
		try {
			assertEquals(list(images.url("/cam/b.png"), images.url("/cam/c.png")), screen.cameraImageFilteredArray);
			// The slide that is shown first is fetched from the server exactly once.
			idleUntil(() -> images.hits("/cam/b.png") == 1);
			// Portrait keeps the description visible; the landscape test checks the opposite.
			assertEquals(View.VISIBLE, screen.findViewById(R.id.txtDescription).getVisibility());

			screen.findViewById(R.id.btnMap).performClick();
			// The map button opens the details again, and their camera button must rebuild the
			// same slice of images.
			MapViewDetails1 details = start(MapViewDetails1.class, next(screen, MapViewDetails1.class));
			details.findViewById(R.id.btnCamera).performClick();
			MapViewDetails2 again = start(MapViewDetails2.class, next(details, MapViewDetails2.class));
			// Each slideshow runs a timer that is cancelled so it cannot outlive the test; the
			// finally block covers the first screen even when an assertion fails.
			again.timer.cancel();
			assertEquals(list(images.url("/cam/b.png"), images.url("/cam/c.png")), again.cameraImageFilteredArray);
			screen.onBackPressed();
			next(screen, MapViewDetails1.class);
			screen.findViewById(R.id.btnHomeHead).performClick();
			next(screen, MapViewActivity.class);
		} finally {
			screen.timer.cancel();
		}
	}

	@Test
	public void cameraSlideshowHidesTheDescriptionInLandscape() {
		// +land adds landscape to the current qualifiers for the activity built next.
		RuntimeEnvironment.setQualifiers("+land");
		MapViewDetails2 screen = start(MapViewDetails2.class, details(MapViewDetails2.class));
		screen.timer.cancel();
		assertEquals(View.GONE, screen.findViewById(R.id.txtDescription).getVisibility());
	}

	@Test
	public void cameraSlideshowStopsWhileHiddenAndGoesOnOnReturn() throws Exception {
		ActivityController<MapViewDetails2> controller = Robolectric.buildActivity(MapViewDetails2.class,
				details(MapViewDetails2.class)).setup();
		final MapViewDetails2 screen = controller.get();
		// Stopping the screen clears its timer field. Restarting creates a new timer, and the
		// slideshow then shows a downloaded image.
		controller.pause().stop();
		assertNull(screen.timer);
		controller.restart().resume();
		assertNotNull(screen.timer);
		idleUntil(() -> showsDownload(screen.imageView));
		controller.pause().stop();
	}

	@Test
	public void mapVariantsOpenDetailsWithTheirCameraCount() {
		// Each variant puts the camera on the first entry at zoom 6 instead of fitting both
		// points.
		for (Class<? extends Activity> variant : Arrays.<Class<? extends Activity>>asList(MapViewActivityProb.class, MapViewActivityProb2.class, MapViewActivityProb3.class)) {
			Activity map = start(variant, incidents(variant));
			assertEquals(1, withText(root(map), "lat/lng: (27.950123,-82.450001) zoom 6.0").size());
			tapMarkerThenWindow(map, "Congestion", "I-4, at SR 408");
			Intent details = next(map, MapViewDetails1.class);
			assertEquals("2", details.getStringExtra("cameraSize"));
			MapViewDetails1 screen = start(MapViewDetails1.class, details);
			assertEquals("Congestion on I-4 EB", ((TextView) screen.findViewById(R.id.txtDescription)).getText().toString());
		}
		// A coordinate with fewer than four decimals, as 28500000 prints 28.5.
		Intent intent = incidents(MapViewActivityProb.class);
		intent.putExtra("Latitude", list("27950123", "28500000"));
		Activity map = start(MapViewActivityProb.class, intent);
		tapMarkerThenWindow(map, "Congestion", "I-4, at SR 408");
		// The latitude extra keeps the original whole-number string instead of a value rebuilt
		// from the printed degrees.
		assertEquals("28500000", next(map, MapViewDetails1.class).getStringExtra("latitude"));
	}

	@Test
	public void variantDetailsButtonsOpenTheList() {
		Intent intent = details(MapViewDetails1Prob.class);
		// MapViewDetails1Prob is also given pos 1; the other variant works from the details extras
		// alone.
		intent.putExtra("pos", "1");
		for (Activity screen : Arrays.<Activity>asList(start(MapViewDetails1Prob.class, intent),
				start(MapViewDetails1Prob3.class, details(MapViewDetails1Prob3.class)))) {
			assertEquals("Congestion on I-4 EB", ((TextView) screen.findViewById(R.id.txtDescription)).getText().toString());
			screen.findViewById(R.id.btnCamera).performClick();
			// In these variants the camera button starts nothing.
			assertNull(shadowOf(screen).getNextStartedActivity());
			screen.findViewById(R.id.btnGoBack).performClick();
			// Here both the back button and home lead to the start screen, whereas home on
			// MapViewDetails1 returns to the map.
			next(screen, Florida511.class);
			screen.findViewById(R.id.btnHomeHead).performClick();
			next(screen, Florida511.class);
		}
	}

	@Test
	public void imageLoaderRefreshFetchesAnewInsteadOfTheCache() throws Exception {
		// Built from the application context, so its files go to the app's cache directory.
		ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
		final ImageView first = new ImageView(RuntimeEnvironment.getApplication());
		final ImageView second = new ImageView(RuntimeEnvironment.getApplication());
		loader.DisplayImage(images.url("/cam/a.png"), R.drawable.loading, first);
		// Until the download finishes, the view shows the loading resource.
		assertEquals(R.drawable.loading, shadowOf(first.getDrawable()).getCreatedFromResId());
		idleUntil(() -> showsDownload(first));

		loader.DisplayImage(images.url("/cam/a.png"), R.drawable.loading, second);
		// A second view of the same URL is filled from memory at once, and the server sees no new
		// request.
		assertTrue(showsDownload(second));
		assertEquals(1, images.hits("/cam/a.png"));

		// With refresh the loader skips both caches, so the server receives a second request.
		loader.DisplayImage(images.url("/cam/a.png"), R.drawable.loading, second, true);
		idleUntil(() -> showsDownload(second) && images.hits("/cam/a.png") == 2);
	}
}
