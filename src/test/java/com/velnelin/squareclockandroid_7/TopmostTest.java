/*
 * Robolectric tests for the floating always-on-top clock: the SetTopmost screen that turns it on
 * and sizes it, ServiceTopmost that shows and moves it, and the application start that brings it
 * back. The screen stores topmost_on only when overlays are allowed, and it starts or stops the
 * service. The service reads topmost_size, topmost_x and topmost_y, ticks on the main looper and
 * follows screen, time and preference changes. It saves its place when destroyed.
 * ServiceTopmost.running is static, so setUp clears it before each test.
 */
package com.velnelin.squareclockandroid_7;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Switch;

import com.yandex.mobile.ads.banner.BannerAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import speech.TtsHolder;

@RunWith(RobolectricTestRunner.class)
public class TopmostTest {
	Application app;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		ServiceTopmost.running = false;
	}

	@Test
	public void setTopmostSwitchesTheFloatingClock() {
		SetTopmost screen = Robolectric.buildActivity(SetTopmost.class).setup().get();
		// The first start shows an alert dialog and a loaded banner, and the size bar stays
		// disabled while the clock is off.
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(((BannerAdView) screen.findViewById(R.id.yandex_view)).isLoaded());
		SeekBar size = screen.findViewById(R.id.size);
		assertFalse(size.isEnabled());
		Switch on = screen.findViewById(R.id.on);

		// Without the overlay permission the setting flips back off.
		on.setChecked(true);
		assertFalse(prefs.getBoolean("topmost_on", true));
		assertNull(shadowOf(app).getNextStartedService());

		// With overlays allowed, the switch is cycled off and then on so the change fires again,
		// this time storing true and starting the service.
		ShadowSettings.setCanDrawOverlays(true);
		on.setChecked(false);
		on.setChecked(true);
		assertTrue(prefs.getBoolean("topmost_on", false));
		assertEquals(ServiceTopmost.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(size.isEnabled() && screen.findViewById(R.id.tv_size).isEnabled());
		// The stored size is the bar progress plus 48, so 208 gives 256.
		size.setProgress(208);
		assertEquals(256, prefs.getInt("topmost_size", 0));
		// running is set by hand because no service was created in this test; turning the switch
		// off then stops the service and disables both size controls.
		ServiceTopmost.running = true;
		on.setChecked(false);
		assertEquals(ServiceTopmost.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(size.isEnabled() || screen.findViewById(R.id.tv_size).isEnabled());
		shadowOf(screen).clickMenuItem(android.R.id.home);
		assertTrue(screen.isFinishing());

		ShadowAlertDialog.reset();
		Robolectric.buildActivity(SetTopmost.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	static MotionEvent touch(long time, int action, int x, int y) {
		// Builds an event at the given time, with its down time fixed at 0.
		return MotionEvent.obtain(0, time, action, x, y, 0);
	}

	@Test
	public void floatingClockRunsDragsSpeaksAndSavesItsPlace() {
		prefs.edit().putInt("topmost_size", 100).putInt("topmost_y", 5000).apply();
		ServiceController<ServiceTopmost> controller = Robolectric.buildService(ServiceTopmost.class).create();
		ServiceTopmost service = controller.get();
		// The service is created in the foreground on the app's notification channel and adds its
		// clock view to the window manager.
		assertEquals(compat.WidgetCompat.CHANNEL_ID, shadowOf(service).getLastForegroundNotification().getChannelId());
		assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(compat.WidgetCompat.CHANNEL_ID));
		assertTrue(((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews().contains(service.clockView));
		// x -1 is the right edge; a y past the bottom is kept on the screen.
		assertEquals(service.screenWidth - 100, service.layoutParams.x);
		assertEquals(service.screenHeight - 100, service.layoutParams.y);

		// Idling runs the first tick. Screen-off removes the pending tick, screen-on posts it
		// again, and a time change resets the face's minute cache.
		shadowOf(getMainLooper()).idle();
		assertTrue(service.clockView.clockFace.lastSecond >= 0);
		assertTrue(service.handler.hasCallbacks(service.tickRunnable));
		service.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(getMainLooper()).idle();
		assertFalse(service.handler.hasCallbacks(service.tickRunnable));
		service.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(getMainLooper()).idle();
		assertTrue(service.handler.hasCallbacks(service.tickRunnable));
		service.clockView.clockFace.lastMinute = 3;
		service.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		shadowOf(getMainLooper()).idle();
		assertEquals(-1, service.clockView.clockFace.lastMinute);

		// Dragging moves the window by the finger's travel: down at 50,50 and a move to 20,30
		// shift x by -30 and y by -20. A move far to the left clamps x at 0.
		service.clockView.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, 50, 50));
		service.clockView.dispatchTouchEvent(touch(10, MotionEvent.ACTION_MOVE, 20, 30));
		assertEquals(service.screenWidth - 130, service.layoutParams.x);
		assertEquals(service.screenHeight - 120, service.layoutParams.y);
		service.clockView.dispatchTouchEvent(touch(20, MotionEvent.ACTION_MOVE, -5000, 30));
		assertEquals(0, service.layoutParams.x);

		// A double tap speaks the time while tts_double_tap is on.
		TtsHolder.tts = new android.speech.tts.TextToSpeech(app, null);
		// Taps start at the current uptime and come 60 ms apart, so down, up, down, up reads as a
		// quick double tap.
		long t = SystemClock.uptimeMillis();
		int[] taps = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			service.clockView.dispatchTouchEvent(touch(t + 60 * i, taps[i], 10, 10));
		}
		assertNotNull(shadowOf(TtsHolder.tts).getLastSpokenText());
		shadowOf(TtsHolder.tts).clearLastSpokenText();
		// Turning tts_double_tap off must reach the running service. After a second of looper time
		// the face's minute cache reads -1, and the same taps speak nothing.
		prefs.edit().putBoolean("tts_double_tap", false).apply();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(-1, service.clockView.clockFace.lastMinute);
		t = SystemClock.uptimeMillis();
		for (int i = 0; i < 4; i++) {
			service.clockView.dispatchTouchEvent(touch(t + 60 * i, taps[i], 10, 10));
		}
		assertNull(shadowOf(TtsHolder.tts).getLastSpokenText());

		// A size change in the preferences resizes the window at once. Destroying the service then
		// clears running and saves x as 0, from the clamp, together with the current y.
		prefs.edit().putInt("topmost_size", 64).apply();
		assertEquals(64, service.layoutParams.width);
		int y = service.layoutParams.y;
		controller.destroy();
		assertFalse(ServiceTopmost.running);
		assertEquals(0, prefs.getInt("topmost_x", -1));
		assertEquals(y, prefs.getInt("topmost_y", -1));
	}

	@Test
	public void floatingClockOnApi26UsesTheOverlayWindow() {
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is swapped by reflection and restored in finally so that later tests see the
		// real level. At level 26 the window must use the application-overlay type.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 26);
		try {
			ServiceTopmost service = Robolectric.buildService(ServiceTopmost.class).create().get();
			assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, service.layoutParams.type);
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void appStartBringsTheFloatingClockBack() {
		// With overlay permission granted and topmost_on stored, the application's onCreate starts
		// the service.
		ShadowSettings.setCanDrawOverlays(true);
		prefs.edit().putBoolean("topmost_on", true).apply();
		((ApplicationMy) app).onCreate();
		assertEquals(ServiceTopmost.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
