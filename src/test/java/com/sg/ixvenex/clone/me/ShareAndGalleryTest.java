/*
 * Covers the share screen, the gallery and the sampled bitmap decoder, all fed by JPEGs that
 * MediaUtil writes into the app's output folder. ShareActivity reads a file path from the "output"
 * extra. One button reports a missing app, another targets a specific package once that package
 * accepts image sends, a third goes through a chooser, and restart returns to the camera. The
 * gallery lists the folder's images, shows one in the switcher and passes its path on to sharing.
 */
package com.sg.ixvenex.clone.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.android.library.media.MediaUtil;
import com.sg.ixvenex.clone.me.bitmap.BitmapUtil;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareAndGalleryTest {

	/**
	 * Writes a magenta bitmap of the given size into the "Clone Me" output folder, which is the
	 * same folder the share and gallery screens read.
	 */
	private static File jpeg(String name, int width, int height) {
		File file = new File(MediaUtil.getOutputFolderName("Clone Me"), name);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.MAGENTA);
		MediaUtil.saveBitmap(bitmap, file);
		return file;
	}

	@Test
	public void shareButtonsSendTheImageToTheirAppsOrAChooser() throws Exception {
		File file = jpeg("IMG_1.jpg", 40, 30);
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
				new Intent().putExtra("output", file.getPath())).setup().get();
		assertNotNull(((ImageView) share.findViewById(R.id.shared_image)).getDrawable());

		share.findViewById(R.id.share_on_whatsapp).performClick();
		// No installed activity handles that target, so the click only shows a toast and starts
		// nothing.
		assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(share).getNextStartedActivity());

		ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.Composer");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("image/*");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Registers an activity that accepts image ACTION_SEND in the default category, so the
		// next share button resolves to that package.
		shadowOf(share.getPackageManager()).addActivityIfNotPresent(twitter);
		shadowOf(share.getPackageManager()).addIntentFilterForActivity(twitter, filter);
		share.findViewById(R.id.share_on_twitter).performClick();
		Intent sent = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.twitter.android", sent.getPackage());
		// The image is sent as a file URI in EXTRA_STREAM.
		assertEquals(Uri.fromFile(file), sent.getParcelableExtra(Intent.EXTRA_STREAM));

		share.findViewById(R.id.share_on_others).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Uri.fromFile(file),
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

		share.findViewById(R.id.share_restart).performClick();
		assertTrue(share.isFinishing());
		assertEquals(CameraActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent()
				.getClassName());
	}

	@Test
	public void galleryShowsTheJpegsAndSharesTheOneShown() {
		File[] files = { jpeg("IMG_1.jpg", 400, 300), jpeg("IMG_2.jpg", 400, 300) };
		// A directory named like a text file; the adapter count of 2 below shows that it is not
		// listed.
		new File(files[0].getParentFile(), "notes.txt").mkdir();
		GallerySwitcherActivity gallery = Robolectric.setupActivity(GallerySwitcherActivity.class);
		Gallery strip = (Gallery) gallery.findViewById(R.id.gallery_image);
		ImageSwitcher switcher = (ImageSwitcher) gallery.findViewById(R.id.gallery_image_switcher);
		assertEquals(2, strip.getAdapter().getCount());
		// The switcher's tag holds the File currently on display.
		File shown = (File) switcher.getTag();
		assertTrue(Arrays.asList(files).contains(shown));
		// Thumbnails are decoded at the largest power-of-two reduction that keeps 80x80: 200x150.
		ImageView thumbnail = (ImageView) strip.getAdapter().getView(0, null, strip);
		// 400x300 halves once to 200x150; halving again to 100x75 would fall below 80.
		assertEquals(200, ((android.graphics.drawable.BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());

		// Picks the index of the file that is not shown, so the click has to change the switcher.
		int other = files[0].equals(shown) ? 1 : 0;
		strip.performItemClick(null, other, other);
		// The adapter's items are path strings, so they are compared with the tag's path.
		assertEquals(strip.getAdapter().getItem(other), ((File) switcher.getTag()).getPath());
		// Clicking the displayed image opens ShareActivity with that image's path.
		switcher.performClick();
		Intent share = shadowOf(gallery).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(((File) switcher.getTag()).getPath(), share.getStringExtra("output"));
	}

	@Test
	public void anEmptyGalleryShowsNothing() {
		GallerySwitcherActivity gallery = Robolectric.setupActivity(GallerySwitcherActivity.class);
		// With no images the strip gets no adapter at all, and clicking the switcher starts
		// nothing.
		assertNull(((Gallery) gallery.findViewById(R.id.gallery_image)).getAdapter());
		gallery.findViewById(R.id.gallery_image_switcher).performClick();
		assertNull(shadowOf(gallery).getNextStartedActivity());
		// Nor does one without external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
		assertNull(((Gallery) Robolectric.setupActivity(GallerySwitcherActivity.class).findViewById(R.id.gallery_image)).getAdapter());
	}

	@Test
	public void sampledDecodeKeepsAtLeastTheRequestedSize() {
		String path = jpeg("IMG_3.jpg", 640, 480).getPath();
		// For a 640x480 source: a 100x100 request gives sample 4 and 160x120, the largest
		// reduction still at least 100 on both sides. A 640x100 request needs the full width, so
		// no reduction is made. A 1000x1000 request is larger than the image, so it decodes at
		// full size.
		assertEquals(160, BitmapUtil.decodeSampledBitmapFromFile(path, 100, 100).getWidth());
		assertEquals(640, BitmapUtil.decodeSampledBitmapFromFile(path, 640, 100).getWidth());
		assertEquals(640, BitmapUtil.decodeSampledBitmapFromFile(path, 1000, 1000).getWidth());
	}
}
