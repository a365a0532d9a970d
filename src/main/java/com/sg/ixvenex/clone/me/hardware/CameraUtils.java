package com.sg.ixvenex.clone.me.hardware;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Size and orientation helpers shared by the camera classes.
 */
public class CameraUtils {

	/**
	 * Where the wanted size comes from: the camera's largest, or the screen's.
	 */
	public enum SizeSource {
		CAMERA, SCREEN
	}

	/**
	 * Which camera size is set.
	 */
	public enum SizeWhat {
		PREVIEW, PICTURE
	}

	/**
	 * Picks, from the supported sizes, the one that matches a wanted width and height.
	 */
	public interface SizeFactorAlgorithm {
		android.hardware.Camera.Size pick(List<android.hardware.Camera.Size> sizes, int width, int height);
	}

	/**
	 * The rule used when no algorithm is given: the closest aspect ratio, and among equal ratios the
	 * closest area. Example: for 800x480, 640x384 beats 1280x960.
	 */
	public static final SizeFactorAlgorithm BEST_FIT = new SizeFactorAlgorithm() {
		@Override
		public android.hardware.Camera.Size pick(List<android.hardware.Camera.Size> sizes, int width, int height) {
			double ratio = (double) width / height;
			android.hardware.Camera.Size best = null;
			double bestRatioDiff = Double.MAX_VALUE, bestAreaDiff = Double.MAX_VALUE;
			for (android.hardware.Camera.Size size : sizes) {
				double ratioDiff = Math.abs((double) size.width / size.height - ratio);
				double areaDiff = Math.abs((double) size.width * size.height - (double) width * height);
				if (ratioDiff < bestRatioDiff - 0.001
						|| (Math.abs(ratioDiff - bestRatioDiff) <= 0.001 && areaDiff < bestAreaDiff)) {
					best = size;
					bestRatioDiff = ratioDiff;
					bestAreaDiff = areaDiff;
				}
			}
			return best;
		}
	};

	private static final Comparator<android.hardware.Camera.Size> LARGEST_FIRST = new Comparator<android.hardware.Camera.Size>() {
		@Override
		public int compare(android.hardware.Camera.Size a, android.hardware.Camera.Size b) {
			int byArea = Long.compare((long) b.width * b.height, (long) a.width * a.height);
			return byArea != 0 ? byArea : b.width - a.width;
		}
	};

	/**
	 * Camera ids, CameraInfo and Camera.open(int) exist from Gingerbread (API 9) on.
	 */
	public static boolean isAboveFroyo() {
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO;
	}

	/**
	 * Sets the preview or picture size to a supported one: for SCREEN the best fit to the screen as
	 * the camera sees it (landscape), for CAMERA the largest. Nothing changes when the camera lists
	 * no sizes.
	 */
	public static void setCameraSizeFor(android.hardware.Camera camera, SizeWhat what, SizeSource source,
			Activity activity, SurfaceHolder holder, SizeFactorAlgorithm algorithm) {
		android.hardware.Camera.Parameters params = camera.getParameters();
		List<android.hardware.Camera.Size> sizes = what == SizeWhat.PREVIEW ? params.getSupportedPreviewSizes()
				: params.getSupportedPictureSizes();
		if (sizes == null || sizes.isEmpty()) {
			return;
		}
		android.hardware.Camera.Size size;
		if (source == SizeSource.SCREEN) {
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			int width = Math.max(metrics.widthPixels, metrics.heightPixels);
			int height = Math.min(metrics.widthPixels, metrics.heightPixels);
			size = (algorithm != null ? algorithm : BEST_FIT).pick(sizes, width, height);
		} else {
			size = Collections.min(sizes, LARGEST_FIRST);
		}
		if (what == SizeWhat.PREVIEW) {
			params.setPreviewSize(size.width, size.height);
		} else {
			params.setPictureSize(size.width, size.height);
		}
		camera.setParameters(params);
	}

	/**
	 * Sorts in place, largest area first.
	 */
	public static void sort(List<android.hardware.Camera.Size> sizes) {
		Collections.sort(sizes, LARGEST_FIRST);
	}

	/**
	 * Labels in list order, such as "1280x960".
	 */
	public static String[] toArray(List<android.hardware.Camera.Size> sizes) {
		String[] array = new String[sizes.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = toString(sizes.get(i));
		}
		return array;
	}

	public static String toString(android.hardware.Camera.Size size) {
		return size.width + "x" + size.height;
	}

	/**
	 * Turns the preview with the display: the camera's mounting angle less the display rotation,
	 * mirrored for a front camera.
	 */
	@SuppressLint("NewApi")
	public static void setCameraDisplayOrientation(Activity activity, int cameraId, android.hardware.Camera camera) {
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		android.hardware.Camera.getCameraInfo(cameraId, info);
		int degrees = 0;
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		int result;
		if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (360 - (info.orientation + degrees) % 360) % 360;
		} else {
			result = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);
	}
}
