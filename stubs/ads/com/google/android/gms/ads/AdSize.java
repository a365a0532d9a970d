/*
 * STAND-IN for the Google Mobile Ads SDK, which Maven Central does not serve: only the members that
 * AdMobBaseActivity calls. It never loads an ad and touches no network.
 */
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width, height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
