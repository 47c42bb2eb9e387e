/*
 * A dialog with three 0 to 255 bars for red, green and blue over a swatch that shows their mix. It
 * is built from the arguments color, title and request_code. On OK, the colour goes into the
 * clockHolder.settings field that request_code selects, and the clock is refreshed. The host must
 * be a BaseActivity that implements ColorPickerCallback, because both casts in apply rely on it.
 * Cancel changes nothing.
 */
package app.clockface;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.velnelin.squareclockandroid_7.R;

/**
 * Picks a colour with red, green and blue bars over a swatch. Arguments: title, color and
 * request_code (the button id that asked). On OK the colour goes into the host's
 * clockHolder.settings, the preview is redrawn and the button is tinted.
 */
public class ColorPickerDialog extends DialogFragment implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Index 0 is red, 1 is green and 2 is blue; getColor reads them in that order.
	 */
	public final SeekBar[] bars = new SeekBar[3];
	public View swatch;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final int color = getArguments().getInt("color");
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		swatch = new View(getActivity());
		// The swatch spans the width and is a fixed 120 pixels tall.
		layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, 120);
		// Only the RGB channels are carried over, and Color.rgb gives alpha 255, so the result is
		// always opaque.
		int[] channels = { Color.red(color), Color.green(color), Color.blue(color) };
		for (int i = 0; i < 3; i++) {
			bars[i] = new SeekBar(getActivity());
			bars[i].setMax(255);
			bars[i].setProgress(channels[i]);
			bars[i].setOnSeekBarChangeListener(this);
			layout.addView(bars[i]);
		}
		// Paints the swatch with the starting colour; onProgressChanged does not look at its
		// arguments.
		onProgressChanged(null, 0, false);
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString("title"))
				.setView(layout)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> apply(getColor()))
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	public int getColor() {
		// For example, bars at 255, 128 and 0 give 0xFFFF8000.
		return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
	}

	public void apply(int color) {
		BaseActivity host = (BaseActivity) getActivity();
		int requestCode = getArguments().getInt("request_code");
		// beginUpdate opens the change; refreshClock below ends it through endUpdate.
		host.beginUpdate();
		if (requestCode == R.id.color_secondary) {
			host.clockHolder.settings.colorSecondary = color;
		} else if (requestCode == R.id.color_back) {
			host.clockHolder.settings.colorBack = color;
		}
		host.refreshClock();
		((ColorPickerCallback) host).tintButton(requestCode, color);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Rebuilds the colour from all three bars, whichever one moved; the settings change only
		// on OK.
		swatch.setBackgroundColor(getColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
}
