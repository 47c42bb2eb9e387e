/*
 * Copies the clock's preferences from the app's default SharedPreferences into public fields that
 * drawing code reads directly, and turns a bitmap width plus the size percent into the dial
 * diameter. getDialSize needs load to have run first: while size is still 0 it returns -1.
 */
package app.clockface;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

/**
 * Holds preference values as plain fields. They are refreshed only by load.
 */
public final class ClockSettings {
	public boolean showSecondHand;
	public boolean showDate;
	public boolean showMonth;
	public boolean showDay;
	public boolean showDigitalClock;
	public boolean showBattery;
	public boolean roundDial;
	public boolean darkStyle;
	public boolean grayText;
	public boolean ttsDoubleTap;
	public boolean showExtra;
	public boolean topmostOn;
	public boolean ttsHighSoundVolume;

	public int size;
	public int offsetX;
	public int offsetY;
	public int colorSecondary;
	public int colorBack;
	public int ttsByInterval;
	public int topmostSize;
	public int topmostX;
	public int topmostY;

	public String logoText;
	public String imageUri;

	/**
	 * When a key was never saved, its getter's default is used. On a first run this shows the
	 * second hand and the date, month, weekday and battery boxes.
	 */
	public final void load(Context context, boolean useStoredSize) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

		showSecondHand			= sp.getBoolean( "show_second_hand", true);
		showDate				= sp.getBoolean( "show_date", true);
		showMonth				= sp.getBoolean( "show_month", true);
		showDay					= sp.getBoolean( "show_day", true);
		showDigitalClock		= sp.getBoolean( "show_digital_clock", true);
		showBattery				= sp.getBoolean( "show_battery", true);
		// OR-ing in 0xFF000000 forces a fully opaque alpha whatever was stored, e.g. 0x00123456
		// becomes 0xFF123456. colorSecondary gets the same treatment below.
		colorBack				= sp.getInt( "color_back", 0xFFC4E2FF) | 0xFF000000;
		logoText				= sp.getString( "logo_text", "ACME\u202f1");
		grayText				= sp.getBoolean( "gray_text", false);
		ttsByInterval			= sp.getInt( "tts_by_interval", 0);
		ttsHighSoundVolume		= sp.getBoolean( "tts_high_sound_volume", true);
		roundDial				= sp.getBoolean( "round_dial", false);
		darkStyle				= sp.getBoolean( "dark_style", false);

		showDigitalClock		= false;

		colorSecondary			= sp.getInt( "color_secondary", 0x80FF) | 0xFF000000;
		ttsDoubleTap			= sp.getBoolean( "tts_double_tap", true);

		// Only callers that ask for them get the stored size and offsets. The others are always
		// 100% and centered.
		if(useStoredSize) {
			size		= sp.getInt( "size", 100);
			offsetX		= sp.getInt( "dx", 0);
			offsetY		= sp.getInt( "dy", 0);
		} else {
			size		= 100;
			offsetX		= 0;
			offsetY		= 0;
		}

		topmostOn		= sp.getBoolean( "topmost_on", false);
		topmostSize		= sp.getInt( "topmost_size", 64);
		topmostX		= sp.getInt( "topmost_x", -1);
		topmostY		= sp.getInt( "topmost_y", 0);

	}

	public final int getDialSize(Bitmap bitmap) {
		// The result is always odd.
		final int result = (bitmap.getWidth() - 2) * size / 100;
		// Example: width 200 at size 100 gives 198 * 100 / 100 = 198, stepped down to 197; width
		// 201 at size 50 gives 199 * 50 / 100 = 99, which is kept as is.
		return (result & 1) == 0 ? result - 1 : result;
	}
}
