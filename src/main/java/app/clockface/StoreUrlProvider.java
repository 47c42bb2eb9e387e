/*
 * Static helpers shared by several screens and services. getStoreUrl picks a store link prefix
 * from the market_kind integer resource. showHint shows a string resource once, remembered in a
 * boolean preference. applySettings reruns the widget provider's onUpdate for every placed widget.
 * loadBitmap decodes either a picked content Uri or the private file that SaveImageTask writes
 * under BACKGROUND_FILE.
 */
package app.clockface;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.velnelin.squareclockandroid_7.AppWidgetProviderMy;
import com.velnelin.squareclockandroid_7.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Store links, one-time hints, widget refresh and the background image.
 */
public final class StoreUrlProvider {

	/**
	 * The saved background image, in the app's private storage.
	 */
	public static final String BACKGROUND_FILE = "background";

	/**
	 * The app-page URL prefix of the store that market_kind names; the package name is appended.
	 */
	public static String getStoreUrl(Context context) {
		// Values other than 1, 2 and 3 fall through to the default prefix.
		switch (context.getResources().getInteger(R.integer.market_kind)) {
			case 1:
				return "samsungapps://ProductDetail/";
			case 2:
				return "appmarket://details?id=";
			case 3:
				return "rustore://apps.rustore.ru/app/";
			default:
				return "https://play.google.com/store/apps/details?id=";
		}
	}

	/**
	 * Shows the string resource named key once; the preference of the same name remembers it.
	 */
	public static void showHint(Activity activity, String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// A hint already shown returns before any dialog is built.
		if (prefs.getBoolean(key, false)) {
			return;
		}
		// The flag is saved before the dialog appears, so a hint that is dismissed or interrupted
		// still counts as shown.
		prefs.edit().putBoolean(key, true).apply();
		new AlertDialog.Builder(activity)
				.setMessage(activity.getResources().getIdentifier(key, "string", activity.getPackageName()))
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/**
	 * Renders every placed clock widget from the saved settings. kind 0 is the clock widget, the
	 * only kind there is.
	 */
	public static void applySettings(Context context, int kind) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// ids is empty when no widget is placed, and onUpdate then gets the empty array. kind
		// plays no part here.
		int[] ids = manager.getAppWidgetIds(new ComponentName(context, AppWidgetProviderMy.class));
		// A new provider object is made just to call onUpdate directly, with no broadcast.
		new AppWidgetProviderMy().onUpdate(context, manager, ids);
	}

	/**
	 * The picked image for a Uri string, or the saved background image for null; null when there
	 * is none or it cannot be read.
	 */
	public static Bitmap loadBitmap(Context context, String uri) {
		// try-with-resources closes whichever stream opened. Null reads the private file;
		// otherwise the content resolver opens the Uri.
		try (InputStream in = uri == null ? new FileInputStream(new File(context.getFilesDir(), BACKGROUND_FILE))
				: context.getContentResolver().openInputStream(Uri.parse(uri))) {
			// decodeStream gives null for data it cannot decode, so callers see null both for bad
			// images and for read failures.
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			// Any failure, such as a missing file or an unreadable Uri, becomes null instead of an
			// exception.
			return null;
		}
	}
}
