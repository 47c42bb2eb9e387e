/*
 * Builds the settings screen from R.xml.preferences. It points more_app at a developer page chosen
 * by market_kind and disables it when no link exists. It sends ads_app to a store page, removes
 * live_wallpaper when it is unsupported, and lets the home arrow close the screen.
 */
package com.velnelin.squareclockandroid_7;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuItem;

import app.clockface.StoreUrlProvider;

public class PreferenceActivityMy extends PreferenceActivity {
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		Preference prefMoreApps = findPreference("more_app");
		String link;
		// market_kind 2 and any unlisted value get an empty link, which disables the item.
		switch (getResources().getInteger(R.integer.market_kind)) {
			case 0:
				link = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
				break;
			case 1:
				link = "samsungapps://SellerDetail/SELLER_ID";
				break;
			case 3:
				link = "rustore://apps.rustore.ru/developer/DEVELOPER_ID";
				break;
			default:
				link = ""; // not supported
		}
		if (link.length() == 0) {
			prefMoreApps.setEnabled(false);
		} else {
			prefMoreApps.setIntent(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(link)));
		}
		// The store URL prefix comes from StoreUrlProvider, and a fixed package name is appended.
		findPreference("ads_app").setIntent(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(StoreUrlProvider.getStoreUrl(this).concat("com.example.solitaire"))));
		if (!ApplicationMy.liveWallpaperSupported) {
			getPreferenceScreen().removePreference(findPreference("live_wallpaper"));
		}
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items inflated adds nothing to the options menu.
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
