/*
 * Edits which clock elements are shown, plus the logo text. Each checkbox is set from
 * clockHolder.settings and then gets a ShowToggleListener with its own index from 0 to 8. The logo
 * field gets a LogoTextWatcher. OK writes all ten values to the default preferences, applies
 * settings, shows the exit ad and finishes.
 */
package com.velnelin.squareclockandroid_7;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import ads.AdsHelper;

import app.clockface.BaseActivity;
import app.clockface.LogoTextWatcher;
import app.clockface.ShowToggleListener;
import app.clockface.StoreUrlProvider;

public class SetShow extends BaseActivity {

	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.ok:
			SharedPreferences.Editor editor =
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
			// Values come from clockHolder.settings, so only changes the listeners copied there
			// are saved.
			editor.putBoolean("show_digital_clock", clockHolder.settings.showDigitalClock);
			editor.putBoolean("show_second_hand", clockHolder.settings.showSecondHand);
			editor.putBoolean("show_date", clockHolder.settings.showDate);
			editor.putBoolean("show_day", clockHolder.settings.showDay);
			editor.putBoolean("show_month", clockHolder.settings.showMonth);
			editor.putBoolean("show_battery", clockHolder.settings.showBattery);
			editor.putBoolean("gray_text", clockHolder.settings.grayText);
			editor.putBoolean("dark_style", clockHolder.settings.darkStyle);
			editor.putBoolean("round_dial", clockHolder.settings.roundDial);
			// The logo text is saved as held in settings even though its field is disabled below.
			editor.putString("logo_text", clockHolder.settings.logoText);
			editor.apply();
			StoreUrlProvider.applySettings(this, 0);
			AdsHelper.showAdOnExit(this);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.set_show);
		super.onCreate(savedInstanceState);
		// Use show/hide setting from settings
		CheckBox item = findViewById(R.id.show_digital_clock);
			item.setChecked(clockHolder.settings.showDigitalClock);
			item.setOnCheckedChangeListener(new ShowToggleListener(this, 0));
		item = findViewById(R.id.show_second_hand);
			item.setChecked(clockHolder.settings.showSecondHand);
			item.setOnCheckedChangeListener(new ShowToggleListener(this, 1));
		item = findViewById(R.id.show_date);
			item.setChecked(clockHolder.settings.showDate);
			item.setOnCheckedChangeListener(new ShowToggleListener(this, 2));
		item = findViewById(R.id.show_day);
			item.setChecked(clockHolder.settings.showDay);
			item.setOnCheckedChangeListener(new ShowToggleListener(this, 3));
		item = findViewById(R.id.show_month);
			item.setChecked(clockHolder.settings.showMonth);
			item.setOnCheckedChangeListener(new ShowToggleListener(this, 4));
		item = findViewById(R.id.show_battery);
			item.setChecked(clockHolder.settings.showBattery);
			item.setOnCheckedChangeListener(new ShowToggleListener(this, 5));
		item = findViewById(R.id.gray_text);
			item.setChecked(clockHolder.settings.grayText);
			item.setOnCheckedChangeListener(new ShowToggleListener(this, 6));
		item = findViewById(R.id.dark_style);
			item.setChecked(clockHolder.settings.darkStyle);
			item.setOnCheckedChangeListener(new ShowToggleListener(this, 7));
		item = findViewById(R.id.round_dial);
			item.setChecked(clockHolder.settings.roundDial);
			item.setOnCheckedChangeListener(new ShowToggleListener(this, 8));
        EditText logoItem = findViewById(R.id.logo_text);
            // Text is set before the watcher is added, so loading it does not count as an edit.
            logoItem.setText(clockHolder.settings.logoText);
            logoItem.addTextChangedListener(new LogoTextWatcher(this, 0));
        
		// Digital clock and logo text options are disabled
		View view = findViewById(R.id.show_digital_clock);
		// Disabled only after loading, so these controls still show their stored values but cannot
		// be changed.
		view.setEnabled(false);
		view = findViewById(R.id.logo_text);
		view.setEnabled(false);
	}
}
