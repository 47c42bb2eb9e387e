/*
 * Reuses ActivityHelp, showing widget_help_text instead.
 */
package com.velnelin.squareclockandroid_7;

/**
 * Shows how to place the widget where the launcher cannot be asked to pin it.
 */
public class WidgetHelp extends ActivityHelp {

	public WidgetHelp() {
		helpText = R.string.widget_help_text;
	}
}
