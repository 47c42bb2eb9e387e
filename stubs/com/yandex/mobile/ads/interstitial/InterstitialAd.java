// Stand-in for the ad SDK's full-screen ad (ads are not rebuilt here): it shows nothing.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void show() {
	}
}
