/*
 * Renders a home-screen analog clock widget into RemoteViews. onUpdate works out one square side
 * for each widget from the launcher's size options, or from copies of them saved earlier when no
 * options arrive. It converts that side to pixels, raises it to at least 100 and passes it to
 * createViews, and onAppWidgetOptionsChanged runs the same path for a resized widget. On API 31+
 * createViews draws the hands as separate icons; before that it nests the body in a fixed-size
 * frame. In both cases it draws the face bitmap, sizes the date labels and sets the click action,
 * and any exception yields the widget_init layout.
 */
package com.velnelin.squareclockandroid_7;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import widget.WidgetIconBinder;

import app.clockface.DialRenderer;
import app.clockface.ClockSettings;

public class AppWidgetProviderMy extends AppWidgetProvider {

	@Override
	public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
			// size starts at Integer.MAX_VALUE so the two Math.min calls keep the smaller
			// dimension read. The is_port resource picks min width with max height, or max width
			// with min height. Example: portrait with min width 180 and max height 250 gives 180
			// dp.
			int size = Integer.MAX_VALUE; // calculate the widget size to fit in it
			if (options != null) {
				if (context.getResources().getBoolean(R.bool.is_port)) {
					size = Math.min(size, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH));
					size = Math.min(size, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT));
				} else {
					size = Math.min(size, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH));
					size = Math.min(size, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT));
				}
				// The four options are stored under keys suffixed with the widget id, so a later
				// call with null options for that widget can reuse them.
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
				editor.putInt("OPTION_APPWIDGET_MIN_WIDTH" + appWidgetId, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH));
				editor.putInt("OPTION_APPWIDGET_MAX_WIDTH" + appWidgetId, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH));
				editor.putInt("OPTION_APPWIDGET_MIN_HEIGHT" + appWidgetId, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT));
				editor.putInt("OPTION_APPWIDGET_MAX_HEIGHT" + appWidgetId, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT));
				editor.apply();
			} else {
				// no options, load the kept ones
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				if (context.getResources().getBoolean(R.bool.is_port)) {
					// If nothing was stored, the default 0 wins the Math.min, and the floor below
					// then lifts the size to 100 pixels.
					size = Math.min(size, prefs.getInt("OPTION_APPWIDGET_MIN_WIDTH" + appWidgetId, 0));
					size = Math.min(size, prefs.getInt("OPTION_APPWIDGET_MAX_HEIGHT" + appWidgetId, 0));
				} else {
					size = Math.min(size, prefs.getInt("OPTION_APPWIDGET_MAX_WIDTH" + appWidgetId, 0));
					size = Math.min(size, prefs.getInt("OPTION_APPWIDGET_MIN_HEIGHT" + appWidgetId, 0));
				}
			}
			// Converts dp to pixels, e.g. 180 dp at a display density of 2.0 becomes 360 px.
			size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics()));
			// The 100 px floor also matches the smallest frame id s_100 used on older APIs.
			if (size < 100) {
				size = 100;
			}
			RemoteViews views = createViews(context, appWidgetId, size);
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}
	
	@Override
	public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		// Rerunning onUpdate for this widget alone redraws it at the new size and stores the new
		// options.
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
		onUpdate(context, appWidgetManager, new int[]{ appWidgetId });
	}

	/**
	 * size is the square side in pixels. The result is either the full clock views or the
	 * widget_init layout if anything throws.
	 */
	public static RemoteViews createViews(Context context, int appWidgetId, int size) {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// load preferences
			DialRenderer dialRenderer = new DialRenderer();
			ClockSettings clockSettings = new ClockSettings();
			clockSettings.load(context, false);
			// set bitmap parameters
			clockSettings.size = 100;
			clockSettings.showExtra = false;
			clockSettings.showDigitalClock = false;
			// build root view
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_body);
			// choose the body layout; before API level 31 also pick the frame matching the size
			int layoutId;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				layoutId = R.layout.ac12;
			} else {
				// Example: 367 becomes 360, and 1500 is capped at 1200. With the 100 floor from
				// onUpdate, this keeps size on one of the frame ids s_100 to s_1200.
				size = Math.min(1200, size / 10 * 10); // round down size to a multiple of 10, at most 1200
				RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.widget11);
				// link all frames and also choose needed frame
				for (int s = 100; s <= 1200; s += 10) {
					int id = context.getResources().getIdentifier("s_" + s, "id", context.getPackageName());
					widget.removeAllViews(id);
					widget.setViewVisibility(id, s == size ? View.VISIBLE : View.GONE);
				}
				// link needed layout by color style
				int frameId = context.getResources().getIdentifier("s_" + size, "id", context.getPackageName());
				// The body views go into the chosen frame, and views then points to the outer
				// widget11 tree so that all later calls target it. The ac11_w layout is chosen for
				// dark style and ac11_b otherwise.
				widget.addView(frameId, views);
				layoutId = context.getResources().getIdentifier("ac11_" + (clockSettings.darkStyle ? "w" : "b"), "layout", context.getPackageName());
				views = widget;
			}
			RemoteViews body = new RemoteViews(context.getPackageName(), layoutId);
			// Emptying the container first keeps repeated updates from stacking bodies.
			views.removeAllViews(R.id.container);
			views.addView(R.id.container, body);
			// set actions
			// if 'open inbuilt alarm app' is checked then open system alarm settings else open application
			PendingIntent pendingSelect;
			// The choice is stored per widget, under a key suffixed with its id.
			if (prefs.getBoolean("open_inbuilt_alarm_app" + appWidgetId, false)) {
				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				AlarmManager.AlarmClockInfo alarmClockInfo = alarmManager.getNextAlarmClock();
				PendingIntent pendingIntent = null;
				// The next alarm's own show intent is preferred. When no alarm is set, the system
				// alarm list (ACTION_SHOW_ALARMS) is used.
				if (alarmClockInfo != null) {
					pendingIntent = alarmClockInfo.getShowIntent();
				}
				// add system alarm settings activity for action if possible
				Intent intent = new Intent(android.provider.AlarmClock.ACTION_SHOW_ALARMS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (pendingIntent == null) {
					pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
				}
				// action by click to widget
				pendingSelect = pendingIntent;
			} else {
				// action by click to widget
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				// Without the flag, a click starts the app's launch activity.
				pendingSelect = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			}
			// The click action is attached to the dial view.
			views.setOnClickPendingIntent(R.id.dial, pendingSelect);
			// set images and icons
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				// secondIcon stays null when the per-widget second_hand_widget flag is false, and
				// that null is passed to setSecondIcon.
				Icon secondIcon = null;
				if (prefs.getBoolean("second_hand_widget" + appWidgetId, true)) {
					// draw second hand
					Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
					dialRenderer.drawHand(2, bitmap, clockSettings, true);
					secondIcon = Icon.createWithBitmap(bitmap);
				}
				Bitmap hour = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
				dialRenderer.drawHand(0, hour, clockSettings, true);
				Bitmap minute = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
				dialRenderer.drawHand(1, minute, clockSettings, true);
				// A new ARGB_8888 bitmap starts fully transparent, so the dial icon is an empty
				// square the size of the hands; the face itself is set on R.id.dial below.
				Bitmap blankDial = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
				Icon dialIcon = Icon.createWithBitmap(blankDial);
				Icon hourIcon = Icon.createWithBitmap(hour);
				Icon minuteIcon = Icon.createWithBitmap(minute);
				// set up images
				WidgetIconBinder.setHourIcon(views, hourIcon);
				WidgetIconBinder.setMinuteIcon(views, minuteIcon);
				WidgetIconBinder.setSecondIcon(views, secondIcon);
				WidgetIconBinder.setDialIcon(views, dialIcon);
				// On API 31+ the clock view is pinned to the exact pixel size of the bitmaps.
				views.setViewLayoutWidth(R.id.clock, size, TypedValue.COMPLEX_UNIT_PX);
				views.setViewLayoutHeight(R.id.clock, size, TypedValue.COMPLEX_UNIT_PX);
			}
			Bitmap clockFace = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			dialRenderer.drawFace(context, clockFace, clockSettings, true);
			views.setImageViewBitmap(R.id.dial, clockFace);
			// update text elements
			// calculate fonts sizes to fit in rectangle
			int baseFontSize = size * 90 / 1000;
			float monthAdjustedScale = 1; // 1 is the same size and less than 1 is for smaller font
			float dayAdjustedScale = 1;
			SimpleDateFormat dateMonth = new SimpleDateFormat("LLL");
			Calendar calendar = Calendar.getInstance();
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextSize(baseFontSize);
			float maxWidth = size * 170 / 1000f;
			// Each month abbreviation is measured in bold at the full base size. The scale keeps
			// the smallest maxWidth/textWidth of those that overflow, e.g. a widest 80 px label
			// against 61.2 gives 0.765.
			for (int i = 0; i < 12; i++) {
				calendar.set(Calendar.MONTH, i);
				String text = dateMonth.format(calendar.getTime());
				if (text.length() > 0) {
					float textWidth = paint.measureText(text.toUpperCase());
					if (textWidth > maxWidth) {
						monthAdjustedScale = Math.min(monthAdjustedScale, maxWidth / textWidth);
					}
				}
			}
			SimpleDateFormat dayWeek = new SimpleDateFormat("EEE");
			for (int i = 0; i < 7; i++) {
				// DAY_OF_WEEK runs from 1 to 7, so all seven weekday abbreviations are checked the
				// same way.
				calendar.set(Calendar.DAY_OF_WEEK, 1 + i);
				String text = dayWeek.format(calendar.getTime());
				if (text.length() > 0) {
					float textWidth = paint.measureText(text.toUpperCase());
					if (textWidth > maxWidth) {
						dayAdjustedScale = Math.min(dayAdjustedScale, maxWidth / textWidth);
					}
				}
			}
			// update text labels
			// reload settings
			int color = clockSettings.grayText ? Color.GRAY : clockSettings.colorSecondary;
			// The color is read before this reload. The reload restores the stored values changed
			// above, so the visibility below follows the saved settings.
			clockSettings.load(context, false);
			views.setTextColor(R.id.month, color);
			views.setTextColor(R.id.day, color);
			views.setTextColor(R.id.date, color);
			// Month and day use 0.6 of the base size times their fit scale, so they are measured
			// at a larger size than they are drawn.
			views.setTextViewTextSize(R.id.month, TypedValue.COMPLEX_UNIT_PX, baseFontSize * 0.6f * monthAdjustedScale);
			views.setTextViewTextSize(R.id.day, TypedValue.COMPLEX_UNIT_PX, baseFontSize * 0.6f * dayAdjustedScale);
			views.setTextViewTextSize(R.id.date, TypedValue.COMPLEX_UNIT_PX, baseFontSize);
			views.setViewVisibility(R.id.month, clockSettings.showMonth ? View.VISIBLE : View.GONE);
			views.setViewVisibility(R.id.day, clockSettings.showDay ? View.VISIBLE : View.GONE);
			views.setViewVisibility(R.id.date, clockSettings.showDate ? View.VISIBLE : View.GONE);
			views.setTextColor(R.id.digital_clock, color);
			views.setTextColor(R.id.am_pm, color);
			views.setTextViewTextSize(R.id.digital_clock, TypedValue.COMPLEX_UNIT_PX, baseFontSize);
			// baseFontSize / 2 is integer division, e.g. 32 gives 16 px.
			views.setTextViewTextSize(R.id.am_pm, TypedValue.COMPLEX_UNIT_PX, baseFontSize / 2);
			// INVISIBLE keeps the digital clock's space in the layout, while GONE on the date
			// labels removes it.
			views.setViewVisibility(R.id.digital_clock, clockSettings.showDigitalClock ? View.VISIBLE : View.INVISIBLE);
			views.setViewVisibility(R.id.am_pm, clockSettings.showDigitalClock ? View.VISIBLE : View.INVISIBLE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				// Label heights are 5.5% of the side for month and day and 11% for the date, set
				// only where API 31+ allows layout sizes.
				views.setViewLayoutHeight(R.id.month, size * 55 / 1000, TypedValue.COMPLEX_UNIT_PX);
				views.setViewLayoutHeight(R.id.day, size * 55 / 1000, TypedValue.COMPLEX_UNIT_PX);
				views.setViewLayoutHeight(R.id.date, size * 110 / 1000, TypedValue.COMPLEX_UNIT_PX);
			}
			return views;
		} catch (Exception e) {
			return new RemoteViews(context.getPackageName(), R.layout.widget_init);
		}
	}
	
}
