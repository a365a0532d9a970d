/*
 * Builds an ACTION_SEND intent, either an image stream or plain text, adds text and subject
 * extras, and starts it wrapped in a chooser.
 */
package com.android.library.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * ACTION_SEND through a chooser, for an image with text or for text alone.
 */
public class ShareUtils {

	public static void shareImage(Context context, String filePathName, String text, String subject,
			String chooserTitle) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		// The stream is a file URI built from the path as given; the file itself is not checked.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePathName)));
		send(context, intent, text, subject, chooserTitle);
	}

	public static void shareText(Context context, String text, String subject, String chooserTitle) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		send(context, intent, text, subject, chooserTitle);
	}

	private static void send(Context context, Intent intent, String text, String subject, String chooserTitle) {
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// Extras go on the inner intent before it is wrapped; the chooser carries that intent as
		// EXTRA_INTENT.
		Intent chooser = Intent.createChooser(intent, chooserTitle);
		// The context need not be an Activity.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
