/*
 * Copies or removes the background image off the UI thread.
 */
package handlers;

import android.app.ProgressDialog;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.velnelin.squareclockandroid_7.SetImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.clockface.StoreUrlProvider;

/**
 * Runs on its own thread: saves the picked image (settings.imageUri, a Uri string) as the
 * background image, or deletes it when imageUri is "", tells Main through the image_update
 * preference, then closes the dialog and the screen. kind 9 is that job, the only kind there is.
 */
public final class SaveImageTask implements Runnable {

	public final SetImage activity;
	public final int kind;
	public final ProgressDialog dialog;

	public SaveImageTask(SetImage activity, int kind, ProgressDialog dialog) {
		this.activity = activity;
		this.kind = kind;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		String uri = activity.clockHolder.settings.imageUri;
		File file = new File(activity.getFilesDir(), StoreUrlProvider.BACKGROUND_FILE);
		// An empty string means no image, so the file is removed; deleting a file that does not
		// exist just returns false.
		if (uri.isEmpty()) {
			file.delete();
		} else {
			try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(uri));
					OutputStream out = new FileOutputStream(file)) {
				// Copies in 8 KB chunks until read returns -1 at the end of the stream.
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
			} catch (Exception e) {
				// A failed copy deletes the partial file, so loadBitmap later finds no file rather
				// than a truncated image.
				file.delete();
			}
		}
		// The timestamp differs on every save, so preference listeners see a change even when the
		// same image is saved twice. commit writes synchronously, which this worker thread can
		// afford.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putLong("image_update", System.currentTimeMillis()).commit();
		// The dialog and the activity must be closed on the UI thread.
		activity.runOnUiThread(() -> {
			dialog.dismiss();
			activity.finish();
		});
	}
}
