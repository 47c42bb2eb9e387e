/*
 * Shows the clock full screen.
 */
package com.velnelin.squareclockandroid_7;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import app.clockface.BaseActivity;

/**
 * The clock full screen, without a title, over the background colour and image.
 */
public class ActivityFullScreen extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView. The layout must be set before
		// super.onCreate so that BaseActivity finds R.id.clock.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.full_screen);
		super.onCreate(savedInstanceState);
	}
}
