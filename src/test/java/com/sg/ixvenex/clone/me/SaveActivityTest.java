/*
 * Tests the save screen, which receives the composite through the static
 * SaveActivity.capturedBitmap and displays that same bitmap. Pressing OK writes a JPEG into "Clone
 * Me" under the public Pictures directory and tags its EXIF make and model. It then broadcasts a
 * media scan, toasts the path and opens ShareActivity. Saving finishes asynchronously, so the
 * helper waits for a toast before anything is asserted. If the folder is blocked by a plain file,
 * or storage is unavailable, the result is an error toast and no share screen.
 */
package com.sg.ixvenex.clone.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {

	/**
	 * Seeds a 60x40 green bitmap, checks that the screen shows that exact object, then presses OK
	 * and waits for a toast, which marks the end of the save whether it succeeded or failed.
	 */
	private SaveActivity saveAndWait() throws Exception {
		SaveActivity.capturedBitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		SaveActivity.capturedBitmap.eraseColor(Color.GREEN);
		SaveActivity save = Robolectric.setupActivity(SaveActivity.class);
		assertEquals(SaveActivity.capturedBitmap,
				((BitmapDrawable) ((ImageView) save.findViewById(R.id.captured_image)).getDrawable()).getBitmap());
		save.findViewById(R.id.ok).performClick();
		CameraActivityTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		return save;
	}

	@Test
	public void okSavesAJpegWithExifScansItAndOpensShare() throws Exception {
		SaveActivity save = saveAndWait();
		Intent share = shadowOf(save).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// The share intent carries the saved file's path in the "output" extra.
		File file = new File(share.getStringExtra("output"));
		assertEquals("Saved: " + file, ShadowToast.getTextOfLatestToast());
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Clone Me"), file.getParentFile());
		// File names are IMG_, eight digits, an underscore, six digits and .jpg.
		assertTrue(file.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		// Decoding the file back gives the original 60-pixel width, so the image is not scaled
		// when saved.
		assertEquals(60, BitmapFactory.decodeFile(file.getPath()).getWidth());
		ExifInterface exif = new ExifInterface(file.getPath());
		assertEquals("Clone Me", exif.getAttribute(ExifInterface.TAG_MAKE));
		assertEquals("Clone Me", exif.getAttribute(ExifInterface.TAG_MODEL));
		// The first broadcast sent by the application is the media-scanner request for the saved
		// file.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(file.getPath(), scan.getData().getPath());
		assertTrue(save.isFinishing());
	}

	@Test
	public void withNoFileWrittenItReportsTheError() throws Exception {
		// A plain file where the album folder belongs: nothing can be written into it.
		new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Clone Me")
				.createNewFile();
		SaveActivity save = saveAndWait();
		assertEquals("Error saving file.", ShadowToast.getTextOfLatestToast());
		// A failed save opens no share screen.
		assertEquals(null, shadowOf(save).getNextStartedActivity());
		// Without external storage there is no album folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
		ShadowToast.reset();
		// This second save fails because storage is unavailable, not because the folder is
		// blocked.
		saveAndWait();
		assertEquals("Error saving file.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelCloses() {
		SaveActivity save = Robolectric.setupActivity(SaveActivity.class);
		// Cancel only needs to finish the screen.
		save.findViewById(R.id.cancel).performClick();
		assertTrue(save.isFinishing());
	}
}
