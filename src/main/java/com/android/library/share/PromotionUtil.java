package com.android.library.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Store pages and promotion captions for an app and its publisher.
 */
public class PromotionUtil {

	private static final String STORE_APP = "http://play.google.com/store/apps/details?id=";
	private static final String STORE_PUBLISHER = "http://play.google.com/store/search?q=pub:";

	public static void openGooglePlayForApp(Context context) {
		openMarket(context, "market://details?id=" + context.getPackageName());
	}

	public static void openGooglePlayForPublisher(Context context, String publisher) {
		openMarket(context, "market://search?q=pub:" + Uri.encode(publisher));
	}

	private static void openMarket(Context context, String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// The context need not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Starts with a blank line, so it can follow the user's message directly.
	 */
	public static String getCaptionForApp(String moto, String title, String packageName) {
		return "\n\n" + moto + "\n" + title + ": " + STORE_APP + packageName;
	}

	/**
	 * Starts with a blank line, so it can follow the app caption directly.
	 */
	public static String getCaptionForPublisher(String moto, String title) {
		return "\n\n" + moto + "\n" + title + ": " + STORE_PUBLISHER + Uri.encode(title);
	}
}
