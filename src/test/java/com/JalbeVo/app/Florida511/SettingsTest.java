/*
 * Exercises the Settings tab: stored checkboxes and range surviving a fresh tab host, the rows of
 * the single-choice list, the phone field's prompt and formatting, and the share and rate actions
 * with and without telephony or an app to handle them. openSettingsTab builds the whole start
 * screen and switches to tab 1, so the settings activity runs inside the tab host as it does in
 * the app. Results of clicks are read from Robolectric's shadows: the next started intent, the
 * latest alert dialog and the latest toast.
 */
package com.JalbeVo.app.Florida511;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	static SettingsActivity openSettingsTab() {
		Florida511 main = Robolectric.buildActivity(Florida511.class).setup().get();
		Florida511.tabHost.setCurrentTab(1);
		// Idling lets the tab's activity finish its setup before its views are read.
		shadowOf(Looper.getMainLooper()).idle();
		return (SettingsActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	static boolean checked(SettingsActivity settings, int id) {
		return ((CheckBox) settings.findViewById(id)).isChecked();
	}

	@Test
	public void storedPreferencesComeBackInTheSettingsTab() {
		SettingsActivity settings = openSettingsTab();
		// Values on a fresh install: construction on, auto-play off, range at index 40.
		assertTrue(checked(settings, R.id.prefChkConstruction));
		assertFalse(checked(settings, R.id.prefChkAutoPlay));
		assertEquals(40, ((Spinner) settings.findViewById(R.id.prefSpnRange)).getSelectedItemPosition());
		assertEquals("1.0.1", ((TextView) settings.findViewById(R.id.txtViewVerInfo)).getText().toString());

		settings.findViewById(R.id.prefChkConstruction).performClick();
		settings.findViewById(R.id.prefChkAutoPlay).performClick();
		((Spinner) settings.findViewById(R.id.prefSpnRange)).setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		// Back from settings switches the host to tab 0 instead of closing it, and the changes
		// must be stored by the time it does.
		settings.onBackPressed();
		assertEquals(0, Florida511.tabHost.getCurrentTab());

		// A new start screen holds no state in memory, so the values read below must come from
		// storage.
		settings = openSettingsTab();
		assertFalse(checked(settings, R.id.prefChkConstruction));
		assertTrue(checked(settings, R.id.prefChkAutoPlay));
		assertTrue(checked(settings, R.id.prefChkFloodgates));
		assertEquals(9, ((Spinner) settings.findViewById(R.id.prefSpnRange)).getSelectedItemPosition());
	}

	@Test
	public void singleListRowsShowTheirNameBlackOnWhite() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		SingleListAdapter adapter = new SingleListAdapter(activity, new String[] { "Tampa", "Orlando" });
		TextView row = (TextView) adapter.getView(1, null, new ListView(activity)).findViewById(R.id.title);
		assertEquals("Orlando", row.getText().toString());
		// Rows are black text on a white background, whatever the theme.
		assertEquals(Color.BLACK, row.getCurrentTextColor());
		assertEquals(Color.WHITE, ((ColorDrawable) row.getBackground()).getColor());
	}

	/** Types number into the phone field and presses Enter; returns what the field shows. */
	static String enterPhone(SettingsActivity settings, String number) {
		EditText phone = (EditText) settings.findViewById(R.id.prefTxtPhone);
		phone.setText(number);
		phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// The raw text is stored before formatting, so the stored value and the shown value differ
		// for numbers that get formatted.
		assertEquals(number, settings.getSharedPreferences("USER_PREFERENCE1", 0).getString("prefPhone", null));
		return phone.getText().toString();
	}

	@Test
	public void phoneNumbersAreFormattedOnEnterAndStoredAsTyped() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		EditText phone = (EditText) settings.findViewById(R.id.prefTxtPhone);
		// The prompt is real text shown in grey, and touching the field clears it.
		assertEquals("Link to My511", phone.getText().toString());
		assertEquals(Color.GRAY, phone.getCurrentTextColor());
		phone.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals("", phone.getText().toString());

		// Ten digits, or eleven with a leading 1 and dashes, show as (555) 123-4567. A six-digit
		// number shows as bare digits with its dash removed, and an empty entry brings back the
		// grey prompt.
		assertEquals("(555) 123-4567", enterPhone(settings, "5551234567"));
		assertEquals("(555) 123-4567", enterPhone(settings, "1-555-123-4567"));
		assertEquals("555123", enterPhone(settings, "555-123"));
		assertEquals("Link to My511", enterPhone(settings, ""));
		assertEquals(Color.GRAY, phone.getCurrentTextColor());
	}

	@Test
	public void tellAFriendOffersSmsWithTelephonyAndMailWithout() {
		// With telephony, tell-a-friend first asks in a dialog, and that dialog's neutral button
		// sends an SMS intent.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.txtViewFL511TellAFriendButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Share By", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent sms = shadowOf(settings).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").startsWith("Try Florida 511 for Android"));

		// Without telephony, the same button opens a mail chooser at once and shows no new dialog,
		// so the latest dialog is still the first one.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		settings.findViewById(R.id.txtViewFL511TellAFriendButton).performClick();
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rateOrSmsWithoutAnAppForItSaysSo() {
		// Makes starting an intent with no matching activity fail; the screen is expected to
		// answer each case with a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.txtViewFL511RateAppButton).performClick();
		assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.txtViewFL511TellAFriendButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("There are no SMS clients installed.", ShadowToast.getTextOfLatestToast());
	}
}
