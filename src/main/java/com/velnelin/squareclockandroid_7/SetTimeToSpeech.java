/*
 * Edits the spoken-time settings. An interval spinner is built from the time_interval array, and
 * two checkboxes hold the double-tap and loud-volume options. OK saves all three values and calls
 * TtsHolder.reloadSettings. The options menu opens the system text-to-speech settings or plays a
 * test phrase.
 */
package com.velnelin.squareclockandroid_7;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import ads.AdsHelper;

import speech.TtsHolder;

import app.clockface.BaseActivity;
import app.clockface.TtsToggleListener;

public class SetTimeToSpeech extends BaseActivity {
// Settings fields
	public Spinner intervalSpinner;
	/**
	 * intervalLabels and intervalValues are parallel arrays indexed by spinner position.
	 */
	public String[] intervalLabels;
	public int[] intervalValues; // Time interval in minutes

	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.ok:
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			prefs.edit()
				.putInt("tts_by_interval", intervalValues[intervalSpinner.getSelectedItemPosition()])
				.putBoolean("tts_double_tap", clockHolder.settings.ttsDoubleTap)
				.putBoolean("tts_high_sound_volume", clockHolder.settings.ttsHighSoundVolume)
				.apply();
			// apply updates the in-memory preferences at once, so the reload reads the new values.
			TtsHolder.reloadSettings(this);
			AdsHelper.showAdOnExit(this);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		int selectedPosition = 0;
		setContentView(R.layout.set_time_to_speech);
		super.onCreate(savedInstanceState);

	// Load string resources
		intervalLabels = getResources().getStringArray(R.array.time_interval);
		// Entries start at 0; index 0 is never parsed, so it keeps value 0 and its label
		// unchanged.
		intervalValues = new int[intervalLabels.length];
		String minutesString = getString(R.string.minutes);
		// Only the first letter is kept, and the length check stops an empty string from throwing.
		if(minutesString.length() > 0)
			minutesString = minutesString.substring(0, 1);

	// Restore spinner contents and selection
		for(int i=0; i<intervalLabels.length; i++) {
			if(i != 0) {
				// Each label after the first must be a plain integer or parseInt throws. For
				// example, "15" gives value 15 and, with a minutes string starting with "m", the
				// label "15 m.".
				intervalValues[i] = Integer.parseInt(intervalLabels[i]);
				intervalLabels[i] += " " + minutesString + ".";
			}
			// The last matching position wins; if nothing matches, position 0 stays selected.
			if(intervalValues[i] == clockHolder.settings.ttsByInterval)
				selectedPosition = i;
		}
		intervalSpinner = findViewById(R.id.interval);
		ArrayAdapter<String> adapter =
			new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, intervalLabels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		intervalSpinner.setAdapter(adapter);
		intervalSpinner.setSelection(selectedPosition);

	// Initialise UI controls
		CheckBox item = findViewById(R.id.by_double_tap);
			item.setChecked(clockHolder.settings.ttsDoubleTap);
			// The stored state is set before each listener is attached, so loading does not fire
			// them.
			item.setOnCheckedChangeListener(new TtsToggleListener(this, 0));
		item = findViewById(R.id.high_sound_volume);
			item.setChecked(clockHolder.settings.ttsHighSoundVolume);
			item.setOnCheckedChangeListener(new TtsToggleListener(this, 1));
	}

	// Create options menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tts, menu);
		return true;
	}

	// Handle item selection
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.settings:
			Intent intent = new Intent();
			intent.setAction("com.android.settings.TTS_SETTINGS");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Starting is skipped when no activity handles the action, which avoids
			// ActivityNotFoundException.
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
			}
			break;
		case R.id.test:
			TtsHolder.testSpeech();
			break;
		}
		// Both handled items still fall through to the superclass result.
		return super.onOptionsItemSelected(item);
	}
}
