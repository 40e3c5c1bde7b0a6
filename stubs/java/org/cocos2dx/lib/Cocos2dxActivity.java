// 替身：Cocos2d-x 引擎的 Activity，只把 onCreateView() 给出的视图放到屏幕上。
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only sets this view, whereas Cocos2d-x also builds a layout and attaches the renderer.
		setContentView(onCreateView());
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();
}
