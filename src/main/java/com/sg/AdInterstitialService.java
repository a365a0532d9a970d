/*
 * A background intent handler asks a promotion server for the next full-page ad, sending the last
 * ad index stored in private preferences and this app's package name. The returned index is saved
 * for the next request. If the promoted app is not installed, its thumbnail is downloaded and
 * saved to a file in the app directory, and the path and package name are published through static
 * fields. Only when the intent's action is AUTO_LAUNCH is AdInterstitial.show then called with
 * this service.
 */
package com.sg;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.google.gson.model.BaseModel;
import com.google.gson.model.ModelAdInterstitial;
import com.google.gson.taskperformer.TaskPerformer;
import com.sg.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class AdInterstitialService extends IntentService {

	/**
	 * These are static so other classes can read the latest image path and package after the
	 * handler returns. They are only overwritten when a download succeeds.
	 */
	public static String imageFilePathName, packageName;

	public static String type;

	private static final String folderName = "temp";

	private static final String fileName = "temp_iad.jpg";

	public static boolean adShowStatus = true;

	public static final String AUTO_LAUNCH = "com.adsample.AUTO_LAUNCH";

	public AdInterstitialService() {
		super("IAdS");
		adShowStatus = true;
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		SharedPreferences prefShared = getSharedPreferences("myInterstitialAds", MODE_PRIVATE);

		SharedPreferences.Editor prefEditor = prefShared.edit();

		int AdId = 0;

		// On first run the counter is created as 0 and 0 is sent; later runs send the stored
		// index.
		if (!prefShared.contains("myInterstitialCounter")) {
			prefEditor.putInt("myInterstitialCounter", 0);
			prefEditor.commit();

		} else {

			AdId = prefShared.getInt("myInterstitialCounter", 0);
		}

		if (Util.isNetworkAvailable(this)) {
			try {
				HttpClient promClient = new DefaultHttpClient();
				HttpPost promHttpPost = new HttpPost(
						"http://promo.example/selfpromotion/instantialadd/fullpage_index.php");

				List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
				data.add(new BasicNameValuePair("id", AdId + ""));
				data.add(new BasicNameValuePair("package_name", this
						.getPackageName()));
				promHttpPost.setEntity(new UrlEncodedFormEntity(data, HTTP.UTF_8));

				HttpResponse response = promClient.execute(promHttpPost);

				String str = EntityUtils.toString(response.getEntity(),
						HTTP.UTF_8);

				BaseModel baseModel = TaskPerformer.parse(str,
						ModelAdInterstitial.class);

				ModelAdInterstitial modelAdInterstitial = (ModelAdInterstitial) baseModel;

				// The server's index is saved before the install check, so an ad for an installed
				// app still advances the sequence. A non-numeric index throws here, reaches the
				// catch, and leaves the old counter in place.
				AdId = Integer.parseInt(modelAdInterstitial.getIndex());
				prefEditor.putInt("myInterstitialCounter", AdId);
				prefEditor.commit();

				if (!Util.isPackageInstalled(this, modelAdInterstitial.getPackageName())) {
					final Bitmap downloadBitmap = Util.downloadBitmapFromURL(modelAdInterstitial.getThumbnail());
					if (downloadBitmap != null) {
						imageFilePathName = Util
								.saveBitmapInAppDir(
										AdInterstitialService.this,
										downloadBitmap, folderName,
										fileName);
						// The bitmap is recycled right after saving, because only the file path is
						// kept.
						downloadBitmap.recycle();
						packageName = modelAdInterstitial.getPackageName();
						if (imageFilePathName != null) {
							String action = intent.getAction();
							// The match ignores case; a null or different action only prepares the
							// ad without calling show.
							if (action != null
									&& action
											.equalsIgnoreCase(AdInterstitialService.AUTO_LAUNCH)) {
								AdInterstitial.show(AdInterstitialService.this);
							}
						}
					}

				}

			} catch (Exception e) {
				// Network, parsing and file errors are only printed, so nothing is shown and the
				// stored counter is left as it was.
				e.printStackTrace();
			}
		}
	}
}
