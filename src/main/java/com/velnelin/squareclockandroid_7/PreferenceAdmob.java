/*
 * Settings row that shows a banner ad. onCreateView lets Preference build the row from its layout,
 * finds yandex_view in it and asks AdsHelper to load a banner there each time the view is created.
 */
package com.velnelin.squareclockandroid_7;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.yandex.mobile.ads.banner.BannerAdView;

import ads.AdsHelper;

public class PreferenceAdmob extends Preference {

	public PreferenceAdmob(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent);
		BannerAdView banner = view.findViewById(R.id.yandex_view);
		AdsHelper.loadBanner(banner, false);
		return view;
	}

}
