/*
 * Double taps on the floating clock speak the current time through TtsHolder, but only when
 * ttsDoubleTap is set in the service clock's own settings.
 */
package app.clockface;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velnelin.squareclockandroid_7.ServiceTopmost;

import speech.TtsHolder;

/**
 * Gestures on the floating clock: a double tap speaks the time when ttsDoubleTap is on. kind 1 is
 * the floating clock, the only kind there is.
 */
public class ClockGestureListener extends GestureDetector.SimpleOnGestureListener {

	public final int kind;
	public final ServiceTopmost service;

	public ClockGestureListener(int kind, ServiceTopmost service) {
		this.kind = kind;
		this.service = service;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// The flag is read at each tap, so a change to the service's settings takes effect on the
		// next double tap.
		if (service.clockView.clockSettings.ttsDoubleTap) {
			TtsHolder.testSpeech();
		}
		return true;
	}
}
