// Stand-in for the cocos2d-x payment plugin (billing is not rebuilt): it logs the result.
package org.cocos2dx.plugin;

import android.util.Log;

public class IAPUppay {

	public static void payResult(int ret, String msg) {
		Log.i("IAPUppay", ret + " " + msg);
	}
}
