/*
 * Application subclass that adds nothing beyond EMCatLogApp's startup.
 */
package cn.solrelin.game.popem;

import cn.solrelin.android.catlog.EMCatLogApp;

public class NewPopEMApp extends EMCatLogApp {

	@Override
	public void onCreate() {
		super.onCreate();
	}
		
}
