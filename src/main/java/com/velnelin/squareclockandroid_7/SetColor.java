/*
 * Edits the secondary and background colors. Each of the two color buttons opens a
 * ColorPickerDialog, passing its own view id as the request code. The button icons are tinted with
 * the current colors. OK writes both colors to the default preferences, applies settings, shows
 * the exit ad and finishes.
 */
package com.velnelin.squareclockandroid_7;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import ads.AdsHelper;

import app.clockface.BaseActivity;
import app.clockface.ColorPickerCallback;
import app.clockface.ColorPickerDialog;
import app.clockface.StoreUrlProvider;

public class SetColor extends BaseActivity implements ColorPickerCallback {

//	Change color of icons in the buttons to fit new color value
	public void tintButton(int button, int color) {
		// OR-ing with Color.BLACK forces alpha to 0xFF, so 0x00FF0000 tints as opaque 0xFFFF0000.
		// SRC_IN keeps each icon's shape, and null slots, where a side has no drawable, are
		// skipped.
		for(Drawable drawable: ((Button) findViewById(button)).getCompoundDrawablesRelative())
			if(drawable != null)
				drawable.setColorFilter(new PorterDuffColorFilter(Color.BLACK|color, PorterDuff.Mode.SRC_IN));
	}

	// Show color picker dialog with title and current value
	public void showColorPicker(int requestCode, int titleId, int initialValue) {
		// Arguments travel in a Bundle under "title", "color" and "request_code". The request code
		// is the button id, so the result can tell which color was picked.
		String dialogTitle = getString(titleId);
		ColorPickerDialog colorDialog = new ColorPickerDialog();
		Bundle args = new Bundle();
			args.putString("title", dialogTitle);
			args.putInt("color", initialValue);
			args.putInt("request_code", requestCode);
		colorDialog.setArguments(args);
		colorDialog.show(getFragmentManager(), "color");
	}

	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.color_secondary:
			showColorPicker(view.getId(), R.string.pref_color_secondary, clockHolder.settings.colorSecondary);
			break;
		case R.id.color_back:
			showColorPicker(view.getId(), R.string.color_back, clockHolder.settings.colorBack);
			break;
		case R.id.ok:
			SharedPreferences.Editor editor =
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
			// Saves the values held in clockHolder.settings, not anything read from the buttons.
			editor.putInt("color_secondary", clockHolder.settings.colorSecondary);
			editor.putInt("color_back", clockHolder.settings.colorBack);
			editor.apply();
			StoreUrlProvider.applySettings(this, 0);
			AdsHelper.showAdOnExit(this);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.set_color);
		super.onCreate(savedInstanceState);
		// Set icon color according to current value
		tintButton(R.id.color_back, clockHolder.settings.colorBack);
		// Tinting happens once at creation, so each button icon starts in its stored color.
		tintButton(R.id.color_secondary, clockHolder.settings.colorSecondary);
	}
}
