/*
 * Live wallpaper service that returns a new GlWallpaperEngine on every onCreateEngine call.
 */
package com.velnelin.squareclockandroid_7;

import android.service.wallpaper.WallpaperService;

import app.clockface.GlWallpaperEngine;

public class WallpaperServiceGL extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new GlWallpaperEngine(this);
	}
}
