/*
 * Exercises the capture screen end to end under Robolectric, with CameraDevice registered as an
 * extra shadow. Two shots become the left and right halves of one composite that is handed to
 * SaveActivity. The tests also cover the self-timer, camera toggling, flash cycling, volume-key
 * zoom and size selection through CameraUtils. setUp mounts storage, clears the static picture
 * size and captured bitmap, builds the activity and plays the host's part by reporting a 320x470
 * surface. tearDown destroys the activity and releases the shared camera. Captures finish
 * asynchronously, so tests poll with waitFor while idling the main looper.
 */
package com.sg.ixvenex.clone.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sg.ixvenex.clone.me.hardware.Camera;
import com.sg.ixvenex.clone.me.hardware.CameraUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.CameraDevice;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraDevice.class)
public class CameraActivityTest {

	/**
	 * Kept so tearDown can drive the activity through pause, stop and destroy.
	 */
	private ActivityController<CameraActivity> controller;
	private CameraActivity activity;
	/**
	 * Passed to every surface callback; later tests reuse it when they resize the surface or set
	 * sizes directly.
	 */
	private SurfaceHolder holder;

	@Before
	public void setUp() {
		// Shots are refused unless external storage is mounted (see
		// withoutStorageShotsOnlyAskForTheCard), so mounted is the default here.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivitySettings.pictureSize = null;
		SaveActivity.capturedBitmap = null;
		// setup() runs create, start and resume, all before any surface exists.
		controller = Robolectric.buildActivity(CameraActivity.class).setup();
		activity = controller.get();
		// The host's part: the surface is created and sized.
		holder = ((SurfaceView) activity.findViewById(R.id.camera_surface)).getHolder();
		// Robolectric creates no real surface, so each registered callback is told that the
		// surface exists and measures 320 by 470. The camera sizes checked in
		// previewAndPictureSizesFollowTheScreen are chosen against this surface.
		for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) activity.findViewById(R.id.camera_surface))
				.getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, 320, 470);
		}
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		// Releasing the device and clearing the static Camera.sCamera field leaves no open camera
		// for the next test.
		Camera.getCamera().release();
		Camera.sCamera = null;
	}

	/**
	 * Encodes a flat 40x30 frame of one color as a quality-100 JPEG for CameraDevice.addFrame; a
	 * flat color survives JPEG loss closely enough for near() to match it.
	 */
	static byte[] frame(int color) {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Checks the condition, then sleeps 20 ms between checks for up to 15 seconds, idling the main
	 * looper each round so results posted from a background capture reach the views. A condition
	 * that is already true returns before any sleep. Once the deadline passes, the assertion fails
	 * with "timed out".
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * The Robolectric shadow of whichever camera is open at the moment, used to check previewing,
	 * release and display orientation.
	 */
	private ShadowCamera device() {
		return Shadow.extract(Camera.getCamera());
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * True once the composite has been handed over and the capture screen is finishing.
	 */
	private final Callable<Boolean> saved = new Callable<Boolean>() {
		public Boolean call() {
			return SaveActivity.capturedBitmap != null && activity.isFinishing();
		}
	};

	/**
	 * Each RGB channel must differ by less than 40, which allows for JPEG and scaling artifacts;
	 * for example a red channel of 230 against 255 passes, while 200 fails.
	 */
	private static boolean near(int color, int expected) {
		return Math.abs(Color.red(color) - Color.red(expected)) < 40
				&& Math.abs(Color.green(color) - Color.green(expected)) < 40
				&& Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
	}

	@Test
	public void twoShotsMakeTheLeftAndRightHalvesOfTheComposite() throws Exception {
		// Frames are used in the order they are added: red for the first shot, blue for the
		// second, as the composite check below relies on.
		CameraDevice.addFrame(frame(Color.RED));
		CameraDevice.addFrame(frame(Color.BLUE));
		final ImageView left = (ImageView) activity.findViewById(R.id.left_image);

		click(R.id.take_picture);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return left.getDrawable() != null;
			}
		});
		// The first shot appears in the left image at 20 pixels wide, half of the 40-pixel frame.
		assertEquals(20, ((android.graphics.drawable.BitmapDrawable) left.getDrawable()).getBitmap().getWidth());
		// The preview must be running again before the second shot is taken.
		assertTrue("preview restarted", device().isPreviewing());

		click(R.id.take_picture);
		waitFor(saved);
		Bitmap composite = SaveActivity.capturedBitmap;
		// Sampling at mid height, a quarter and three quarters across the width, lands inside the
		// left half and the right half.
		int y = composite.getHeight() / 2;
		assertTrue(near(composite.getPixel(composite.getWidth() / 4, y), Color.RED));
		assertTrue(near(composite.getPixel(composite.getWidth() * 3 / 4, y), Color.BLUE));
		assertEquals(SaveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent()
				.getClassName());
	}

	@Test
	public void clicksDuringACaptureAreIgnored() throws Exception {
		CameraDevice.addFrame(frame(Color.RED));
		click(R.id.take_picture);
		// The toggle arrives before the first capture has completed, and it is ignored, so camera
		// 0 stays open.
		click(R.id.toggle_camera);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void selfTimerCountsDownBeforeEachShot() throws Exception {
		CameraDevice.addFrame(frame(Color.RED));
		CameraDevice.addFrame(frame(Color.BLUE));
		click(R.id.camera_timer);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Choose Timer", shadowOf(dialog).getTitle().toString());
		// Item 2 is the option whose countdown shows 3, 2, 1, and it only takes effect once the
		// positive button is pressed.
		shadowOf(dialog).clickOnItem(2);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		final TextView timer = (TextView) activity.findViewById(R.id.tv_timer);
		final List<String> shown = new ArrayList<String>();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Records each change of the timer text while polling. Consecutive duplicates are
				// skipped because the poll runs many times while one value is displayed.
				String text = timer.getText().toString();
				if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(text)) {
					shown.add(text);
				}
				return saved.call();
			}
		});
		// The countdown starts from the empty text; each shot is preceded by 3, 2, 1.
		assertEquals(Arrays.asList("", "3", "2", "1", "3", "2", "1"), shown);
	}

	@Test
	public void timerCancelLeavesTheScreenUsable() {
		click(R.id.camera_timer);
		// Cancelling the timer dialog must not leave the screen locked, which the working toggle
		// afterwards shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(R.id.toggle_camera);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void withoutStorageShotsOnlyAskForTheCard() {
		// With the card removed, the shutter and the timer both show the same toast, and the timer
		// opens no dialog.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(R.id.take_picture);
		assertEquals("Please insert SD card!", ShadowToast.getTextOfLatestToast());
		// Cleared so the next assertion sees the toast from the timer click, not the one left by
		// the shutter.
		ShadowToast.reset();
		click(R.id.camera_timer);
		assertEquals("Please insert SD card!", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void toggleCameraReleasesAndOpensTheNextId() {
		// Captured before toggling so its release can still be checked after device() points at
		// the new camera.
		ShadowCamera first = device();
		click(R.id.toggle_camera);
		assertTrue(first.isReleased());
		// The toggle opens id 1, and a second toggle returns to id 0.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(device().isPreviewing());
		click(R.id.toggle_camera);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void flashCyclesOffOnAutoAndStaysOnACameraWithoutFlash() {
		ImageView flash = (ImageView) activity.findViewById(R.id.toggle_flash);
		// Each click advances the mode through off, on and auto in that order, and the icon
		// follows the mode.
		int[] icons = { R.drawable.flash_off, R.drawable.flash_on, R.drawable.flash_auto };
		String[] modes = { "off", "on", "auto" };
		for (int i = 0; i < 3; i++) {
			click(R.id.toggle_flash);
			assertEquals(modes[i], Camera.getCamera().getParameters().getFlashMode());
			assertEquals(icons[i], shadowOf(flash.getDrawable()).getCreatedFromResId());
		}
		// After switching to camera 1, whose parameters report no flash mode, a flash click leaves
		// the icon on auto.
		click(R.id.toggle_camera);
		click(R.id.toggle_flash);
		assertNull(Camera.getCamera().getParameters().getFlashMode());
		assertEquals(R.drawable.flash_auto, shadowOf(flash.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void volumeKeysStepTheZoomWithinItsRange() {
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		// Volume up is reported as handled and raises the zoom by one step.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
		assertEquals(1, Camera.getCamera().getParameters().getZoom());
		// Three steps down from 1 stop at 0 rather than going negative.
		for (int i = 0; i < 3; i++) {
			activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, up);
		}
		assertEquals(0, Camera.getCamera().getParameters().getZoom());
		// MAX_ZOOM + 2 steps up stop at MAX_ZOOM.
		for (int i = 0; i < CameraDevice.MAX_ZOOM + 2; i++) {
			activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up);
		}
		assertEquals(CameraDevice.MAX_ZOOM, Camera.getCamera().getParameters().getZoom());
		// Keys other than volume are not consumed.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, up));
		// The front camera has no zoom of its own.
		click(R.id.toggle_camera);
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
	}

	@Test
	public void settingsGetTheSizesAndTheChosenSizeIsUsedForTheNextShot() {
		click(R.id.settings_camera);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivitySettings.class.getName(), intent.getComponent().getClassName());
		// The supported sizes are handed to the settings screen through ActivitySettings' static
		// field.
		assertEquals(Camera.getCamera().getParameters().getSupportedPictureSizes(), ActivitySettings.supportedPictureSizes);

		ActivitySettings.keepSelection = false;
		ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class, intent).setup().get();
		settings.findViewById(R.id.change_size).performClick();
		// Item 0 is the largest supported size, 2048x1536, because the list is sorted largest
		// first; the next shot applies it to the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		CameraDevice.addFrame(frame(Color.RED));
		click(R.id.take_picture);
		android.hardware.Camera.Size size = Camera.getCamera().getParameters().getPictureSize();
		assertEquals("2048x1536", size.width + "x" + size.height);
	}

	@Test
	public void settingsWithoutACameraLeaveTheScreenUsable() {
		// With no camera open, the settings click starts nothing, yet the toggle still works and
		// opens id 1.
		Camera.getCamera().release();
		Camera.sCamera = null;
		click(R.id.settings_camera);
		assertNull(shadowOf(activity).getNextStartedActivity());
		click(R.id.toggle_camera);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void aResizedSurfaceRestartsThePreviewAtTheNewScreenFit() {
		android.util.DisplayMetrics screen = activity.getResources().getDisplayMetrics();
		// The display metrics are changed in place so that the screen fit recomputed in
		// surfaceChanged targets 800x480.
		screen.widthPixels = 800;
		screen.heightPixels = 480;
		for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) activity.findViewById(R.id.camera_surface))
				.getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceChanged(holder, 0, 800, 480);
		}
		// After the resize the preview size is 800x480, and the preview is running again.
		assertEquals("800x480", CameraUtils.toString(Camera.getCamera().getParameters().getPreviewSize()));
		assertTrue(device().isPreviewing());
	}

	@Test
	public void previewAndPictureSizesFollowTheScreen() {
		android.hardware.Camera.Parameters params = Camera.getCamera().getParameters();
		// With the 320x470 surface from setUp, the preview and picture sizes both settle on
		// 320x240, and the display is rotated 90 degrees.
		assertEquals("320x240", params.getPreviewSize().width + "x" + params.getPreviewSize().height);
		assertEquals("320x240", params.getPictureSize().width + "x" + params.getPictureSize().height);
		assertEquals(90, device().getDisplayOrientation());
	}

	@Test
	public void sizesAreChosenBySourceSortedLargestFirstAndFrontCamerasMirrored() {
		android.hardware.Camera cam = Camera.getCamera();
		// Size instances are created on the open camera because Camera.Size is an inner class.
		List<android.hardware.Camera.Size> sizes = Arrays.asList(cam.new Size(1280, 720), cam.new Size(640, 480),
				cam.new Size(1280, 960));
		// The aspect ratio comes first, then the closest area.
		assertEquals("640x480", CameraUtils.toString(CameraUtils.BEST_FIT.pick(sizes, 800, 600)));
		// For 800x600, both 640x480 and 1280x960 share the 4:3 ratio; their areas of 307200 and
		// 1228800 lie 172800 and 748800 away from 480000, so 640x480 wins. For 1920x1080, only
		// 1280x720 is 16:9.
		assertEquals("1280x720", CameraUtils.toString(CameraUtils.BEST_FIT.pick(sizes, 1920, 1080)));

		// With SizeSource.CAMERA, the picture size is the camera's largest supported size instead
		// of a fit to the screen.
		CameraUtils.setCameraSizeFor(cam, CameraUtils.SizeWhat.PICTURE, CameraUtils.SizeSource.CAMERA, activity, holder, null);
		assertEquals("2048x1536", CameraUtils.toString(cam.getParameters().getPictureSize()));
		List<android.hardware.Camera.Size> supported = cam.getParameters().getSupportedPictureSizes();
		// sort reorders the list in place, largest first, and toArray renders each size as
		// WIDTHxHEIGHT.
		CameraUtils.sort(supported);
		assertEquals(Arrays.asList("2048x1536", "1280x960", "1280x720", "640x480", "320x240"),
				Arrays.asList(CameraUtils.toArray(supported)));

		// Camera id 1 on this display still yields a 90-degree orientation.
		CameraUtils.setCameraDisplayOrientation(activity, 1, cam);
		assertEquals(90, device().getDisplayOrientation());
	}
}
