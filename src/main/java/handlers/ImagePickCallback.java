/*
 * Hands the Uri from the image picker to SetImage's preview.
 */
package handlers;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.velnelin.squareclockandroid_7.SetImage;

import app.clockface.StoreUrlProvider;

/**
 * SetImage's result callback: a picked image goes into the preview; a cancel changes nothing.
 * kind 27 is that callback, the only kind there is.
 */
public final class ImagePickCallback implements ActivityResultCallback<Uri> {

	public final int kind;
	public final SetImage activity;

	public ImagePickCallback(int kind, SetImage activity) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public void onActivityResult(Uri result) {
		// A null result means the picker was closed without a choice.
		if (result == null) {
			return;
		}
		// The Uri is kept as a string so SaveImageTask can copy it later; the preview bitmap is
		// loaded at once and is null if unreadable.
		activity.clockHolder.settings.imageUri = result.toString();
		activity.backgroundBitmap = StoreUrlProvider.loadBitmap(activity, activity.clockHolder.settings.imageUri);
		activity.refreshPreview();
	}
}
