/*
 * Thin wrappers around calls that need newer API levels. The channel and the builder share
 * CHANNEL_ID, so notifications built here post to the channel that createChannel describes once
 * that channel is registered.
 */
package compat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velnelin.squareclockandroid_7.R;

/**
 * Calls of newer API levels, kept apart from the classes that run on older ones too.
 */
public final class WidgetCompat {

	public static final String CHANNEL_ID = "topmost";

	/**
	 * API 34: the app's own broadcasts only (a PendingIntent of the app's counts as its own).
	 */
	public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver.
		context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * API 34: system broadcasts reach a receiver that is not exported.
	 */
	public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		// Forwards to registerReceiver with the same not-exported flag.
		registerReceiver(context, receiver, filter);
	}

	public static void requestPinAppWidget(AppWidgetManager manager, ComponentName provider, PendingIntent callback) {
		// Null extras give the pinned widget no initial options; callback is sent once the widget
		// is placed.
		manager.requestPinAppWidget(provider, null, callback);
	}

	public static void startForegroundCompat(Context context, Intent intent) {
		// The started service must call startForeground soon after, or the system stops it.
		context.startForegroundService(intent);
	}

	public static NotificationChannel createChannel(String name) {
		// IMPORTANCE_LOW shows the notification without sound.
		return new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
	}

	public static Notification.Builder createBuilder(Context context) {
		// A small icon is required before the notification can be shown.
		return new Notification.Builder(context, CHANNEL_ID).setSmallIcon(R.drawable.icon);
	}
}
