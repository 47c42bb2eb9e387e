/*
 * Settings screen for the floating clock: an on/off switch and a size seek bar. Both are loaded
 * from ClockSettings and report changes through TopmostSwitchListener and TopmostSizeListener. The
 * bar and its label are enabled only when the switch starts checked. The Up button finishes the
 * activity.
 */
package com.velnelin.squareclockandroid_7;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SeekBar;
import android.widget.Switch;


import ads.AdsHelper;

import app.clockface.ClockSettings;
import app.clockface.StoreUrlProvider;
import app.clockface.TopmostSizeListener;
import app.clockface.TopmostSwitchListener;

public class SetTopmost extends Activity {

	public static final int defaultMode = 0;

	// Elements to update after settings restore
	public Switch enableSwitch;
	public SeekBar sizeSeekBar;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.set_topmost);
		AdsHelper.loadBanner(findViewById(R.id.yandex_view), false);
		ClockSettings clockSettings = new ClockSettings();
		clockSettings.load(this, false);

		// Initialise controls
		enableSwitch = findViewById(R.id.on);
			enableSwitch.setChecked(clockSettings.topmostOn);
			enableSwitch.setOnCheckedChangeListener(new TopmostSwitchListener(this, 2));
		sizeSeekBar = findViewById(R.id.size);
			sizeSeekBar.setMax(208);
			// Progress is the stored size minus 48. With a maximum of 208, sizes 48 to 256 fit the
			// bar, and a stored 64 shows as 16.
			sizeSeekBar.setProgress(clockSettings.topmostSize-48);
			sizeSeekBar.setOnSeekBarChangeListener(new TopmostSizeListener(this));
			// Enabled state is set from the switch once, at load.
			sizeSeekBar.setEnabled(enableSwitch.isChecked());
			findViewById(R.id.tv_size).setEnabled(enableSwitch.isChecked());

		// Show Up button in action bar
		ActionBar actionBar = getActionBar();
		if(actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}
		StoreUrlProvider.showHint(this, "topmost_help");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Nothing is inflated; the only item handled below is the Up button.
		return true;
	}

	@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			case android.R.id.home:
				// Up simply closes this screen.
				finish();
					return true;
			default:
				return super.onOptionsItemSelected(item);
			}
		}
}
