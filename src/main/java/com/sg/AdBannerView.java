/*
 * A RelativeLayout shows one promotional banner image and, when tapped, opens the store details
 * page for the promoted package. The constructor builds the ImageView, prepares a PendingIntent
 * that broadcasts the custom action, and reads the last banner id from private preferences. It
 * then starts a BannerLoaderTask, which fills packageName, timeOut, adId and bitmapFromURL and
 * arms the alarm. The receiver is registered on attach, and on detach cancelAlarm removes it
 * together with the pending alarm.
 */
package com.sg;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

public class AdBannerView extends RelativeLayout implements OnClickListener {

	Bitmap bitmapFromURL;
	String packageName;
	ImageView bannerImage;
	AlarmManager alarmManager;
	PendingIntent pendingIntent;

	/**
	 * timeOut holds seconds; BannerLoaderTask multiplies it by ONE_SECOND to get the alarm delay,
	 * so 30 becomes 30000 ms.
	 */
	int timeOut, adId;
	static final long TWENTY_SECONDS = 20000, ONE_SECOND = 1000;
	private BroadcastReceiver broadcastReceiver = new BannerBroadcastReceiver(
			this);
	SharedPreferences.Editor sharedEditor;
	private SharedPreferences sharedPref;
	Context context;
	String type;

	public AdBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (bitmapFromURL != null) {
			bitmapFromURL.recycle();
			bitmapFromURL = null;
		}

		this.context = context;
		setGravity(Gravity.CENTER);

		setupBannerImageView();

		setupAlarm();

		sharedPref = context.getSharedPreferences("myBannerAds", Context.MODE_PRIVATE);
		// This defaults to 0 on first use. The loader sends it to the server and stores the index
		// it gets back under the same key.
		adId = sharedPref.getInt("myBannCounter", 0);
		sharedEditor = sharedPref.edit();
		new BannerLoaderTask(AdBannerView.this).execute();
	}

	private void cancelAlarm() {
		alarmManager.cancel(pendingIntent);
		context.unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onClick(View v) {
		// Taps do nothing until the loader has set an image, and packageName is filled by the
		// loader.
		if (bannerImage.getDrawable() != null) {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("market://details?id=" + packageName));
				// If no app can handle the market URI, the exception is swallowed and the tap is
				// ignored.
				context.startActivity(i);
			} catch (ActivityNotFoundException e) {

			}
		}
	}

	/**
	 * The receiver lives while the view is attached, as onDetachedFromWindow unregisters it.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		context.registerReceiver(broadcastReceiver, new IntentFilter(
				"com.example.wakeywakey"));
	}

	@Override
	protected void onDetachedFromWindow() {
		// The alarm is cancelled and the receiver unregistered before the base class detaches, so
		// no wake-up broadcast is left pending for this view.
		cancelAlarm();
		super.onDetachedFromWindow();
	}

	private void setupAlarm() {
		pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(
				"com.example.wakeywakey"), 0);

		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
	}

	private void setupBannerImageView() {
		bannerImage = new ImageView(context);
		bannerImage.setScaleType(ScaleType.CENTER_INSIDE);
		bannerImage.setOnClickListener(this);
		this.addView(bannerImage, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}
}
