/*
 * STAND-IN for the Google Mobile Ads SDK, which Maven Central does not serve: only the members that
 * AdMobBaseActivity calls. It never loads an ad and touches no network.
 */
package com.google.android.gms.ads;

/** Callbacks of an ad; the stand-in never calls them, since no ad loads. */
public abstract class AdListener {
	public void onAdLoaded() {
	}
}
