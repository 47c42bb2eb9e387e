/*
 * Robolectric tests for the main clock activity. Each test builds a fresh, resumed Main and drives
 * its menu or buttons through the shadow. It then checks the intent Main starts, the toast it
 * shows or the view it redraws. Static flags on ApplicationMy choose which branch of a menu item
 * runs, so each test sets the flags it relies on before clicking. The click helper pairs a menu
 * click with reading the next started activity, which is null when the item started nothing.
 */
package com.velnelin.squareclockandroid_7;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.widget.ActivityChooserModel;
import android.widget.ShareActionProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import tasks.ContextRunnable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {
	Main main;

	@Before
	public void start() {
		// setup() takes the activity through create, start and resume, so every test begins with a
		// live screen whose views and menu exist.
		main = Robolectric.buildActivity(Main.class).setup().get();
	}

	/**
	 * Each call takes one entry from the started-activity queue. It returns null when the item
	 * started no activity, which the widget test relies on.
	 */
	Intent click(int item) {
		shadowOf(main).clickMenuItem(item);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void clockTicksAndButtonOpensSettings() throws InterruptedException {
		Bitmap before = StartMain.screenshot(main.getWindow().getDecorView(), 480, 800);
		// Clearing the flag first means the later wasInvalidated check only counts redraws caused
		// by the tick.
		shadowOf(main.clockView).clearWasInvalidated();
		// Sleeping lets the real clock move on, and idleFor runs the ticks posted on the paused
		// main looper. After both, the dial must have been invalidated and must draw differently
		// from the first screenshot.
		Thread.sleep(1000);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shadowOf(main.clockView).wasInvalidated());
		assertFalse(before.sameAs(StartMain.screenshot(main.getWindow().getDecorView(), 480, 800)));
		// The window behind the dial shows the background colour.
		assertEquals(main.clockHolder.settings.colorBack, before.getPixel(5, 120));
		main.findViewById(R.id.ok).performClick();
		assertEquals(PreferenceActivityMy.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuOpensItsScreens() {
		assertEquals(SetTopmost.class.getName(), click(R.id.set_floating).getComponent().getClassName());
		assertEquals(ActivityFullScreen.class.getName(), click(R.id.full_screen).getComponent().getClassName());
		assertEquals(ActivityHelp.class.getName(), click(R.id.help).getComponent().getClassName());
		// The screen-saver item fires the system dream-settings action rather than naming a
		// component in this app.
		assertEquals(Settings.ACTION_DREAM_SETTINGS, click(R.id.screen_saver).getAction());
		// The expected store address is built from the running package name, so it follows
		// whatever package the build produces.
		assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(),
				click(R.id.rate_us).getDataString());
		// The share item's intent is read back from the ShareActionProvider history model
		// registered under its default file name. Its text is the app name, a newline and the same
		// store address.
		Intent shared = ActivityChooserModel.get(main, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent();
		assertEquals("Square Clock\nhttps://play.google.com/store/apps/details?id=" + main.getPackageName(),
				shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void menuSaysWhatTheDeviceLacks() {
		// With activity checking on, starting an intent that nothing resolves throws, so these
		// clicks take Main's failure branches. Rate-us then shows a sad-face toast, and the screen
		// saver shows the not_supported string.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(R.id.rate_us);
		assertEquals(":(", ShadowToast.getTextOfLatestToast());
		// Resetting the toasts keeps the next check from reading the earlier one.
		ShadowToast.reset();
		click(R.id.screen_saver);
		assertEquals(main.getString(R.string.not_supported), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setAsWallpaperAsksForTheGlWallpaper() {
		// With live wallpapers flagged as supported, the item asks for a result from the direct
		// change-live-wallpaper picker, preset to the GL service.
		ApplicationMy.liveWallpaperSupported = true;
		shadowOf(main).clickMenuItem(R.id.set_as_wallpaper);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		assertEquals(new ComponentName(main, WallpaperServiceGL.class),
				intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		// Delivering RESULT_OK exercises Main's result handling for this request.
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);

		// Without the direct picker the chooser is asked for, then "not supported".
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// The fake resolver entry makes only the chooser action resolvable, so the direct picker
		// fails and Main falls back to the chooser.
		ResolveInfo chooser = new ResolveInfo();
		chooser.activityInfo = new ActivityInfo();
		chooser.activityInfo.packageName = "chooser";
		chooser.activityInfo.name = "Chooser";
		Intent chooserIntent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(chooserIntent, chooser);
		shadowOf(main).clickMenuItem(R.id.set_as_wallpaper);
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
		// Removing the entry and clearing the flag leaves no route at all, so only the toast
		// remains.
		shadowOf(main.getPackageManager()).removeResolveInfosForIntent(chooserIntent, "chooser");
		ApplicationMy.liveWallpaperSupported = false;
		click(R.id.set_as_wallpaper);
		assertEquals(main.getString(R.string.not_supported), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addWidgetPinsWhereTheLauncherCan() {
		ApplicationMy.appWidgetsSupported = true;
		shadowOf(AppWidgetManager.getInstance(main)).setRequestPinAppWidgetSupported(true);
		// Running the ContextRunnable built from 14 and the application is what sets
		// setWidgetAllowed, as the next assertion checks.
		new ContextRunnable(14, main.getApplication()).run();
		assertTrue(ApplicationMy.setWidgetAllowed);
		// Where pinning is both supported and allowed, the item requests a pin and starts no
		// activity, so click returns null.
		assertEquals(null, click(R.id.set_app_widget));
		// The pin callback's broadcast reaches Main's receiver.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("ACTION_SET_WIDGET"))
				.contains(main.widgetReceiver));

		// When pinning is not allowed, the item falls back to the WidgetHelp instructions; when
		// widgets are unsupported altogether, it shows the toast.
		ApplicationMy.setWidgetAllowed = false;
		assertEquals(WidgetHelp.class.getName(), click(R.id.set_app_widget).getComponent().getClassName());
		ApplicationMy.appWidgetsSupported = false;
		click(R.id.set_app_widget);
		assertEquals(main.getString(R.string.not_supported), ShadowToast.getTextOfLatestToast());
	}
}
