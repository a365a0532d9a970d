/*
 * Device and network helpers: checking connectivity and whether a package is installed, fetching a
 * bitmap over HTTP, and saving one to the app's private storage through MediaUtil.
 */
package com.sg.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.library.media.MediaUtil;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is the default, which counts as offline.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// Flags 0 asks for no extra package details; only whether the lookup succeeds matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns null when the image can't be fetched or decoded.
	 */
	public static Bitmap downloadBitmapFromURL(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream input = connection.getInputStream();
				// decodeStream itself yields null for data it can't decode.
				return BitmapFactory.decodeStream(input);
			} finally {
				// Runs on both the return path and the exception path, after decoding has read the
				// stream.
				connection.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Saves the bitmap as a JPEG in the app's private folder and returns its absolute path, or null
	 * when nothing was written.
	 */
	public static String saveBitmapInAppDir(Context context, Bitmap bitmap, String folderName, String fileName) {
		// getDir creates the private folder if it is not there yet.
		File file = new File(context.getDir(folderName, Context.MODE_PRIVATE), fileName);
		MediaUtil.saveBitmap(bitmap, file);
		return file.exists() ? file.getAbsolutePath() : null;
	}
}
