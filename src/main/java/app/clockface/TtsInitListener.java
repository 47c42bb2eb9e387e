/*
 * Callback for the speech engine's start-up.
 */
package app.clockface;

import android.speech.tts.TextToSpeech;

import com.velnelin.squareclockandroid_7.ApplicationMy;

import speech.TtsHolder;

/**
 * Loads the speech settings once the engine is ready.
 */
public final class TtsInitListener implements TextToSpeech.OnInitListener {

	public final ApplicationMy application;

	public TtsInitListener(ApplicationMy application) {
		this.application = application;
	}

	@Override
	public void onInit(int status) {
		// On any other status the speech settings are not reloaded; TtsHolder.tts is not touched
		// here.
		if (status == TextToSpeech.SUCCESS) {
			TtsHolder.reloadSettings(application);
		}
	}
}
