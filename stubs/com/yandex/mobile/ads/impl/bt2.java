// Helper that the app calls in the ad SDK's impl package (not served here), written anew:
// starts a service in the foreground with its notification on API 34 and up.
package com.yandex.mobile.ads.impl;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

public final class bt2 {

	public static void p(Service service, Notification notification) {
		service.startForeground(5, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
	}
}
