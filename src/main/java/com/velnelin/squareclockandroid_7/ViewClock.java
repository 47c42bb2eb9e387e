package com.velnelin.squareclockandroid_7;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import app.clockface.ClockSettings;
import app.clockface.DialRenderer;

/**
 * Draws the clock. The layout constructor builds its own settings and renderer. The one-argument
 * constructor leaves both null for the caller to set.
 */
public class ViewClock extends View {

	public ClockSettings clockSettings;
	public DialRenderer clockFace;
	public boolean alignMode = false;

	public ViewClock(Context context) {
		super(context);
	}

	public ViewClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		clockSettings = new ClockSettings();
		clockFace = new DialRenderer();
		String tag = (String)getTag();
		// The layout tag "align_mode" turns on drag-to-align and changes how the settings are
		// loaded.
		if(tag != null && tag.equals("align_mode"))
			alignMode = true;
		clockSettings.load(context, alignMode);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Repaint clock face when minute changes
		Context context = getContext();
		Calendar now = Calendar.getInstance();
		// lastMinute holds the minute of the last face render, so the face is redrawn at most once
		// per minute while the hands are redrawn every frame.
		if(now.get(Calendar.MINUTE) !=
				clockFace.lastMinute) {
			clockFace.lastMinute = now.get(Calendar.MINUTE);
			clockFace.drawFace(context, clockFace.dialBitmap, clockSettings, false);
		}

		// Repaint clock hands every draw
		Bitmap clockFrame = clockFace.getFrame(clockSettings);
		DialRenderer.drawCenteredBitmap(canvas, clockSettings, clockFrame);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Resize clock bitmaps
		clockFace.resizeBuffers(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(alignMode) {
			int newTouchX =  (int)event.getX();
			int newTouchY = (int)event.getY();
			if(event.getAction() == MotionEvent.ACTION_DOWN ||
				event.getAction() == MotionEvent.ACTION_MOVE) {
				// Calculate new clock center
				clockSettings.offsetX = (newTouchX-getWidth()/2)*100/
					((getWidth()-clockSettings.getDialSize(clockFace.dialBitmap))/2);
				clockSettings.offsetX = Math.max(-100, clockSettings.offsetX);
				clockSettings.offsetX = Math.min(100, clockSettings.offsetX);
				clockSettings.offsetY = (newTouchY-getHeight()/2)*100/
					((getHeight()-clockSettings.getDialSize(clockFace.dialBitmap))/2);
				clockSettings.offsetY = Math.max(-100, clockSettings.offsetY);
				clockSettings.offsetY = Math.min(100, clockSettings.offsetY);
				invalidate(); // Schedule clock repaint
			}
			// In align mode every touch is consumed, including ones it does not act on.
			return true; // Inform system we processed the event
		}
		return super.onTouchEvent(event);
	}
}
