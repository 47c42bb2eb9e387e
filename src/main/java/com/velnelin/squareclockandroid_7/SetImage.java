package com.velnelin.squareclockandroid_7;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import c.d_2;
import c.i_2;
import c.j_2;
import c.l_2;
import c.m_2;

import d.c_2;
import d.e_2;

import ads.AdsHelper;

import handlers.SaveImageTask;

import app.clockface.BaseActivity;
import app.clockface.StoreUrlProvider;

/**
 * Chooses a background image for the clock. The preview draws the bitmap over colorBack.
 */
public class SetImage extends BaseActivity {

	public Bitmap backgroundBitmap = null;
	public d_2 pickImageLauncher;

	public void refreshPreview() {
		ImageView preview = findViewById(R.id.iv_back);
		preview.setImageBitmap(backgroundBitmap);
		preview.setBackgroundColor(clockHolder.settings.colorBack);
		preview.invalidate();
	}

	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.select: {
				// Launch the picker for images only
				m_2 request = new m_2();
				request.a = c_2.a;
				i_2 launcher = (i_2) pickImageLauncher;
				j_2 registry = launcher.a;
				Object requestCode = registry.b.get(launcher.b);
				// A missing request code means the launcher was never registered with the
				// registry.
				if(requestCode == null)
					throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with contract "
							+ launcher.c + " and input " + request
							+ ". You must ensure the ActivityResultLauncher is registered before calling launch().");
				// The key is recorded before launching and removed if the launch throws, so a
				// failed launch leaves no pending entry.
				registry.d.add(launcher.b);
				try {
					registry.b(((Number) requestCode).intValue(), launcher.c, request);
				} catch(Exception e) {
					registry.d.remove(launcher.b);
					throw e;
				}
				break;
			}
			case R.id.reset:
				clockHolder.settings.imageUri = "";
				if(backgroundBitmap != null) {
					// Recycled now to free its memory. The field is nulled so that refreshPreview
					// never draws a recycled bitmap.
					backgroundBitmap.recycle();
					backgroundBitmap = null;
				}
				refreshPreview();
				break;
			case R.id.ok:
				// An empty string passes this check, so a reset is saved too. If imageUri is
				// null, nothing is saved and the activity stays open.
				if(clockHolder.settings.imageUri != null) {
					ProgressDialog dialog = new ProgressDialog(this);
					dialog.setMessage(getString(R.string.saving));
					dialog.setCancelable(false);
					dialog.show();
					AdsHelper.showAdOnExit(this);
					new Thread(new SaveImageTask(this, 9, dialog)).start();
				}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.set_image);
		super.onCreate(savedInstanceState);
		backgroundBitmap = StoreUrlProvider.loadBitmap(this, clockHolder.settings.imageUri);
		refreshPreview();
		// registerForActivityResult must run in onCreate, before the activity starts, or launching
		// fails.
		pickImageLauncher = registerForActivityResult(new e_2(), 
			new l_2(27, this));
	}
}
