/*
 * STAND-IN for the phone's camera hardware under Robolectric, on top of Robolectric's ShadowCamera.
 * Use it with @Config(shadows = CameraDevice.class). It is a device with two cameras: 0 at the back,
 * with flash modes and zoom, and 1 at the front, with neither. takePicture with four callbacks
 * calls shutter, raw, postview and then jpeg, which gets the next frame handed in with addFrame;
 * the device makes no pictures of its own. Like many cameras, it refuses a new preview size while
 * its preview runs.
 */
package standin;

import android.hardware.Camera;

import java.util.ArrayDeque;
import java.util.Objects;
import java.util.Queue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class CameraDevice extends ShadowCamera {

	public static final int MAX_ZOOM = 10;

	private static final Queue<byte[]> frames = new ArrayDeque<byte[]>();

	@RealObject
	private Camera realCamera;

	/** The preview size that the running preview started at. */
	private String previewSize;

	/** Queues a JPEG for the next shot. */
	public static synchronized void addFrame(byte[] jpeg) {
		frames.add(jpeg);
	}

	@Implementation
	protected static int getNumberOfCameras() {
		return 2;
	}

	@Implementation
	protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
		info.facing = cameraId == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
		info.orientation = cameraId == 0 ? 90 : 270;
	}

	/** The first open of each camera sets up what that camera has. */
	@Implementation
	protected static Camera open(int cameraId) {
		Camera camera = ShadowCamera.open(cameraId);
		Camera.Parameters params = camera.getParameters();
		if (params.get("zoom-supported") == null) {
			if (cameraId == 0) {
				params.set("zoom-supported", "true");
				params.set("max-zoom", MAX_ZOOM);
				params.set("zoom", 0);
			} else {
				params.set("zoom-supported", "false");
				params.remove("flash-mode");
				params.remove("flash-mode-values");
			}
			params.set("picture-size-values", "640x480,2048x1536,1280x720,1280x960,320x240");
			params.set("preview-size-values", "320x240,800x480,640x480,1280x720");
		}
		return camera;
	}

	@Implementation
	protected void startPreview() {
		previewSize = getParameters().get("preview-size");
		super.startPreview();
	}

	@Implementation
	protected void setParameters(Camera.Parameters params) {
		if (isPreviewing() && !Objects.equals(params.get("preview-size"), previewSize)) {
			throw new RuntimeException("setParameters failed");
		}
		super.setParameters(params);
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
		byte[] frame;
		synchronized (CameraDevice.class) {
			frame = frames.poll();
		}
		// A camera stops its preview to take the picture.
		stopPreview();
		if (shutter != null) {
			shutter.onShutter();
		}
		if (raw != null) {
			raw.onPictureTaken(null, realCamera);
		}
		if (postview != null) {
			postview.onPictureTaken(null, realCamera);
		}
		if (jpeg != null) {
			jpeg.onPictureTaken(frame, realCamera);
		}
	}
}
