/*
 * Maps one check box of the show-options screen to one boolean in clockHolder.settings, chosen by
 * index, and redraws the preview after each change.
 */
package app.clockface;

import android.widget.CompoundButton;

/**
 * A check box of SetShow. index 0 to 8: digital clock, second hand, date, day, month, battery,
 * gray text, dark style, round dial.
 */
public final class ShowToggleListener implements CompoundButton.OnCheckedChangeListener {

	public final BaseActivity activity;
	public final int index;

	public ShowToggleListener(BaseActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		ClockSettings settings = activity.clockHolder.settings;
		activity.beginUpdate();
		// The checked state is stored as is, so checking box 5 sets showBattery to true. An index
		// outside 0 to 8 changes no setting but still triggers the redraw in endUpdate.
		switch (index) {
			case 0: settings.showDigitalClock = checked; break;
			case 1: settings.showSecondHand = checked; break;
			case 2: settings.showDate = checked; break;
			case 3: settings.showDay = checked; break;
			case 4: settings.showMonth = checked; break;
			case 5: settings.showBattery = checked; break;
			case 6: settings.grayText = checked; break;
			case 7: settings.darkStyle = checked; break;
			case 8: settings.roundDial = checked; break;
		}
		activity.endUpdate();
	}
}
