/*
 * Loads the intent's url in the WebView and posts the data extra as the body when present; when
 * the network check fails, it toasts and finishes instead.
 */
package cn.solrelin.game.popem;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

public class WebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!NewPopEM.getInstance().CheckNetWork(this)) {
			Toast.makeText(getApplicationContext(), R.string.no_connect_for_rank, Toast.LENGTH_LONG).show();
			finish();
			// Returning here skips setContentView, so no page is loaded.
			return;
		}
		setContentView(R.layout.myweb);
		WebView webView = findViewById(R.id.webview);
		String url = getIntent().getStringExtra("url");
		String data = getIntent().getStringExtra("data");
		if (data != null) {
			webView.postUrl(url, data.getBytes());
		} else {
			webView.loadUrl(url);
		}
	}
}
