/*
 * Hosts the game activity: it passes payment results on to IAPUppay, prepares a screenshot folder
 * on a background thread, writes QR code PNGs into that folder, and tracks battery and Wi-Fi state
 * for native code. onCreate sets the static s_this and starts the folder thread, and
 * isAppInstalled and createQRImage depend on that state. onResume registers the two receivers and
 * onPause removes them. Each receiver copies its broadcast into static fields, which the static
 * getters read, and then posts a native notify call to the GL thread.
 */
package com.uc108.mobile.ncmj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import cn.sharesdk.ShareSDKUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uc108.mobile.common.CommonActivity;
import com.uc108.mobile.gamecenter.GameCenterActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.cocos2dx.plugin.IAPUppay;

// This class can call cocos2d-x function
public class MainActivity extends GameCenterActivity {

	/**
	 * Set in onCreate and read by the static isAppInstalled; it is null before the first onCreate.
	 */
	public static MainActivity s_this;
	private static final String s_saveFile = "ncmj_an.apk";
	private static final String s_SharedString = "ncmj";

	public static String SCREEN_SHOTS_DIR;
	private static String APP_ID = "YOUR_WEIXIN_APP_ID";

	public String getWeiXinAPPId() {
		return APP_ID;
	}

	public String getSaveFileName() {
		return s_saveFile;
	}

	public String getExitTip() {

		return getString(R.string.exit_tip);
	}

	public String getExitOk() {

		return getString(R.string.exit_ok);
	}

	public String getExitCancel() {
		return getString(R.string.exit_cancel);
	}

	public String getSharedName() {
		return s_SharedString;
	}

	public void notifyWhenSignup() {
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Without result data, or without its pay_result, nothing is forwarded to IAPUppay.
		if (null == data) {
			return;
		}

		// These defaults reach payResult unchanged when pay_result matches none of success, fail
		// or cancel, so such a value reports ret 0 with an empty message.
		String msg = "";
		int ret = 0;

		String str = data.getStringExtra("pay_result");
		if (null == str) {
			return;
		}
		// Matching ignores case, so SUCCESS or Fail also count; the codes sent are 0 for success,
		// 1 for fail and 2 for cancel.
		if (str.equalsIgnoreCase("success")) {
			msg = "\u05a7\ufffd\ufffd\ufffd\u0279\ufffd\ufffd\ufffd";
			ret = 0;
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "\u05a7\ufffd\ufffd\u02a7\ufffd\u0723\ufffd";
			ret = 1;
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "\ufffd\u00fb\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\u05a7\ufffd\ufffd";
			ret = 2;
		}

		IAPUppay.payResult(ret, msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Must come before any static caller that reads s_this, such as isAppInstalled.
		s_this = this;
		ShareSDKUtils.prepare();

		// Folder creation runs off the UI thread, so SCREEN_SHOTS_DIR stays null until this thread
		// sets it; code that reads it right after onCreate can see null.
		new Thread() {
			@Override
			public void run() {
				createScreenShotsDir();
			}
		}.start();
	}

	/**
	 * Sets SCREEN_SHOTS_DIR to <top>/tcy/ScreenShots/<package>/. Top is external storage when
	 * mounted, else the app files dir. If mkdirs fails, or anything throws, it falls back to the
	 * top dir with a trailing separator.
	 */
	private void createScreenShotsDir() {

		String strTopDir = "";
		try {

			System.out.printf("===jif===strTopDir2222222222==000=");
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				strTopDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			} else {
				strTopDir = MainActivity.this.getApplication().getFilesDir().getAbsolutePath();
			}

			System.out.printf("===jif===strTopDir:%s==1=", strTopDir);
			String strDestDir = strTopDir + "/tcy/ScreenShots/" + getPackageName() + "/";
			File dir = new File(strDestDir);
			// An existing folder is used as it is; strDestDir already ends in a slash here because
			// it was built with one.
			if (dir.exists()) {
				System.out.printf("===jif===strDestDir:%s==2=", strDestDir);
				SCREEN_SHOTS_DIR = strDestDir;
				return;
			}

			if (!strDestDir.endsWith(File.separator)) {
				strDestDir = strDestDir + File.separator;
			}

			// mkdirs also creates missing parents such as tcy and ScreenShots; if it fails, the
			// top directory itself becomes the target.
			if (dir.mkdirs()) {
				System.out.printf("===jif===strDestDir:%s==3=", strDestDir);
				SCREEN_SHOTS_DIR = strDestDir;
			} else {
				System.out.printf("===jif===strTopDir:%s==4=", strTopDir);
				SCREEN_SHOTS_DIR = strTopDir + File.separator;
			}

		} catch (Throwable t) {
			t.printStackTrace();
			System.out.printf("===jif===strTopDir:%s==5=", strTopDir);
			SCREEN_SHOTS_DIR = strTopDir + File.separator;
		}
	}

