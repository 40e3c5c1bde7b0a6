// 替身：Cocos2d-x 引擎的 GL 视图，没有渲染器。
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	public Cocos2dxGLSurfaceView(Context context) {
		// Unlike Cocos2d-x, this constructor does no setup, such as requesting a GL ES 2 context.
		super(context);
	}
}
