/*
 * Robolectric tests for the settings list, each settings screen it opens, and the interval rule
 * behind spoken time. The screens share a pattern that these tests pin down: edits change a
 * preview's ClockSettings at once, and only the ok button writes them to the default
 * SharedPreferences and finishes. Several tests set static state directly before using it, namely
 * the ApplicationMy flags and TtsHolder's engine, settings and last minute. Helpers build
 * activities, serve a picture through the content resolver and wait for a background save to end.
 */
package com.velnelin.squareclockandroid_7;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.yandex.mobile.ads.banner.BannerAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import app.clockface.ColorPickerDialog;
import speech.TtsHolder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
	SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Builds and resumes an activity of the given class; the generic return type spares a cast at
	 * each call site.
	 */
	static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	@Test
	public void settingsEntriesOpenTheirScreens() {
		// Activity checking makes unresolvable starts throw. Live wallpapers are turned off so the
		// live_wallpaper entry is removed and the first five entries are exactly the five screens,
		// in this order.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ApplicationMy.liveWallpaperSupported = false;
		PreferenceActivityMy settings = start(PreferenceActivityMy.class);
		PreferenceScreen screen = settings.getPreferenceScreen();
		Class<?>[] screens = { SetShow.class, SetColor.class, SetImage.class, SetAlignSize.class, SetTimeToSpeech.class };
		for (int i = 0; i < screens.length; i++) {
			// Entries are clicked by position, so reordering the entries breaks this loop.
			screen.getPreference(i).performClick(screen);
			assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		}
		assertNull(settings.findPreference("live_wallpaper"));
		assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper",
				settings.findPreference("more_app").getIntent().getDataString());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.solitaire",
				settings.findPreference("ads_app").getIntent().getDataString());
		// Clicking the checkbox preference stores true under the same key the screen saver reads
		// in ScreensTest.
		CheckBoxPreference brightness = (CheckBoxPreference) settings.findPreference("ss_high_brightness");
		brightness.performClick(screen);
		assertTrue(prefs.getBoolean("ss_high_brightness", false));
		// The banner is the last entry. Its view is built against the list view, and the ad view
		// inside must report that it has loaded.
		Preference banner = screen.getPreference(screen.getPreferenceCount() - 1);
		assertTrue(((BannerAdView) banner.getView(null, settings.getListView()).findViewById(R.id.yandex_view)).isLoaded());
		// The home item in the action bar finishes the screen.
		shadowOf(settings).clickMenuItem(android.R.id.home);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void liveWallpaperEntryStaysWhereSupported() {
		ApplicationMy.liveWallpaperSupported = true;
		assertNotNull(start(PreferenceActivityMy.class).findPreference("live_wallpaper"));
	}

	@Test
	public void setShowChangesThePreviewAndOkSavesIt() {
		SetShow show = start(SetShow.class);
		int[] boxes = { R.id.show_digital_clock, R.id.show_second_hand, R.id.show_date, R.id.show_day, R.id.show_month,
				R.id.show_battery, R.id.gray_text, R.id.dark_style, R.id.round_dial };
		String[] keys = { "show_digital_clock", "show_second_hand", "show_date", "show_day", "show_month",
				"show_battery", "gray_text", "dark_style", "round_dial" };
		for (int box : boxes) {
			CheckBox item = show.findViewById(box);
			// Setting the minute cache to 7 before each flip proves that every checkbox change
			// resets it to -1, forcing the preview to repaint.
			show.clockView.clockFace.lastMinute = 7;
			item.setChecked(!item.isChecked());
			assertEquals(-1, show.clockView.clockFace.lastMinute);
		}
		app.clockface.ClockSettings set = show.clockHolder.settings;
		// Every box has now been flipped once, so the defaults are the opposite of this list:
		// false, true, true, true, true, true, false, false, false.
		assertEquals("[true, false, false, false, false, false, true, true, true]", java.util.Arrays.toString(new boolean[] {
				set.showDigitalClock, set.showSecondHand, set.showDate, set.showDay, set.showMonth,
				set.showBattery, set.grayText, set.darkStyle, set.roundDial }));
		// The preview view and the holder share one settings object, which is why edits show in
		// the preview at once.
		assertTrue(show.clockView.clockSettings == show.clockHolder.settings);
		((EditText) show.findViewById(R.id.logo_text)).setText("XY");
		assertEquals("XY", show.clockHolder.settings.logoText);
		// Back leaves without saving, so no key is written.
		show.onBackPressed();
		assertFalse(prefs.contains("show_date"));

		// A fresh screen starts from the defaults again. Only show_date and dark_style change
		// before ok, which gives the saved array, and the untouched logo text is stored as its
		// default.
		show = start(SetShow.class);
		((CheckBox) show.findViewById(R.id.show_date)).setChecked(false);
		((CheckBox) show.findViewById(R.id.dark_style)).setChecked(true);
		show.findViewById(R.id.ok).performClick();
		boolean[] saved = { false, true, false, true, true, true, false, true, false };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(keys[i], saved[i], prefs.getBoolean(keys[i], !saved[i]));
		}
		assertEquals("ACME\u202f1", prefs.getString("logo_text", null));
		assertTrue(show.isFinishing());
	}

	@Test
	public void setColorPicksIntoThePreviewAndOkSavesIt() {
		SetColor color = start(SetColor.class);
		color.findViewById(R.id.color_back).performClick();
		shadowOf(getMainLooper()).idle();
		// The picker opens as a dialog fragment tagged color once the looper runs. For the
		// background it starts from the current colour with full alpha set.
		ColorPickerDialog picker = (ColorPickerDialog) color.getFragmentManager().findFragmentByTag("color");
		assertEquals(color.clockHolder.settings.colorBack | 0xFF000000, picker.getColor());
		// Bars 0 to 2 carry red, green and blue, so 0x12, 0x34 and 0x56 give 0xFF123456. The
		// positive button applies that colour to the settings, the background view and the button
		// icon's tint.
		picker.bars[0].setProgress(0x12);
		picker.bars[1].setProgress(0x34);
		picker.bars[2].setProgress(0x56);
		((android.app.AlertDialog) picker.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(0xFF123456, color.clockHolder.settings.colorBack);
		assertEquals(0xFF123456, ((ColorDrawable) ((ImageView) color.findViewById(R.id.iv_back)).getBackground()).getColor());
		assertEquals(new PorterDuffColorFilter(0xFF123456, android.graphics.PorterDuff.Mode.SRC_IN),
				((Button) color.findViewById(R.id.color_back)).getCompoundDrawablesRelative()[0].getColorFilter());

		color.findViewById(R.id.color_secondary).performClick();
		shadowOf(getMainLooper()).idle();
		picker = (ColorPickerDialog) color.getFragmentManager().findFragmentByTag("color");
		// The secondary colour's picker starts from the stored value as is, and apply() pushes a
		// colour into the preview without going through the dialog button.
		assertEquals(color.clockHolder.settings.colorSecondary, picker.getColor());
		picker.apply(Color.RED);
		assertEquals(Color.RED, color.clockView.clockSettings.colorSecondary);
		// Ok saves both colours picked in this session.
		color.findViewById(R.id.ok).performClick();
		assertEquals(Color.RED, prefs.getInt("color_secondary", 0));
		assertEquals(0xFF123456, prefs.getInt("color_back", 0));
	}

	/**
	 * Encodes an 8×8 single-colour PNG and serves it under a content URI built from the colour in
	 * hex. The supplier opens a new stream on every read, so the screen can open the URI more than
	 * once.
	 */
	static Uri picture(int color) {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://pictures/" + Integer.toHexString(color));
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
		return uri;
	}

	static Bitmap bitmapOf(ImageView view) {
		// Returns null when the view has no drawable, so the reset checks can assert on the result
		// directly.
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static void finishSaving(Activity activity) throws InterruptedException {
		// Waits up to 250 rounds of 20 ms, about five seconds, for the background save to finish
		// the activity. Each round idles the main looper so that posted completion work runs; the
		// final assertion fails if the activity never finishes.
		for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void setImagePicksSavesAndResetsTheBackground() throws InterruptedException {
		// Main is started first so the test can watch its background view pick up the saved image
		// without a restart.
		Main main = start(Main.class);
		ImageView mainBack = main.findViewById(R.id.iv_back);
		assertNull(bitmapOf(mainBack));
		SetImage image = start(SetImage.class);
		// Ok with no picture chosen keeps the screen open.
		image.findViewById(R.id.ok).performClick();
		assertFalse(image.isFinishing());

		image.findViewById(R.id.select).performClick();
		Intent picker = shadowOf(image).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.getAction());
		assertEquals("image/*", picker.getType());
		// A cancelled pick leaves imageUri null; the second pick returns the green picture.
		shadowOf(image).receiveResult(picker, Activity.RESULT_CANCELED, null);
		assertNull(image.clockHolder.settings.imageUri);
		image.findViewById(R.id.select).performClick();
		shadowOf(image).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picture(Color.GREEN)));
		ImageView preview = image.findViewById(R.id.iv_back);
		assertEquals(Color.GREEN, bitmapOf(preview).getPixel(1, 1));
		// The preview keeps the background colour behind the image.
		assertEquals(image.clockHolder.settings.colorBack, ((ColorDrawable) preview.getBackground()).getColor());
		image.findViewById(R.id.ok).performClick();
		// Saving shows a progress dialog until the work ends; afterwards Main's view shows the
		// green bitmap.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
		finishSaving(image);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Color.GREEN, bitmapOf(mainBack).getPixel(1, 1));

		// A reopened screen loads the saved image into backgroundBitmap. Reset followed by ok then
		// removes the image from both the preview and Main.
		image = start(SetImage.class);
		assertEquals(Color.GREEN, image.backgroundBitmap.getPixel(1, 1));
		image.findViewById(R.id.reset).performClick();
		assertNull(bitmapOf(image.findViewById(R.id.iv_back)));
		image.findViewById(R.id.ok).performClick();
		finishSaving(image);
		assertNull(bitmapOf(mainBack));
	}

	@Test
	public void setAlignSizeResizesMovesAndSaves() {
		prefs.edit().putInt("size", 80).apply();
		SetAlignSize align = start(SetAlignSize.class);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		SeekBar bar = align.findViewById(R.id.seekBarSize);
		// On this screen size is progress plus 50: a stored size of 80 shows progress 30, and
		// progress 40 gives size 90.
		assertEquals(30, bar.getProgress());
		bar.setProgress(40);
		assertEquals(90, align.clockView.clockSettings.size);
		// A touch at the top-right corner sets the offsets to 100 and -100.
		align.clockView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, align.clockView.getWidth(), 0, 0));
		assertEquals(100, align.clockHolder.settings.offsetX);
		assertEquals(-100, align.clockHolder.settings.offsetY);
		align.findViewById(R.id.center_vertical).performClick();
		assertEquals(0, align.clockHolder.settings.offsetY);
		// Ok saves the size, the dx and the centred dy.
		align.findViewById(R.id.ok).performClick();
		assertEquals(90, prefs.getInt("size", 0));
		assertEquals(100, prefs.getInt("dx", 0));
		assertEquals(0, prefs.getInt("dy", 1));
		align.findViewById(R.id.center_horizontal).performClick();
		assertEquals(0, align.clockHolder.settings.offsetX);

		ShadowAlertDialog.reset();
		// After the reset a second start shows no alert dialog, so the first-visit dialog appears
		// only once.
		start(SetAlignSize.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void setTimeToSpeechSavesAndSpeaks() {
		prefs.edit().putInt("tts_by_interval", 15).apply();
		SetTimeToSpeech tts = start(SetTimeToSpeech.class);
		Spinner interval = tts.findViewById(R.id.interval);
		// Position 0 turns speaking off, and a stored interval of 15 selects the "15 m." entry.
		// Position 6 maps to 60 minutes, and ok also pushes the new interval into TtsHolder's
		// shared settings.
		assertEquals("Off", interval.getItemAtPosition(0));
		assertEquals("15 m.", interval.getSelectedItem());
		interval.setSelection(6);
		((CheckBox) tts.findViewById(R.id.by_double_tap)).setChecked(false);
		((CheckBox) tts.findViewById(R.id.high_sound_volume)).setChecked(false);
		tts.findViewById(R.id.ok).performClick();
		assertEquals(60, prefs.getInt("tts_by_interval", 0));
		assertFalse(prefs.getBoolean("tts_double_tap", true));
		assertFalse(prefs.getBoolean("tts_high_sound_volume", true));
		assertEquals(60, TtsHolder.settings.ttsByInterval);

		// The test item speaks through TtsHolder's engine at volume 0.5, because high volume was
		// turned off.
		shadowOf(tts).clickMenuItem(R.id.test);
		assertNotNull(shadowOf(TtsHolder.tts).getLastSpokenText());
		assertEquals(0.5f, ShadowTextToSpeech.getLastParams().getFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME), 0);
		// The settings item starts nothing until some activity resolves the TTS settings action,
		// which the fake resolver entry then provides.
		shadowOf(tts).clickMenuItem(R.id.settings);
		assertNull(shadowOf(tts).getNextStartedActivity());
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "tts";
		info.activityInfo.name = "TtsSettings";
		shadowOf(tts.getPackageManager()).addResolveInfoForIntent(new Intent("com.android.settings.TTS_SETTINGS"), info);
		shadowOf(tts).clickMenuItem(R.id.settings);
		assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(tts).getNextStartedActivity().getAction());
	}

	static Calendar at(int hour, int minute) {
		// Builds a calendar on one fixed day at the given hour and minute, with seconds zeroed.
		Calendar time = Calendar.getInstance();
		time.set(2026, 0, 1, hour, minute, 0);
		return time;
	}

	@Test
	public void timeIsSpokenOnReachingAMultipleOfTheInterval() {
		// A new engine and lastMinute -1 give a clean start. The first call, at 10:15, speaks
		// nothing even though 15 divides the minute, and 10:16 and 10:29 are not multiples. 10:30
		// speaks once, a repeat of 10:30 adds nothing, and interval 0 keeps 11:00 silent.
		TtsHolder.tts = new TextToSpeech(RuntimeEnvironment.getApplication(), null);
		TtsHolder.lastMinute = -1;
		TtsHolder.settings.ttsByInterval = 15;
		TtsHolder.announceByInterval(at(10, 15));
		assertNull(shadowOf(TtsHolder.tts).getLastSpokenText());
		TtsHolder.announceByInterval(at(10, 16));
		TtsHolder.announceByInterval(at(10, 29));
		assertNull(shadowOf(TtsHolder.tts).getLastSpokenText());
		TtsHolder.announceByInterval(at(10, 30));
		assertEquals(1, shadowOf(TtsHolder.tts).getSpokenTextList().size());
		TtsHolder.announceByInterval(at(10, 30));
		assertEquals(1, shadowOf(TtsHolder.tts).getSpokenTextList().size());
		TtsHolder.settings.ttsByInterval = 0;
		TtsHolder.announceByInterval(at(11, 0));
		assertEquals(1, shadowOf(TtsHolder.tts).getSpokenTextList().size());
	}
}
