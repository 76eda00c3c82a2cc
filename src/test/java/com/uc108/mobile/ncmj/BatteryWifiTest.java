/*
 * Sends battery and wifi broadcasts to a started MainActivity and checks its static getters, its
 * reminder flags and the values it passes to its native notify methods, which ShadowMainActivity
 * records. Each helper idles the main looper after broadcasting, so the receiver has run before
 * any assertion.
 */
package com.uc108.mobile.ncmj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class BatteryWifiTest {

	private ActivityController<MainActivity> controller;

	/**
	 * Reads a private static field of MainActivity, writing value into it first when value is not
	 * null; passing null therefore only reads.
	 */
	static Object field(String name, Object value) throws Exception {
		Field f = MainActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		if (value != null) {
			f.set(null, value);
		}
		return f.get(null);
	}

	@Before
	public void setUp() throws Exception {
		// Static state outlives each test's activity, so the flags and wifi level are reset before
		// start(), and calls is cleared after it so that only the test's own broadcasts count.
		field("s_bStartGame", false);
		field("s_bRemindFirst", false);
		field("s_bRemindSecond", false);
		field("s_nWifiLevel", 0);
		controller = MainActivityTest.start();
		ShadowMainActivity.calls.clear();
	}

	private void sendBattery(int level, int status) {
		controller.get().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra("level", level).putExtra("status", status));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void sendWifi(String bssid, int rssi, int state) {
		// The intent carries only the wifi state, so the BSSID and RSSI are set on the manager's
		// connection info before sending.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setRssi(rssi);
		WifiManager wifi = (WifiManager) controller.get().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
		controller.get().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertFlags(boolean first, boolean second) throws Exception {
		assertEquals(Arrays.asList(first, second), Arrays.asList(field("s_bRemindFirst", null), field("s_bRemindSecond", null)));
	}

	@Test
	public void batteryChangeReachesGetterAndNativeSide() {
		sendBattery(42, BatteryManager.BATTERY_STATUS_CHARGING);
		assertEquals(42, MainActivity.getBatteryLevel());
		assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, MainActivity.getBatteryStatus());
		// BATTERY_STATUS_CHARGING is 2, so the native side gets the raw level and status as
		// "battery 42 2".
		assertEquals(Arrays.asList("battery 42 2"), ShadowMainActivity.calls);
	}

	@Test
	public void remindersStartAtFirstLevelReadAndFollowCharging() throws Exception {
		sendBattery(5, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertFlags(false, false);
		MainActivity.getBatteryLevel();
		sendBattery(25, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertFlags(true, false);
		sendBattery(8, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertFlags(true, true);
		sendBattery(15, BatteryManager.BATTERY_STATUS_CHARGING);
		assertFlags(true, false);
		sendBattery(8, BatteryManager.BATTERY_STATUS_DISCHARGING);
		sendBattery(30, BatteryManager.BATTERY_STATUS_CHARGING);
		assertFlags(false, false);
	}

	@Test
	public void wifiChangeReachesGetterAndNativeSide() {
		sendWifi("00:11:22:33:44:55", -60, WifiManager.WIFI_STATE_ENABLED);
		int level = WifiManager.calculateSignalLevel(-60, 5);
		assertEquals(WifiManager.WIFI_STATE_ENABLED, MainActivity.getWifiState());
		assertEquals(level, MainActivity.getWifiLevel());
		// WIFI_STATE_ENABLED is 3, and the level is the RSSI bucketed into five steps, 0 to 4.
		assertEquals(Arrays.asList("wifi " + level + " 3"), ShadowMainActivity.calls);
	}

	@Test
	public void wifiWithoutBssidKeepsLevel() {
		sendWifi("00:11:22:33:44:55", -60, WifiManager.WIFI_STATE_ENABLED);
		int level = MainActivity.getWifiLevel();
		// Without a BSSID the state still updates, but the earlier level is kept.
		sendWifi(null, -90, WifiManager.WIFI_STATE_DISABLED);
		assertEquals(WifiManager.WIFI_STATE_DISABLED, MainActivity.getWifiState());
		assertEquals(level, MainActivity.getWifiLevel());
	}

	@Test
	public void pausedActivityIgnoresBroadcasts() {
		sendBattery(42, BatteryManager.BATTERY_STATUS_CHARGING);
		sendWifi("00:11:22:33:44:55", -60, WifiManager.WIFI_STATE_ENABLED);
		controller.pause();
		sendBattery(7, BatteryManager.BATTERY_STATUS_DISCHARGING);
		sendWifi("00:11:22:33:44:55", -90, WifiManager.WIFI_STATE_DISABLED);
		assertEquals(42, MainActivity.getBatteryLevel());
		assertEquals(WifiManager.WIFI_STATE_ENABLED, MainActivity.getWifiState());
		// Only the two calls made before pause are recorded.
		assertEquals(2, ShadowMainActivity.calls.size());
	}
}
