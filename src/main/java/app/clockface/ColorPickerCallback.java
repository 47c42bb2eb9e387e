/*
 * Lets ColorPickerDialog tint the button whose id asked for a colour, once that colour has been
 * applied.
 */
package app.clockface;

/**
 * A screen whose buttons show the colours that ColorPickerDialog picks.
 */
public interface ColorPickerCallback {
	void tintButton(int button, int color);
}
