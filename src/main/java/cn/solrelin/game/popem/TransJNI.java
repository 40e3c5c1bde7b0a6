/*
 * Holds one Activity in a public static field that any code can read or replace.
 */
package cn.solrelin.game.popem;

import android.app.Activity;

public class TransJNI {
	public static Activity mactActivity;
}
