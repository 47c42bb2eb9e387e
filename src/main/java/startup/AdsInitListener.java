/*
 * Sets AdsHelper.ready when the ad SDK reports that it has started.
 */
package startup;

import com.velnelin.squareclockandroid_7.ApplicationMy;
import com.yandex.mobile.ads.common.InitializationListener;

import ads.AdsHelper;

/**
 * Marks the ads ready once the SDK has started.
 */
public final class AdsInitListener implements InitializationListener {

	public final ApplicationMy application;

	public AdsInitListener(ApplicationMy application) {
		this.application = application;
	}

	@Override
	public void onInitializationCompleted() {
		// Until this runs, showAdOnExit shows nothing.
		AdsHelper.ready = true;
	}
}
