/*
 * On creation, reads the device's ANDROID_ID and fetches its pending rewards from the server on a
 * worker thread. It then, on the UI thread, passes any parsed items to the listener and finishes
 * itself in every case, errors included.
 */
package cn.solrelin.reward;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 向服务器查询本设备等待领取的奖励，交给监听器后关闭。 */
public class RewardActivity extends Activity {

	/**
	 * Must be set before the worker's UI-thread step runs; while it is null, fetched items are
	 * dropped.
	 */
	private OnGetRewardListener mListener;

	public void setOnGetRewardListener(OnGetRewardListener listener) {
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		new Thread() {
			public void run() {
				final ArrayList<RewardItem> items = new ArrayList<RewardItem>();
				try {
					URL url = new URL("http://reward.example/server/reward.php?device=" + device);
					String result = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8")).readLine();
					// Expects {"data":[{"type":..,"count":..},...]} on one line; if parsing fails
					// partway, entries already added are still delivered.
					JSONArray data = new JSONObject(result).getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject item = data.getJSONObject(i);
						items.add(new RewardItem(item.getInt("type"), item.getInt("count")));
					}
				} catch (Exception e) {
					Log.e("reward", "获取奖励失败：" + e);
				}
				// Finishing happens here, after delivery, so the activity closes even when the
				// request failed.
				runOnUiThread(new Runnable() {
					public void run() {
						// An empty list, from no pending rewards or a failure before the first
						// entry, is not delivered.
						if (!items.isEmpty() && mListener != null) {
							mListener.onGetReward(items);
						}
						finish();
					}
				});
			}
		}.start();
	}
}
