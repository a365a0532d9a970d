/*
 * STAND-IN for the Google Mobile Ads SDK, which Maven Central does not serve: only the members that
 * AdMobBaseActivity calls. It never loads an ad and touches no network.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads, so isLoaded stays false and show has nothing to show. */
public class InterstitialAd {
	private String adUnitId;
	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		if (adUnitId == null) {
			throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
		}
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
		// Nothing is ever loaded, so there is nothing to show.
	}
}
