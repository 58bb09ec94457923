/*
 * Short toasts, and a dialog that asks for confirmation before the given activity exits.
 */
package com.obnerel.commonsurport.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class UIUtil {

	public static void showToast(Context context, String msg) {
		// A Toast needs a thread with a Looper, which is normally the UI thread.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** asks before leaving; yes finishes the activity */
	public static void showFinishDialog(final Activity activity, int iconResId) {
		new AlertDialog.Builder(activity).setIcon(iconResId).setTitle("提示").setMessage("确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button finishes the activity; the negative button has
						// no listener and just dismisses the dialog.
						activity.finish();
					}
				}).setNegativeButton("取消", null).show();
	}
}
