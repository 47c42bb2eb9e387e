// Stand-in for the ad SDK's banner view (ads are not rebuilt here): once loaded it shows a plain
// grey placeholder marked "Ad". No network.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BannerAdView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean loaded;

	public BannerAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void loadAd() {
		loaded = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!loaded) {
			return;
		}
		canvas.drawColor(0xFF9E9E9E);
		paint.setColor(0xFF000000);
		paint.setTextSize(getHeight() / 2f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText("Ad", getWidth() / 2f, getHeight() * 0.68f, paint);
	}
}
