/*
 * Drags the floating clock window with the finger and passes every touch to the service's gesture
 * detector, so taps are still seen. The offset from window to finger is fixed at ACTION_DOWN and
 * applied on every move.
 */
package handlers;

import android.view.MotionEvent;
import android.view.View;

import com.velnelin.squareclockandroid_7.ServiceTopmost;

/**
 * Touches on the floating clock: hands them to the service's gesture detector and drags the
 * window, kept on the screen. kind 1 is the floating clock, the only kind there is.
 */
public final class ClockTouchListener implements View.OnTouchListener {

	public final int kind;
	public final ServiceTopmost service;

	public ClockTouchListener(int kind, ServiceTopmost service) {
		this.kind = kind;
		this.service = service;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Fed every event before the switch, so gesture detection runs alongside dragging.
		service.gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// pendingX/pendingY keep the window's position less the finger's.
				service.pendingX = service.layoutParams.x - (int) event.getRawX();
				service.pendingY = service.layoutParams.y - (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// For example, a window at x 100 with the finger down at raw x 300 gives pendingX
				// -200; moving the finger to 350 puts the window at 150.
				service.layoutParams.x = service.pendingX + (int) event.getRawX();
				service.layoutParams.y = service.pendingY + (int) event.getRawY();
				// Clamped before updateViewLayout, so the position applied is the clamped one.
				service.clampToScreen();
				service.windowManager.updateViewLayout(service.clockView, service.layoutParams);
				break;
		}
		// Returning true keeps the rest of the gesture coming to this listener.
		return true;
	}
}
