/*
 * Sets the hand and dial icons of the widget's AnalogClock through RemoteViews, by setter name.
 * Each call records one setter call, which runs when the widget's views are applied.
 * RemoteViews.setIcon needs API 31.
 */
package widget;

import android.graphics.drawable.Icon;
import android.widget.RemoteViews;

import com.velnelin.squareclockandroid_7.R;

/**
 * API 31: the hands and dial of the widget's AnalogClock (R.id.clock in layout ac12).
 */
public final class WidgetIconBinder {

	public static void setHourIcon(RemoteViews views, Icon icon) {
		views.setIcon(R.id.clock, "setHourHand", icon);
	}

	public static void setMinuteIcon(RemoteViews views, Icon icon) {
		views.setIcon(R.id.clock, "setMinuteHand", icon);
	}

	public static void setSecondIcon(RemoteViews views, Icon icon) {
		views.setIcon(R.id.clock, "setSecondHand", icon);
	}

	public static void setDialIcon(RemoteViews views, Icon icon) {
		views.setIcon(R.id.clock, "setDial", icon);
	}
}
