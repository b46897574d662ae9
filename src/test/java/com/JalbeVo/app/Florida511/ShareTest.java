/*
 * Checks the Share button of the traffic details screens. A dialog lists the installed
 * text-sharing apps, and picking one starts an ACTION_SEND aimed at that package for a result.
 * Four apps are registered for text/plain before each test, and the dialog must list three of them
 * in a fixed order. The text, subject, attached image and request code depend on the app chosen
 * and on whether the screen shows a camera image.
 */
package com.JalbeVo.app.Florida511;

import static com.JalbeVo.app.Florida511.MapScreensTest.showsDownload;
import static com.JalbeVo.app.Florida511.MapScreensTest.start;
import static com.JalbeVo.app.Florida511.TestSupport.idleUntil;
import static com.JalbeVo.app.Florida511.TestSupport.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Package and label pairs; the second pair is expected to be left out of the dialog.
	 */
	static final String[][] APPS = { { "com.google.android.gm", "Gmail" }, { "com.whatsapp", "WhatsApp" },
			{ "com.twitter.android", "Twitter" }, { "com.android.mms", "Messaging" } };
	TestSupport.ImageServer images;

	@Before
	public void installApps() throws Exception {
		images = new TestSupport.ImageServer();
		for (String[] app : APPS) {
			ResolveInfo info = new ResolveInfo();
			info.nonLocalizedLabel = app[1];
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = app[0];
			info.activityInfo.name = app[0] + ".Share";
			info.activityInfo.applicationInfo = new ApplicationInfo();
			info.activityInfo.applicationInfo.packageName = app[0];
			// Every app answers an ACTION_SEND of type text/plain.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
		}
	}

	@After
	public void stopImages() {
		images.stop();
	}

	Intent event(Class<?> screen) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// The description ends with a Last updated part, which the expected share texts leave out.
		intent.putExtra("description", "Crash on I-275 NB at Exit 45 Last updated 10:15 AM");
		intent.putExtra("cameraImage", list(images.url("/cam/a.png")));
		intent.putExtra("audioFiles", list());
		intent.putExtra("location", "at Exit 45");
		return intent;
	}

	/** Presses Share, checks the apps listed and picks the one labelled app. */
	static ShadowActivity.IntentForResult share(Activity screen, String app) {
		screen.findViewById(R.id.btnShare).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter apps = dialog.getListView().getAdapter();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < apps.getCount(); i++)
			labels.add(((TextView) apps.getView(i, null, dialog.getListView()).findViewById(R.id.title)).getText().toString());
		assertEquals(Arrays.asList("Gmail", "Twitter", "Messaging"), labels);
		// Clicks by the label's position, so the chosen app is the same whatever the list order.
		shadowOf(dialog).clickOnItem(labels.indexOf(app));
		// Share starts the app for a result, so the intent is read together with its request code.
		return shadowOf(screen).getNextStartedActivityForResult();
	}

	@Test
	public void sharesTheEventWithAChosenSupportedApp() {
		TrafficDetailsPlain screen = start(TrafficDetailsPlain.class, event(TrafficDetailsPlain.class));
		ShadowActivity.IntentForResult sent = share(screen, "Twitter");
		assertEquals("com.twitter.android", sent.intent.getComponent().getPackageName());
		assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
		assertEquals("Florida 511", sent.intent.getStringExtra(Intent.EXTRA_SUBJECT));
		// This app gets the description cut before Last updated with a tag appended, plus the
		// Florida 511 subject.
		assertEquals("Crash on I-275 NB at Exit 45 #FL511 http://goo.gl/dYOTtb", sent.intent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(SharingConstants.TWITTER_APP, sent.requestCode);
	}

	@Test
	public void mailGetsTheCutBodyAndMessagesNoSubject() {
		TrafficDetailsPlain screen = start(TrafficDetailsPlain.class, event(TrafficDetailsPlain.class));
		ShadowActivity.IntentForResult mail = share(screen, "Gmail");
		// Mail and messaging get only the cut description. Messaging also gets no subject, and no
		// image on this screen.
		assertEquals("Crash on I-275 NB at Exit 45", mail.intent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(SharingConstants.EMAIL_APP, mail.requestCode);

		ShadowActivity.IntentForResult message = share(screen, "Messaging");
		assertEquals("Crash on I-275 NB at Exit 45", message.intent.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(message.intent.hasExtra(Intent.EXTRA_SUBJECT));
		assertNull(message.intent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(SharingConstants.MESSAGES_APP, message.requestCode);
	}

	@Test
	public void theShownCameraImageGoesAlongWithARequestCodeTimesAThousand() throws Exception {
		final TrafficDetails2 screen = start(TrafficDetails2.class, event(TrafficDetails2.class));
		try {
			// The image must be downloaded before Share, because the attached file must not be
			// empty.
			idleUntil(() -> showsDownload(screen.imageView));
			ShadowActivity.IntentForResult message = share(screen, "Messaging");
			assertEquals("image/jpg", message.intent.getType());
			Uri image = message.intent.getParcelableExtra(Intent.EXTRA_STREAM);
			assertTrue(new File(image.getPath()).length() > 0);
			// With an image attached, the request code is the plain code times 1000.
			assertEquals(1000 * SharingConstants.MESSAGES_APP, message.requestCode);
			ShadowActivity.IntentForResult mail = share(screen, "Gmail");
			assertEquals("image/*", mail.intent.getType());
			assertTrue(new File(((Uri) mail.intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
			assertEquals(1000 * SharingConstants.EMAIL_APP, mail.requestCode);
		} finally {
			// The slideshow timer is cancelled even when an assertion fails.
			screen.timer.cancel();
		}
	}
}
