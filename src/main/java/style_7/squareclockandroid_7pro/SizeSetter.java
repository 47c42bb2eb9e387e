/*
 * Full-screen activity for choosing the clock's size and position on a live preview. Seek bar
 * changes become a size through sizeOffset, which goes into the preview's settings before a
 * redraw. A Timer started in onResume invalidates the preview each second on the UI thread until
 * onPause cancels it. The centering buttons zero one offset; OK saves size, dx and dy, calls
 * StoreUrlProvider.applySettings and closes.
 */
package style_7.squareclockandroid_7pro;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnelin.squareclockandroid_7.R;
import com.velnelin.squareclockandroid_7.ViewClock;

import app.clockface.StoreUrlProvider;

import java.util.Timer;
import java.util.TimerTask;

public class SizeSetter extends Activity implements
		SeekBar.OnSeekBarChangeListener {

	Timer timer;
	ViewClock clockView;
	int sizeOffset;
	SeekBar seekBar;

	/**
	 * Timer tasks run off the UI thread, so the invalidate is routed through runOnUiThread.
	 */
	private Runnable refreshTask = new Runnable() {
		public void run() {
			clockView.invalidate();
		}
	};

	private void refreshClock() {
		runOnUiThread(refreshTask);
	}

	int getSize() {
		// Progress runs from 0 to the bar's max, so sizes span 100 minus max up to 100; with a max
		// of 50, progress 45 gives size 95.
		return seekBar.getProgress() + sizeOffset;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.center_horizontal:
			clockView.clockSettings.offsetX = 0;
			clockView.invalidate();
			break;
		case R.id.center_vertical:
			clockView.clockSettings.offsetY = 0;
			clockView.invalidate();
			break;
		case R.id.ok:
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("size", getSize());
			editor.putInt("dx", clockView.clockSettings.offsetX);
			editor.putInt("dy", clockView.clockSettings.offsetY);
			editor.apply();
			StoreUrlProvider.applySettings(this, 0);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.size_setter);

		int currentSize = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext()).getInt(
						"size", 95);

		clockView = findViewById(R.id.clock);
		clockView.alignMode = true;
		// seekBar
		seekBar = findViewById(R.id.seekBarSize);
		// Pins the top of the size range at 100 whatever max the layout gives the bar.
		sizeOffset = 100 - seekBar.getMax();
		seekBar.setOnSeekBarChangeListener(this);
		// A stored size of 95 becomes progress 95 - sizeOffset; when this moves the bar it also
		// fires onProgressChanged, which pushes the size into the preview.
		seekBar.setProgress(currentSize - sizeOffset);
		// apply theme
		findViewById(R.id.root).setBackgroundColor(clockView.clockSettings.colorBack);
		((TextView) findViewById(R.id.align_help))
				.setTextColor(clockView.clockSettings.colorBack ^ 0x00ffffff);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A cancelled Timer cannot be reused, so onResume builds a new one each time.
		timer.cancel();
		timer.purge();
		timer = null;
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		clockView.clockSettings.size = getSize();
		// -1 matches no minute, so a check against the current minute fails on the next draw.
		clockView.clockFace.lastMinute = -1;
		clockView.invalidate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				refreshClock();
			}
		}, 0, 1000);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
