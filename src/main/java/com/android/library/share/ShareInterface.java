package com.android.library.share;

import android.content.Context;

/**
 * What ShareManager shares, supplied by its caller.
 */
public interface ShareInterface {
	Context getContext();

	String getApplicationMoto();

	String getApplicationTitle();

	String getPackageName();

	String getPublisherMoto();

	String getPublisherTitle();

	String getUserMessage();

	/**
	 * The image that shareImage sends.
	 */
	String getFilePathName();
}
