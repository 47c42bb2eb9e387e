/*
 * Static home of the speech engine and its settings. speak formats the time in 24-hour or 12-hour
 * form, following DialRenderer.use24Hour, and cuts off anything still being spoken. testSpeech
 * speaks the time now, and announceByInterval speaks on interval minutes. Nothing is spoken while
 * tts is null.
 */
package speech;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.clockface.ClockSettings;
import app.clockface.DialRenderer;

/**
 * The app's one speech engine and the settings it speaks by.
 */
public final class TtsHolder {

	public static TextToSpeech tts;
	/**
	 * A settings object apart from any screen's; reloadSettings refreshes it in place.
	 */
	public static final ClockSettings settings = new ClockSettings();
	/**
	 * The minute of day of the last tick, -1 before the first.
	 */
	public static int lastMinute = -1;

	public static void reloadSettings(Context context) {
		settings.load(context, false);
	}

	/**
	 * Speaks the current time now.
	 */
	public static void testSpeech() {
		speak(Calendar.getInstance());
	}

	public static void speak(Calendar time) {
		if (tts == null) {
			return;
		}
		// For example, 14:05 gives "14:05" in 24-hour mode and "2:05 PM" otherwise, with the AM/PM
		// text following the default locale.
		String text = new SimpleDateFormat(DialRenderer.use24Hour ? "H:mm" : "h:mm a", Locale.getDefault()).format(time.getTime());
		Bundle params = new Bundle();
		// High volume is the stream's full volume, otherwise half of it.
		params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, settings.ttsHighSoundVolume ? 1.0f : 0.5f);
		// QUEUE_FLUSH drops any earlier announcement still playing.
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, "time");
	}

	/**
	 * A clock's tick: on reaching a new minute that is a multiple of ttsByInterval (0 is off),
	 * the time is spoken. The first tick only notes the minute.
	 */
	public static void announceByInterval(Calendar now) {
		// Minute of the day from 0 to 1439, e.g. 14:05 is 14 * 60 + 5 = 845.
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		if (minute == lastMinute) {
			return;
		}
		// The first tick after start only records the minute, so a clock that opens on an interval
		// minute stays silent.
		boolean reached = lastMinute != -1;
		lastMinute = minute;
		// With interval 15, minute 845 (14:05) stays silent and 855 (14:15) speaks, since 855 % 15
		// == 0.
		if (reached && settings.ttsByInterval > 0 && minute % settings.ttsByInterval == 0) {
			speak(now);
		}
	}
}
