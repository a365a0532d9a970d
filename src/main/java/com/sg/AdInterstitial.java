package com.sg;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the image saved by AdInterstitialService full screen; a tap opens its app's store page.
 */
public class AdInterstitial extends Activity implements View.OnClickListener {

	/**
	 * Starts the screen in a new task, since the caller is a service, unless it has been shown
	 * already.
	 */
	public static void show(Context context) {
		if (AdInterstitialService.adShowStatus) {
			Intent intent = new Intent(context, AdInterstitial.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(BitmapFactory.decodeFile(AdInterstitialService.imageFilePathName));
		imageView.setOnClickListener(this);
		setContentView(imageView);
		AdInterstitialService.adShowStatus = false;
	}

	@Override
	public void onClick(View v) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
					+ AdInterstitialService.packageName)));
		} catch (ActivityNotFoundException e) {
		}
		finish();
	}
}
