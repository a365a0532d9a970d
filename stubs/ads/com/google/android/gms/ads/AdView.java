/*
 * STAND-IN for the Google Mobile Ads SDK, which Maven Central does not serve: only the members that
 * AdMobBaseActivity calls. It never loads an ad and touches no network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner view that stays empty. */
public class AdView extends View {
	private String adUnitId;
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
		setMinimumHeight(adSize.height);
	}

	/** Checks what the real SDK requires before a load; then nothing is fetched. */
	public void loadAd(AdRequest request) {
		if (adUnitId == null || adSize == null) {
			throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
		}
	}
}
