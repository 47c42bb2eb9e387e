/*
 * Routes broadcasts to the component given at construction. Kind 0 refreshes ads for the Main
 * activity. Any other kind drives the ServiceTopmost overlay clock: it pauses and resumes the tick
 * runnable with the screen, forces a full face redraw on time or time-zone changes, and re-reads
 * the screen size otherwise.
 */
package app.clockface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.velnelin.squareclockandroid_7.Main;
import com.velnelin.squareclockandroid_7.ServiceTopmost;
import com.velnelin.squareclockandroid_7.ViewClock;

import ads.AdsHelper;

public final class TopmostReceiver extends BroadcastReceiver {

	/**
	 * kind fixes what target must be: Main for 0, ServiceTopmost for anything else; a mismatch
	 * fails with ClassCastException.
	 */
	public final int kind;
	public final ContextWrapper target;

	public TopmostReceiver( ContextWrapper target, int kind ) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		switch (kind) {
			case 0:
				AdsHelper.update( (Main)target );
				break;
			default:
				if( intent.getAction().equals( Intent.ACTION_SCREEN_ON ) ) {
					ServiceTopmost service = (ServiceTopmost)target;
					service.handler.post( service.tickRunnable );
				} else
				if( intent.getAction().equals( Intent.ACTION_SCREEN_OFF ) ) {
					ServiceTopmost service = (ServiceTopmost)target;
					service.handler.removeCallbacks( service.tickRunnable );
				} else
				if( intent.getAction().equals( Intent.ACTION_TIME_CHANGED ) || intent.getAction().equals( Intent.ACTION_TIMEZONE_CHANGED ) ) {
					ViewClock clockView = ((ServiceTopmost)target).clockView;
					clockView.clockFace.lastMinute = -1;
					clockView.invalidate();
				} else {
					// Any other action refreshes the stored screen size before clampToScreen uses
					// it.
					ServiceTopmost service = (ServiceTopmost)target;
					service.screenHeight = service.windowManager.getDefaultDisplay().getHeight();
					service.screenWidth = service.windowManager.getDefaultDisplay().getWidth();
					service.clampToScreen();
					break;
				}
		}
	}
}
