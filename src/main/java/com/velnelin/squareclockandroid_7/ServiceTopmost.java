/*
 * Keeps a square clock floating above other apps in an overlay window owned by a foreground
 * service. startIfEnabled starts or stops the service according to the "topmost_on" preference.
 * onCreate posts the notification, then sizes and places the window from saved settings. It adds a
 * ViewClock, registers the broadcast receiver, builds the gesture detector and posts the tick
 * runnable on the shared handler. Preference changes either resize the window or reload the
 * drawing settings, and onDestroy undoes the registrations and stores the window position.
 */
package com.velnelin.squareclockandroid_7;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import compat.WidgetCompat;

import tasks.ContextRunnable;

import handlers.ClockTouchListener;

import app.clockface.ClockGestureListener;
import app.clockface.ClockSettings;
import app.clockface.DialRenderer;
import app.clockface.DoubleTapListener;
import app.clockface.TopmostReceiver;
import app.clockface.Utils;

public class ServiceTopmost extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Set true in onCreate and false in onDestroy, and read by startIfEnabled so a running service
	 * is not started again; being static, it is shared by the whole process.
	 */
	public static boolean running = false;
	/**
	 * Built with the no-argument constructor, so it runs posted callbacks on the thread that
	 * creates the service.
	 */
	public final Handler handler = new Handler();
	public final TopmostReceiver screenReceiver = new TopmostReceiver(this, 1);
	public final ContextRunnable tickRunnable = new ContextRunnable(16, this);
	public WindowManager windowManager;
	public LayoutParams layoutParams;
	public ViewClock clockView;
	/**
	 * Pixel size of the default display, read once in onCreate; clampToScreen measures the window
	 * against it.
	 */
	public int screenWidth;
	public int screenHeight;
	public Notification.Builder notificationBuilder;
	public GestureDetector gestureDetector;
	public int pendingX;
	public int pendingY;

