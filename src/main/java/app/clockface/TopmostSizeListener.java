/*
 * Saves the floating clock's size each time the bar moves.
 */
package app.clockface;

import android.preference.PreferenceManager;
import android.widget.SeekBar;

import com.velnelin.squareclockandroid_7.SetTopmost;

/**
 * The floating clock's size bar: progress 0..208 is saved as topmost_size 48..256 dp.
 */
public final class TopmostSizeListener implements SeekBar.OnSeekBarChangeListener {

	public final SetTopmost activity;

	public TopmostSizeListener(SetTopmost activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Adding 48 makes the bar's zero the smallest size, e.g. progress 100 stores 148. A value
		// is written on every step of a drag, not only at release.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("topmost_size", progress + 48).apply();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
}
