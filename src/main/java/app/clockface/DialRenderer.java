/*
 * Draws an analog clock face into square ARGB bitmaps using one shared Canvas and Paint.
 * resizeBuffers allocates the dial and overlay bitmaps. drawFace paints the frame, ticks,
 * numerals, info boxes and the hour and minute hands into a bitmap. getFrame adds the second hand
 * on a copy, so the face underneath is reused unchanged. Every length is a fraction of the dial
 * diameter from ClockSettings.getDialSize, centered on the bitmap. All methods retarget the same
 * Canvas and reset the same Paint, so their calls must not interleave.
 */
package app.clockface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.BatteryManager;

import util.NumberFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DialRenderer {
	/**
	 * Shared by every instance; drawFace sets it on the Paint before measuring and drawing
	 * numerals and box texts.
	 */
	public static Typeface digitTypeface;
	// Smallest bitmap side, also used when the full-size allocation runs out of memory.
	public static int minBitmapSize;
	/**
	 * getFrame either returns this bitmap directly or copies it into overlayBitmap under the
	 * second hand.
	 */
	public Bitmap dialBitmap;
	/**
	 * Same size as dialBitmap. getFrame erases it and redraws dial plus second hand on each call,
	 * leaving dialBitmap untouched.
	 */
	public Bitmap overlayBitmap;
	/**
	 * Chooses between the HH:mm and hh:mm formats for the digital clock; in 12-hour mode an AM/PM
	 * marker is drawn after the time.
	 */
	public static boolean use24Hour;

	/**
	 * The minute the face was last drawn for; -1 marks the face as invalid. resizeBuffers sets it
	 * after reallocating, and TopmostReceiver sets it when the time or time zone changes.
	 */
	public int lastMinute = -1;
	public int lastSecond = -1;

	/**
	 * Retargeted with setBitmap by each drawing method instead of creating a Canvas per frame.
	 */
	public final Canvas canvas = new Canvas();
	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Scratch bounds for "00" and "0". drawFace reuses values measured at one text size in later
	 * steps, so the order of the getTextBounds calls matters.
	 */
	public final Rect textBoundsWide = new Rect();
	public final Rect textBoundsNarrow = new Rect();

	/**
	 * Built once with the default locale at construction, so a later locale change does not reach
	 * them.
	 */
	public final SimpleDateFormat hourMinuteFormat;
	public final SimpleDateFormat hour12Format;
	public final SimpleDateFormat amPmFormat;
	public final SimpleDateFormat weekdayFormat;
	public final SimpleDateFormat monthFormat;
	public final SimpleDateFormat dayFormat;
	/**
	 * Reused by several boxes in drawFace; each use sets all four edges before drawing.
	 */
	public final RectF scratchRect;
	public final Path clipPath;

	public DialRenderer() {
		final Locale locale = Locale.getDefault();
		hourMinuteFormat = new SimpleDateFormat("HH:mm", locale);
		hour12Format = new SimpleDateFormat("hh:mm", locale);
		amPmFormat = new SimpleDateFormat("a", locale);
		weekdayFormat = new SimpleDateFormat("EEE", locale);
		monthFormat = new SimpleDateFormat("LLL", locale);
		dayFormat = new SimpleDateFormat("dd", locale);
		scratchRect = new RectF();
		clipPath = new Path();
	}

	/**
	 * offsetX and offsetY act as percentages: 100 moves the dial by half the free space on that
	 * axis. Example: canvas 1080, bitmap 1080, dial 539 and offsetX 50 give (1080 - 539) * 50 /
	 * 200 = 135 plus (1080 - 1080) / 2 = 0, so x is 135. The height is used for both axes because
	 * the bitmaps are square.
	 */
	public static void drawCenteredBitmap(Canvas canvas, ClockSettings settings, Bitmap bitmap) {
		int bitmapHeight = bitmap.getHeight();
		int offsetX = (canvas.getWidth() - settings.getDialSize(bitmap)) * settings.offsetX / 200 + (canvas.getWidth() - bitmapHeight) / 2;
		int offsetY = (canvas.getHeight() - settings.getDialSize(bitmap)) * settings.offsetY / 200 + (canvas.getHeight() - bitmapHeight) / 2;
		canvas.drawBitmap(bitmap, offsetX, offsetY, null);
	}

	/**
	 * Strokes a gray border, then fills with a vertical gradient from the top to the middle.
	 * MIRROR tiling reflects it back toward the bottom, so both edges match and the middle is
	 * lightest in light style. The shader is cleared afterwards, but color and FILL style stay
	 * set, so callers set their text color again.
	 */
	public static void drawGradientBox(Canvas canvas, Paint paint, RectF bounds, float borderWidth, ClockSettings settings) {
		paint.setColor(0xFF808080);
		paint.setStrokeWidth(borderWidth);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(bounds, paint);
		paint.setShader(new LinearGradient(0, bounds.top, 0, (bounds.bottom - bounds.top) / 2 + bounds.top,
				settings.darkStyle ? 0xFF000000 : Color.rgb(245, 245, 245),
				settings.darkStyle ? Color.rgb(40, 40, 40) : 0xFFFFFFFF, Shader.TileMode.MIRROR));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(bounds, paint);
		paint.setShader(null);
	}

	/**
	 * Angles run clockwise from 12 o'clock with y growing downward: angle 0 gives (centerX,
	 * centerY - radius), and pi/2 gives (centerX + radius, centerY).
	 */
	public static float polarX(float angleRad, float radius, float centerX) {
		return (float) Math.sin(angleRad) * radius + centerX;
	}

	public static float polarY(float angleRad, float radius, float centerY) {
		return centerY - (float) Math.cos(angleRad) * radius;
	}

	public final void resizeBuffers(int width, int height) {
		int squareSize = Math.min(width, height);

		// The old bitmaps are recycled before allocating, so their memory is free for the new
		// pair.
		if (dialBitmap == null || squareSize != dialBitmap.getWidth()) {
			if (dialBitmap != null) {
				dialBitmap.recycle();
				dialBitmap = null;
			}
			if (overlayBitmap != null) {
				overlayBitmap.recycle();
				overlayBitmap = null;
			}

			final int bitmapSize = Math.max(squareSize, minBitmapSize);

			try {
				dialBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
				overlayBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
			} catch (final OutOfMemoryError e) {
				dialBitmap = Bitmap.createBitmap(minBitmapSize, minBitmapSize, Bitmap.Config.ARGB_8888);
				overlayBitmap = Bitmap.createBitmap(minBitmapSize, minBitmapSize, Bitmap.Config.ARGB_8888);
			}

			// The new bitmaps start blank, so the face must be redrawn before any frame is shown.
			lastMinute = -1;
		}
	}

	/**
	 * Clears and redraws the whole face. For a widget, the date, month and weekday
	 * texts and the hands are skipped; the battery and digital clock texts are still drawn.
	 */
	public final void drawFace(Context context, Bitmap bitmap, ClockSettings settings, boolean forWidget) {
		// The height also serves as the x center, because the bitmaps from resizeBuffers are
		// square.
		float center = bitmap.getHeight() / 2.0f;
		int size = settings.getDialSize(bitmap);

		// Clears every pixel to transparent, so nothing of an earlier frame remains outside the
		// frame ring.
		bitmap.eraseColor(0);

		Canvas canvas = this.canvas;
		canvas.setBitmap(bitmap);

		Paint paint = this.paint;
		// reset drops shadow, shader, stroke and text state left by drawHand or an earlier frame;
		// anti-aliasing is then turned back on.
		paint.reset();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);

		// Diameters as fractions of the dial size: outer frame 0.95, inner ring 0.88, face 0.86.
		// For size 197 the radii are about 93.6, 86.7 and 84.7.
		float frameOuterRadius = (size * 0.95f) / 2;
		float frameInnerRadius = (size * 0.88f) / 2;
		float faceRadius = (size * 0.86f) / 2;
		float outerCornerRadius = size * 0.1f;
		float innerCornerRadius = size * 0.08f;
		float faceCornerRadius = size * 0.07f;

		// The two gradients run diagonally in opposite directions, so the outer and inner rings
		// shade opposite ways. The face is then filled flat in black or white.
		LinearGradient lightGradient = new LinearGradient(0, 0, size, size, 0xFF404040, 0xFF000000, Shader.TileMode.CLAMP);
		paint.setShader(lightGradient);
		LinearGradient darkGradient = new LinearGradient(0, 0, size, size, 0xFF000000, 0xFF404040, Shader.TileMode.CLAMP);

		if (settings.roundDial) {
			canvas.drawCircle(center, center, frameOuterRadius, paint);
			paint.setShader(darkGradient);
			canvas.drawCircle(center, center, frameInnerRadius, paint);
			paint.setShader(null);
			paint.setColor(settings.darkStyle ? 0xFF000000 : 0xFFFFFFFF);
			canvas.drawCircle(center, center, faceRadius, paint);
		} else {
			canvas.drawRoundRect(new RectF(center - frameOuterRadius, center - frameOuterRadius, center + frameOuterRadius, center + frameOuterRadius),
					outerCornerRadius, outerCornerRadius, paint);
			paint.setShader(darkGradient);
			canvas.drawRoundRect(new RectF(center - frameInnerRadius, center - frameInnerRadius, center + frameInnerRadius, center + frameInnerRadius),
					innerCornerRadius, innerCornerRadius, paint);
			paint.setShader(null);
			paint.setColor(settings.darkStyle ? 0xFF000000 : 0xFFFFFFFF);
			canvas.drawRoundRect(new RectF(center - faceRadius, center - faceRadius, center + faceRadius, center + faceRadius),
					faceCornerRadius, faceCornerRadius, paint);
		}

		paint.setStrokeCap(Paint.Cap.SQUARE);

		float circleTickOuterRadius = (size * 0.82f) / 2;
		float clipBoxRadius = (size * 0.83f) / 2;
		float numberRadius = (size * 0.65f) / 2;
		// These radii reach past the frame and deep inside the face; the square branch below trims
		// them by clipping and overdrawing.
		float squareTickOuterRadius = frameOuterRadius * 1.3f;
		float squareTickInnerRadius = frameOuterRadius * 0.5f;

		float circleMinuteTickInnerRadius = circleTickOuterRadius * 0.95f;
		float squareDialRadius = (size * 0.77f) / 2;

		float clipBoxCornerRadius = size * 0.15f;
		float thickStrokeWidth = size * 0.015f;
		float thinStrokeWidth = size * 0.0025f;

		float numeralSpacing = numberRadius * 0.6f;
		paint.setTypeface(digitTypeface);
		paint.setTextSize(size * 0.12f);

		Rect wideBounds = textBoundsWide;
		// Measured at the numeral size (0.12 of the dial) to derive numeralOffset.
		paint.getTextBounds("00", 0, 2, wideBounds);
		Rect singleDigitBounds = textBoundsNarrow;
		paint.getTextBounds("0", 0, 1, singleDigitBounds);

		// Half the extra space the font puts between two digits. For example, "00" 30 wide and "0"
		// 14 wide give 1.0. This value is added to the x of centered digit strings.
		float numeralOffset = (wideBounds.width() - 2 * singleDigitBounds.width()) / 2.0f;

		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(settings.darkStyle ? 0xFFFFFFFF : 0xFF000000);
		// ascent is negative, so the value is positive. An ascent of -20 moves each baseline 6.8
		// down, letting digits sit roughly centered on their anchor point.
		float baselineOffset = -paint.ascent() * 0.34f;

		if (settings.roundDial) {
			float innerRadius = circleMinuteTickInnerRadius;
			// Sixty ticks 6 degrees apart; every fifth tick is an hour mark and gets the thick
			// stroke. Both kinds span the same radii.
			for (int i = 0; i < 60; i++) {
				float angle = (float) Math.toRadians(i * 6);
				float startX = polarX(angle, circleTickOuterRadius, center);
				float startY = polarY(angle, circleTickOuterRadius, center);
				float endX;
				float endY;
				if (i % 5 == 0) {
					endX = polarX(angle, innerRadius, center);
					endY = polarY(angle, innerRadius, center);
					paint.setStrokeWidth(thickStrokeWidth);
				} else {
					endX = polarX(angle, innerRadius, center);
					endY = polarY(angle, innerRadius, center);
					paint.setStrokeWidth(thinStrokeWidth);
				}
				canvas.drawLine(startX, startY, endX, endY, paint);
			}

			// Only i that are multiples of 5 draw a numeral. hour = i / 5, with 0 turned into 12;
			// for example, i = 15 is at 90 degrees and draws 3 at the right.
			for (int i = 0; i < 60; i++) {
				float angle = (float) Math.toRadians(i * 6);
				if (i % 5 == 0) {
					int hour = i / 5;
					if (hour == 0) {
						hour = 12;
					}
					float x = polarX(angle, numberRadius, center);
					float y = polarY(angle, numberRadius, center);

					float xOffset;
					// These nudges stack on the common numeralOffset added in drawText. As a
					// result, 2 and 4 end up unshifted, 8 is shifted by twice the offset, 10 by
					// three times, and every other hour by one.
					switch (hour) {
						case 2:
						case 4:
							xOffset = -numeralOffset;
							break;
						case 8:
							xOffset = +numeralOffset;
							break;
						case 10:
							xOffset = numeralOffset * 2;
							break;
						default:
							xOffset = 0;
					}

					canvas.drawText(NumberFormatter.format("", hour), xOffset + numeralOffset + x, y + baselineOffset, paint);
				}
			}
		} else {
			// Square ticks are long radial lines clipped to a rounded square of radius
			// clipBoxRadius. Their inner parts are later covered by the smaller face square, so
			// only short ends remain in the band between radii 0.77 and 0.83 of the size.
			Path clipPath = this.clipPath;
			clipPath.reset();
			clipPath.addRoundRect(new RectF(center - clipBoxRadius, center - clipBoxRadius, center + clipBoxRadius, center + clipBoxRadius),
					clipBoxCornerRadius, clipBoxCornerRadius, Path.Direction.CW);
			// save and restore limit the clip to the tick loop; without restore the face square,
			// numerals and boxes would also be clipped.
			canvas.save();
			canvas.clipPath(clipPath);
			for (int i = 0; i < 60; i++) {
				float angle = (float) Math.toRadians(i * 6);
				if (i % 5 == 0) {
					paint.setStrokeWidth(thickStrokeWidth);
				} else {
					paint.setStrokeWidth(thinStrokeWidth);
				}
				canvas.drawLine(polarX(angle, squareTickOuterRadius, center), polarY(angle, squareTickOuterRadius, center),
						polarX(angle, squareTickInnerRadius, center), polarY(angle, squareTickInnerRadius, center), paint);
			}
			canvas.restore();

			// Must come after the ticks: this face-colored square hides their inner parts.
			paint.setColor(settings.darkStyle ? 0xFF000000 : 0xFFFFFFFF);
			RectF dialBounds = scratchRect;
			dialBounds.set(center - squareDialRadius, center - squareDialRadius,
					center + squareDialRadius, center + squareDialRadius);
			canvas.drawRoundRect(dialBounds, clipBoxCornerRadius, clipBoxCornerRadius, paint);

			paint.setColor(settings.darkStyle ? 0xFFFFFFFF : 0xFF000000);
			// The square dial places numerals on a grid: 12, 6, 3 and 9 on the axes, the others
			// shifted by numeralSpacing (0.6 of numberRadius) along the sides.
			float middleX = center + numeralOffset;
			float topY = center - numberRadius + baselineOffset;
			canvas.drawText("12", middleX, topY, paint);
			float bottomY = center + numberRadius + baselineOffset;
			canvas.drawText("6", middleX, bottomY, paint);
			float rightX = center + numberRadius + numeralOffset;
			float middleY = center + baselineOffset;
			canvas.drawText("3", rightX, middleY, paint);
			float leftX = center - numberRadius + numeralOffset;
			canvas.drawText("9", leftX, middleY, paint);
			float upperRowY = middleY - numeralSpacing;
			canvas.drawText("2", rightX, upperRowY, paint);
			float lowerRowY = middleY + numeralSpacing;
			canvas.drawText("4", rightX, lowerRowY, paint);
			// 10 gets two offsets more than leftX, matching the round dial's treatment of 10.
			float tenOffset = numeralOffset * 3;
			canvas.drawText("10", tenOffset + (center - numberRadius), upperRowY, paint);
			canvas.drawText("8", leftX, lowerRowY, paint);
			float rightNumeralX = center + numeralSpacing + numeralOffset;
			canvas.drawText("5", rightNumeralX, bottomY, paint);
			float leftNumeralX = center - numeralSpacing + numeralOffset;
			canvas.drawText("7", leftNumeralX, bottomY, paint);
			canvas.drawText("1", rightNumeralX, topY, paint);
			canvas.drawText("11", leftNumeralX, topY, paint);
		}

		paint.setColor(settings.darkStyle ? 0xFFFFFFFF : 0xFF000000);
		// One Calendar read serves the date, digital clock, month and weekday, so all texts in a
		// frame show the same moment.
		final Calendar calendar = Calendar.getInstance();

		float logoTextSize = size * 0.035f;
		paint.setTextSize(logoTextSize);
		// The logo sits above center at half the numeral radius.
		canvas.drawText(settings.logoText, center, center - numberRadius * 0.5f, paint);

		// half is the dial radius. Boxes are 0.32 of it wide (boxWidth is a half-width) and 0.11
		// tall, with their centers 0.37 of it left or right of center. For size 197 this gives
		// half 98.5, boxOffset about 36.4, boxWidth 15.8 and boxHeight 10.8.
		float half = size / 2.0f;
		float digitalTextSize = size * 0.09f;
		float dateTextSize = size * 0.055f;
		float boxBorderWidth = size / 175.0f;
		float boxOffset = half * 0.37f;
		float dateBoxX = center + boxOffset;
		float boxWidth = half * 0.16f;
		float boxHeight = half * 0.11f;
		int dateTextColor = settings.colorSecondary;
		float leftColumnX = center - boxOffset;

		// The month, weekday and battery boxes are stacked vertically around the center
		int rowCount = (settings.showMonth ? 1 : 0)
				+ (settings.showDay ? 1 : 0) + (settings.showBattery ? 1 : 0);
		float stackTop = 0;
		// Centers the stack of rowCount boxes, each boxHeight tall, on center. Three rows with
		// boxHeight 10 span center - 15 to center + 15. With no rows the value stays 0 and is not
		// used.
		switch (rowCount) {
			case 1:
				stackTop = center - boxHeight / 2;
				break;
			case 2:
				stackTop = center - boxHeight;
				break;
			case 3:
				stackTop = center - boxHeight - boxHeight / 2;
				break;
		}

		// digClockNumberOffset is taken at the digital size. wideBounds keeps these "00" bounds
		// for the date and AM/PM positions below, while singleDigitBounds is remeasured at the
		// date size.
		paint.setTextSize(digitalTextSize);
		paint.getTextBounds("00", 0, 2, wideBounds);
		paint.getTextBounds("0", 0, 1, singleDigitBounds);
		float digClockNumberOffset = (wideBounds.width() - 2 * singleDigitBounds.width()) / 2.0f;
		paint.setTextSize(dateTextSize);
		paint.getTextBounds("0", 0, 1, singleDigitBounds);

		if (settings.showDate) {
			RectF boxRect = scratchRect;
			// The date box is twice boxHeight tall and sits right of center, opposite the stacked
			// boxes.
			boxRect.set(dateBoxX - boxWidth, center - boxHeight, dateBoxX + boxWidth, center + boxHeight);
			drawGradientBox(canvas, paint, boxRect, boxBorderWidth, settings);

			if (!forWidget) {
				paint.setColor(settings.grayText ? 0xFF888888 : dateTextColor);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTextSize(digitalTextSize);
				String dayNumber = dayFormat.format(calendar.getTime());
				float textX = boxRect.centerX() + digClockNumberOffset;
				// The baseline drops by half the digit-pair height so the day number appears
				// vertically centered in the box.
				float textY = boxRect.centerY() + wideBounds.height() / 2.0f + digClockNumberOffset;
				canvas.drawText(dayNumber, textX, textY, paint);
			}
		}

		if (settings.showDigitalClock) {
			paint.setColor(settings.grayText ? 0xFF888888 : dateTextColor);
			paint.setTextSize(digitalTextSize);
			final String timeText = use24Hour ? hourMinuteFormat.format(calendar.getTime())
					: hour12Format.format(calendar.getTime());
			paint.setTextSize(digitalTextSize);
			float timeX = center + digClockNumberOffset;
			// The time sits below center at 0.4 of the radius.
			float timeY = center + half * 0.4f;
			canvas.drawText(timeText, timeX, timeY, paint);
			if (!use24Hour) {
				String amPmText = amPmFormat.format(calendar.getTime());
				// Longer localized markers are cut to their first two characters to keep them
				// beside the time.
				if (amPmText.length() > 2) {
					amPmText = amPmText.substring(0, 2);
				}
				// With CENTER alignment the time ends at timeX + width / 2. The marker starts
				// there, left-aligned and smaller, with its baseline raised by the height
				// difference so its top lines up with the time digits.
				float width = paint.measureText(timeText);
				paint.setTextSize(dateTextSize);
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(amPmText, timeX + width / 2.0f, timeY - wideBounds.height() + singleDigitBounds.height(), paint);
			}
		}

		paint.setTextSize(dateTextSize);
		// Remeasured at the date size, so boxTextNumberOffset matches the size used for the box
		// texts.
		paint.getTextBounds("00", 0, 2, wideBounds);
		float boxTextNumberOffset = (wideBounds.width() - 2 * singleDigitBounds.width()) / 2.0f;

		if (settings.showBattery) {
			RectF box = new RectF(leftColumnX - boxWidth, stackTop, leftColumnX + boxWidth, stackTop + boxHeight);
			// Each drawn box advances stackTop, so the order here fixes the vertical order:
			// battery, then month, then weekday.
			stackTop += boxHeight;
			drawGradientBox(canvas, paint, box, boxBorderWidth, settings);
			paint.setColor(settings.grayText ? 0xFF888888 : dateTextColor);
			paint.setTextSize(dateTextSize);
			paint.setTextAlign(Paint.Align.CENTER);
			final BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
			// Read from BatteryManager on every redraw; the value is drawn as a percentage.
			final String valueText = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) + "%";
			float textX = box.centerX() + boxTextNumberOffset;
			float textY = box.centerY() + singleDigitBounds.height() / 2.0f;
			canvas.drawText(valueText, textX, textY, paint);
		}

		if (settings.showMonth) {
			RectF box = scratchRect;
			box.set(leftColumnX - boxWidth, stackTop, leftColumnX + boxWidth, stackTop + boxHeight);
			stackTop += boxHeight;
			drawGradientBox(canvas, paint, box, boxBorderWidth, settings);

			if (!forWidget) {
				paint.setColor(settings.grayText ? 0xFF888888 : dateTextColor);
				paint.setTextSize(dateTextSize);
				paint.setTextAlign(Paint.Align.CENTER);
				String text = monthFormat.format(calendar.getTime()).toUpperCase();

				// The text is scaled to 94% of the box width but never enlarged. For example,
				// available 18.8 and measured 25 at size 10 give size 7.52, while a text measuring
				// 12 keeps size 10.
				float availableWidth = box.width() * 0.94f;
				float width = paint.measureText(text);
				// The guard skips empty text, which would otherwise divide by zero in the scaling.
				if (width > 0) {
					paint.setTextSize(Math.min(paint.getTextSize() * (availableWidth / width), paint.getTextSize()));

					// The height of "A" centers uppercase text vertically, since month and weekday
					// are upper-cased.
					paint.getTextBounds("A", 0, 1, singleDigitBounds);
					float textX = box.centerX() + boxTextNumberOffset;
					float textY = box.centerY() + singleDigitBounds.height() / 2.0f;
					canvas.drawText(text, textX, textY, paint);
				}
			}
		}

		if (settings.showDay) {
			RectF box = scratchRect;
			box.set(leftColumnX - boxWidth, stackTop, leftColumnX + boxWidth, stackTop + boxHeight);
			// stackTop is not advanced here, because the weekday box is the last in the stack.
			drawGradientBox(canvas, paint, box, boxBorderWidth, settings);

			if (!forWidget) {
				paint.setColor(settings.grayText ? 0xFF888888 : dateTextColor);
				paint.setTextSize(dateTextSize);
				paint.setTextAlign(Paint.Align.CENTER);
				String text = weekdayFormat.format(calendar.getTime()).toUpperCase();

				float availableWidth = box.width() * 0.94f;
				float width = paint.measureText(text);
				if (width > 0) {
					paint.setTextSize(Math.min(paint.getTextSize() * (availableWidth / width), paint.getTextSize()));

					paint.getTextBounds("A", 0, 1, singleDigitBounds);

					float textX = box.centerX() + boxTextNumberOffset;
					float textY = box.centerY() + singleDigitBounds.height() / 2.0f;
					canvas.drawText(text, textX, textY, paint);
				}
			}
		}

		// A hub dot drawn in whatever color the paint last held.
		canvas.drawCircle(center, center, size * 0.03f, paint);

		// Hands are drawn last so they lie above the boxes. The second hand is left to getFrame,
		// so this bitmap stays valid for a whole minute.
		if (!forWidget) {
			drawHand(0, bitmap, settings, false);
			drawHand(1, bitmap, settings, false);
		}
	}

	/**
	 * handIndex 0 is the hour hand, 1 the minute hand and 2 the second hand. For a widget the angle
	 * stays 0 and no shadow is drawn.
	 */
	public final void drawHand(int handIndex, Bitmap bitmap, ClockSettings settings, boolean forWidget) {
		Canvas canvas = this.canvas;
		canvas.setBitmap(bitmap);
		int size = settings.getDialSize(bitmap);
		float center = bitmap.getHeight() / 2.0f;
		float radius = size * 0.5f;
		Calendar calendar = Calendar.getInstance();
		Paint paint = this.paint;
		// reset clears the text and shader state drawFace leaves behind before the stroke settings
		// for hands.
		paint.reset();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeCap(Paint.Cap.SQUARE);

		if (!forWidget) {
			// Blur of size / 200 and an offset of size / 150 down and right, in 25% black. At size
			// 300 that is a 1.5 blur and a 2 pixel offset.
			paint.setShadowLayer(size / 200.0f, size / 150.0f, size / 150.0f, 0x40000000);
		}

		float rotationAngle = 0;
		if (!forWidget) {
			switch (handIndex) {
				case 0:
					// Calendar.HOUR is 0 to 11, so 12 o'clock is 0 degrees. 3:30 gives (3 + 0.5) *
					// 30 = 105 degrees, placing the hour hand between 3 and 4.
					rotationAngle = (calendar.get(Calendar.HOUR) + calendar.get(Calendar.MINUTE) / 60f) * 360f / 12;
					break;
				case 1:
					// Both minute and second advance 6 degrees per unit, so 15 points at 90
					// degrees.
					rotationAngle = calendar.get(Calendar.MINUTE) * 6;
					break;
				case 2:
					rotationAngle = calendar.get(Calendar.SECOND) * 6;
					break;
			}
		}

		if (handIndex == 1 && !forWidget) {
			paint.setAlpha(0x00);
			canvas.drawCircle(center, center, size * 0.03f, paint);
			paint.setAlpha(0xFF);
		}

		float radiansAngle = (float) Math.toRadians(rotationAngle);

		if (handIndex == 2) {
			paint.setColor(settings.colorSecondary);
			// The second hand's tip lies 0.4 of the size from center; adding pi to the angle
			// points the other way, toward the counterweight.
			float tipX = polarX(radiansAngle, size * 0.4f, center);
			float tipY = polarY(radiansAngle, size * 0.4f, center);
			paint.setStrokeWidth(size / 100.0f);
			float tailRadius = size * 0.2f;
			float weightRadius = size * 0.05f;
			float tailX = polarX((float) (Math.PI + radiansAngle), weightRadius, center);
			float tailY = polarY((float) (Math.PI + radiansAngle), weightRadius, center);
			canvas.drawLine(tipX, tipY, tailX, tailY, paint);
			// A wider segment from 0.2 to 0.05 of the size behind center forms the counterweight.
			paint.setStrokeWidth(size / 50.0f);
			canvas.drawLine(polarX((float) (Math.PI + radiansAngle), tailRadius, center), polarY((float) (Math.PI + radiansAngle), tailRadius, center),
					tailX, tailY, paint);
			// The shadow is dropped for the center line and the 0.02 hub, so they draw without
			// shadow.
			paint.clearShadowLayer();
			paint.setStrokeWidth(size / 100.0f);
			canvas.drawLine(center, center, tailX, tailY, paint);
			canvas.drawCircle(center, center, size * 0.02f, paint);
		} else {
			paint.setColor(settings.darkStyle ? 0xFFFFFFFF : 0xFF000000);
			// At size 300: the hour hand is 10 wide with a 7.5 accent and 82.5 long, and the
			// minute hand is 7.5 wide with an accent of about 5.5 and 112.5 long.
			float handWidth = size / (handIndex == 0 ? 30.0f : 40.0f);
			float accentWidth = size / (handIndex == 0 ? 40.0f : 55.0f);
			float handLengthFactor = (handIndex == 0) ? 0.55f : 0.75f;
			float tipX = polarX(radiansAngle, radius * handLengthFactor, center);
			float tipY = polarY(radiansAngle, radius * handLengthFactor, center);
			paint.setStrokeWidth(handWidth);
			canvas.drawLine(tipX, tipY, center, center, paint);
			// Only the shaft casts a shadow; the minute hub and the accent are drawn without it.
			paint.clearShadowLayer();

			if (handIndex == 1) {
				canvas.drawCircle(center, center, size * 0.03f, paint);
			}

			// The accent runs from the tip inward to 0.4 of the radius in the secondary color,
			// over the shaft.
			paint.setColor(settings.colorSecondary);
			paint.setStrokeWidth(accentWidth);
			float accentX = polarX(radiansAngle, radius * 0.4f, center);
			float accentY = polarY(radiansAngle, radius * 0.4f, center);
			canvas.drawLine(tipX, tipY, accentX, accentY, paint);
		}

	}

	/**
	 * Requires resizeBuffers to have allocated both bitmaps and drawFace to have filled
	 * dialBitmap.
	 */
	public final Bitmap getFrame(ClockSettings settings) {
		if (settings.showSecondHand) {
			// Erasing and copying the dial first means each frame shows exactly one second hand,
			// without smearing previous positions.
			overlayBitmap.eraseColor(0);
			canvas.setBitmap(overlayBitmap);
			canvas.drawBitmap(dialBitmap, 0, 0, null);
			drawHand(2, overlayBitmap, settings, false);
			return overlayBitmap;
		}
		return dialBitmap;
	}
}
