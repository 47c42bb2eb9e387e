/*
 * Writes one speech check box into clockHolder.settings.
 */
package app.clockface;

import android.widget.CompoundButton;

/**
 * A check box of SetTimeToSpeech. index 0: speak on double tap, 1: high sound volume.
 */
public final class TtsToggleListener implements CompoundButton.OnCheckedChangeListener {

	public final BaseActivity activity;
	public final int index;

	public TtsToggleListener(BaseActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// Any index other than 0 sets ttsHighSoundVolume. There is no beginUpdate or endUpdate
		// here, so the preview is not redrawn.
		if (index == 0) {
			activity.clockHolder.settings.ttsDoubleTap = checked;
		} else {
			activity.clockHolder.settings.ttsHighSoundVolume = checked;
		}
	}
}
