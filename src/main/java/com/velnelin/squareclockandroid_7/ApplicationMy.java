/*
 * Sets up app-wide state once per process start, but only in the main process. It compares the
 * process name with the package name, using Application.getProcessName on API 28+ and reflection
 * before that; if the lookup throws, it proceeds as in the main process. It then starts ads,
 * records live wallpaper and widget support in static flags that Main and PreferenceActivityMy
 * read, and creates the text-to-speech engine. Finally it fills DialRenderer's statics before
 * starting the topmost service.
 */
package com.velnelin.squareclockandroid_7;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.text.format.DateFormat;

import com.yandex.mobile.ads.common.MobileAds;

import tasks.ContextRunnable;

import startup.AdsInitListener;

import speech.TtsHolder;

import app.clockface.DialRenderer;
import app.clockface.TtsInitListener;

public class ApplicationMy extends Application {

	public static boolean liveWallpaperSupported;
	/**
	 * This flag is true until onCreate checks the feature. setWidgetAllowed is not assigned here
	 * but is read by Main before pinning.
	 */
	public static boolean appWidgetsSupported = true;
	public static boolean setWidgetAllowed;

	@Override
	public final void onCreate() {
		super.onCreate();
		boolean isMainProcess; 
		try {
			String processName;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				processName = Application.getProcessName();
			} else {
				// call with reflection
				processName = (String) Class.forName("android.app.ActivityThread").getDeclaredMethod("currentProcessName").invoke(null);
			}
			isMainProcess = processName.equals(getPackageName());
		} catch (Exception ignored) {
			isMainProcess = true; // go on as in the main process
		}
		// Other processes return before any ads, speech or renderer setup.
		if (!isMainProcess) {
			return;
		}
		// Initialize ads
		MobileAds.setUserConsent(true);
		MobileAds.initialize(this, new AdsInitListener(this));
		// find out if live wallpapers are supported
		liveWallpaperSupported = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER);
		// find out if app widgets are supported
		appWidgetsSupported = getPackageManager().hasSystemFeature(PackageManager.FEATURE_APP_WIDGETS);
		// The background task runs on a new thread only when widgets are supported and the API is
		// 31 or higher.
		if (appWidgetsSupported && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			new Thread(new ContextRunnable(14, this)).start();
		}

		TtsHolder.tts = new TextToSpeech(this, new TtsInitListener(this));

		// prepare form settings
		DialRenderer.use24Hour = DateFormat.is24HourFormat(this);

		DialRenderer.minBitmapSize = getResources().getDimensionPixelSize(R.dimen.clock_min_size);

		// prepare digits typeface
		DialRenderer.digitTypeface = Typeface.createFromAsset(getAssets(), "fonts/square_sans_serif_7.ttf");

		ServiceTopmost.startIfEnabled(this);
	}

}
