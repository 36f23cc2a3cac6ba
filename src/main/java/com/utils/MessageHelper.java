/*
 * Shows toasts and alert dialogs, and logs long text in chunks. Toasts use the application
 * instance as context, so they need no activity.
 */
package com.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.calberio.merchant.CalberioApp;

public class MessageHelper {
	public static void showToast(CharSequence msg) {
		if (msg == null) {
			return;
		}
		// A 9-character message gets the short duration; 10 or more characters get the long one.
		if (msg.length() < 10) {
			Toast.makeText(CalberioApp.getInstance(), msg, Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(CalberioApp.getInstance(), msg, Toast.LENGTH_LONG)
					.show();
		}

	}

	public static void showAlert(Context context, String alertMsg) {
		new AlertDialog.Builder(context).setTitle("温馨提示").setMessage(alertMsg).setPositiveButton("确定", new DismissListener())
				.show();

	}
	public static void showToastRes(@StringRes int msg) {

		showToast(CalberioApp.getInstance().getString(msg));

	}

	public static void logLong(String tag, String ln) {
		// The chunk size shrinks as the tag grows: tag "App" gives 1998 characters per Log.v call,
		// so 4000 characters are logged as 1998, 1998 and 4.
		int sizePerLine = 2001 - tag.length();

		while (ln.length() > sizePerLine) {

			Log.v(tag, ln.substring(0, sizePerLine));
			ln = ln.substring(sizePerLine);
		}
		Log.v(tag, ln);
	}

}
