/*
 * A plain scrolling help page built in code.
 */
package com.velnelin.squareclockandroid_7;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the help text.
 */
public class ActivityHelp extends Activity {

	/**
	 * Subclasses swap the string by assigning this field in their constructor, before onCreate
	 * reads it.
	 */
	public int helpText = R.string.help_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		// The padding is in pixels, not dp.
		text.setPadding(32, 32, 32, 32);
		text.setText(helpText);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
