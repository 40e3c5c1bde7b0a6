// 替身：广告 SDK 的插屏广告。不联网：loadAd 之后的下一条消息里告诉监听器已收到，show 弹出一个占位对话框。
package com.google.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;

public class InterstitialAd implements Ad {

	private final Activity activity;
	private AdListener listener;

	/**
	 * The ad unit id is ignored; the real SDK uses it to request ads.
	 */
	public InterstitialAd(Activity activity, String adUnitId) {
		this.activity = activity;
	}

	public void loadAd(AdRequest request) {
		new Handler(activity.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onReceiveAd(InterstitialAd.this);
				}
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void show() {
		new AlertDialog.Builder(activity).setMessage("插屏广告").show();
	}
}
