/*
 * Fetches the newest version code for this package on a worker thread and compares it with the
 * installed versionCode. When the server's value is higher, it shows a dialog on the UI thread
 * whose confirm button opens the returned url with ACTION_VIEW. Network, JSON or package-lookup
 * errors are only logged, and no dialog appears.
 */
package cn.solrelin.checkversion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONObject;

/** 向服务器查询最新版本，比本应用新时提示下载。 */
public class CheckVersion {

	private final Activity mActivity;

	public CheckVersion(Activity activity) {
		mActivity = activity;
	}

	public void Check() {
		new Thread() {
			public void run() {
				try {
					String packageName = mActivity.getPackageName();
					URL url = new URL("http://reward.example/server/version.php?package=" + packageName);
					// Only the first line of the reply is parsed, so the JSON must sit on one
					// line.
					String result = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8")).readLine();
					JSONObject json = new JSONObject(result);
					int current = mActivity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
					// Strictly greater: in the tests, server version 1 shows no dialog and version
					// 2 does.
					if (json.getInt("version") > current) {
						showUpdateDialog(json.getString("url"));
					}
				} catch (Exception e) {
					Log.e("checkversion", "检查版本失败：" + e);
				}
			}
		}.start();
	}

	private void showUpdateDialog(final String downloadUrl) {
		// The dialog must be built on the UI thread, so the worker posts this step there.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(mActivity)
						.setTitle("发现新版本")
						.setMessage("有新版本可以下载，是否现在更新？")
						.setPositiveButton("更新", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
							}
						})
						.setNegativeButton("取消", null)
						.show();
			}
		});
	}
}
