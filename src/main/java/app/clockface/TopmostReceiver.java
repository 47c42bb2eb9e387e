package app.clockface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.velnelin.squareclockandroid_7.Main;
import com.velnelin.squareclockandroid_7.ServiceTopmost;
import com.velnelin.squareclockandroid_7.ViewClock;

import ads.AdsHelper;

/**
 * kind selects the role: 0 updates ads for a Main target, any other value drives a ServiceTopmost.
 * The target must match the kind or the cast fails.
 */
public final class TopmostReceiver extends BroadcastReceiver {

	public final int kind;
	public final ContextWrapper target;

	public TopmostReceiver( ContextWrapper target, int kind_ ) {
		kind = kind_;
		this.target = target;
	}

	@Override
	public final void onReceive(Context context, Intent i) {
		switch (kind) {
			case 0:
				AdsHelper.update( (Main)target );
				break;
			default:
				// Ticking runs only while the screen is on.
				if( i.getAction().equals( Intent.ACTION_SCREEN_ON ) ) {
					ServiceTopmost target_ = (ServiceTopmost)target;
					target_.handler.post( target_.tickRunnable );
				} else
				if( i.getAction().equals( Intent.ACTION_SCREEN_OFF ) ) {
					ServiceTopmost target_ = (ServiceTopmost)target;
					target_.handler.removeCallbacks( target_.tickRunnable );
				} else
				if( i.getAction().equals( Intent.ACTION_TIME_CHANGED ) || i.getAction().equals( Intent.ACTION_TIMEZONE_CHANGED ) ) {
					// A time or zone change invalidates the cached face, then redraws.
					ViewClock clockView = ((ServiceTopmost)target).clockView;
					clockView.clockFace.cachedSize = -1;
					clockView.invalidate();
				} else {
					// Any other action re-reads the display size and clamps the overlay back onto
					// the screen.
					ServiceTopmost target_ = (ServiceTopmost)target;
					target_.screenHeight = target_.windowManager.getDefaultDisplay().getHeight();
					target_.screenWidth = target_.windowManager.getDefaultDisplay().getWidth();
					target_.clampToScreen();
					break;
				}
		}
	}
}
