/*
 * The back key asks before leaving: a dialog shows the three abstract getters' texts, and only the
 * positive button finishes the activity, while the negative button just closes the dialog.
 */
package com.uc108.mobile.gamecenter;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.uc108.mobile.common.CommonActivity;

// Asks before leaving the game on back; the subclass gives the dialog's words.
public abstract class GameCenterActivity extends CommonActivity {

	public abstract String getExitTip();

	public abstract String getExitOk();

	public abstract String getExitCancel();

	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this).setMessage(getExitTip())
				.setPositiveButton(getExitOk(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton(getExitCancel(), null).show();
	}
}
