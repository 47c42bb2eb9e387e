/*
 * Runs the clock as a live wallpaper. Each engine keeps a one-second tick on its Handler; the tick
 * reposts itself and then calls drawFrame, which locks the surface and hands the canvas, settings
 * and renderer to ClockWallpaperEngine.draw. Settings are loaded in onCreate and reloaded on any
 * change to the default shared preferences. Surface and visibility callbacks gate the loop:
 * onSurfaceChanged resizes the renderer and forces a redraw, onSurfaceDestroyed clears running so
 * the tick stops reposting, and visibility changes start or cancel the pending tick.
 */
package style_7.squareclockandroid_7pro;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Calendar;

import app.clockface.ClockSettings;
import app.clockface.ClockWallpaperEngine;
import app.clockface.DialRenderer;
import app.clockface.StoreUrlProvider;

import speech.TtsHolder;

public class MyWallpaperService extends WallpaperService {

	/**
	 * Each wallpaper instance gets its own engine, so handler, settings and renderer are never
	 * shared between instances.
	 */
	public Engine onCreateEngine() {
		return new ClockEngine();
	}

	public class ClockEngine extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener,
			TextToSpeech.OnInitListener {

		/**
		 * Cleared while no surface exists; scheduleTick checks it before posting the next tick.
		 */
		private boolean running = true;
		private final Handler handler = new Handler();
		ClockSettings settings = new ClockSettings();
		final DialRenderer renderer = new DialRenderer();

		public ClockEngine() {
		}

		void drawFrame() {
			Calendar now = Calendar.getInstance();
			// Redraws only when the minute differs from the renderer's, so most
			// one-second ticks end here without touching the surface.
			if (now.get(Calendar.MINUTE) == renderer.lastMinute)
				return;

			final SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;
			try {
				// lockCanvas can return null, in which case nothing is drawn and the finally block
				// skips the post.
				canvas = holder.lockCanvas();
				if (canvas != null)
					ClockWallpaperEngine.draw(getApplicationContext(), canvas, settings, renderer,
								StoreUrlProvider.loadBitmap(getApplicationContext(), null));
			} finally {
				if (canvas != null)
					holder.unlockCanvasAndPost(canvas);
			}
		}

		/**
		 * Reposts itself before drawing, so the next tick is already queued one second ahead
		 * whatever drawFrame does.
		 */
		private final Runnable tickRunnable = new Runnable() {
			public void run() {
				scheduleTick();
				drawFrame();
			}
		};

		protected void scheduleTick() {
			// Removing first means repeated calls from this method do not stack extra ticks.
			handler.removeCallbacks(tickRunnable);
			if (running)
				handler.postDelayed(tickRunnable, 1000);
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);

			// The TextToSpeech instance lives in a static holder and is created only when none
			// exists yet; this engine is its init listener, but onInit does nothing with the
			// status.
			if (TtsHolder.tts == null)
				TtsHolder.tts = new TextToSpeech(
						getApplicationContext(), this);
			settings.load(getApplicationContext(), true);
			// Pairs with the unregister in onDestroy; a change to any key reloads the whole
			// settings object.
			PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext())
					.registerOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onDestroy() {
			PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext())
					.unregisterOnSharedPreferenceChangeListener(this);
			// Drops a pending tick so drawFrame is not called after the engine is gone.
			handler.removeCallbacks(tickRunnable);
			super.onDestroy();
		}

		@Override
		public void onInit(int status) {
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
		}

		public void onSharedPreferenceChanged(
				SharedPreferences sharedPreferences, String key) {
			settings.load(getApplicationContext(), true);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			renderer.resizeBuffers(width, height);
			// Minutes run from 0 to 59, so -1 never matches and the next drawFrame redraws at the
			// new size at once instead of waiting for the minute to change.
			renderer.lastMinute = -1;
			scheduleTick();
			drawFrame();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			// Lets scheduleTick post again after an earlier onSurfaceDestroyed.
			running = true;
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Stops scheduleTick from reposting until the surface is created again.
			running = false;
			handler.removeCallbacks(tickRunnable);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// Becoming visible runs a tick at once, which reschedules and draws only if the minute
			// moved; hiding cancels the pending tick until shown again.
			if (visible)
				handler.post(tickRunnable);
			else
				handler.removeCallbacks(tickRunnable);
		}
	}
}
