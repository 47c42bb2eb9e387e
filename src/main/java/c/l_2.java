package c;

import android.net.Uri;

import com.velnelin.squareclockandroid_7.SetImage;

import java.util.function.Consumer;

import app.clockface.StoreUrlProvider;

/**
 * SetImage's result callback: a picked image goes into the preview; a cancel changes nothing.
 * kind 27 is that callback, the only kind there is.
 */
public final class l_2 implements Consumer<Object> {

	public final int kind;
	public final SetImage activity;

	public l_2(int kind, SetImage activity) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public void accept(Object result) {
		if (result == null) {
			return;
		}
		activity.clockHolder.settings.imageUri = ((Uri) result).toString();
		activity.backgroundBitmap = StoreUrlProvider.loadBitmap(activity, activity.clockHolder.settings.imageUri);
		activity.refreshPreview();
	}
}
