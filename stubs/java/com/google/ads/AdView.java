// 替身：广告 SDK 的横幅广告，一块横幅大小的占位色块，不联网。
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

public class AdView extends TextView implements Ad {

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setWidth((int) (size.width * density));
		setHeight((int) (size.height * density));
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
	}

	/**
	 * Ignores the request; the real banner loads an ad over the network.
	 */
	public void loadAd(AdRequest request) {
		setText("广告");
	}
}
