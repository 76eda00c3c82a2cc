// Stand-in for the cocos2d-x engine's activity: no GL view and no native library. The main
// looper stands for the engine's GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {

	private final Handler mGLHandler = new Handler(Looper.getMainLooper());

	// Queued, so the runnable runs later, as on the real GL thread.
	public void runOnGLThread(Runnable runnable) {
		mGLHandler.post(runnable);
	}
}
