// Stand-in for AndroidX's activity result registry (AndroidX is not served here): it gives each
// key a request code, launches through the activity and hands a result back to the callback of
// a launched key.
package c;

import android.app.Activity;
import android.content.Intent;

import d.e_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public final class j_2 {

	/** Key to request code. */
	public final Map<String, Integer> b = new HashMap<>();
	/** Keys launched and waiting for their result. */
	public final Set<String> d = new HashSet<>();
	private final Map<Integer, i_2> launchers = new HashMap<>();
	private final Map<String, Consumer<Object>> callbacks = new HashMap<>();
	private final Activity activity;

	public j_2(Activity activity) {
		this.activity = activity;
	}

	public i_2 register(String key, e_2 contract, Consumer<Object> callback) {
		int requestCode = 1000 + b.size();
		b.put(key, requestCode);
		i_2 launcher = new i_2(this, key, contract);
		launchers.put(requestCode, launcher);
		callbacks.put(key, callback);
		return launcher;
	}

	public void b(int requestCode, e_2 contract, Object input) {
		activity.startActivityForResult(contract.createIntent(activity, input), requestCode);
	}

	/** Returns false for a request code that no launched key has. */
	public boolean dispatchResult(int requestCode, int resultCode, Intent data) {
		i_2 launcher = launchers.get(requestCode);
		if (launcher == null || !d.remove(launcher.b)) {
			return false;
		}
		callbacks.get(launcher.b).accept(launcher.c.parseResult(resultCode, data));
		return true;
	}
}
