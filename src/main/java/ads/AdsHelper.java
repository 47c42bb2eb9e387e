/*
 * Decides when ads appear. Banners load on demand. Finishing a widget placement or a wallpaper
 * setup from Main leads to an interstitial, but only once AdsInitListener has set ready.
 */
package ads;

import android.app.Activity;

import com.velnelin.squareclockandroid_7.Main;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.interstitial.InterstitialAd;

/**
 * The app's ad glue: banners in their rows, and an interstitial when a job is done.
 */
public final class AdsHelper {

	/**
	 * Set once the ad SDK has started (AdsInitListener).
	 */
	public static boolean ready;

	/**
	 * Loads the banner when it has no ad yet, or again when reload is set.
	 */
	public static void loadBanner(BannerAdView banner, boolean reload) {
		// A banner that already holds an ad is left alone unless reload asks for a fresh one.
		if (reload || !banner.isLoaded()) {
			banner.loadAd();
		}
	}

	/**
	 * A widget was placed from Main.
	 */
	public static void update(Main main) {
		showAdOnExit(main);
	}

	/**
	 * The live wallpaper was set from Main.
	 */
	public static void onWallpaperSet(Main main) {
		showAdOnExit(main);
	}

	public static void showAdOnExit(Activity activity) {
		// Until the SDK start is reported, no interstitial is created at all.
		if (ready) {
			new InterstitialAd(activity).show();
		}
	}
}
