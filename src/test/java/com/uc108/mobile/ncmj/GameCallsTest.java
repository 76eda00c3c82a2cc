/*
 * Calls MainActivity's static helpers and checks what they produce: the QR PNG is decoded back
 * with ZXing, the package check runs against Robolectric's package manager, the toast is read from
 * ShadowToast and payment results are read from the IAPUppay log tag. It also drives the back-key
 * exit dialog through both buttons. Each test starts a new activity through
 * MainActivityTest.start(), which waits for the screenshots directory that the QR file is written
 * into.
 */
package com.uc108.mobile.ncmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		activity = MainActivityTest.start().get();
	}

	@Test
	public void qrImageDecodesToUrl() throws Exception {
		String url = "https://example.com/invite?id=42";
		MainActivity.createQRImage(url);
		// The image is read back from SCREEN_SHOTS_DIR under the fixed name QRcodeNew.png and must
		// be 176 by 176 pixels.
		BufferedImage image = ImageIO.read(new File(MainActivity.SCREEN_SHOTS_DIR + "QRcodeNew.png"));
		assertEquals(176, image.getWidth());
		assertEquals(176, image.getHeight());
		// getRGB returns packed ARGB ints row by row with a scan width of 176, which is the layout
		// RGBLuminanceSource expects.
		int[] pixels = image.getRGB(0, 0, 176, 176, null, 0, 176);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(176, 176, pixels)));
		assertEquals(url, new QRCodeReader().decode(bitmap).getText());
	}

	@Test
	public void qrImageNeedsUrl() {
		MainActivity.createQRImage("");
		MainActivity.createQRImage(null);
		// Neither an empty nor a null URL may write the file.
		assertFalse(new File(MainActivity.SCREEN_SHOTS_DIR + "QRcodeNew.png").exists());
	}

	@Test
	public void appInstalledMatchesExactName() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.game";
		shadowOf(activity.getPackageManager()).installPackage(info);
		assertTrue(MainActivity.isAppInstalled("com.example.game"));
		assertFalse(MainActivity.isAppInstalled("com.example.other"));
		// Matching is exact and case-sensitive, so neither another name nor an upper-cased one
		// counts.
		assertFalse(MainActivity.isAppInstalled("com.example.GAME"));
	}

	@Test
	public void toastShowsInCentre() {
		MainActivity.toastOnCenter("hello");
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, toast.getDuration());
		assertEquals(Gravity.CENTER, toast.getGravity());
	}

	private List<String> payResult(Intent data) {
		// Request code 1 and result code 0 stay fixed here, so only the intent varies. The log is
		// cleared after reading, so each call sees only its own entries.
		activity.onActivityResult(1, 0, data);
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IAPUppay")) {
			logged.add(item.msg);
		}
		ShadowLog.clear();
		return logged;
	}

	private List<String> payResult(String result) {
		return payResult(new Intent().putExtra("pay_result", result));
	}

	@Test
	public void payResultReachesPlugin() {
		// "fail" maps to code 1 and "cancel" to code 2, each with its own message.
		assertEquals(Arrays.asList("1 \u05a7\ufffd\ufffd\u02a7\ufffd\u0723\ufffd"), payResult("fail"));
		assertEquals(Arrays.asList("2 \ufffd\u00fb\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\u05a7\ufffd\ufffd"), payResult("cancel"));
		// An unknown value gives code 0 and an empty message, while a null intent, an intent
		// without extras or one without pay_result logs nothing.
		assertEquals(Arrays.asList("0 "), payResult("unknown"));
		assertTrue(payResult((Intent) null).isEmpty());
		assertTrue(payResult(new Intent()).isEmpty());
		assertTrue(payResult(new Intent().putExtra("other", "x")).isEmpty());
	}

	private AlertDialog pressBack() {
		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The message and button labels must equal the exit_tip, exit_ok and exit_cancel string
		// resources.
		assertEquals(activity.getString(R.string.exit_tip), shadowOf(dialog).getMessage());
		assertEquals(activity.getString(R.string.exit_ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals(activity.getString(R.string.exit_cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		return dialog;
	}

	@Test
	public void exitDialogOkFinishes() {
		pressBack().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's click handling is delivered through the main looper, so the looper is idled
		// before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitDialogCancelStays() {
		AlertDialog dialog = pressBack();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel only dismisses the dialog, and the activity keeps running.
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}
}
