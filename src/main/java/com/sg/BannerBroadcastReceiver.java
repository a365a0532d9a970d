package com.sg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Loads the next banner into its view each time the banner alarm goes off.
 */
public class BannerBroadcastReceiver extends BroadcastReceiver {

	private final AdBannerView adBannerView;

	public BannerBroadcastReceiver(AdBannerView adBannerView) {
		this.adBannerView = adBannerView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		new BannerLoaderTask(adBannerView).execute();
	}
}
