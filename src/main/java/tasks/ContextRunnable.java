/*
 * One Runnable class for three jobs, chosen by type. Type 14 checks once whether pinning is
 * supported. Types 15 and 16 run the same tick on the dream or floating clock, casting context to
 * the matching service and using its clockView and handler. tick reposts this same object, so
 * removing it from the handler stops the loop.
 */
package tasks;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Handler;

import com.velnelin.squareclockandroid_7.ApplicationMy;
import com.velnelin.squareclockandroid_7.DreamServiceMy;
import com.velnelin.squareclockandroid_7.ServiceTopmost;
import com.velnelin.squareclockandroid_7.ViewClock;

import java.util.Calendar;

import speech.TtsHolder;

/**
 * type 14: finds out whether the launcher can pin widgets (ApplicationMy.setWidgetAllowed).
 * type 15 (DreamServiceMy) and 16 (ServiceTopmost): that clock's once-a-second tick.
 */
public final class ContextRunnable implements Runnable {

	public final int type;
	public final Context context;

	public ContextRunnable(int type, Context context) {
		this.type = type;
		this.context = context;
	}

	@Override
	public void run() {
		switch (type) {
			case 14:
				// The answer is kept in a static field for later reads.
				ApplicationMy.setWidgetAllowed = AppWidgetManager.getInstance(context).isRequestPinAppWidgetSupported();
				break;
			case 15:
				// context must really be that service; any other object fails the cast.
				tick(((DreamServiceMy) context).clockView, ((DreamServiceMy) context).handler);
				break;
			case 16:
				tick(((ServiceTopmost) context).clockView, ((ServiceTopmost) context).handler);
				break;
		}
	}

	/**
	 * Redraws when the second changed, announces the time by interval and comes back at the next
	 * second.
	 */
	public void tick(ViewClock clockView, Handler handler) {
		Calendar now = Calendar.getInstance();
		int second = now.get(Calendar.SECOND);
		// The redraw is skipped when the handler fires twice within the same second.
		if (second != clockView.clockFace.lastSecond) {
			clockView.clockFace.lastSecond = second;
			clockView.invalidate();
		}
		// Called on every tick; TtsHolder itself ignores repeats within a minute.
		TtsHolder.announceByInterval(now);
		// Aligns to the next whole second, e.g. at millisecond 250 the delay is 750 ms.
		handler.postDelayed(this, 1000 - now.get(Calendar.MILLISECOND));
	}
}