	/**
	 * Returns whatever the background thread has set so far, or null before that thread has run.
	 */
	static String getSreenShotsDir() {
		return SCREEN_SHOTS_DIR;
	}

	/**
	 * Side length in pixels of the QR image; the matrix is encoded at this size, so the bitmap
	 * needs no scaling.
	 */
	private static int QR_WIDTH = 176;
	private static int QR_HEIGHT = 176;

	public static void createQRImage(String url) {
		try {
			// 判断URL合法性
			if (url == null || "".equals(url) || url.length() < 1) {
				// Null or empty input returns before any file is touched.
				return;
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

			// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,以防模糊度
			BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);

			// One ARGB int per matrix cell in row-major order, 176 × 176 = 30976 entries; the cell
			// at x=3, y=2 lands at index 2 × 176 + 3 = 355.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					// 从图像矩阵中读取(bitMatrix.get(x, y)),s搜索颜色为黑色区域,并且赋像素颜色值为Color:BLACK,或白色区域(WHITE)
					if (bitMatrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = Color.BLACK;
					} else {
						pixels[y * QR_WIDTH + x] = Color.WHITE;
					}
				}
			}

			// 通过像素数组生成bitmap,具体参考api
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

			// 生成png图片
			Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;

			int quality = 100;
			FileOutputStream stream = null;
			// 此处可以更改图片名称
			try {
				// Relies on SCREEN_SHOTS_DIR ending with a separator; an existing QRcodeNew.png is
				// overwritten.
				stream = new FileOutputStream(SCREEN_SHOTS_DIR + "QRcodeNew.png");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// If the file could not be opened, the bitmap is dropped and nothing is written.
			if (stream != null) {
				bitmap.compress(format, quality, stream);
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs s_this from onCreate. Compares the exact, case-sensitive package name with the name of
	 * each installed package; a null package list yields false.
	 */
	static boolean isAppInstalled(String packageName) {
		List<PackageInfo> pinfo = s_this.getPackageManager().getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		boolean bContianed = pName.contains(packageName);

		return bContianed;
	}

	/**
	 * These native callbacks are invoked only from runnables posted with runOnGLThread, so they
	 * run on the GL thread.
	 */
	private static native void batteryChangeNotify(int nLevel, int nStatus);

	private static native void wifiChangeNotify(int nLevel, int nStatus);

	/**
	 * Values reported before the first broadcast arrives.
	 */
	private static int s_nBatteryLevel = 100;
	private static int s_nBatteryStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;
	private static int s_nWifiLevel = 0;
	private static int s_nWifiState = WifiManager.WIFI_STATE_UNKNOWN;

	/**
	 * Reminder thresholds that toastBatteryInfo compares with the raw level extra: below 30 raises
	 * the first flag and below 10 raises the second.
	 */
	private static int s_nRemindFirst = 30;

	private static int s_nRemindSecond = 10;

	private static boolean s_bRemindFirst = false;
	private static boolean s_bRemindSecond = false;
	/**
	 * Becomes true the first time getBatteryLevel is called; until then toastBatteryInfo returns
	 * at once.
	 */
	private static boolean s_bStartGame = false;

	static int getBatteryLevel() {
		s_bStartGame = true;
		return s_nBatteryLevel;
	}

	static int getBatteryStatus() {
		return s_nBatteryStatus;
	}

	static int getWifiLevel() {
		return s_nWifiLevel;
	}

	static int getWifiState() {
		return s_nWifiState;
	}

	// 获取电池状态信息的Intent
	private BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) { // 如果捕捉到的action是ACTION_BATTERY_CHANGED
				// 电池状态new
				int status = intent.getIntExtra("status", 0);
				// 电池健康 状态
				int health = intent.getIntExtra("health", 0);
				// 电池present状态
				boolean present = intent.getBooleanExtra("present", false);
				// 电池当前电量，整型
				int level = intent.getIntExtra("level", 0);
				// 电池最大值
				int scale = intent.getIntExtra("scale", 0);
				// 获得图标id
				int icon_small = intent.getIntExtra("icon-small", 0);
				// 充电方式
				int plugged = intent.getIntExtra("plugged", 0);
				// 电池当前电压
				int voltage = intent.getIntExtra("voltage", 0);

				int temperature = intent.getIntExtra("temperature", 0);
				// 电池技术
				String technology = intent.getStringExtra("technology");

				switch (status) {
					default: {
						break;
					}
				}

				switch (health) {
					case BatteryManager.BATTERY_HEALTH_DEAD: {
						break;
					}
					case BatteryManager.BATTERY_HEALTH_UNKNOWN: {
						break;
					}
					default: {
						break;
					}
				}

				switch (plugged) {
					case BatteryManager.BATTERY_STATUS_CHARGING:
					case BatteryManager.BATTERY_STATUS_DISCHARGING:
					default: {
						// Every battery broadcast reaches this branch and stores the raw level,
						// which is not divided by scale, together with the status.
						s_nBatteryLevel = level;
						s_nBatteryStatus = status;

						// The runnable reads the static fields when it runs, so it sends the
						// latest stored values, which may come from a later broadcast.
						CommonActivity.s_Instance.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								batteryChangeNotify(s_nBatteryLevel, s_nBatteryStatus);
							}
						});

						toastBatteryInfo(s_nBatteryLevel, s_nBatteryStatus);
						break;
					}
				}
			}
		}
	};

	// wifi状态变化及信号强度（0~4）的Intent
	public BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) { // 如果捕捉到的action是WIFI_STATE_CHANGED_ACTION：wifi状态变化
				int nWifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
				// Each Wi-Fi state value falls through to the same default branch.
				switch (nWifiState) {
					case WifiManager.WIFI_STATE_DISABLED:
					case WifiManager.WIFI_STATE_DISABLING:
					case WifiManager.WIFI_STATE_ENABLING:
					case WifiManager.WIFI_STATE_UNKNOWN:
					default: {
						WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
						WifiInfo wifiInfo = wifiManager.getConnectionInfo();
						// Without a BSSID the previous level is kept; calculateSignalLevel with 5
						// buckets gives a level from 0 to 4.
						if (wifiInfo.getBSSID() != null) {
							// 获取信号强度
							int strength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
							// 获取连接的速度
							int speed = wifiInfo.getLinkSpeed();
							// 从信号源的名字
							String name = wifiInfo.getSSID();
							s_nWifiLevel = strength;
						}
						// The state is stored even when the level was not refreshed.
						s_nWifiState = nWifiState;

						CommonActivity.s_Instance.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								wifiChangeNotify(s_nWifiLevel, s_nWifiState);
							}
						});
						break;
					}
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// 注册电池信息和wifi信号强度监听
		IntentFilter filterBatteryChanged = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Registering for the sticky battery broadcast delivers the current battery intent right
		// away, so the stored values refresh on each resume.
		this.registerReceiver(this.mBatteryReceiver, filterBatteryChanged);
		IntentFilter filterWifiChanged = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
		this.registerReceiver(this.mWifiReceiver, filterWifiChanged);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 解除监听器
		this.unregisterReceiver(this.mBatteryReceiver);
		this.unregisterReceiver(this.mWifiReceiver);

	}

	// 显示电量变化情况
	static void toastBatteryInfo(int nBatteryLevel, int nBatteryStatus) {
		if (!s_bStartGame) {
			return;
		}
		// While charging, a level of 35 clears both flags and 15 leaves only the first flag set,
		// while a level below 10 changes nothing. When not charging, 25 sets only the first flag
		// and 8 sets both.
		if (BatteryManager.BATTERY_STATUS_CHARGING == nBatteryStatus) {
			if (nBatteryLevel >= s_nRemindFirst) {
				s_bRemindFirst = false;
				s_bRemindSecond = false;
			} else if (nBatteryLevel >= s_nRemindSecond) {
				s_bRemindFirst = true;
				s_bRemindSecond = false;
			}
		} else {
			if (nBatteryLevel < s_nRemindSecond) {
				s_bRemindFirst = true;

				if (!s_bRemindSecond) {
					s_bRemindSecond = true;

					// 不做Toast提示
				}
			} else if (nBatteryLevel < s_nRemindFirst) {
				s_bRemindSecond = false;

				if (!s_bRemindFirst) {
					s_bRemindFirst = true;

					// 不做Toast提示
				}
			}
		}
	}

	// 在屏幕中间显示toast
	static void toastOnCenter(String sToasting) {
		// Uses CommonActivity.s_Instance as context; Toast.makeText needs a thread with a Looper,
		// so call this from the UI thread.
		Toast toast = Toast.makeText(CommonActivity.s_Instance, sToasting, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
