/*
 * Live-wallpaper engine that paints a clock frame every second while visible. Any change to the
 * default preferences reloads the settings and background image and resets renderer.lastMinute, so
 * the face is rebuilt. run locks a canvas, draws through the static draw, posts the frame and
 * reschedules itself for the next whole second. The visibility and surface callbacks start or stop
 * that loop. lockCanvas is the hook a subclass overrides to choose the kind of canvas.
 */
package app.clockface;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.Calendar;

/**
 * Live wallpaper engine: colorBack, the saved background image and the clock at the stored size
 * and offsets, drawn once a second while visible.
 */
public class ClockWallpaperEngine extends WallpaperService.Engine
		implements Runnable, SharedPreferences.OnSharedPreferenceChangeListener {

	public final WallpaperService service;
	public final Handler handler = new Handler();
	public final ClockSettings settings = new ClockSettings();
	public final DialRenderer renderer = new DialRenderer();
	public Bitmap background;

	public ClockWallpaperEngine(WallpaperService service) {
		// The engine is an inner class of WallpaperService, so constructing it needs the enclosing
		// service instance.
		service.super();
		this.service = service;
	}

	/**
	 * Draws one frame; the face is drawn anew when the minute differs from renderer.lastMinute.
	 */
	public static void draw(Context context, Canvas canvas, ClockSettings settings, DialRenderer renderer, Bitmap background) {
		// The colour fills first, so a missing or partly transparent image still leaves a full
		// background.
		canvas.drawColor(settings.colorBack);
		if (background != null) {
			// A null source rect takes the whole bitmap and stretches it to the full canvas,
			// whatever its aspect.
			canvas.drawBitmap(background, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
		}
		int minute = Calendar.getInstance().get(Calendar.MINUTE);
		// The dial bitmap is rebuilt only when the minute changes or after lastMinute was reset to
		// -1; the other seconds reuse it.
		if (minute != renderer.lastMinute) {
			renderer.lastMinute = minute;
			renderer.drawFace(context, renderer.dialBitmap, settings, false);
		}
		DialRenderer.drawCenteredBitmap(canvas, settings, renderer.getFrame(settings));
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);
		// Loads settings and the image once up front, since no preference change may arrive before
		// the first frame.
		onSharedPreferenceChanged(null, null);
		PreferenceManager.getDefaultSharedPreferences(service).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(service).unregisterOnSharedPreferenceChangeListener(this);
		// Clears any queued run so no frame is attempted after destruction.
		handler.removeCallbacks(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Every key reloads everything, and prefs and key are ignored, which is why onCreate can
		// pass null for both.
		settings.load(service, true);
		background = StoreUrlProvider.loadBitmap(service, null);
		// -1 forces the next draw to rebuild the face with the new settings.
		renderer.lastMinute = -1;
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		// Removing first keeps repeated visibility events from queuing two loops.
		handler.removeCallbacks(this);
		if (visible) {
			handler.post(this);
		}
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.onSurfaceChanged(holder, format, width, height);
		// The buffers follow the new surface size before any drawing, e.g. after a rotation.
		renderer.resizeBuffers(width, height);
		if (isVisible()) {
			// Draws at once, so a resized surface does not stay blank until the next tick.
			run();
		}
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		handler.removeCallbacks(this);
		super.onSurfaceDestroyed(holder);
	}

	/**
	 * Draws a frame and comes back at the next second.
	 */
	@Override
	public void run() {
		// A direct call from onSurfaceChanged may find a run already queued; clearing it keeps a
		// single loop.
		handler.removeCallbacks(this);
		SurfaceHolder holder = getSurfaceHolder();
		Canvas canvas = lockCanvas(holder);
		// lockCanvas can give null while the surface is not ready; the frame is then skipped but
		// the loop goes on.
		if (canvas != null) {
			try {
				draw(service, canvas, settings, renderer, background);
			} finally {
				// finally posts the canvas even if drawing throws, so the surface is not left
				// locked.
				holder.unlockCanvasAndPost(canvas);
			}
		}
		// Waits until the next whole second: at 12:00:05.300 the delay is 1000 - 300 = 700 ms.
		handler.postDelayed(this, 1000 - Calendar.getInstance().get(Calendar.MILLISECOND));
	}

	public Canvas lockCanvas(SurfaceHolder holder) {
		return holder.lockCanvas();
	}
}
