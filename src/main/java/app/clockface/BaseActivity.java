/*
 * Shared base of the clock screens. It binds the layout's clock view to clockHolder.settings,
 * ticks the preview once a second while resumed, and routes activity results through its own
 * registry. Subclasses must call setContentView before super.onCreate, or no clock is found.
 * Editors change clockHolder.settings between beginUpdate and endUpdate, and endUpdate marks the
 * face stale so the next draw rebuilds it. Screens without a clock view get a separate settings
 * object, filled by ClockSettings.load.
 */
package app.clockface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.app.ActivityOptionsCompat;

import com.velnelin.squareclockandroid_7.R;
import com.velnelin.squareclockandroid_7.ViewClock;

/**
 * Base of the clock screens. Subclasses set their layout and then call super.onCreate, which
 * finds the layout's clock. clockHolder.settings is the very settings object that clock draws, so
 * a change made there shows in the preview after endUpdate.
 */
public class BaseActivity extends Activity implements Runnable {

	/**
	 * Holder through which listeners and dialogs reach the settings this screen edits.
	 */
	public static final class ClockHolder {
		public ClockSettings settings;
	}

	public final ClockHolder clockHolder = new ClockHolder();
	public final Handler handler = new Handler();
	/**
	 * Launches through startActivityForResult; onActivityResult hands the result back.
	 */
	public final ActivityResultRegistry resultRegistry = new ActivityResultRegistry() {
		@Override
		public <I, O> void onLaunch(int requestCode, ActivityResultContract<I, O> contract, I input, ActivityOptionsCompat options) {
			// The request code is the one the registry allotted at register time, so
			// onActivityResult can hand it back to dispatchResult unchanged.
			startActivityForResult(contract.createIntent(BaseActivity.this, input), requestCode);
		}
	};
	/**
	 * Counter that gives each registration its own key, e.g. "activity_rq#0" and then
	 * "activity_rq#1".
	 */
	public int nextLocalRequestCode;
	public ViewClock clockView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clockView = findViewById(R.id.clock);
		if (clockView != null) {
			// The view's own object is shared rather than a copy, which is what makes edits show
			// in the preview without a reload.
			clockHolder.settings = clockView.clockSettings;
			refreshClock();
		} else {
			// With no clock in the layout, a separate object filled by load still lets editors
			// read and change settings.
			clockHolder.settings = new ClockSettings();
			clockHolder.settings.load(this, false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (clockView != null) {
			// The tick is started only when a clock view exists, so run never touches a null view.
			handler.post(this);
		}
	}

	@Override
	public void onPause() {
		// Stops the tick so nothing redraws while paused; onResume posts it again.
		handler.removeCallbacks(this);
		super.onPause();
	}

	/**
	 * The preview's once-a-second tick.
	 */
	@Override
	public void run() {
		clockView.invalidate();
		// Reposted after the redraw, so the loop repeats about every second until onPause removes
		// it.
		handler.postDelayed(this, 1000);
	}

	/**
	 * Changes run on the UI thread between ticks, so nothing has to be held while they are made.
	 */
	public void beginUpdate() {
	}

	/**
	 * The face depends on the settings, so it is drawn anew.
	 */
	public void endUpdate() {
		if (clockView != null) {
			// -1 cannot equal a real minute, so the face counts as out of date and is rebuilt on
			// the next draw.
			clockView.clockFace.lastMinute = -1;
			clockView.invalidate();
		}
	}

	/**
	 * Repaints the background (colorBack and the saved background image) and the clock.
	 */
	public void refreshClock() {
		ImageView back = findViewById(R.id.iv_back);
		if (back != null) {
			back.setBackgroundColor(clockHolder.settings.colorBack);
			// Null selects the saved background file; when there is none, loadBitmap gives null
			// and only colorBack shows.
			back.setImageBitmap(StoreUrlProvider.loadBitmap(this, null));
		}
		endUpdate();
	}

	public <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
		// Each call takes a fresh key from the counter. The counter is never reset, so keys stay
		// distinct for this activity instance.
		return resultRegistry.register("activity_rq#" + nextLocalRequestCode++, contract, callback);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to the callback registered under that request code.
		resultRegistry.dispatchResult(requestCode, resultCode, data);
	}
}
