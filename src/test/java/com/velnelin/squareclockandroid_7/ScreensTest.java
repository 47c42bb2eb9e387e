/*
 * Robolectric tests for the clock's other surfaces: the screen saver, the canvas and GL live
 * wallpapers, a second wallpaper service, the full-screen activities, the help screens and a
 * size-and-position screen. Each test reads and writes the app's default SharedPreferences, which
 * the screens load on start and some of them follow while running. Helpers stand in for what the
 * system would supply: a dream window, a saved background image, and the lookup of a help screen's
 * text view.
 */
package com.velnelin.squareclockandroid_7;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.internal.policy.PhoneWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;

import app.clockface.ClockWallpaperEngine;
import app.clockface.GlWallpaperEngine;
import app.clockface.StoreUrlProvider;
import style_7.squareclockandroid_7pro.MyWallpaperService;
import style_7.squareclockandroid_7pro.SizeSetter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
	SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Builds a created DreamServiceMy after writing the brightness preference, so whichever later
	 * step reads the preference sees the requested value.
	 */
	DreamServiceMy dream(boolean bright) {
		prefs.edit().putBoolean("ss_high_brightness", bright).apply();
		DreamServiceMy dream = Robolectric.buildService(DreamServiceMy.class).create().get();
		// The system gives a dream its window, bright by default, when it attaches it.
		PhoneWindow window = new PhoneWindow(dream);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		WindowManager windowManager = dream.getSystemService(WindowManager.class);
		window.setWindowManager(windowManager, null, null);
		windowManager.addView(window.getDecorView(), window.getAttributes());
		// The window goes into DreamService's private mWindow field by reflection, because nothing
		// in the test attaches it the system way. onAttachedToWindow then works on this bright
		// window.
		ReflectionHelpers.setField(dream, "mWindow", window);
		dream.onAttachedToWindow();
		return dream;
	}

	@Test
	public void screenSaverTicksWhileDreaming() {
		DreamServiceMy dream = dream(false);
		// With ss_high_brightness off, the dream must report a dim screen and switch its dial to
		// dark style.
		assertFalse(dream.isScreenBright());
		assertTrue(dream.clockView.clockSettings.darkStyle);
		dream.onDreamingStarted();
		// Idling runs the first posted tick, which draws the face so that lastSecond holds a real
		// second.
		shadowOf(getMainLooper()).idle();
		assertTrue(dream.clockView.clockFace.lastSecond >= 0);
		assertTrue(dream.handler.hasCallbacks(dream.clockUpdater));
		// Stopping must remove the pending updater; otherwise the dream would keep ticking after
		// it ends.
		dream.onDreamingStopped();
		assertFalse(dream.handler.hasCallbacks(dream.clockUpdater));
		assertTrue(dream(true).isScreenBright());
	}

	/**
	 * Writes a 4×4 single-colour PNG into the app's files directory, under the name the wallpaper
	 * engine loads its background from.
	 */
	static void saveBackground(int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(
				new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), StoreUrlProvider.BACKGROUND_FILE))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void liveWallpapersDrawTheClockOverTheBackground() throws Exception {
		// The pixel checks below depend on both of these values: size 50 and dx 100.
		prefs.edit().putInt("size", 50).putInt("dx", 100).apply();
		WallpaperServiceMy service = Robolectric.buildService(WallpaperServiceMy.class).create().get();
		ClockWallpaperEngine engine = (ClockWallpaperEngine) service.onCreateEngine();
		engine.onCreate(null);
		assertEquals(50, engine.settings.size);
		// A 200×300 surface makes the renderer build its dial bitmap at the surface width of 200.
		engine.onSurfaceChanged(null, 0, 200, 300);
		assertEquals(200, engine.renderer.dialBitmap.getWidth());
		// The engine is its own Runnable: becoming visible posts it on the handler, and hiding
		// removes it.
		engine.onVisibilityChanged(true);
		assertTrue(engine.handler.hasCallbacks(engine));
		engine.onVisibilityChanged(false);
		assertFalse(engine.handler.hasCallbacks(engine));

		Bitmap frame = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		ClockWallpaperEngine.draw(service, new Canvas(frame), engine.settings, engine.renderer, engine.background);
		// Pixel (2,2) lies outside the dial, so with no image saved it shows the background
		// colour. At x 60 on the middle row the background still shows, because dx 100 shifts the
		// dial right, while x 150 falls on the dial.
		assertEquals(engine.settings.colorBack, frame.getPixel(2, 2));
		// The dial sits at the right edge: offsets and size come from the settings.
		assertEquals(engine.settings.colorBack, frame.getPixel(60, 150));
		assertTrue(frame.getPixel(150, 150) != engine.settings.colorBack);

		// Writing dx through the preferences must reach the live engine: its settings pick up
		// offset 0 and the renderer's minute cache resets to -1. The next draw must then load the
		// freshly saved green image.
		saveBackground(Color.GREEN);
		prefs.edit().putInt("dx", 0).apply();
		assertEquals(0, engine.settings.offsetX);
		assertEquals(-1, engine.renderer.lastMinute);
		ClockWallpaperEngine.draw(service, new Canvas(frame), engine.settings, engine.renderer, engine.background);
		assertEquals(Color.GREEN, frame.getPixel(2, 2));

		// The GL service is only checked for handing out the GL engine type.
		WallpaperServiceGL gl = Robolectric.buildService(WallpaperServiceGL.class).create().get();
		assertTrue(gl.onCreateEngine() instanceof GlWallpaperEngine);
	}

	@Test
	public void otherVersionWallpaperTicksAgainOnANewSurface() {
		MyWallpaperService.ClockEngine engine = (MyWallpaperService.ClockEngine)
				Robolectric.buildService(MyWallpaperService.class).create().get().onCreateEngine();
		engine.onCreate(null);
		// Destroying, re-creating and resizing the surface must leave the tick runnable posted
		// after two seconds of looper time.
		engine.onSurfaceDestroyed(null);
		engine.onSurfaceCreated(null);
		engine.onSurfaceChanged(null, 0, 200, 300);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		// This engine keeps its handler and runnable in private fields, so the test reads them by
		// reflection.
		Handler handler = ReflectionHelpers.getField(engine, "handler");
		assertTrue(handler.hasCallbacks(ReflectionHelpers.getField(engine, "tickRunnable")));
	}

	@Test
	public void fullScreenShowsTheTickingClockOverTheBackground() {
		// The plain and the launcher full-screen activities are checked alike. Each must have no
		// action bar, a background view filled with the settings colour, and the activity itself
		// posted on its handler as the tick.
		for (Class<? extends ActivityFullScreen> screen : new Class[] { ActivityFullScreen.class, ActivityFullScreenLauncher.class }) {
			ActivityFullScreen full = Robolectric.buildActivity(screen).setup().get();
			assertNull(full.getActionBar());
			assertEquals(full.clockHolder.settings.colorBack,
					((ColorDrawable) ((ImageView) full.findViewById(R.id.iv_back)).getBackground()).getColor());
			assertTrue(full.handler.hasCallbacks(full));
		}
	}

	/**
	 * Expects the help content to hold a scrolling container whose first child is the TextView.
	 * The casts fail if that layout changes.
	 */
	static String textOf(Activity help) {
		ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		return ((TextView) scroll.getChildAt(0)).getText().toString();
	}

	@Test
	public void helpScreensShowTheirText() {
		Activity help = Robolectric.buildActivity(ActivityHelp.class).setup().get();
		assertEquals(help.getString(R.string.help_text), textOf(help));
		Activity widgetHelp = Robolectric.buildActivity(WidgetHelp.class).setup().get();
		assertEquals(help.getString(R.string.widget_help_text), textOf(widgetHelp));
	}

	@Test
	public void otherVersionSizeSetterResizesMovesAndSaves() {
		SizeSetter setter = Robolectric.buildActivity(SizeSetter.class).setup().get();
		ViewClock clock = setter.findViewById(R.id.clock);
		assertTrue(clock.alignMode);
		SeekBar bar = setter.findViewById(R.id.seekBarSize);
		// Here size is progress plus 30, so a progress of 50 gives a size of 80.
		bar.setProgress(50);
		assertEquals(80, clock.clockSettings.size);
		// A touch at the bottom-left corner moves the dial to offsets -100 and 100, the ends of
		// the range these assertions expect.
		clock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, clock.getHeight(), 0));
		assertEquals(-100, clock.clockSettings.offsetX);
		assertEquals(100, clock.clockSettings.offsetY);
		// Centring horizontally zeroes only offsetX. Ok then saves size, dx and dy, and vertical
		// centring still updates the live settings while the screen finishes.
		setter.findViewById(R.id.center_horizontal).performClick();
		assertEquals(0, clock.clockSettings.offsetX);
		setter.findViewById(R.id.ok).performClick();
		assertEquals(80, prefs.getInt("size", 0));
		assertEquals(0, prefs.getInt("dx", 1));
		assertEquals(100, prefs.getInt("dy", 0));
		setter.findViewById(R.id.center_vertical).performClick();
		assertEquals(0, clock.clockSettings.offsetY);
		assertTrue(setter.isFinishing());
	}
}
