/*
 * Configuration screen for a newly placed home-screen widget. onCreate reads the widget id from
 * the launching intent, reports a cancelled result up front and finishes if no valid id came, then
 * fills two checkboxes from saved preferences. onClickOk returns the id with RESULT_OK, saves both
 * choices under keys suffixed with that id, updates the widget at once and closes.
 */
package style_7.squareclockandroid_7pro;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import com.velnelin.squareclockandroid_7.AppWidgetProviderMy;
import com.velnelin.squareclockandroid_7.R;

public class WidgetConfigure extends Activity {

	public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	public void onClickOk(View v) {
		// set result
		Intent resultValue = new Intent();
		// The widget host reads the id from this result; only with RESULT_OK is the widget kept.
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		setResult(RESULT_OK, resultValue);

		boolean showSeconds = ((CheckBox) findViewById(R.id.show_seconds))
				.isChecked();

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("second_hand_widget" + appWidgetId, showSeconds);
		editor.putBoolean("open_inbuilt_alarm_app" + appWidgetId,
				((CheckBox) findViewById(R.id.open_inbuilt_alarm_app)).isChecked());
		// Also saved without the id, so onCreate offers this choice as the default for the next
		// widget configured.
		editor.putBoolean("second_hand_widget", showSeconds);
		editor.commit();

		// The widget is drawn at once with the saved choices.
		new AppWidgetProviderMy().onUpdate(this, AppWidgetManager.getInstance(this), new int[] { appWidgetId });

		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.widget_configure);

		// Set first, so backing out or the early finish reports the widget as cancelled.
		setResult(RESULT_CANCELED);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);

		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
			finish();

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		((CheckBox) findViewById(R.id.show_seconds))
				.setChecked(sharedPreferences.getBoolean("second_hand_widget" + appWidgetId,
						sharedPreferences.getBoolean("second_hand_widget", true)));
		((CheckBox) findViewById(R.id.open_inbuilt_alarm_app))
				.setChecked(sharedPreferences.getBoolean("open_inbuilt_alarm_app" + appWidgetId, false));
	}
}
