/*
 * Robolectric runs these in place of MainActivity's battery and wifi notify methods. Each call
 * appends one "kind level status" string to a shared static list, which tests must clear
 * themselves because it persists across tests.
 */
package com.uc108.mobile.ncmj;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

// Stands for the engine's native side: records what MainActivity's native methods received.
@Implements(MainActivity.class)
public class ShadowMainActivity extends ShadowActivity {

	static final List<String> calls = new ArrayList<String>();

	@Implementation
	protected static void batteryChangeNotify(int nLevel, int nStatus) {
		calls.add("battery " + nLevel + " " + nStatus);
	}

	@Implementation
	protected static void wifiChangeNotify(int nLevel, int nStatus) {
		calls.add("wifi " + nLevel + " " + nStatus);
	}
}
