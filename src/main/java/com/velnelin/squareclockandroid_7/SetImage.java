/*
 * Picks a background image with the system photo picker, previews it over the background color,
 * and saves it on a worker thread. backgroundBitmap holds the preview and is recycled on reset.
 * Picker results go to ImagePickCallback, while OK shows a progress dialog and hands it to
 * SaveImageTask on a new thread.
 */
package com.velnelin.squareclockandroid_7;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia;

import ads.AdsHelper;

import handlers.ImagePickCallback;
import handlers.SaveImageTask;

import app.clockface.BaseActivity;
import app.clockface.StoreUrlProvider;

public class SetImage extends BaseActivity {

	/**
	 * May be null, and then the preview shows only the background color.
	 */
	public Bitmap backgroundBitmap = null;
	public ActivityResultLauncher<PickVisualMediaRequest> pickImageLauncher;

	public void refreshPreview() {
		ImageView preview = findViewById(R.id.iv_back);
		preview.setImageBitmap(backgroundBitmap);
		// The background color fills any area the bitmap leaves uncovered, and all of the view
		// when no bitmap is set.
		preview.setBackgroundColor(clockHolder.settings.colorBack);
		preview.invalidate();
	}

	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.select: {
				// Launch the picker for images only
				pickImageLauncher.launch(new PickVisualMediaRequest.Builder()
						.setMediaType(PickVisualMedia.ImageOnly.INSTANCE).build());
				break;
			}
			case R.id.reset:
				// An empty URI stands for no image.
				clockHolder.settings.imageUri = "";
				if(backgroundBitmap != null) {
					// Recycling frees the pixels; clearing the field keeps refreshPreview from
					// drawing a recycled bitmap, which would throw.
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
					// The dialog cannot be cancelled, so the user stays on this screen while the
					// worker thread saves.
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
		// registerForActivityResult has to be called before the activity starts, so it belongs in
		// onCreate.
		pickImageLauncher = registerForActivityResult(new PickVisualMedia(), 
			new ImagePickCallback(27, this));
	}
}
