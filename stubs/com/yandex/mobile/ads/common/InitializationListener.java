// Stand-in for the ad SDK's start-up callback (ads are not rebuilt here).
package com.yandex.mobile.ads.common;

public interface InitializationListener {
	void onInitializationCompleted();
}
