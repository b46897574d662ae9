/*
 * Runs one end-to-end pass under Robolectric with native graphics. A local TravelTimesServer reads
 * its segments from a CSV file, and the Travel Times tab is then loaded at the given coordinates.
 * show prints the list rows and draws the whole window into a PNG. Pressing btnHomeHead between
 * the two calls switches the list to the other direction.
 */
package com.JalbeVo.app.Florida511;

import static com.JalbeVo.app.Florida511.TestSupport.idleUntil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import traveltimes.TravelTimesServer;

/**
 * Starts the app in its host: the travel-times server stand-in, a location fix (-Dlatitude,
 * -Dlongitude; Tampa by default), then Florida511 on Travel Times. It prints the rows in both
 * directions and writes target/travel-times-*.png. Run with: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	@Test
	public void launch() throws Exception {
		TravelTimesServer server = new TravelTimesServer(0, new File("stubs/traveltimes/segments.csv"));
		final TravelTimesActivity tab = TravelTimesTest.launch(server.getUrl(),
				Double.parseDouble(System.getProperty("latitude", "27.95")),
				Double.parseDouble(System.getProperty("longitude", "-82.46")));
		TravelTimesTest.awaitLoad(tab);
		show(tab, "nb-eb");
		tab.findViewById(R.id.btnHomeHead).performClick();
		show(tab, "sb-wb");
		server.stop();
	}

	static void show(TravelTimesActivity tab, String name) throws Exception {
		System.out.println("Travel Times, " + name + ":");
		for (String row : TravelTimesTest.rows(tab))
			System.out.println("  " + row);
		// Waits half a second and then lets the main looper run queued work, such as image
		// results, before the screen is drawn.
		Thread.sleep(500);
		idleUntil(() -> true);
		View screen = Florida511.tabHost.getRootView();
		// The bitmap takes the laid-out size of the window's root view, so the picture covers the
		// tab bar as well as the tab.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/travel-times-" + name + ".png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality value has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: " + png.getPath());
	}
}
