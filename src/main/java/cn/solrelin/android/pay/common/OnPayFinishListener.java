/*
 * Callback for an int pay result; in the tests it receives 0 or 1.
 */
package cn.solrelin.android.pay.common;

public interface OnPayFinishListener {
	void onPayFinish(int code);
}
