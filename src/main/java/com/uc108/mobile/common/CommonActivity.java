/*
 * Keeps the most recently created activity in a static field, set only after the engine's onCreate
 * has run.
 */
package com.uc108.mobile.common;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

// The app's base activity on top of the cocos2d-x engine; s_Instance is the running one.
public class CommonActivity extends Cocos2dxActivity {

	public static CommonActivity s_Instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		s_Instance = this;
	}
}
