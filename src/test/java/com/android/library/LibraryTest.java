/*
 * Robolectric tests for the library: the effect controller's render mode, the text ShareManager
 * assembles and the intents it starts, MediaUtil's folder and file naming, deletion and media
 * intents, and the public-field dump of Reflection. Each test runs against a freshly set-up plain
 * Activity, whose started intents are read back one at a time in start order.
 */
package com.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;

import com.android.library.graphics.effect.EffectController;
import com.android.library.graphics.effect.EffectName;
import com.android.library.media.MediaUtil;
import com.android.library.share.ShareInterface;
import com.android.library.share.ShareManager;
import com.android.library.utils.Reflection;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	private final Activity activity = Robolectric.setupActivity(Activity.class);

	/**
	 * getNextStartedActivity removes the intent it returns, so successive calls walk through the
	 * starts in order.
	 */
	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void effectControllerDrawsOnRequestOnly() {
		GLSurfaceView view = new GLSurfaceView(activity);
		EffectController controller = new EffectController(view, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		// Building the controller is enough to switch the view to on-demand drawing.
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());
		controller.setCurrentEffect(EffectName.sepia);
		// The test passes if choosing an effect and refreshing throw nothing.
		controller.refresh();
	}

	@Test
	public void shareManagerAssemblesAndSendsTheShareAndOpensTheStore() {
		ShareManager manager = new ShareManager(new ShareInterface() {
			public Context getContext() { return activity; }
			public String getApplicationMoto() { return "Two halves, one picture"; }
			public String getApplicationTitle() { return "Clone Me"; }
			public String getPackageName() { return "com.sg.ixvenex.clone.me"; }
			public String getPublisherMoto() { return "More apps"; }
			public String getPublisherTitle() { return "SG Apps"; }
			public String getUserMessage() { return "Look!"; }
			public String getFilePathName() { return "/sdcard/a.jpg"; }
		});
		// Content is assembled here, before any share call reads it.
		manager.reloadShareContent();
		manager.shareText();
		// The started intent is the chooser; the ACTION_SEND intent with the extras sits inside it
		// as EXTRA_INTENT.
		Intent text = started().getParcelableExtra(Intent.EXTRA_INTENT);
		// Expected text: the user message, then the app caption, then the publisher caption, each
		// caption opening with a blank line; the publisher title is URI-encoded, so "SG Apps"
		// becomes SG%20Apps.
		assertEquals("Look!\n\nTwo halves, one picture\nClone Me: http://play.google.com/store/apps/details?id=com.sg.ixvenex.clone.me"
				+ "\n\nMore apps\nSG Apps: http://play.google.com/store/search?q=pub:SG%20Apps", text.getStringExtra(Intent.EXTRA_TEXT));
		// The subject is the application moto.
		assertEquals("Two halves, one picture", text.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("text/plain", text.getType());
		manager.shareImage();
		Intent image = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(new File("/sdcard/a.jpg")), image.getParcelableExtra(Intent.EXTRA_STREAM));
		// Image and text shares carry the same text.
		assertEquals(text.getStringExtra(Intent.EXTRA_TEXT), image.getStringExtra(Intent.EXTRA_TEXT));
		manager.openGooglePlayForApp();
		// The app page uses the running context's package, not the one the interface returns.
		assertEquals("market://details?id=" + activity.getPackageName(), started().getDataString());
		manager.openGooglePlayForPublisher();
		assertEquals("market://search?q=pub:SG%20Apps", started().getDataString());
	}

	@Test
	public void mediaUtilNamesFoldersAndFiles() {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File album = MediaUtil.getOutputFolderName("Album");
		assertEquals(new File(pictures, "Album"), album);
		assertTrue(album.isDirectory());
		// Only the shape of the generated name is checked: prefix, eight digits, underscore, six
		// digits, extension.
		assertTrue(MediaUtil.getOutputMediaFile(MediaUtil.MEDIA_TYPE_IMAGE, "Album").getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		assertTrue(MediaUtil.getOutputMediaFile(MediaUtil.MEDIA_TYPE_VIDEO, "Album").getName().matches("VID_\\d{8}_\\d{6}\\.mp4"));
		// Type 3 is neither image nor video and yields null, both as a file and as a URI.
		assertEquals(null, MediaUtil.getOutputMediaFile(3, "Album"));
		assertEquals(null, MediaUtil.getOutputMediaFileUri(3, "Album"));
		// With a suffix, the name is the prefix, the folder name and the suffix, with no digit
		// stamp.
		assertEquals(new File(album, "IMG_Album_1.jpg"), MediaUtil.getOutputMediaFile(MediaUtil.MEDIA_TYPE_IMAGE, "Album", "_1"));
		assertEquals("VID_Album_1.mp4", MediaUtil.getOutputMediaFile(2, "Album", "_1").getName());
		// getMediaName returns the name with a leading slash.
		assertTrue(MediaUtil.getMediaName(MediaUtil.MEDIA_TYPE_IMAGE).matches("/IMG_\\d{8}_\\d{6}\\.jpg"));
	}

	@Test
	public void jpegFileFilterKeepsOnlyJpegFiles() throws Exception {
		File album = MediaUtil.getOutputFolderName("Album");
		new File(album, "a.jpg").createNewFile();
		new File(album, "b.png").createNewFile();
		// A directory ending in .jpg and a .png file must both be rejected, leaving one match.
		new File(album, "c.jpg").mkdir();
		assertEquals(new File(album, "a.jpg"), album.listFiles(new MediaUtil.JpegFileFilter())[0]);
		assertEquals(1, album.listFiles(new MediaUtil.JpegFileFilter()).length);
	}

	@Test
	public void mediaUtilHidesTmpAndDeletesDepthFirst() throws Exception {
		File hidden = MediaUtil.getHiddenFolder("Album");
		assertEquals(new File(MediaUtil.getOutputFolderName("Album"), ".tmp"), hidden);
		// The hidden folder gets a .nomedia file.
		assertTrue(new File(hidden, ".nomedia").isFile());
		new File(hidden, "deep").mkdir();
		new File(hidden, "deep/x.jpg").createNewFile();
		// Deleting the album must first remove the nested folder and file beneath it.
		MediaUtil.delete(hidden.getParentFile());
		assertFalse(hidden.getParentFile().exists());
	}

	@Test
	public void mediaUtilOpensAndScansAnImage() {
		File file = new File("/sdcard/a.jpg");
		MediaUtil.openImage(activity, file);
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		assertEquals(Uri.fromFile(file), view.getData());
		MediaUtil.scanMedia(activity, file);
		// scanMedia shows up as a broadcast from the application, not as a started activity.
		Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(file), scan.getData());
	}

	/**
	 * The expected strings assume this field order.
	 */
	public static class Fields {
		public String first = "one";
		public String missing = null;
		public String last = "three";
	}

	@Test
	public void reflectionListsPublicFieldsWithValues() {
		// Without line breaks, entries are joined with nothing between them, and a null value
		// prints as null.
		assertEquals("first=onemissing=nulllast=three", Reflection.getPublicFieldsWithValues(new Fields(), '=', false));
		String ln = System.getProperty("line.separator");
		// With line breaks, each entry is preceded by the platform line separator.
		assertEquals(ln + "first:one" + ln + "missing:null" + ln + "last:three", Reflection.getPublicFieldsWithValues(new Fields(), ':', true));
	}
}
