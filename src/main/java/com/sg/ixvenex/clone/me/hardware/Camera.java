/*
 * Keeps one static Camera instance bound to an activity and the holder of its SurfaceView. It adds
 * no preview or capture logic of its own beyond keeping the screen on while that surface is shown.
 * getInstance builds a new instance when none exists and otherwise may return the cached one.
 */
package com.sg.ixvenex.clone.me.hardware;

import android.app.Activity;
import android.view.SurfaceView;

import com.android.library.utils.Doge;

public final class Camera extends CameraExtended {

	private static Camera camera;
	private static final String tag = Camera.class.getSimpleName();

	private Camera() {
		super();
	}

	private Camera(Activity activity, SurfaceView surface) {
		this.activity = activity;
		// Keeping the screen on lets the preview stay visible without the device dimming or
		// sleeping.
		surface.setKeepScreenOn(true);
		surfaceHolder = surface.getHolder();
		Doge.d(tag, "new camera instance created");
	}

	public static Camera getInstance(Activity activity, SurfaceView surface) {
		if (camera == null) {
			camera = new Camera(activity, surface);
		} else if (camera.activity != activity
				&& camera.surfaceHolder != surface.getHolder()) {
			camera = new Camera(activity, surface);
		} else {
			Doge.d(tag, "using existing camera instance");
		}
		return camera;
	}
}
