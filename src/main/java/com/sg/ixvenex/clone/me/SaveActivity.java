/*
 * Shows the captured bitmap with ok and cancel buttons. On ok, writeRunnable writes the bitmap to
 * a new image file on a worker thread and tags the file with the app name as EXIF make and model.
 * It then posts shareRunnable back to the UI thread to open the share screen. The two runnables
 * pass the result only through the mediaFile field: the worker sets it before posting
 * shareRunnable, so the UI side reads the value from that same run.
 */
package com.sg.ixvenex.clone.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sg.ixvenex.clone.me.bitmap.ExifInfo;
import com.android.library.media.MediaUtil;
import com.sg.google.play.services.AdMobBaseActivity;

import java.io.File;

public class SaveActivity extends AdMobBaseActivity {

	/**
	 * Static, so the image reaches this screen without going through an intent. It must hold the
	 * image before onCreate, which displays it, and stay set until writeRunnable saves it.
	 */
	public static Bitmap capturedBitmap;
	private File mediaFile;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.ok:
				// File and EXIF writes run on a worker thread. The result comes back to the UI
				// thread through shareRunnable. ok stays off until a save fails.
				v.setEnabled(false);
				new Thread(writeRunnable).start();
				break;
			case R.id.cancel:
				SaveActivity.this.finish();
				break;
			}
		}
	};

	private Runnable shareRunnable = new Runnable() {
		@Override
		public void run() {
			// Existence is checked as well as non-null, so a path with no file behind it counts as
			// a failure and re-enables ok.
			if (mediaFile != null && mediaFile.exists()) {
				Toast.makeText(getBaseContext(),
						"Saved: " + mediaFile, Toast.LENGTH_LONG).show();
				Intent shareIntent = new Intent(getBaseContext(),
						ShareActivity.class);
				// ShareActivity reads the path back under this same key.
				shareIntent.putExtra(MediaStore.EXTRA_OUTPUT, mediaFile.getAbsolutePath());
				startActivity(shareIntent);
				MediaUtil.scanMedia(getBaseContext(), mediaFile);
				// finish() drops this screen after the share screen has been started.
				finish();
				displayInterstitial();
			} else {
				Toast.makeText(getBaseContext(), "Error saving file.", Toast.LENGTH_SHORT).show();
				findViewById(R.id.ok).setEnabled(true);
			}
		}
	};

	private Runnable writeRunnable = new Runnable() {

		@Override
		public void run() {

			// The app name serves as both model and make, since the three-argument saveExifInfo
			// takes the path, then model, then make.
			final String appName = getString(R.string.app_name);
			mediaFile = MediaUtil.getOutputMediaFile(
					MediaUtil.MEDIA_TYPE_IMAGE, appName);
			// Null when there is no Pictures folder; shareRunnable then reports the error.
			if (mediaFile != null) {
				MediaUtil.saveBitmap(capturedBitmap, mediaFile);
				ExifInfo.saveExifInfo(mediaFile.getAbsolutePath(), appName,
						appName);
			}
			runOnUiThread(shareRunnable);
		}
	};

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save);
		ImageView capturedImageView = (ImageView) findViewById(R.id.captured_image);
		capturedImageView.setImageBitmap(capturedBitmap);
		findViewById(R.id.cancel).setOnClickListener(onClickListener);
		findViewById(R.id.ok).setOnClickListener(onClickListener);
		adMobAdd(R.string.adUnitId, R.id.admob_banner_rl, R.string.adUnitId, false);
	}
}
