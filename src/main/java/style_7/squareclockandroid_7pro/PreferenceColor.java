/*
 * Preference row that stores a color as a persisted int and shows it as the background of a swatch
 * in its widget layout. Clicking the row opens a ColorPickerDialog and passes this preference to
 * it.
 */
package style_7.squareclockandroid_7pro;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.velnelin.squareclockandroid_7.R;

public class PreferenceColor extends Preference {

	public PreferenceColor(final Context context, AttributeSet attrs) {
		super(context, attrs);

		setWidgetLayoutResource(R.layout.preference_color_widget);

		setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference arg0) {
				new ColorPickerDialog(context, PreferenceColor.this);
				// Returning false leaves the click unconsumed, so the normal Preference click
				// handling still runs.
				return false;
			}
		});
	}

	public int getColor() {
		return getPersistedInt(0);
	}

	public void setColor(int c) {
		persistInt(c);
		// update view
		LinearLayout lv = (LinearLayout) colorView.findViewById(R.id.color);
		// OR with 0xFF000000 forces full alpha: a stored 0x123456 shows as opaque 0xFF123456.
		lv.setBackgroundColor(0xFF000000 | c);
	}

	View colorView;

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		colorView = view;
		setColor(getPersistedInt(0));
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInteger(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue,
			Object defaultValue) {
		if (!restorePersistedValue)
			persistInt((Integer) defaultValue);
	}
}
