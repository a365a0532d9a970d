/*
 * Shows the JPEG files from the app's output folder: ImageAdapter supplies thumbnails for a
 * horizontal Gallery, and the chosen file is shown large in an ImageSwitcher that fades between
 * images. The switcher's tag holds the File being shown; setImage writes it, and onClick reads it
 * when the large image is tapped and opens ShareActivity with that file's path.
 */
package com.sg.ixvenex.clone.me;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.sg.ixvenex.clone.me.bitmap.BitmapUtil;
import com.android.library.media.MediaUtil;
import com.sg.google.play.services.AdMobBaseActivity;

import java.io.File;

public class GallerySwitcherActivity extends AdMobBaseActivity implements ViewSwitcher.ViewFactory,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private ImageSwitcher mSwitcher;

	private File[] files;

	private ImageAdapter imageAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gallery_switcher);

		mSwitcher = (ImageSwitcher) findViewById(R.id.gallery_image_switcher);
		// The factory must be set before the first setImageURI so the switcher has views to show
		// the image in.
		mSwitcher.setFactory(this);
		mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
		mSwitcher.setOnClickListener(this);

		String name = getString(R.string.app_name);

		File appFolder = MediaUtil.getOutputFolderName(name);

		// Null when there is no folder or it cannot be listed. With no files, no adapter is set and
		// the switcher tag stays null, so tapping the switcher does nothing.
		files = appFolder == null ? null : appFolder.listFiles(new MediaUtil.JpegFileFilter());
		if (files != null && files.length > 0) {
			imageAdapter = new ImageAdapter(this);
			imageAdapter.files = files;

			Gallery g = (Gallery) findViewById(R.id.gallery_image);
			g.setAdapter(imageAdapter);
			g.setOnItemClickListener(this);

			// The first file is shown before any thumbnail is tapped.
			setImage(0);
		}

		adMobAdd(R.string.adUnitId, R.id.admob_banner_rl, R.string.adUnitId, false);
	}

	private void setImage(int index) {
		// getItem returns the absolute path as a String, which is turned back into a File here.
		File mediaFile = new File((String) imageAdapter.getItem(index));

		// Clears any background left on the switcher before the image is loaded.
		mSwitcher.setBackgroundColor(Color.TRANSPARENT);
		mSwitcher.setImageURI(Uri.fromFile(mediaFile));

		// The tag is what onClick uses to know which file to share.
		mSwitcher.setTag(mediaFile);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		setImage(position);
	}

	@Override
	public void onClick(View v) {
		if (v == mSwitcher) {
			File mediaFile = (File) mSwitcher.getTag();
			if (mediaFile != null) {
				Intent shareIntent = new Intent(this.getBaseContext(), ShareActivity.class);
				// The path travels under the MediaStore.EXTRA_OUTPUT key.
				shareIntent.putExtra(MediaStore.EXTRA_OUTPUT, mediaFile.getAbsolutePath());
				startActivity(shareIntent);

				displayInterstitial();
			}
		}
	}

	/**
	 * ImageSwitcher calls this to create its child views: black background, image fitted and
	 * centred, filling the frame.
	 */
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setBackgroundColor(Color.BLACK);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		return i;
	}

	public static class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public File[] files;

		public int width;

		public int height;

		public int gap;

		public ImageAdapter(Context c) {
			mContext = c;

			// Target size for decoding thumbnails, passed straight to decodeSampledBitmapFromFile.
			this.width = 80;
			this.height = 80;

			// 10 dp converted to pixels; at a density of 2.0 this gives 20.
			gap = getPixel(10);
		}

		/**
		 * Converts a dip value to pixels with the device's display metrics.
		 */
		private int getPixel(int dip) {
			Resources r = mContext.getResources();
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
		}

		public int getCount() {
			// files must be set before the adapter is attached, as onCreate does.
			return files.length;
		}

		public Object getItem(int position) {
			return files[position].getAbsolutePath();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;

			// A recycled view is reused, but the thumbnail is decoded from disk again on every
			// call.
			if (convertView == null) {
				imageView = new ImageView(mContext);
			} else {
				imageView = (ImageView) convertView;
			}

			Bitmap bitmapFromFile = BitmapUtil.decodeSampledBitmapFromFile(files[position].getAbsolutePath(), width,
					height);

			imageView.setAdjustViewBounds(true);
			imageView.setImageBitmap(bitmapFromFile);

			return imageView;
		}
	}
}
