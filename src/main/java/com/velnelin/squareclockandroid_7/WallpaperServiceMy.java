/*
 * Live wallpaper service that returns a new ClockWallpaperEngine on every onCreateEngine call.
 */
package com.velnelin.squareclockandroid_7;

import android.service.wallpaper.WallpaperService;

import app.clockface.ClockWallpaperEngine;

public class WallpaperServiceMy extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new ClockWallpaperEngine(this);
	}
}