//	Show topmost view, starting service if necessary
	static public void startIfEnabled(Context context) {
		// The first else pairs with if(running) and the second with the preference test, so a
		// disabled preference always leads to stopService, running or not.
		if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("topmost_on", false))
			if(running)
				return;
			else {
				// Android 6.0 and above: we can overlay other apps only if we have "display over other apps" permission.
				if(android.os.Build.VERSION.SDK_INT > 22 &&
					!Settings.canDrawOverlays(context)) {
					// Reset settings to default state
					PreferenceManager.getDefaultSharedPreferences(context).edit()
							.putBoolean("topmost_on", false).apply();
					// The service is not started, and the stored flag now reads false.
					return;
				}
				Intent intent = new Intent(context, ServiceTopmost.class);
				// From API 26 the start goes through WidgetCompat.startForegroundCompat, matching
				// the startForeground call that onCreate makes on those versions.
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
					WidgetCompat.startForegroundCompat(context, intent);
				else
					context.startService(intent);
			}
		else {
			Intent intent = new Intent(context, ServiceTopmost.class);
			context.stopService(intent);
		}
	}

	/**
	 * Keeps the square window fully on screen. The max steps run first, so when the window is
	 * wider than the screen the min steps win and x can turn negative. Example: a screen 1080 wide
	 * with width 128 and x 1000 gives min(952, 1000) = 952; x -5 becomes 0.
	 */
	public void clampToScreen() {
		layoutParams.x = Math.max(0, layoutParams.x);
		layoutParams.y = Math.max(0, layoutParams.y);
		layoutParams.x = Math.min(screenWidth - layoutParams.width, layoutParams.x);
		layoutParams.y = Math.min(screenHeight - layoutParams.height, layoutParams.y);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		running = true;
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);

		// Create builder
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// The channel must exist before the builder that posts to it is created.
			Utils.prepareChannels();
			android.app.NotificationChannel channel = WidgetCompat.createChannel(getString(R.string.topmost_clock));
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(channel);
			notificationBuilder = WidgetCompat.createBuilder(this);
		} else
			notificationBuilder = new Notification.Builder(this);
		notificationBuilder.setContentText(getString(R.string.topmost_clock));

		// Post a notification to be shown in the status bar.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// On API 34 and later startForeground also names the service's type.
			Notification notification = notificationBuilder.build();
			// Notification id 5. API 34 also needs the service's type to be given here.
			if(android.os.Build.VERSION.SDK_INT >= 34)
				startForeground(5, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
			else
				startForeground(5, notification);
		}

		// TYPE_APPLICATION_OVERLAY from API 26 on. FLAG_NOT_FOCUSABLE leaves key input with the
		// app underneath.
		layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				android.os.Build.VERSION.SDK_INT >= 26 ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_SYSTEM_ALERT,
				LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		@SuppressWarnings({"deprecation", "RedundantSuppression"})
		Display display = windowManager.getDefaultDisplay();
		@SuppressWarnings({"deprecation", "RedundantSuppression"})
		int height = display.getHeight();
		@SuppressWarnings({"deprecation", "RedundantSuppression"})
		int width = display.getWidth();
		// Read once and kept; clampToScreen and the -1 case below depend on these values.
		screenHeight = height;
		screenWidth = width;

		// Restore position of clock on screen
		ClockSettings clockSettings = new ClockSettings();
		// This ClockSettings only supplies position and size for the window; the view gets its own
		// instance below.
		clockSettings.load(this, false); // Top-most clock cannot be aligned
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			layoutParams.x = clockSettings.topmostX;
			layoutParams.y = clockSettings.topmostY;
			// Converts dp to pixels. For example, 64 dp at density 2.0 gives 128 px, and height
			// copies width so the window stays square.
			layoutParams.width = Math.round(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, clockSettings.topmostSize, getResources().getDisplayMetrics()));
			layoutParams.height = layoutParams.width;
			// A stored x of -1 places the clock at the right edge: 1080 - 128 = 952 on the example
			// screen.
			if(layoutParams.x == -1)
				layoutParams.x = screenWidth - layoutParams.width;
			// Runs after width is known, because the bounds depend on it.
			clampToScreen();

		// Create clock view and add it to the window
		clockView = new ViewClock(this);
			// alignMode is still false here, since the one-argument ViewClock constructor leaves
			// the field at its default.
			clockView.clockSettings = new ClockSettings();
			clockView.clockFace = new DialRenderer();
			clockView.clockSettings.load(this, clockView.alignMode);
			clockView.clockSettings.size = 100;
		// The view must be in the window before the touch listener and receiver can act on it.
		windowManager.addView(clockView, layoutParams);
		clockView.setOnTouchListener(new ClockTouchListener(1, this));
		// Screen on/off, time, time zone and configuration broadcasts all go to screenReceiver.
		IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
			intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		// From API 34 registration goes through WidgetCompat; earlier versions use the plain
		// registerReceiver.
		if(android.os.Build.VERSION.SDK_INT >= 34)
			WidgetCompat.registerReceiverCompat(this, screenReceiver, intentFilter);
		else
			registerReceiver(screenReceiver, intentFilter);

		// Enable single/double tap support
		gestureDetector = new GestureDetector(getApplicationContext(), new ClockGestureListener(1, this));
		// Single taps go to ClockGestureListener and double taps to DoubleTapListener, both given
		// this service.
		gestureDetector.setOnDoubleTapListener(new DoubleTapListener(1, this));

		// Start the screen update timer
		handler.post(tickRunnable);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes onCreate's receiver, tick and listener registrations before the window is
		// removed.
		running = false;
		unregisterReceiver(screenReceiver);
		handler.removeCallbacks(tickRunnable);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		SharedPreferences.Editor editor = prefs.edit();
		// The window's current x and y are stored under "topmost_x" and "topmost_y".
		editor.putInt("topmost_x", layoutParams.x);
		editor.putInt("topmost_y", layoutParams.y);
		editor.apply();
		// The null test avoids a crash if onCreate failed before the view was added.
		if(windowManager != null && clockView != null) {
			windowManager.removeView(clockView);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// A size change only resizes and re-clamps the window, using 64 dp when the key is
		// missing. Any other key reloads the view's drawing settings.
		if(key.equals("topmost_size")) {
			layoutParams.width = Math.round(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, prefs.getInt("topmost_size", 64), getResources().getDisplayMetrics()));
			layoutParams.height = layoutParams.width;
			clampToScreen();
			windowManager.updateViewLayout(clockView, layoutParams);
		} else {
			clockView.clockSettings.load(this, false); // Top-most clock cannot be aligned
			clockView.clockSettings.size = 100; // Always use full size of clock for top-most mode
			clockView.clockFace.lastMinute = -1; // Mark skins cache as invalid
			clockView.invalidate(); // Repaint the clock
		}
	}
}
