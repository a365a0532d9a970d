/*
 * Ties the shared camera to an activity's lifecycle and its preview surface. create() counts
 * cameras and registers screen on/off receivers, an orientation listener and a surface callback.
 * The surface callback opens the camera when the surface appears, starts preview once it has a
 * size, and stops and releases the camera when the surface goes away. resume() and pause() switch
 * the orientation listener and full brightness on and off. startPreview sets orientation, sizes,
 * JPEG quality and preview format before handing off to CameraManager. activity and surfaceHolder
 * must be set before create(), which must run before resume() or pause().
 */
package com.sg.ixvenex.clone.me.hardware;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.android.library.utils.Doge;

abstract class CameraLifeCycle extends CameraManager {

	private static final String tag = CameraLifeCycle.class.getSimpleName();

	protected Activity activity;
	protected SurfaceHolder surfaceHolder;

	//
	// screen brightness adjustment for life cycle methods.
	//
	private float screenBrightness;

	//
	// Register SCREEN_ON broadcast receiver.
	//
	private IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);

	/**
	 * Screen on restarts preview on the stored holder. Screen off only stops preview without
	 * releasing the camera, so the same camera is used when the screen returns.
	 */
	private BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			startPreview(surfaceHolder);
		}
	};

	//
	// Register SCREEN_OFF broadcast receiver.
	//
	private IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);

	private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			stopPreview();
		}
	};

	//
	// Orientation event listener for cameras (rotation changes).
	//
	private OrientationListener orientationListener;

	private class OrientationListener extends OrientationEventListener {

		public OrientationListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			// getCameraInfo, used below, runs only when this check holds.
			if (CameraUtils.isAboveFroyo()) {
				updateCameraOnOrientationChanged(orientation);
			}
		}

		@SuppressLint("NewApi")
		private void updateCameraOnOrientationChanged(int orientation) {
			// Android reports ORIENTATION_UNKNOWN typically when the device lies nearly flat.
			// Returning here leaves the last rotation in place.
			if (orientation == ORIENTATION_UNKNOWN) {
				return;
			}
			android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
			android.hardware.Camera.getCameraInfo(cameraCurrentlyLocked, info);
			// Rounds to the nearest quarter turn. For example, 130 gives 175/90*90 = 90, and 350
			// gives 395/90*90 = 360, which the % 360 below folds back to 0.
			orientation = (orientation + 45) / 90 * 90;
			int rotation = 0;
			// The front camera's image is mirrored, so the device turn is subtracted. Sensor 270
			// with device 90 gives (270-90+360)%360 = 180. For a back camera, sensor 90 with
			// device 90 gives (90+90)%360 = 180.
			if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
				rotation = (info.orientation - orientation + 360) % 360;
			} else { // back-facing camera
				rotation = (info.orientation + orientation) % 360;
			}
			if (sCamera != null) {
				android.hardware.Camera.Parameters params = sCamera.getParameters();
				// setRotation affects the rotation recorded for captured JPEG pictures, not the
				// preview display.
				params.setRotation(rotation);
				sCamera.setParameters(params);
			}
		}
	}

	/**
	 * These public fields are passed to CameraUtils.setCameraSizeFor on every startPreview, so
	 * changes take effect the next time preview starts.
	 */
	public CameraUtils.SizeSource previewSizeSource = CameraUtils.SizeSource.CAMERA;
	public CameraUtils.SizeSource pictureSizeSource = CameraUtils.SizeSource.CAMERA;
	public CameraUtils.SizeFactorAlgorithm algorithm;

	//
	// Surface callback to (re)act on surface state.
	//
	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Doge.d(tag, "surfaceDestroyed");
			stopPreview();
			// Releasing whenever the surface goes lets the next surfaceCreated open the camera
			// afresh.
			release();
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Doge.d(tag, "surfaceCreated");
			// Only opens the camera; preview waits for surfaceChanged to report a size.
			open();
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Doge.d(tag, "surfaceChanged");
			// Preview starts only here, once the surface has a size. It uses the stored holder
			// field, not the holder argument. A running preview is stopped first, because a camera
			// may refuse new sizes while it previews.
			stopPreview();
			startPreview(surfaceHolder);
		}
	};

	@Override
	public void create() {
		// super.create() sets the camera count and the starting camera id before the surface
		// callback can open a camera.
		super.create();

		Doge.d(tag, "create");

		// register screen on/off receiver
		activity.registerReceiver(screenOffReceiver, screenOffFilter);
		activity.registerReceiver(screenOnReceiver, screenOnFilter);
		Doge.d(tag, "Register screen on/off Receiver");

		// init orientation event listener
		orientationListener = new OrientationListener(activity);
		Doge.d(tag, "Init orientation event listener");

		// register surface callback
		surfaceHolder.addCallback(surfaceCallback);
		// Older Android versions require push buffers for a camera preview surface; newer versions
		// set the type themselves.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void destroy() {
		// Unregistering both receivers means destroy must follow a create(), because
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. After the listener is nulled, resume() and pause() throw until create() runs
		// again.
		Doge.d(tag, "destroy");

		// unregister screen on/off receiver
		activity.unregisterReceiver(screenOffReceiver);
		activity.unregisterReceiver(screenOnReceiver);
		Doge.d(tag, "Unregister screen on/off receiver");

		// remove orientation event listener
		orientationListener = null;
		Doge.d(tag, "Remove orientation event listener");
	}

	public void resume() {
		Doge.d(tag, "resume");

		// enable orientation listener
		if (orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		}
		Doge.d(tag, "Enabled orientation event listener");

		// save current brightness and set full brightness
		if (activity != null) {
			// pause() later restores the value saved here. 1 is full brightness on the 0 to 1
			// scale, and a negative value means the system setting is used.
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			screenBrightness = lp.screenBrightness;
			lp.screenBrightness = 1;
			activity.getWindow().setAttributes(lp);
			Doge.d(tag, "Brightness set to maximum");
		}
	}

	public void pause() {
		Doge.d(tag, "pause");

		// disable orientation listener
		if (orientationListener.canDetectOrientation()) {
			orientationListener.disable();
		}
		Doge.d(tag, "Disabled orientation event listener");

		// restore saved brightness
		if (activity != null) {
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.screenBrightness = screenBrightness;
			activity.getWindow().setAttributes(lp);
			Doge.d(tag, "Brightness restored to: " + screenBrightness);
		}
	}

	/**
	 * Public entry point that uses the holder stored at construction.
	 */
	public void startPreview() {
		startPreview(surfaceHolder);
	}

	@Override
	protected void startPreview(SurfaceHolder surfaceHolder) {
		if (sCamera != null) {
			// In landscape the display orientation is left as the camera has it.
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (CameraUtils.isAboveFroyo()) {
					CameraUtils.setCameraDisplayOrientation(activity, cameraCurrentlyLocked, sCamera);
				} else {
					// A fixed quarter turn is used when per-camera info is not read.
					sCamera.setDisplayOrientation(90);
				}
			}
			Doge.d(tag, "Rotation and orientation");

			// Preview size
			CameraUtils.setCameraSizeFor(sCamera, CameraUtils.SizeWhat.PREVIEW, previewSizeSource,
					activity, surfaceHolder, algorithm);

			// Picture size
			CameraUtils.setCameraSizeFor(sCamera, CameraUtils.SizeWhat.PICTURE, pictureSizeSource,
					activity, surfaceHolder, algorithm);

			// Parameters are read after the size calls, so writing them back keeps whatever those
			// calls applied to the camera.
			android.hardware.Camera.Parameters params = sCamera.getParameters();
			params.setJpegQuality(100);
			// This format is also the one CameraAdvanced uses to size its frame buffer.
			params.setPreviewFormat(PixelFormat.YCbCr_420_SP);
			sCamera.setParameters(params);

			Doge.d(tag, "Preview and picture size");

			// CameraManager attaches the holder and starts the camera.
			super.startPreview(surfaceHolder);
			Doge.d(tag, "startPreview");
		}
	}
}
