/*
 * STAND-IN for the Google Mobile Ads SDK, which Maven Central does not serve: only the members that
 * AdMobBaseActivity calls. It never loads an ad and touches no network.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
