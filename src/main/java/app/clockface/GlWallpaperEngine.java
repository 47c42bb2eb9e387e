/*
 * A wallpaper engine identical to ClockWallpaperEngine except for the canvas it locks.
 */
package app.clockface;

import android.graphics.Canvas;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * The same wallpaper clock, drawn through the surface's hardware-accelerated canvas where there is
 * one (API 26 and up).
 */
public final class GlWallpaperEngine extends ClockWallpaperEngine {

	public GlWallpaperEngine(WallpaperService service) {
		super(service);
	}

	@Override
	public Canvas lockCanvas(SurfaceHolder holder) {
		// lockHardwareCanvas first exists at API 26, so older devices fall back to the same
		// software canvas the base class uses.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? holder.lockHardwareCanvas() : holder.lockCanvas();
	}
}
