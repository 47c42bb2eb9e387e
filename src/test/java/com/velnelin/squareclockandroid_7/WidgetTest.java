/*
 * Robolectric tests that place the clock widget on a shadow AppWidgetManager, drive the provider,
 * configuration activity and settings screens, then inspect the views the widget would show. setUp
 * binds the application, default preferences, manager and its shadow before each test. place
 * creates a widget, stores its size options and renders it, returning the widget id. The other
 * tests read that id's view back through widgets. Per-widget choices are preference keys ending in
 * the widget id, while shared ones such as gray_text and show_day have no suffix. A test changes
 * preferences and then re-runs onUpdate or presses an OK button to see the new rendering.
 */
package com.velnelin.squareclockandroid_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.AnalogClock;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import style_7.squareclockandroid_7pro.WidgetConfigure;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	Application app;
	SharedPreferences prefs;
	AppWidgetManager manager;
	ShadowAppWidgetManager widgets;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		manager = AppWidgetManager.getInstance(app);
		widgets = shadowOf(manager);
	}

	/**
	 * Stores the options in the manager and then calls the provider itself, so the widget is
	 * already rendered when the id is returned.
	 */
	int place(int minWidth, int maxHeight) {
		int id = widgets.createWidget(AppWidgetProviderMy.class, R.layout.widget_init);
		Bundle options = new Bundle();
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth);
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, maxHeight);
		manager.updateAppWidgetOptions(id, options);
		new AppWidgetProviderMy().onAppWidgetOptionsChanged(app, manager, id, options);
		return id;
	}

	/**
	 * Reads the pixel width of the bitmap an ImageView shows. If the view holds no drawable,
	 * getBitmap is called on null and throws; any other drawable type fails the cast.
	 */
	static int width(View widget, int id) {
		return ((BitmapDrawable) ((ImageView) widget.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void widgetRendersTheClockAtItsSize() {
		prefs.edit().putBoolean("show_day", false).apply();
		// With a minimum width of 150 and show_day off, the clock is drawn 150 px wide.
		int id = place(150, 200);
		assertEquals(150, prefs.getInt("OPTION_APPWIDGET_MIN_WIDTH" + id, 0));
		View widget = widgets.getViewFor(id);
		assertEquals(150, width(widget, R.id.dial));
		AnalogClock clock = widget.findViewById(R.id.clock);
		assertEquals(150, clock.getLayoutParams().width);
		assertNotNull(ReflectionHelpers.getField(clock, "mHourHand"));
		assertNotNull(ReflectionHelpers.getField(clock, "mSecondHand"));
		TextView month = widget.findViewById(R.id.month);
		// With gray_text unset, text takes this blue.
		assertEquals(0xFF0080FF, month.getCurrentTextColor());
		// Integer division: 150 * 55 = 8250, and 8250 / 1000 gives a month row 8 px high.
		assertEquals(150 * 55 / 1000, month.getLayoutParams().height);
		assertEquals(View.GONE, widget.findViewById(R.id.day).getVisibility());
		assertEquals(View.VISIBLE, widget.findViewById(R.id.date).getVisibility());
		widget.findViewById(R.id.dial).performClick();
		// With no per-widget alarm choice, a tap starts Main.
		assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Without the second hand, grey text, and a tap that opens the alarm app.
		prefs.edit().putBoolean("second_hand_widget" + id, false).putBoolean("gray_text", true)
				.putBoolean("open_inbuilt_alarm_app" + id, true).apply();
		// Re-renders from the new preferences, and the view is fetched again below so the checks
		// read the updated rendering.
		new AppWidgetProviderMy().onUpdate(app, manager, new int[] { id });
		widget = widgets.getViewFor(id);
		assertNull(ReflectionHelpers.getField(widget.findViewById(R.id.clock), "mSecondHand"));
		assertEquals(Color.GRAY, ((TextView) widget.findViewById(R.id.date)).getCurrentTextColor());
		widget.findViewById(R.id.dial).performClick();
		assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void widgetRulesForSizeAndFailure() {
		// A size of 0 gives the initial layout rather than a sized frame.
		assertEquals(R.layout.widget_init, AppWidgetProviderMy.createViews(app, 1, 0).getLayoutId());
		// Below 100 px the size is 100.
		assertEquals(100, width(widgets.getViewFor(place(40, 300)), R.id.dial));

		// Before API 31: the widget11 frame for the size, holding the body for the style.
		int sdk = Build.VERSION.SDK_INT;
		// Forces the pre-31 path; the finally block restores the real level so later tests are not
		// affected.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
		try {
			prefs.edit().putBoolean("dark_style", true).apply();
			// 347 falls between frames: s_340 is shown, s_350 is hidden and the dial is 340 px, so
			// the size is rounded down to a multiple of 10.
			RemoteViews views = AppWidgetProviderMy.createViews(app, 1, 347);
			assertEquals(R.layout.widget11, views.getLayoutId());
			View widget = views.apply(app, new FrameLayout(app));
			assertEquals(View.VISIBLE, widget.findViewById(app.getResources().getIdentifier("s_340", "id", app.getPackageName())).getVisibility());
			assertEquals(View.GONE, widget.findViewById(app.getResources().getIdentifier("s_350", "id", app.getPackageName())).getVisibility());
			assertEquals(340, width(widget, R.id.dial));
			assertNotNull(widget.findViewById(R.id.clock));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void configureScreenSavesTheWidgetsChoices() {
		int id = place(200, 200);
		// The widget id reaches the activity only through this extra.
		WidgetConfigure configure = Robolectric.buildActivity(WidgetConfigure.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		CheckBox seconds = configure.findViewById(R.id.show_seconds);
		CheckBox alarm = configure.findViewById(R.id.open_inbuilt_alarm_app);
		// For a new widget the second hand is on and the alarm tap is off.
		assertTrue(seconds.isChecked());
		assertFalse(alarm.isChecked());
		seconds.setChecked(false);
		alarm.setChecked(true);
		// Saves the boxes under keys ending in this id, re-renders the widget and finishes with
		// RESULT_OK and the id.
		configure.onClickOk(null);
		assertFalse(prefs.getBoolean("second_hand_widget" + id, true));
		assertTrue(prefs.getBoolean("open_inbuilt_alarm_app" + id, false));
		assertNull(ReflectionHelpers.getField(widgets.getViewFor(id).findViewById(R.id.clock), "mSecondHand"));
		assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
		assertEquals(id, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertTrue(configure.isFinishing());

		// A second opening reads back the saved choices instead of the defaults.
		configure = Robolectric.buildActivity(WidgetConfigure.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		assertFalse(((CheckBox) configure.findViewById(R.id.show_seconds)).isChecked());
		assertTrue(((CheckBox) configure.findViewById(R.id.open_inbuilt_alarm_app)).isChecked());

		// Without an id extra the activity finishes at once with RESULT_CANCELED.
		configure = Robolectric.buildActivity(WidgetConfigure.class).setup().get();
		assertTrue(configure.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(configure).getResultCode());
	}

	@Test
	public void settingsOkRerendersPlacedWidgets() {
		int id = place(200, 200);
		// Pressing OK in SetShow must re-render widgets that are already placed, not only save the
		// choice.
		SetShow show = Robolectric.buildActivity(SetShow.class).setup().get();
		((CheckBox) show.findViewById(R.id.gray_text)).setChecked(true);
		show.findViewById(R.id.ok).performClick();
		assertEquals(Color.GRAY, ((TextView) widgets.getViewFor(id).findViewById(R.id.month)).getCurrentTextColor());

		SetColor color = Robolectric.buildActivity(SetColor.class).setup().get();
		// Sets the colour on the activity's own settings object rather than through its controls,
		// and turns gray_text off so the month text takes this colour instead of grey.
		color.clockHolder.settings.colorSecondary = Color.RED;
		prefs.edit().putBoolean("gray_text", false).apply();
		color.findViewById(R.id.ok).performClick();
		assertEquals(Color.RED, ((TextView) widgets.getViewFor(id).findViewById(R.id.month)).getCurrentTextColor());
	}

	@Test
	public void otherVersionProviderRendersLikeTheCurrentOne() {
		int id = place(180, 200);
		// AppWidgetProviderNew renders the same size, default text colour and second hand as
		// AppWidgetProviderMy.
		new AppWidgetProviderNew().onUpdate(app, manager, new int[] { id });
		View widget = widgets.getViewFor(id);
		assertEquals(180, width(widget, R.id.dial));
		assertEquals(0xFF0080FF, ((TextView) widget.findViewById(R.id.date)).getCurrentTextColor());
		assertNotNull(ReflectionHelpers.getField(widget.findViewById(R.id.clock), "mSecondHand"));
	}
}
