/*
 * Drives the settings screen under Robolectric. Quality and format are stored in the "Clone Me"
 * shared preferences only when OK is pressed. A picture size picked from a dialog is shown,
 * published in static fields and checked again on the next launch, and the rate button opens a
 * store link. ActivitySettings keeps its size state in static fields, so setUp clears them before
 * each test.
 */
package com.sg.ixvenex.clone.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {

	@Before
	public void setUp() {
		// These statics outlive any one activity instance and every test runs in the same JVM, so
		// without this reset a size chosen in one test would carry into the next.
		ActivitySettings.supportedPictureSizes = null;
		ActivitySettings.pictureSize = null;
		ActivitySettings.pictureSizeSelected = -1;
		ActivitySettings.keepSelection = false;
	}

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Clone Me", Context.MODE_PRIVATE);
	}

	@Test
	public void okStoresQualityAndFormatAndCancelDropsThem() {
		ActivitySettings settings = Robolectric.setupActivity(ActivitySettings.class);
		SeekBar quality = (SeekBar) settings.findViewById(R.id.quality);
		// First-launch defaults are full quality and JPG, with the size row hidden while
		// supportedPictureSizes is left null by setUp.
		assertEquals(100, quality.getProgress());
		assertTrue(((RadioButton) settings.findViewById(R.id.radio_jpg)).isChecked());
		assertEquals(View.GONE, settings.findViewById(R.id.size_wrapper).getVisibility());

		quality.setProgress(40);
		settings.findViewById(R.id.radio_png).performClick();
		settings.findViewById(R.id.cancel).performClick();
		assertTrue(settings.isFinishing());
		// Cancel finishes the screen without writing anything, so the edited progress and format
		// are dropped.
		assertFalse(prefs().contains("quality"));

		settings = Robolectric.setupActivity(ActivitySettings.class);
		((SeekBar) settings.findViewById(R.id.quality)).setProgress(40);
		settings.findViewById(R.id.radio_png).performClick();
		settings.findViewById(R.id.ok).performClick();
		// OK writes the seek bar progress as an int and the format as the uppercase string "PNG".
		assertEquals(40, prefs().getInt("quality", 0));
		assertEquals("PNG", prefs().getString("format", null));

		settings = Robolectric.setupActivity(ActivitySettings.class);
		// A fresh instance reads the saved values back into the seek bar and radio group.
		assertEquals(40, ((SeekBar) settings.findViewById(R.id.quality)).getProgress());
		assertTrue(((RadioButton) settings.findViewById(R.id.radio_png)).isChecked());
	}

	@Test
	public void aPickedSizeIsShownStoredAndCheckedOnTheNextVisit() {
		Camera camera = Camera.open();
		Camera.Parameters params = camera.getParameters();
		// Robolectric's Camera.Parameters parses this comma-separated list into three sizes in the
		// listed order.
		params.set("picture-size-values", "640x480,1280x960,320x240");
		ActivitySettings.supportedPictureSizes = params.getSupportedPictureSizes();

		ActivitySettings settings = Robolectric.setupActivity(ActivitySettings.class);
		settings.findViewById(R.id.change_size).performClick();
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// The dialog lists sizes largest first (1280x960, 640x480, 320x240), so clicking item 1
		// below picks 640x480.
		assertEquals("1280x960", list.getAdapter().getItem(0));
		assertEquals("320x240", list.getAdapter().getItem(2));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("640x480", ((TextView) settings.findViewById(R.id.size)).getText().toString());
		// The pick is also published through the static pictureSize field, which other screens
		// read.
		assertEquals(640, ActivitySettings.pictureSize.width);

		settings = Robolectric.setupActivity(ActivitySettings.class);
		assertEquals("640x480", ((TextView) settings.findViewById(R.id.size)).getText().toString());
		settings.findViewById(R.id.change_size).performClick();
		// Reopening the dialog on a new instance marks the earlier pick, index 1, as checked.
		assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
	}

	@Test
	public void rateOpensTheStorePage() {
		ActivitySettings settings = Robolectric.setupActivity(ActivitySettings.class);
		settings.findViewById(R.id.rate).performClick();
		// The link uses the market: scheme with the app's package id.
		assertEquals("market://details?id=com.sg.ixvenex.clone.me",
				shadowOf(settings).getNextStartedActivity().getDataString());
	}
}
