/*
 * Shows the given text as a long toast on the given context.
 */
package cn.solrelin.android.pay.testdata;

import android.content.Context;
import android.widget.Toast;

public class EMTestData {

	public static void testdata(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_LONG).show();
	}
}
