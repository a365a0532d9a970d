/*
 * A camera variant that delivers preview frames to a PreviewCallback through one preallocated
 * buffer. It is kept as a single static instance in the same way as Camera. It hooks the callback
 * onto the shared camera when preview starts and unhooks it in pause before the inherited pause
 * runs.
 */
package com.sg.ixvenex.clone.me.hardware;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

import com.android.library.utils.Doge;

public class CameraAdvanced extends CameraExtended {

	private static CameraAdvanced cameraAdvanced;

	private static final String tag = CameraAdvanced.class.getSimpleName();
	private android.hardware.Camera.PreviewCallback previewCallback;

	private CameraAdvanced() {
		super();
	}

	private CameraAdvanced(Activity activity, SurfaceHolder surface,
			android.hardware.Camera.PreviewCallback previewCallback) {
		this.activity = activity;
		this.surfaceHolder = surface;
		this.previewCallback = previewCallback;
		Doge.d(tag, "new advanced camera instance created");
	}

	public static CameraAdvanced getInstance(Activity activity,
			SurfaceHolder surface, android.hardware.Camera.PreviewCallback previewCallback) {
		if (cameraAdvanced == null) {
			cameraAdvanced = new CameraAdvanced(activity, surface,
					previewCallback);
		} else if (cameraAdvanced.activity != activity
				&& cameraAdvanced.surfaceHolder != surface) {
			cameraAdvanced = new CameraAdvanced(activity, surface,
					previewCallback);
		} else {
			Doge.d(tag, "using existing advanced camera instance");
		}
		return cameraAdvanced;
	}

	@Override
	public void startPreview(SurfaceHolder surfaceHolder) {
		if (sCamera != null) {
			// With the buffered callback, frames reach the callback only while a queued buffer is
			// free, so the buffer added below is required.
			sCamera.setPreviewCallbackWithBuffer(previewCallback);

			// Starting and stopping once lets the inherited startPreview apply the preview size
			// and format, so the parameters read next describe the frames that will actually
			// arrive.
			super.startPreview(surfaceHolder);
			super.stopPreview();

			// allocate one callback buffer sized for a full preview frame
			android.hardware.Camera.Parameters parameters = sCamera.getParameters();
			android.hardware.Camera.Size previewSize = parameters.getPreviewSize();

			PixelFormat lPixelFormat = new PixelFormat();
			PixelFormat.getPixelFormatInfo(sCamera.getParameters()
					.getPreviewFormat(), lPixelFormat);
			// Example: a 640x480 preview in YCbCr_420_SP, which reports 12 bits per pixel, gives
			// 640*480*12/8 = 460800 bytes.
			int lbufferSize = (previewSize.width * previewSize.height)
					* lPixelFormat.bitsPerPixel / 8;
			byte[] callbackBuffer = new byte[lbufferSize];
			sCamera.addCallbackBuffer(callbackBuffer);
			super.startPreview(surfaceHolder);
		}
	}

	@Override
	public void pause() {
		if (sCamera != null) {
			sCamera.setPreviewCallbackWithBuffer(null);
			sCamera.addCallbackBuffer(null);
			super.pause();
		}
	}
}
