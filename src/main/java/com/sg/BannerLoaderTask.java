/*
 * The banner for an AdBannerView is fetched off the UI thread, and the result is written straight
 * into that view's fields, which also decide when its alarm fires again. doInBackground posts the
 * stored id and package name, parses the reply and saves the new index. If the promoted app is
 * installed, it arms the alarm for one second later; otherwise it downloads the image and waits
 * for the server's timer. When there is no network or any step throws, the alarm is armed for
 * twenty seconds later. onPostExecute then puts the downloaded image into the view on the UI
 * thread.
 */
package com.sg;

import android.app.AlarmManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.google.gson.model.BaseModel;
import com.google.gson.model.ModelDataParse;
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

public class BannerLoaderTask extends AsyncTask<Void, Void, Boolean> {

	private final AdBannerView adBannerView;

	/**
	 * This is set in doInBackground and read by setBanner afterwards, so an installed app's banner
	 * is never displayed.
	 */
	private boolean packageInstalled;

	public BannerLoaderTask(AdBannerView adBannerView) {
		this.adBannerView = adBannerView;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (Util.isNetworkAvailable(adBannerView.context)) {

			try {

				HttpClient promClient = new DefaultHttpClient();

				HttpPost promHttpPost = new HttpPost(
						"http://promo.example/selfpromotion/banner/banner_web_services.php");

				List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
				data.add(new BasicNameValuePair("id", adBannerView.adId
						+ ""));
				data.add(new BasicNameValuePair("package_name",
						adBannerView.context.getPackageName()));
				promHttpPost.setEntity(new UrlEncodedFormEntity(data,
						HTTP.UTF_8));

				HttpResponse response = promClient.execute(promHttpPost);

				String str = EntityUtils.toString(response.getEntity(),
						HTTP.UTF_8);

				BaseModel baseModel = TaskPerformer.parse(str,
						ModelDataParse.class);

				final ModelDataParse modelDataParse = (ModelDataParse) baseModel;

				// Because the id is saved first, it persists even if parsing the timer in
				// setBannerModel throws.
				saveBannerId(Integer.parseInt(modelDataParse.getIndex()));

				setBannerModel(modelDataParse.getPkgName(),
						modelDataParse.getTimer(), modelDataParse.getIndex());

				// This checks the package name that setBannerModel has just copied into the view.
				packageInstalled = Util.isPackageInstalled(
						adBannerView.context, adBannerView.packageName);

				if (packageInstalled) {
					skipToNextBanner();

				} else {
					downloadBannerImage(modelDataParse.getUrl());

					scheduleNextBanner();

				}
			} catch (Exception e) {
				resetAlarm();
			}
		} else {
			resetAlarm();
		}
		// The result is always TRUE; onPostExecute ignores it and setBanner reads the view's
		// fields instead.
		return Boolean.TRUE;
	}

	private void skipToNextBanner() {
		adBannerView.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime()
						+ AdBannerView.ONE_SECOND, adBannerView.pendingIntent);
	}

	/**
	 * The delay is timeOut multiplied by ONE_SECOND and computed as a long, so a timer of "15"
	 * fires 15000 ms from now.
	 */
	private void scheduleNextBanner() {
		adBannerView.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime()
						+ (adBannerView.timeOut * AdBannerView.ONE_SECOND),
				adBannerView.pendingIntent);
	}

	private void saveBannerId(int mCurrentId) {
		adBannerView.sharedEditor.putInt("myBannCounter", mCurrentId);
		adBannerView.sharedEditor.commit();
	}

	private void setBannerModel(String mPackageName, String mTimer,
			String mIndex) {
		adBannerView.packageName = mPackageName;
		adBannerView.timeOut = Integer.parseInt(mTimer);
		adBannerView.adId = Integer.parseInt(mIndex);
	}

	private void downloadBannerImage(String mBannerImagePath) {
		if (adBannerView.bitmapFromURL != null) {
			adBannerView.bitmapFromURL.recycle();
			adBannerView.bitmapFromURL = null;
		}
		// A null result leaves bitmapFromURL null, so setBanner keeps whatever image the view
		// already shows.
		adBannerView.bitmapFromURL = Util
				.downloadBitmapFromURL(mBannerImagePath);

	}

	private void resetAlarm() {
		// Setting the alarm with the same PendingIntent replaces any earlier alarm, so only one
		// wake-up is pending at a time.
		adBannerView.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime()
						+ AdBannerView.TWENTY_SECONDS, adBannerView.pendingIntent);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		setBanner();
	}

	private void setBanner() {
		if (!packageInstalled && adBannerView.bitmapFromURL != null)
		{
			// The bitmap's own width and height are passed, so both scale factors are 1.0 and the
			// result is a same-size copy; CENTER_INSIDE does the actual fitting.
			adBannerView.bannerImage.setImageBitmap(getResizedBitmap(adBannerView.bitmapFromURL,
					adBannerView.bitmapFromURL.getWidth(), adBannerView.bitmapFromURL.getHeight()));
			adBannerView.bannerImage.invalidate();

		}
	}
	/**
	 * The bitmap is scaled by newWidth/width and newHeight/height through a Matrix; for example,
	 * 400x100 resized to 200x50 gives factors of 0.5 and 0.5.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
	    int width = bm.getWidth();
	    int height = bm.getHeight();
	    float scaleWidth = ((float) newWidth) / width;
	    float scaleHeight = ((float) newHeight) / height;

	    Matrix matrix = new Matrix();
	    matrix.postScale(scaleWidth, scaleHeight);

	    Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0,
	                      width, height, matrix, false);
	    return resizedBitmap;
	}
}
