/*
 * Thread that, once started, sends one GET request carrying five integer fields to the report
 * endpoint, discards the reply and only logs failures.
 */
package cn.solrelin.android.pay.connec;

import android.content.Context;
import android.util.Log;

import java.net.URL;

/** 把一次计费结果报告给服务器，不理会它的回答。 */
public class ConnecThread extends Thread {

	private final String query;

	public ConnecThread(Context context, int type, int proid, int univalent, int num, int result, Object extra) {
		// Example from the tests: 1003, 7, 200, 1 and 0 give
		// type=1003&proid=7&univalent=200&num=1&result=0.
		query = "type=" + type + "&proid=" + proid + "&univalent=" + univalent + "&num=" + num + "&result=" + result;
	}

	@Override
	public void run() {
		try {
			new URL("http://reward.example/server/connec.php?" + query).openStream().close();
		} catch (Exception e) {
			Log.e("connec", "上报计费结果失败：" + e);
		}
	}
}
