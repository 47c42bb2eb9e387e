/*
 * Renders the analog clock home-screen widget and pushes it to each widget instance through
 * RemoteViews. For every widget id it picks a square pixel size from the host's size options,
 * loads the shared ClockSettings and draws the dial into a bitmap with the shared DialRenderer.
 * Below API 31 the body is placed inside one of a set of fixed-size frames (100 to 1200 px in
 * steps of 10). From API 31 the hands are drawn as separate icons and the clock view is sized
 * directly. Date and digital-clock text are then colored and scaled to the widget size. Option
 * changes re-run the same update for one widget.
 */
package com.velnelin.squareclockandroid_7;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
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
import android.widget.RemoteViews;

import app.clockface.DialRenderer;
import app.clockface.ClockSettings;
import widget.WidgetIconBinder;

import util.NumberFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AppWidgetProviderNew extends AppWidgetProvider {

  @Override
  public final void onUpdate(
    Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds
  ) {
    final SharedPreferences sp =
      PreferenceManager.getDefaultSharedPreferences(context);

    for (final int widgetId : appWidgetIds) {
      // Determine optimal rendering size.
      int size = 0;
      final Bundle options =
        appWidgetManager.getAppWidgetOptions(widgetId);
      if (options != null) {
        // Portrait pairs the minimum width with the maximum height, landscape the maximum width
        // with the minimum height; the smaller of the pair keeps the clock square. Example:
        // portrait, min width 180 dp and max height 200 dp give 180.
        size = context.getResources().getBoolean(R.bool.is_port)?
          options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) :
          options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        final int size2 =
          options.getInt(
            context.getResources().getBoolean(R.bool.is_port)?
            AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT :
            AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT
          );
        size = Math.min(size, size2);
      }
      // Converts dp to pixels; 180 dp at density 2.0 becomes 360 px.
      size = Math.round(TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, size,
        context.getResources().getDisplayMetrics()));
      // A floor of 100 px also covers missing options, where size stays 0, and guarantees the
      // frame id s_100 exists below.
      size = Math.max(100, size);

      // The settings object is shared by all widgets and calls, so it is reloaded for each widget
      // before the overrides are applied.
      final ClockSettings cs = settings;
      {
        cs.load(context, false);
        cs.size = 100;
        cs.showExtra = false;
        cs.showDigitalClock = false;
      }

      RemoteViews views = new RemoteViews(
        context.getPackageName(), R.layout.widget_body);
      int viewRes = R.layout.ac12;
      if (Build.VERSION.SDK_INT < 31) {
        // Rounds down to a multiple of 10 and caps at 1200 so the size matches one of the
        // s_100..s_1200 frame ids; 367 becomes 360.
        size = size / 10 * 10;
        size = Math.min(1200, size);

        final RemoteViews frames = new RemoteViews(
        context.getPackageName(), R.layout.widget11);
        // Clears every frame and shows only the one whose id matches the size, then nests the
        // widget body inside it.
        for (int i = 100; i <= 1200; i += 10) {
          final int viewId = context.getResources().getIdentifier(
            NumberFormatter.format("s_", i), "id", context.getPackageName());
          frames.removeAllViews(viewId);
          frames.setViewVisibility(viewId, (i == size)? VISIBLE : GONE);
        }
        frames.addView(
          context.getResources().getIdentifier(
            NumberFormatter.format("s_", size), "id", context.getPackageName()), views);

        viewRes = context.getResources().getIdentifier(
          "ac11_" + (cs.darkStyle? "w" : "b"),
          "layout", context.getPackageName());
        // From here on all view operations target the frame tree, which contains the body nested
        // above.
        views = frames;
      }

      final RemoteViews body =
        new RemoteViews(context.getPackageName(), viewRes);

      // The container lives in the widget body, which on older APIs sits inside the chosen frame.
      views.removeAllViews(R.id.container);
      views.addView(R.id.container, body);

      // Add launch activity link.
      final PendingIntent pendingIntentMain =
        PendingIntent.getActivity(
          context, 0, context.getPackageManager()
          .getLaunchIntentForPackage(context.getPackageName()),
          PendingIntent.FLAG_IMMUTABLE);
      views.setOnClickPendingIntent(
        R.id.dial,
        pendingIntentMain
      );

      try {
        if (Build.VERSION.SDK_INT >= 31) {
          // 2nd hand.
          Icon secondIcon = null;
          // Preference key is per widget id and defaults to on; when off, a null icon is bound for
          // the second hand.
          if (sp.getBoolean("second_hand_widget" + widgetId, true)) {
            Bitmap bitmap = Bitmap.createBitmap(
              size, size, Bitmap.Config.ARGB_8888);
            renderer.drawHand(
              2, bitmap, cs, true);
            secondIcon = Icon.createWithBitmap(bitmap);
          }
          // Hands.
          Bitmap hourBitmap = Bitmap.createBitmap(
            size, size, Bitmap.Config.ARGB_8888);
          renderer.drawHand(0, hourBitmap, cs, true);

          Bitmap minuteBitmap = Bitmap.createBitmap(
            size, size, Bitmap.Config.ARGB_8888);
          renderer.drawHand(1, minuteBitmap, cs, true);
          // Dummy.
          Bitmap dialBitmap = Bitmap.createBitmap(
            size, size, Bitmap.Config.ARGB_8888);
          final Icon dialIcon = Icon.createWithBitmap(dialBitmap);
          // Actual hands.
          final Icon hourIcon = Icon.createWithBitmap(hourBitmap);
          final Icon minuteIcon = Icon.createWithBitmap(minuteBitmap);
          WidgetIconBinder.setHourIcon(views, hourIcon);
          WidgetIconBinder.setMinuteIcon(views, minuteIcon);
          WidgetIconBinder.setSecondIcon(views, secondIcon);
          WidgetIconBinder.setDialIcon(views, dialIcon);
          // Sizes the clock view in pixels so it matches the size of the hand bitmaps.
          views.setViewLayoutWidth(R.id.clock, size, TypedValue.COMPLEX_UNIT_PX);
          views.setViewLayoutHeight(R.id.clock, size, TypedValue.COMPLEX_UNIT_PX);
        }
        // The face is drawn at every API level.
        Bitmap bitmap = Bitmap.createBitmap(
          size, size, Bitmap.Config.ARGB_8888);
        renderer.drawFace(context, bitmap, cs, true);
        // Set dial.
        views.setImageViewBitmap(R.id.dial, bitmap);

        // Text sizes.
        int widgetTextSize = 90 * size / 1000;
        int widgetAmpmTextSize = widgetTextSize / 2;
        final float maxTextWidth = 170 * size / 1000.0f;
        // Reduce textSize to avoid text overlaps.
        @SuppressLint("SimpleDateFormat") DateFormat sdf =
          new SimpleDateFormat("LLL");
        Calendar calendar = Calendar.getInstance();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        paint.setTextSize(widgetTextSize);
        float monthScale = 1.0f;
        // Finds the scale that fits the widest upper-cased abbreviated month name. Width is
        // measured at the full text size although months are shown at 0.6 of it, so the limit errs
        // toward smaller text. Example: a name 100 px wide against an 85 px limit gives a scale of
        // 0.85.
        for (int i = 0; i < 12; i++) {
          calendar.set(Calendar.MONTH, i);
          final String month = sdf.format(calendar.getTime());
          if (month.length() > 0) {
            float textWidth = paint.measureText(month.toUpperCase());
            if (textWidth > maxTextWidth) {
              monthScale = Math.min(monthScale, maxTextWidth / textWidth);
            }
          }
        }
        sdf = new SimpleDateFormat("EEE");
        float dayScale = 1.0f;
        for (int i = 0; i < 7; i++) {
          // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), hence the offset.
          calendar.set(Calendar.DAY_OF_WEEK, i + 1);
          final String day = sdf.format(calendar.getTime());
          if (day.length() > 0) {
            float textWidth = paint.measureText(day.toUpperCase());
            if (textWidth > maxTextWidth) {
              dayScale = Math.min(dayScale, maxTextWidth / textWidth);
            }
          }
        }

        // Set date color.
        final int dateClockColor =
          ( cs.grayText ?
            Color.GRAY : cs.colorSecondary );
        cs.load(context, false);
        views.setTextColor(R.id.month, dateClockColor);
        views.setTextColor(R.id.day, dateClockColor);
        views.setTextColor(R.id.date, dateClockColor);
        // Set date text size and visibility.
        views.setTextViewTextSize(
          R.id.month, TypedValue.COMPLEX_UNIT_PX,
          widgetTextSize * 0.6f * monthScale);
        views.setTextViewTextSize(
          R.id.day, TypedValue.COMPLEX_UNIT_PX,
          widgetTextSize * 0.6f * dayScale);
        views.setTextViewTextSize(
          R.id.date, TypedValue.COMPLEX_UNIT_PX, widgetTextSize);
        views.setViewVisibility(
          R.id.month, cs.showMonth? VISIBLE : GONE);
        views.setViewVisibility(
          R.id.day, cs.showDay? VISIBLE : GONE);
        views.setViewVisibility(
          R.id.date, cs.showDate? VISIBLE : GONE);

        // Set digital clock color and size.
        views.setTextColor(R.id.digital_clock, dateClockColor);
        views.setTextColor(R.id.am_pm, dateClockColor);
        views.setTextViewTextSize(
          R.id.digital_clock, TypedValue.COMPLEX_UNIT_PX, widgetTextSize);
        views.setTextViewTextSize(
          R.id.am_pm, TypedValue.COMPLEX_UNIT_PX, widgetAmpmTextSize);
        // INVISIBLE rather than GONE keeps the space of the digital-clock views in the layout.
        views.setViewVisibility(
          R.id.digital_clock,
          cs.showDigitalClock? VISIBLE : INVISIBLE);
        views.setViewVisibility(
          R.id.am_pm,
          cs.showDigitalClock? VISIBLE : INVISIBLE);
        // Values scaled to the widget size.
        if (Build.VERSION.SDK_INT >= 31) {
          views.setViewLayoutHeight(R.id.month, 55 * size / 1000, TypedValue.COMPLEX_UNIT_PX);
          views.setViewLayoutHeight(R.id.day, 55 * size / 1000, TypedValue.COMPLEX_UNIT_PX);
          views.setViewLayoutHeight(R.id.date, 110 * size / 1000, TypedValue.COMPLEX_UNIT_PX);
        }
        appWidgetManager.updateAppWidget(widgetId, views);
      } catch (OutOfMemoryError e) {
        // Skip this widget when its bitmaps can't be allocated.
      }
    }
  }

  @Override
  public final void onAppWidgetOptionsChanged(
    Context context, AppWidgetManager appWidgetManager,
    int appWidgetId, Bundle newOptions
  ) {
    // Redraws just this widget so its bitmaps and text follow the new size options.
    super.onAppWidgetOptionsChanged(
      context, appWidgetManager, appWidgetId, newOptions);
    onUpdate(context, appWidgetManager, new int[]{appWidgetId});
  }

  /**
   * Renderer and settings are created once per provider instance and reused for every widget drawn
   * by it.
   */
  public final DialRenderer renderer = new DialRenderer();
  public final ClockSettings settings = new ClockSettings();
}
