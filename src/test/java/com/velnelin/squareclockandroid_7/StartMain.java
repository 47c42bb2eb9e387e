/*
 * Runs Main once under Robolectric and saves its rendered window as a PNG; screenshot() also
 * serves MainTest as its frame-capture helper.
 */
package com.velnelin.squareclockandroid_7;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: runs the app (ApplicationMy, then Main) under Robolectric and writes the
 * window to target/main-screen.png. Not in the default suite: mvn test -Dtest=StartMain
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain {

	@Test
	public void start() throws Exception {
		// The host device's battery level, which the dial shows.
		Shadows.shadowOf((BatteryManager) RuntimeEnvironment.getApplication().getSystemService(Context.BATTERY_SERVICE))
				.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The relative path is resolved against the working directory and printed in absolute
		// form.
		File file = new File("target/main-screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			screenshot(main.getWindow().getDecorView(), 480, 800).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file);
	}

	/**
	 * Measures the view at exactly the given width and height and draws it into a new ARGB bitmap.
	 * Both calling classes run in native graphics mode so that real pixels are produced.
	 */
	public static Bitmap screenshot(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		// Layout gives the view and its children their bounds; without it, draw has nothing sized
		// to paint.
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		return bitmap;
	}
}
