/*
 * Lets the user set the clock's size with a seek bar and re-center its offsets with buttons. Each
 * change to clockHolder.settings is wrapped in beginUpdate and endUpdate. OK writes size, dx and
 * dy to the default preferences, shows the exit ad and finishes.
 */
package com.velnelin.squareclockandroid_7;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import ads.AdsHelper;

import app.clockface.BaseActivity;
import app.clockface.StoreUrlProvider;

public class SetAlignSize extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

	public SeekBar seekBar;
	public int sizeOffset; // 100 minus the seek bar's maximum

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.set_align_size);
		super.onCreate(savedInstanceState);
		// Show saved values
		seekBar = findViewById(R.id.seekBarSize);
		// Maps progress to size. With a bar maximum of 50, sizeOffset is 50 and progress 0 to 50
		// gives sizes 50 to 100.
		sizeOffset = 100-seekBar.getMax();
		seekBar.setOnSeekBarChangeListener(this);
		// The listener is already attached, so if this changes the value, onProgressChanged writes
		// the same size straight back.
		seekBar.setProgress(clockHolder.settings.size - sizeOffset);
		StoreUrlProvider.showHint(this, "align_hint");
	}

	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.center_horizontal:
			beginUpdate();
			clockHolder.settings.offsetX = 0;
			endUpdate();
			break;
		case R.id.center_vertical:
			beginUpdate();
			clockHolder.settings.offsetY = 0;
			endUpdate();
			break;
		case R.id.ok:
			SharedPreferences.Editor editor =
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
			// Uses the same progress-plus-offset formula as onProgressChanged.
			editor.putInt("size", seekBar.getProgress()+sizeOffset);
			editor.putInt("dx", clockHolder.settings.offsetX);
			editor.putInt("dy", clockHolder.settings.offsetY);
			editor.apply();
			AdsHelper.showAdOnExit(this);
			finish();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		beginUpdate();
		clockHolder.settings.size = seekBar.getProgress() + sizeOffset;
		endUpdate();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
}
