package com.sg.ixvenex.clone.me.hardware;

import android.view.KeyEvent;

import com.android.library.utils.Doge;

/**
 * Adds camera switching, flash cycling, zoom keys and picture taking on top of the lifecycle code.
 */
abstract class CameraExtended extends CameraLifeCycle {

	private static final String tag = CameraExtended.class.getSimpleName();

	/**
	 * The current camera is stopped and released before the next id is opened, because a camera
	 * can be held by only one client. Ids cycle: with 2 cameras, 0→1→0. numberOfCameras must be
	 * nonzero, or the modulo throws ArithmeticException.
	 */
	public void toggleCamera() {
		Doge.d(tag, "Before toggle camera: " + cameraCurrentlyLocked);
		stopPreview();
		release();
		cameraCurrentlyLocked = (cameraCurrentlyLocked + 1) % numberOfCameras;
		// The next camera's zoom is queried afresh on the next key press.
		isZoomSupported = null;
		open();
		startPreview(surfaceHolder);
		Doge.d(tag, "After toggle camera: " + cameraCurrentlyLocked);
	}

	//
	// camera flash modes.
	//

	public static String[] FLASHES = new String[] { android.hardware.Camera.Parameters.FLASH_MODE_AUTO,
			android.hardware.Camera.Parameters.FLASH_MODE_OFF, android.hardware.Camera.Parameters.FLASH_MODE_ON };
	/**
	 * Index into FLASHES of the mode set last. It starts at auto, so the first toggle sets off.
	 */
	private int flashIndex = 0;

	/**
	 * Returns the mode now set. It returns null when no camera is open or the camera reports no
	 * flash mode.
	 */
	public String toggleFlash() {
		String flashMode = null;
		if (sCamera != null) {
			android.hardware.Camera.Parameters params = sCamera.getParameters();
			flashMode = params.getFlashMode();
			if (flashMode != null) { // some devices/camera have no flash!
				// Cycles auto → off → on → auto.
				flashIndex = (flashIndex + 1) >= FLASHES.length ? 0 : flashIndex + 1;
				flashMode = FLASHES[flashIndex];
				params.setFlashMode(flashMode);
				sCamera.setParameters(params);
			}
			Doge.d(tag, "Flashmode: " + flashMode);
		}
		return flashMode;
	}

	public void takePicture(android.hardware.Camera.ShutterCallback shutter,
			android.hardware.Camera.PictureCallback jpeg) {
		Doge.d(tag, "takePicture: shutter: " + shutter + ", jpeg: "
				+ jpeg);
		if (sCamera != null) {
			// raw and postview only log their data. The image reaches the caller through jpeg.
			sCamera.takePicture(shutter, raw, postview, jpeg);
			Doge.d(tag, "takePicture: Delivered");
		}
	}

	//
	// zoom capability.
	//
	private Boolean isZoomSupported;
	private int maxZoom, zoom, zoomSign;

	/**
	 * Volume keys step zoom by one, kept within 0 to maxZoom. Example: maxZoom 30, zoom 30, volume
	 * up gives 31, clamped back to 30. Returns true only when the key was used for zoom, so other
	 * keys fall through.
	 */
	public boolean onKeyDownZoom(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (sCamera != null) {
			android.hardware.Camera.Parameters params = sCamera.getParameters();
			// Null means not yet queried. Support and maxZoom are read on the first key press for
			// each camera opened by toggleCamera.
			if (isZoomSupported == null) {
				isZoomSupported = params.isZoomSupported();
				if (isZoomSupported) {
					maxZoom = params.getMaxZoom();
					zoom = params.getZoom();
				}
				Doge.d(tag, "Zoom Supported: " + isZoomSupported);
				Doge.d(tag, "Max Zoom: " + maxZoom);
			}
			if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
					&& isZoomSupported) {
				// The current zoom is re-read so the step starts from the camera's actual value.
				zoom = params.getZoom();
				switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_UP:
					zoomSign = 1;
					break;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					zoomSign = -1;
					break;
				}
				zoom += zoomSign;
				if (zoom < 0) {
					zoom = 0;
				} else if (zoom > maxZoom) {
					zoom = maxZoom;
				}
				params.setZoom(zoom);
				sCamera.setParameters(params);
				Doge.d(tag, "Zoom:" + zoom);
				handled = true;
			}
		}
		return handled;
	}

	private android.hardware.Camera.PictureCallback raw = new android.hardware.Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, android.hardware.Camera camera) {
			Doge.d(tag,
					"onPictureTaken[raw]:"
							+ (data != null ? data.length
									: data));
		}
	};
	private android.hardware.Camera.PictureCallback postview = new android.hardware.Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, android.hardware.Camera camera) {
			Doge.d(tag,
					"onPictureTaken[postview]:"
							+ (data != null ? data.length
									: data));
		}
	};
}
