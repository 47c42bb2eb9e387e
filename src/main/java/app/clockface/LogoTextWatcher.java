/*
 * Mirrors each edit of the logo text into the preview's settings.
 */
package app.clockface;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Puts the edited logo text into the preview. kind 0 is the logo text, the only kind there is.
 */
public final class LogoTextWatcher implements TextWatcher {

	public final BaseActivity activity;
	public final int kind;

	public LogoTextWatcher(BaseActivity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every change. The whole text replaces logoText, and endUpdate marks the face
		// stale, so the preview shows the new text on its next draw.
		activity.beginUpdate();
		activity.clockHolder.settings.logoText = s.toString();
		activity.endUpdate();
	}
}
