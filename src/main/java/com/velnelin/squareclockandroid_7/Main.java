/*
 * Main activity showing the clock, with a menu leading to help, live wallpaper, the floating
 * clock, widget pinning, screen saver settings, full screen and store rating. Any change to the
 * default preferences reloads clockView's settings. onCreate registers a TopmostReceiver for
 * ACTION_SET_WIDGET, which is the broadcast the pin request sends back, and onDestroy unregisters
 * both listeners.
 */
package com.velnelin.squareclockandroid_7;

import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ShareActionProvider;
import android.widget.Toast;

import compat.WidgetCompat;

import ads.AdsHelper;

import menu.MenuHelper;

import app.clockface.BaseActivity;
import app.clockface.TopmostReceiver;
import app.clockface.StoreUrlProvider;

public class Main extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	public TopmostReceiver widgetReceiver;

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Request code 1 is used by both wallpaper pickers below, so a successful wallpaper
			// set is reported to AdsHelper.
			if (requestCode == 1) {
				AdsHelper.onWallpaperSet(this);
			}
		}
	}

	// button onClick(View)
	public void onClick(View view) {
		if (view.getId() == R.id.ok) {
			startActivity(new Intent(this, PreferenceActivityMy.class));
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.main);
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);

		// track widget set events
		widgetReceiver = new TopmostReceiver(this, 0);
		// On API 34+ registration goes through WidgetCompat, and older versions use the plain
		// registerReceiver call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			WidgetCompat.registerReceiver(this, widgetReceiver, new IntentFilter("ACTION_SET_WIDGET"));
		} else {
			registerReceiver(widgetReceiver, new IntentFilter("ACTION_SET_WIDGET"));
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			MenuHelper.configure(menu);
		}

		getMenuInflater().inflate(R.menu.main, menu);
		ShareActionProvider share = (ShareActionProvider) menu.findItem(R.id.share).getActionProvider();
		if (share != null) {
			// The shared text is the app name, then the store URL with the package name appended.
			Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
					.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + Uri.parse(StoreUrlProvider.getStoreUrl(this) +  getPackageName()));
			share.setShareIntent(intent);
		}
		return true;
	}

	@Override
	public final void onDestroy() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		unregisterReceiver(widgetReceiver);
		super.onDestroy();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Every branch, including those that only break, ends by returning true.
		switch (item.getItemId()) {
		case R.id.help:
			startActivity(new Intent(this, ActivityHelp.class));
			break;
		case R.id.set_as_wallpaper:
			if (ApplicationMy.liveWallpaperSupported) {
				try {
					// Direct call WallpaperSelector
					Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
					intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, WallpaperServiceGL.class));
					startActivityForResult(intent, 1);
				} catch (ActivityNotFoundException ignored) {
					try {
						// Get wallpaper list and then select wallpaper
						startActivityForResult(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), 1);
					} catch (ActivityNotFoundException ignored1) {
						// not supported
						Toast.makeText(this, R.string.not_supported, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				// not supported
				Toast.makeText(this, R.string.not_supported, Toast.LENGTH_LONG).show();
			}
			return true;
		case R.id.set_floating:
			startActivity(new Intent(this, SetTopmost.class));
			break;
		case R.id.set_app_widget: {
			if (ApplicationMy.appWidgetsSupported) {
				// Pinning is requested only when setWidgetAllowed is set and the API is 26+.
				// Otherwise the help screen explains how to add the widget by hand.
				if (ApplicationMy.setWidgetAllowed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					WidgetCompat.requestPinAppWidget(AppWidgetManager.getInstance(this),
							new ComponentName(getPackageName(), AppWidgetProviderMy.class.getName()),
							PendingIntent.getBroadcast(this, 0, new Intent("ACTION_SET_WIDGET"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
				} else {
					startActivity(new Intent(this, WidgetHelp.class));
				}
			} else {
				// not supported
				Toast.makeText(this, R.string.not_supported, Toast.LENGTH_LONG).show();
			}
			return true;
		}
		case R.id.screen_saver:
			try {
				startActivity(new Intent(Settings.ACTION_DREAM_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} catch (ActivityNotFoundException ignored) {
				// system not contains screen saver settings?
				Toast.makeText(this, R.string.not_supported, Toast.LENGTH_SHORT).show();
			}
			return true;
		case R.id.full_screen:
			startActivity(new Intent(this, ActivityFullScreen.class));
			return true;
		case R.id.rate_us:
			String marketUrl = "https://play.google.com/store/apps/details?id=";
			// market_kind 1 to 3 replace the Google Play URL prefix, and any other value keeps it.
			// The package name is then appended in every case.
			switch (getResources().getInteger(R.integer.market_kind)) {
				case 1:
					marketUrl = "samsungapps://AppRating/";
					break;
				case 2:
					marketUrl = "appmarket://details?id=";
					break;
				case 3:
					marketUrl = "rustore://apps.rustore.ru/app/";
					break;
			}
			marketUrl += getPackageName();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException ignored) {
				Toast.makeText(this, ":(", Toast.LENGTH_LONG).show();
			}
			return true;
		}
		return true;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Any preference change reloads settings and resets the offsets and size. Only
		// image_update and color_back also redraw the clock.
		clockView.clockSettings.load(getApplicationContext(), false);
		clockView.clockSettings.offsetY = 0; // reset y offset
		clockView.clockSettings.offsetX = 0; // reset x offset
		clockView.clockSettings.size = 100; // reset to default size

		if (key.equals("image_update") || key.equals("color_back")) {
			refreshClock();
		}
	}
}
