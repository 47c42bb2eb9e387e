// Stand-in for AndroidX's pick-visual-media contract (AndroidX is not served here): a content
// picker intent for the request's media type out, the picked Uri back (null on cancel).
package d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import c.m_2;

public final class e_2 {

	public Intent createIntent(Context context, Object input) {
		return new Intent(Intent.ACTION_GET_CONTENT).setType(((m_2) input).a.mimeType);
	}

	public Object parseResult(int resultCode, Intent data) {
		return resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
	}
}
