/*
 * Robolectric tests for the self-promotion ads, run against a local HTTP server that is started
 * before each test and stopped after it. The banner tests read the delays of the alarms the banner
 * schedules, fire those alarms by hand, and check the banner's image, package, click and teardown.
 * The interstitial test drives the service and the full-screen activity it starts. A last test
 * checks that TaskPerformer maps JSON onto both models.
 */
package com.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.google.gson.model.ModelAdInterstitial;
import com.google.gson.model.ModelDataParse;
import com.google.gson.taskperformer.TaskPerformer;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import com.sg.ixvenex.clone.me.CameraActivityTest;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Activity screen = Robolectric.setupActivity(Activity.class);
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		server = AdServer.start();
	}

	@After
	public void stopServer() {
		// A zero delay stops the server without waiting for open exchanges to finish.
		server.stop(0);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * The alarm last taken by nextAlarmDelay, kept so a test can fire it.
	 */
	private ShadowAlarmManager.ScheduledAlarm alarm;

	/** Waits for the banner alarm, which each load sets last, takes it and returns its delay in ms. */
	private long nextAlarmDelay() throws Exception {
		CameraActivityTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return alarms().peekNextScheduledAlarm() != null;
			}
		});
		// Taking the alarm removes it, so the next wait sees only an alarm scheduled after this
		// one.
		alarm = alarms().getNextScheduledAlarm();
		// Callers compare this value exactly, which holds only while the clock stays put between
		// scheduling and this read.
		return alarm.triggerAtTime - SystemClock.elapsedRealtime();
	}

	@Test
	public void bannerLoadsShowsRotatesOpensTheStoreAndStopsWhenDetached() throws Exception {
		AdBannerView banner = new AdBannerView(screen, Robolectric.buildAttributeSet().build());
		screen.setContentView(banner);
		// The first banner's alarm is 30000 ms away.
		assertEquals(30000, nextAlarmDelay());
		CameraActivityTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return banner.bannerImage.getDrawable() != null;
			}
		});
		// The banner counter in shared preferences has advanced once.
		assertEquals(1, app.getSharedPreferences("myBannerAds", 0).getInt("myBannCounter", 0));
		assertEquals("com.example.puzzle", banner.packageName);

		// Firing the alarm's PendingIntent reaches the banner receiver, which starts the next
		// banner load.
		alarm.operation.send();
		// The new alarm marks the second load as done, so the package and the counter can be
		// checked right after.
		nextAlarmDelay();
		assertEquals("com.example.notes", banner.packageName);
		assertEquals(2, app.getSharedPreferences("myBannerAds", 0).getInt("myBannCounter", 0));

		banner.bannerImage.performClick();
		// A tap opens the store page of the banner that is showing now.
		assertEquals("market://details?id=com.example.notes", shadowOf(screen).getNextStartedActivity().getDataString());

		// Replacing the content detaches the banner, which must cancel its alarm and unregister
		// its receiver.
		screen.setContentView(new android.view.View(screen));
		assertNull(alarms().peekNextScheduledAlarm());
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("com.example.wakeywakey")).isEmpty());
		screen.setContentView(banner);
		// A second attach and detach must run without error.
		screen.setContentView(new android.view.View(screen));
	}

	@Test
	public void anInstalledAppIsSkippedWithinASecond() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.puzzle";
		shadowOf(app.getPackageManager()).installPackage(installed);
		AdBannerView banner = new AdBannerView(screen, Robolectric.buildAttributeSet().build());
		// An installed package is skipped: the banner retries after one second and shows no image.
		assertEquals(AdBannerView.ONE_SECOND, nextAlarmDelay());
		assertNull(banner.bannerImage.getDrawable());
	}

	@Test
	public void withoutNetworkOrServerTheBannerRetriesInTwentySeconds() throws Exception {
		// With no server to answer, the load fails and the retry is twenty seconds away.
		server.stop(0);
		new AdBannerView(screen, Robolectric.buildAttributeSet().build());
		assertEquals(AdBannerView.TWENTY_SECONDS, nextAlarmDelay());
		// With no active network, the same twenty-second retry is expected.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		new AdBannerView(screen, Robolectric.buildAttributeSet().build());
		assertEquals(AdBannerView.TWENTY_SECONDS, nextAlarmDelay());
	}

	@Test
	public void interstitialSavesTheAdAndShowsItWhenAskedToLaunch() throws Exception {
		Intent intent = new Intent(app, AdInterstitialService.class).setAction(AdInterstitialService.AUTO_LAUNCH);
		AdInterstitialService service = Robolectric.buildService(AdInterstitialService.class, intent).create().get();
		// Called directly, so the work runs synchronously on the test thread.
		service.onHandleIntent(intent);
		assertEquals(1, app.getSharedPreferences("myInterstitialAds", 0).getInt("myInterstitialCounter", 0));
		// The ad image is written under the app's private temp folder.
		assertTrue(AdInterstitialService.imageFilePathName.startsWith(app.getDir("temp", 0).getPath()));
		Intent show = shadowOf(app).getNextStartedActivity();
		assertEquals(AdInterstitial.class.getName(), show.getComponent().getClassName());
		// The service starts the activity, so the new-task flag is required.
		assertTrue((show.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		AdInterstitial ad = Robolectric.buildActivity(AdInterstitial.class, show).setup().get();
		// onCreate clears the flag, so the ad shows once per load.
		assertFalse(AdInterstitialService.adShowStatus);
		((android.view.ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertEquals("market://details?id=com.example.puzzle", shadowOf(app).getNextStartedActivity().getDataString());
		// The tap also finishes the ad screen.
		assertTrue(ad.isFinishing());

		// Without the AUTO_LAUNCH action, the next ad is still fetched and counted, but no screen
		// is started.
		service.onHandleIntent(new Intent(app, AdInterstitialService.class));
		assertEquals(2, app.getSharedPreferences("myInterstitialAds", 0).getInt("myInterstitialCounter", 0));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void taskPerformerParsesEachModel() {
		// Here index arrives as a JSON number and is read into the String field.
		ModelDataParse banner = (ModelDataParse) TaskPerformer.parse(
				"{\"index\":2,\"package_name\":\"a.b\",\"timer\":15,\"url\":\"http://x/2.png\"}", ModelDataParse.class);
		assertEquals("2 a.b 15 http://x/2.png",
				banner.getIndex() + " " + banner.getPkgName() + " " + banner.getTimer() + " " + banner.getUrl());
		ModelAdInterstitial page = (ModelAdInterstitial) TaskPerformer.parse(
				"{\"index\":\"3\",\"package_name\":\"c.d\",\"thumbnail\":\"http://x/3.png\"}", ModelAdInterstitial.class);
		// Here index is a JSON string; both forms give the same getter output.
		assertEquals("3 c.d http://x/3.png", page.getIndex() + " " + page.getPackageName() + " " + page.getThumbnail());
	}
}
