/*
 * Shows the clock as a non-interactive, full-screen screen saver. onAttachedToWindow inflates the
 * layout, sets brightness from ss_high_brightness and forces dark style on clockView.
 * onDreamingStarted needs clockView to be set, so it relies on attach running first; it resets the
 * last second and posts clockUpdater to the handler, and onDreamingStopped removes it.
 */
package com.velnelin.squareclockandroid_7;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.service.dreams.DreamService;

import tasks.ContextRunnable;

public class DreamServiceMy extends DreamService {
	public final Handler handler = new Handler();
	public ViewClock clockView;
	public final ContextRunnable clockUpdater = new ContextRunnable(15, this);

	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();
		setInteractive(false);
		setFullscreen(true);
		setContentView(R.layout.dream_service);
		SharedPreferences prefs = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
		setScreenBright(prefs.getBoolean("ss_high_brightness", false));
		// prepare settings for screen saver
		clockView = findViewById(R.id.clock);
		clockView.clockSettings.darkStyle = true;
	}

	@Override
	public final void onDreamingStarted() {
		super.onDreamingStarted();
		// -1 matches no real second, so the first update is not treated as the second already
		// shown.
		clockView.clockFace.lastSecond = -1;
		handler.post(clockUpdater);
	}

	@Override
	public final void onDreamingStopped() {
		handler.removeCallbacks(clockUpdater);
		super.onDreamingStopped();
	}

}
