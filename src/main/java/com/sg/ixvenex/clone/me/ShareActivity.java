/*
 * Reads the saved image's path from the launching intent, shows the image, and wires four share
 * buttons to ShareAppListener instances. Each listener gets this activity, the file's URI and one
 * ShareOption. A restart button closes this screen and opens CameraActivity for a new shot.
 */
package com.sg.ixvenex.clone.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.android.sharing.ShareAppListener;
import com.android.sharing.ShareOption;
import com.sg.google.play.services.AdMobBaseActivity;

import java.io.File;

public class ShareActivity extends AdMobBaseActivity {

	private File mediaFile;
	private Uri mediaUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// The intent must carry the path under EXTRA_OUTPUT. A missing extra makes new File(null)
		// throw.
		String mediaFileName = getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT);
		mediaFile = new File(mediaFileName);
		// The one file URI built here is used by the image view and by all four listeners, so
		// every share refers to the same saved file.
		mediaUri = Uri.fromFile(mediaFile);
		ImageView capturedImageView = (ImageView) findViewById(R.id.shared_image);
		capturedImageView.setImageURI(mediaUri);

		findViewById(R.id.share_on_whatsapp).setOnClickListener(
				new ShareAppListener(this, mediaUri, ShareOption.WhatsApp));
		findViewById(R.id.share_on_twitter).setOnClickListener(
				new ShareAppListener(this, mediaUri, ShareOption.Twitter));
		findViewById(R.id.share_on_instagram).setOnClickListener(
				new ShareAppListener(this, mediaUri, ShareOption.Instagram));
		findViewById(R.id.share_on_others).setOnClickListener(
				new ShareAppListener(this, mediaUri, ShareOption.Others));
		findViewById(R.id.share_restart).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// finish() keeps this screen off the back stack, so going back from the new camera
				// screen does not return here.
				finish();
				startActivity(new Intent(getBaseContext(), CameraActivity.class));
				displayInterstitial();
			}
		});

		adMobAdd(R.string.adUnitId, R.id.admob_banner_rl, R.string.adUnitId, false);
	}
}
