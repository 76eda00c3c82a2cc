/*
 * Checks MainActivity's startup: the static instance, the keep-screen-on window flag, and a
 * screenshots directory that is created under the app's files dir, or under external storage when
 * that storage is mounted. The start() helper is shared with the other test classes.
 */
package com.uc108.mobile.ncmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.WindowManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// Starts MainActivity and waits for its worker thread to set the screenshots dir.
	static ActivityController<MainActivity> start() throws InterruptedException {
		// Cleared first, so the wait below sees only this start's value and not one left by an
		// earlier test.
		MainActivity.SCREEN_SHOTS_DIR = null;
		ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
		// Polls every 10 ms for at most 500 tries, about 5 seconds, and returns even if the
		// directory never appears.
		for (int i = 0; i < 500 && MainActivity.getSreenShotsDir() == null; i++) {
			Thread.sleep(10);
		}
		return activity;
	}

	@Test
	public void startsWithScreenShotsDirUnderFilesDir() throws Exception {
		MainActivity activity = start().get();
		assertSame(activity, MainActivity.s_this);
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		String dir = MainActivity.getSreenShotsDir();
		assertEquals(activity.getFilesDir().getAbsolutePath() + "/tcy/ScreenShots/com.uc108.mobile.ncmj/", dir);
		assertTrue(new File(dir).isDirectory());
	}

	@Test
	public void screenShotsDirLiesOnMountedExternalStorage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start();
		String dir = MainActivity.getSreenShotsDir();
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/tcy/ScreenShots/com.uc108.mobile.ncmj/", dir);
		assertTrue(new File(dir).isDirectory());
	}
}
