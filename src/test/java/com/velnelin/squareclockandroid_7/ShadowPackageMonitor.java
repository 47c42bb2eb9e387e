/*
 * A Robolectric shadow that turns PackageMonitor's register and unregister into no-ops, so Main
 * can build its share item under the tests.
 */
package com.velnelin.squareclockandroid_7;

import android.content.Context;
import android.os.Looper;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric lacks the package manager call behind ShareActionProvider's package monitor (Main's
 * share item): watching for package changes is left out under the tests.
 */
@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class ShadowPackageMonitor {

	/**
	 * With an empty body nothing is registered, so no package-change broadcast ever reaches the
	 * monitor.
	 */
	@Implementation
	protected void register(Context context, Looper looper, UserHandle user, boolean externalStorage) {
	}

	/**
	 * Unregister is also a no-op, since there is no real registration to undo.
	 */
	@Implementation
	protected void unregister() {
	}
}
