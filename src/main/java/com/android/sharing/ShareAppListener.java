package com.android.sharing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

/**
 * Sends an image with ACTION_SEND to the app of a ShareOption, or through a chooser for Others.
 */
public class ShareAppListener implements View.OnClickListener {

	private final Activity activity;
	private final Uri imageUri;
	private final ShareOption shareOption;

	public ShareAppListener(Activity activity, Uri imageUri, ShareOption shareOption) {
		this.activity = activity;
		this.imageUri = imageUri;
		this.shareOption = shareOption;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, imageUri);

		if (shareOption.packageName == null) {
			activity.startActivity(Intent.createChooser(intent, "Share via"));
		} else {
			intent.setPackage(shareOption.packageName);
			// An app that is not installed resolves to nothing.
			if (intent.resolveActivity(activity.getPackageManager()) != null) {
				activity.startActivity(intent);
			} else {
				Toast.makeText(activity, shareOption.name() + " is not installed", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
