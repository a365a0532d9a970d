/*
 * Checks the launcher's buttons: start opens the camera screen, gallery opens the gallery, and
 * share wraps a plain-text send in a chooser.
 */
package com.sg.ixvenex.clone.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	/**
	 * JUnit builds a new test instance for each test method, so each test gets its own fresh
	 * activity.
	 */
	private final LauncherActivity activity = Robolectric.setupActivity(LauncherActivity.class);

	/**
	 * Returns the intent that the click started, or null if it started none.
	 */
	private Intent click(int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startAndGalleryOpenWhatTheyName() {
		assertEquals(CameraActivity.class.getName(), click(R.id.start).getComponent().getClassName());
		assertEquals(GallerySwitcherActivity.class.getName(), click(R.id.view_gallery).getComponent().getClassName());
	}

	@Test
	public void shareAppOffersTheCaptionInAChooser() {
		Intent chooser = click(R.id.share_app);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The caption is the app name, a blank line and the store link, with a trailing newline.
		assertEquals("Clone Me\n\nhttp://play.google.com/store/apps/details?id=com.sg.ixvenex.clone.me\n",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
