/*
 * Adds nothing to ClockGestureListener; kind and service pass straight through, so double taps
 * behave exactly as there.
 */
package app.clockface;

import com.velnelin.squareclockandroid_7.ServiceTopmost;

/**
 * The floating clock's double-tap listener; ClockGestureListener holds what it does.
 */
public final class DoubleTapListener extends ClockGestureListener {

	public DoubleTapListener(int kind, ServiceTopmost service) {
		super(kind, service);
	}
}
