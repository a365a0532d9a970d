package com.sg.google.play.services;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Base of every screen: a banner in the layout and an interstitial to show between screens.
 */
public class AdMobBaseActivity extends Activity {

	private InterstitialAd interstitialAd;

	protected void adMobAdd(int bannerUnitId, int bannerLayoutId, int interstitialUnitId, boolean showWhenLoaded) {
		adMobAdd(bannerUnitId, bannerLayoutId, interstitialUnitId, showWhenLoaded, true);
	}

	/**
	 * Puts a banner into the RelativeLayout bannerLayoutId and, when loadInterstitial is set, loads
	 * an interstitial, shown as soon as it loads if showWhenLoaded is set.
	 */
	protected void adMobAdd(int bannerUnitId, int bannerLayoutId, int interstitialUnitId, boolean showWhenLoaded,
			boolean loadInterstitial) {
		AdView adView = new AdView(this);
		adView.setAdUnitId(getString(bannerUnitId));
		adView.setAdSize(AdSize.BANNER);
		((RelativeLayout) findViewById(bannerLayoutId)).addView(adView);
		adView.loadAd(new AdRequest.Builder().build());

		if (loadInterstitial) {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getString(interstitialUnitId));
			if (showWhenLoaded) {
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						displayInterstitial();
					}
				});
			}
			interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	/**
	 * Shows the interstitial if one has loaded.
	 */
	public void displayInterstitial() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
}
