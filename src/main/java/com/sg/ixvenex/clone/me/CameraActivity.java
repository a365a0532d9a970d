/*
 * Builds a two-shot composite: the first shot's left half fills the left image view, the preview
 * restarts, and the second shot's right half fills the right view. A click calls takePicture,
 * jpegCallback keeps the JPEG bytes, captureRunnable crops the half on a worker thread, and
 * setCaptured places it on the UI thread. setCaptured then either waits for the second shot or
 * starts saveRunnable, which draws both halves into one bitmap and hands it to SaveActivity
 * through a static field. The busy flag blocks further button clicks from the first shot until the
 * sequence ends.
 */
package com.sg.ixvenex.clone.me;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sg.ixvenex.clone.me.hardware.Camera;
import com.sg.ixvenex.clone.me.hardware.CameraUtils;
import com.android.library.utils.Doge;
import com.sg.google.play.services.AdMobBaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraActivity extends AdMobBaseActivity implements DialogInterface.OnClickListener {
    private final static String tag = CameraActivity.class.getSimpleName();

    private Camera camera;

    private ImageView toggleFlashButton;

    private ImageView leftImageView;

    private ImageView rightImageView;

    private Bitmap captured;

    /**
     * Set by any button click. The buttons that finish at once clear it, as do the timer dialog's
     * Cancel and a first shot taken without a timer; it stays set through the second shot and the
     * save.
     */
    private boolean busy;

    /**
     * The latest JPEG bytes, passed from jpegCallback to captureRunnable.
     */
    private byte[] data;

    /**
     * Seconds for each timer choice, in the same order as the dialog's items.
     */
    private static final int[] TIMERS = new int[] { 1, 2, 3, 5, 10, 15 };

    private AlertDialog timerAlertDialog;

    private TextView timerTextView;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored while a capture or dialog is in progress.
            if (!busy) {
                busy = true;

                int id = v.getId();

                switch (id) {
                    case R.id.camera_timer: {
                        // The timer ends in a picture, so it needs external storage just as
                        // take_picture does.
                        if (!isExternalStorageMounted()) {
                            Toast.makeText(CameraActivity.this, "Please insert SD card!", Toast.LENGTH_LONG).show();
                            busy = false;
                        } else {
                            if (timerAlertDialog == null) {
                                createTimerAlertDialog();
                            }

                            timerAlertDialog.show();
                        }
                        break;
                    }

                    case R.id.settings_camera: {
                        // The sizes are handed over through a static field because
                        // ActivitySettings reads them in its onCreate; with no camera, no screen
                        // opens.
                        android.hardware.Camera cam = Camera.getCamera();
                        if (cam != null) {
                            android.hardware.Camera.Parameters params = cam.getParameters();
                            List<android.hardware.Camera.Size> supportedPictureSizes = params.getSupportedPictureSizes();
                            ActivitySettings.supportedPictureSizes = supportedPictureSizes;

                            startActivity(new Intent(CameraActivity.this, ActivitySettings.class));
                        }
                        busy = false;
                        break;
                    }

                    case R.id.toggle_camera: {
                        camera.toggleCamera();

                        busy = false;
                        break;
                    }

                    case R.id.toggle_flash: {
                        // Filled lazily from Camera.FLASHES; the icon shown is the flashRes
                        // drawable at the same index as the returned mode.
                        if (flashList.size() == 0) {
                            flashList.addAll(Arrays.asList(Camera.FLASHES));
                        }
                        String flash = camera.toggleFlash();

                        int indexOf = flashList.indexOf(flash);
                        // A mode that is not in the list leaves the icon unchanged.
                        if (indexOf != -1) {
                            toggleFlashButton.setImageResource(flashRes[indexOf]);
                            toggleFlashButton.invalidate();
                        }

                        busy = false;
                        break;
                    }

                    case R.id.take_picture: {
                        if (!isExternalStorageMounted()) {
                            Toast.makeText(CameraActivity.this, "Please insert SD card!", Toast.LENGTH_LONG).show();
                            busy = false;
                        } else {
                            // busy stays set here and is cleared by setCaptured after the first
                            // shot.
                            takePicture();
                        }
                        break;
                    }

                    default: {
                        break;
                    }
                }
            }
        }
    };

    private ArrayList<String> flashList = new ArrayList<String>();

    private int[] flashRes = new int[] { R.drawable.flash_auto, R.drawable.flash_off, R.drawable.flash_on };

    /**
     * Runs after the composite has been drawn: it empties both halves, gives the right view back
     * its gray background at half alpha, and recycles the cropped bitmap.
     */
    private Runnable clearCaptured = new Runnable() {
        @Override
        public void run() {
            leftImageView.setImageBitmap(null);
            resetAlpha(leftImageView);
            leftImageView.invalidate();

            rightImageView.setImageBitmap(null);
            rightImageView.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
            setAlpha(rightImageView);
            rightImageView.invalidate();

            captured.recycle();
            captured = null;
        }

    };

    private Runnable setCaptured = new Runnable() {
        @Override
        public void run() {
            // An empty left view means this is the first shot; otherwise an empty right view means
            // it is the second.
            if (leftImageView.getDrawable() == null) {
                setCaptured(leftImageView);

                // Removes the grey placeholder.
                rightImageView.setBackgroundColor(Color.TRANSPARENT);

                // The preview stops once a picture has been taken, so it must restart before the
                // second shot can be framed.
                camera.startPreview();

                // A timer chosen earlier also counts down before the second shot, using the same
                // number of seconds.
                if (timer != -1) {
                    new CameraTimerTask().execute();
                } else {
                    busy = false;
                }
            } else if (rightImageView.getDrawable() == null) {
                setCaptured(rightImageView);

                // Full opacity here keeps the saved composite from drawing the right half faded.
                resetAlpha(leftImageView);
                resetAlpha(rightImageView);

                new Thread(saveRunnable).start();
            }
        }
    };

    private Runnable captureRunnable = new Runnable() {
        @Override
        public void run() {
            // The full frame is decoded and then cropped to one half. For a width of 1600, the
            // left crop covers x 0 to 799 and the right crop starts at 800 with a width of 800;
            // with an odd width such as 1601, the last column is dropped.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            if (leftImageView.getDrawable() == null) {
                // The same empty-view test as setCaptured decides which half is cut.
                captured = Bitmap.createBitmap(bitmap, 0, 0, width / 2, height);
            } else if (rightImageView.getDrawable() == null) {
                captured = Bitmap.createBitmap(bitmap, width / 2, 0, width / 2, height);
            }

            // Only the cropped copy is kept, so the full frame is recycled.
            bitmap.recycle();

            runOnUiThread(setCaptured);
        }
    };

    private android.hardware.Camera.PictureCallback jpegCallback = new android.hardware.Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, android.hardware.Camera camera) {
            CameraActivity.this.data = data;

            Doge.i(tag, "onPictureTaken: " + (data != null ? data.length : ""));

            new Thread(captureRunnable).start();
        }
    };

    private Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            // Drawing the layout that holds both halves makes the composite match the on-screen
            // arrangement at its current pixel size.
            LinearLayout capturedLayout = (LinearLayout) findViewById(R.id.captured_layout);

            int width = capturedLayout.getWidth();
            int height = capturedLayout.getHeight();

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            capturedLayout.draw(canvas);

            // Static handoff to SaveActivity, which picks up the bitmap after it starts.
            SaveActivity.capturedBitmap = bitmap;

            runOnUiThread(clearCaptured);

            Intent saveIntent = new Intent(getBaseContext(), SaveActivity.class);
            startActivity(saveIntent);

            finish();
        }
    };

    private android.hardware.Camera.ShutterCallback shutterCallback = new android.hardware.Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            Doge.i(tag, "onShutter");
        }
    };

    /**
     * -1 means no timer; a choice in the timer dialog sets it, and it stays set for later shots.
     */
    private int timer = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera);

        findViewById(R.id.take_picture).setOnClickListener(onClickListener);

        findViewById(R.id.toggle_camera).setOnClickListener(onClickListener);
        findViewById(R.id.toggle_flash).setOnClickListener(onClickListener);

        findViewById(R.id.settings_camera).setOnClickListener(onClickListener);
        findViewById(R.id.camera_timer).setOnClickListener(onClickListener);

        leftImageView = (ImageView) findViewById(R.id.left_image);
        rightImageView = (ImageView) findViewById(R.id.right_image);
        toggleFlashButton = (ImageView) findViewById(R.id.toggle_flash);

        SurfaceView cameraSurface = (SurfaceView) findViewById(R.id.camera_surface);

        camera = Camera.getInstance(this, cameraSurface);
        // Both picture and preview sizes are chosen from the screen.
        camera.pictureSizeSource = CameraUtils.SizeSource.SCREEN;
        camera.previewSizeSource = CameraUtils.SizeSource.SCREEN;

        camera.create();

        timerTextView = (TextView) findViewById(R.id.tv_timer);

        adMobAdd(R.string.adUnitId, R.id.admob_banner_rl, R.string.adUnitId, false, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The camera wrapper's resume, pause and destroy follow the activity's lifecycle.
        camera.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        camera.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        camera.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys the camera wrapper uses for zoom are consumed; all others go to the default
        // handling.
        return camera.onKeyDownZoom(keyCode, event) ? true : super.onKeyDown(keyCode, event);
    }

    private void setCaptured(ImageView imageView) {
        imageView.setImageBitmap(captured);
        imageView.invalidate();
    }

    @SuppressLint("NewApi")
    private void resetAlpha(ImageView imageView) {
        // From Honeycomb on, alpha is a float from 0 to 1; earlier it is an int from 0 to 255, so
        // 0.5f matches 128 in setAlpha.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            imageView.setAlpha(1f);
        } else {
            imageView.setAlpha(255);
        }
        imageView.invalidate();
    }

    @SuppressLint("NewApi")
    private void setAlpha(ImageView imageView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            imageView.setAlpha(0.5f);
        } else {
            imageView.setAlpha(128);
        }
        imageView.invalidate();
    }

    private void createTimerAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Timer");

        CharSequence[] items = new CharSequence[] { "1 second", "2 seconds", "3 seconds", "5 seconds", "10 seconds",
                "15 seconds" };

        // No item is preselected, so pressing OK without a choice keeps the current timer.
        builder.setSingleChoiceItems(items, -1, this);
        builder.setPositiveButton(android.R.string.ok, this);
        builder.setNegativeButton(android.R.string.cancel, this);
        // Because the dialog cannot be cancelled, busy is released only through the OK or Cancel
        // buttons.
        builder.setCancelable(false);

        timerAlertDialog = builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // With timer still at -1, the countdown loop does not run and the picture is taken at
            // once.
            case DialogInterface.BUTTON_POSITIVE: {
                new CameraTimerTask().execute();
                break;
            }

            case DialogInterface.BUTTON_NEGATIVE: {
                busy = false;
                break;
            }

            default: {
                // which is the item index; for example, 3 maps to TIMERS[3], which is 5 seconds.
                timer = TIMERS[which];

                break;
            }
        }
    }

    private boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
    }

    private void takePicture() {
        // A size chosen in settings is applied before every shot.
        android.hardware.Camera.Size size = ActivitySettings.pictureSize;
        if (size != null) {
            android.hardware.Camera cam = Camera.getCamera();
            android.hardware.Camera.Parameters params = cam.getParameters();
            params.setPictureSize(size.width, size.height);
            cam.setParameters(params);
        }

        camera.takePicture(shutterCallback, jpegCallback);
    }

    private class CameraTimerTask extends AsyncTask<Void, String, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // busy is set again because this task can also be started from setCaptured for the
            // second shot.
            busy = true;

            // With a timer of 3, the task publishes "3", "2" and "1" one second apart and then
            // shoots. An interrupted sleep is ignored and the count goes on.
            for (int i = timer; i > 0; --i) {
                publishProgress(i + "");

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }

            takePicture();

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Each published value replaces the countdown text on the UI thread.
            timerTextView.setText(values[0]);
        }
    }

}
