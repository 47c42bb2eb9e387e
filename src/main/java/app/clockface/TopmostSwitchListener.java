/*
 * Turns the floating clock on or off. It stores topmost_on, makes the size bar and its label
 * follow the switch, and then leaves starting or stopping to ServiceTopmost.startIfEnabled.
 */
package app.clockface;

import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import com.velnelin.squareclockandroid_7.R;
import com.velnelin.squareclockandroid_7.ServiceTopmost;
import com.velnelin.squareclockandroid_7.SetTopmost;

/**
 * The floating clock's on/off switch: saves topmost_on, enables the size controls and starts or
 * stops the service. kind 2 is that switch, the only kind there is.
 */
public final class TopmostSwitchListener implements CompoundButton.OnCheckedChangeListener {

	public final SetTopmost activity;
	public final int kind;

	public TopmostSwitchListener(SetTopmost activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// apply updates the in-memory preferences at once, so startIfEnabled below already reads
		// the new value before the disk write finishes.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("topmost_on", checked).apply();
		activity.sizeSeekBar.setEnabled(checked);
		activity.findViewById(R.id.tv_size).setEnabled(checked);
		// Called for both on and off; the saved flag decides what happens.
		ServiceTopmost.startIfEnabled(activity);
	}
}
