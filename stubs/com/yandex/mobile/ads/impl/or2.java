// Helpers that the app calls in the ad SDK's impl package (not served here), written anew: sizes
// in px of the widget's views (API 31 and up).
package com.yandex.mobile.ads.impl;

import android.util.TypedValue;
import android.widget.RemoteViews;

import com.velnelin.squareclockandroid_7.R;

public final class or2 {

	/** The AnalogClock's width. */
	public static void q(RemoteViews views, int size) {
		views.setViewLayoutWidth(R.id.clock, size, TypedValue.COMPLEX_UNIT_PX);
	}

	/** The AnalogClock's height. */
	public static void r(RemoteViews views, int size) {
		views.setViewLayoutHeight(R.id.clock, size, TypedValue.COMPLEX_UNIT_PX);
	}

	/** The month text's height. */
	public static void m(RemoteViews views, int height) {
		views.setViewLayoutHeight(R.id.month, height, TypedValue.COMPLEX_UNIT_PX);
	}

	/** The day text's height. */
	public static void o(RemoteViews views, int height) {
		views.setViewLayoutHeight(R.id.day, height, TypedValue.COMPLEX_UNIT_PX);
	}

	/** The date text's height. */
	public static void p(RemoteViews views, int height) {
		views.setViewLayoutHeight(R.id.date, height, TypedValue.COMPLEX_UNIT_PX);
	}
}
