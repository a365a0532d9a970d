/*
 * Holds one android.hardware.Camera in static fields shared by every subclass instance and
 * provides the basic open, preview, stop and release steps. create() counts cameras and picks the
 * starting id. open() opens the camera at cameraCurrentlyLocked. release() frees it and sets
 * sCamera to null, which is why each other method checks for null first.
 */
package com.sg.ixvenex.clone.me.hardware;

import android.annotation.SuppressLint;
import android.view.SurfaceHolder;

import com.android.library.utils.Doge;

import java.io.IOException;

abstract class CameraManager extends ConstantCamera {

	private static final String tag = CameraManager.class.getSimpleName();
	/**
	 * Static, so Camera and CameraAdvanced instances act on the same device camera.
	 */
	public static android.hardware.Camera sCamera;
	public static int numberOfCameras = 0;
	public static int defaultCameraId = 0;
	/**
	 * Shared by open, toggleCamera and the orientation listener, so all of them refer to the same
	 * camera id.
	 */
	protected static int cameraCurrentlyLocked;

	public static android.hardware.Camera getCamera() {
		return sCamera;
	}

	@SuppressLint("NewApi")
	protected void create() {
		if (CameraUtils.isAboveFroyo()) {
			numberOfCameras = android.hardware.Camera.getNumberOfCameras();
			android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
			for (int i = 0; i < numberOfCameras; i++) {
				android.hardware.Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == defaultCameraId) {
					defaultCameraId = i;
					cameraCurrentlyLocked = defaultCameraId;
					break;
				}
			}
		}
	}

	@SuppressLint("NewApi")
	protected void open() {
		try {
			if (CameraUtils.isAboveFroyo()) {
				// A failed open is swallowed and sCamera keeps its previous value, which is null
				// after release(). Later steps then do nothing.
				sCamera = android.hardware.Camera.open(cameraCurrentlyLocked);
			} else {
				sCamera = android.hardware.Camera.open();
			}
		} catch (Exception e) {
		}
		Doge.d(tag, "Camera: " + sCamera);
	}

	protected void startPreview(SurfaceHolder surfaceHolder) {
		if (sCamera != null) {
			try {
				// A failed attach is ignored, and startPreview is still called.
				sCamera.setPreviewDisplay(surfaceHolder);
			} catch (IOException ex) {
			}
			sCamera.startPreview();
			Doge.d(tag, "startPreview");
		}
	}

	public void stopPreview() {
		if (sCamera != null) {
			sCamera.stopPreview();
			Doge.d(tag, "stopPreview");
		}
	}

	protected void release() {
		if (sCamera != null) {
			sCamera.release(); // release the camera for other applications
			// Nulling the field marks the camera as free, and the null checks in the other methods
			// rely on this.
			sCamera = null;
			Doge.d(tag, "Camera released.");
		}
	}

}
