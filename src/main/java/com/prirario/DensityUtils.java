/*
 * Static helpers for screen density, the soft keyboard, the app's package info and bitmap scaling.
 * dpToPx and dipToPx both forward to dp2px. The two version getters share one package lookup,
 * which yields null instead of throwing when the package is missing.
 */
package com.prirario;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class DensityUtils {

	/** dp to px, rounded. */
	public static int dp2px(Context context, float dp) {
		// Example: 10dp at density 2.75 is 27.5, and adding 0.5 gives 28. The added half makes the
		// int cast round positive values to the nearest whole number.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(Context context, float dp) {
		return dp2px(context, dp);
	}

	public static int dipToPx(Context context, float dp) {
		return dp2px(context, dp);
	}

	public static boolean isEmpty(String text) {
		return StringUtils.isEmpty(text);
	}

	/** Closes the soft keyboard of the activity's window. */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		// When nothing has focus, the decor view's token still identifies the window, so the
		// keyboard can still be closed.
		View view = focus != null ? focus : activity.getWindow().getDecorView();
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** The app's versionName, "" if the package cannot be read. */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null && info.versionName != null ? info.versionName : "";
	}

	/** The app's versionCode, 0 if the package cannot be read. */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionCode : 0;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The bitmap shrunk so its longer side is at most maxSide, aspect kept; small ones as they are. */
	public static Bitmap scaleBitmap(Bitmap bitmap, int maxSide) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int longer = Math.max(width, height);
		if (longer <= maxSide) {
			return bitmap;
		}
		// Example: 3000x2000 with maxSide 1000 gives scale 1/3 and a 1000x667 result. max(1, ...)
		// keeps a very thin side from rounding down to 0.
		float scale = (float) maxSide / longer;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
				Math.max(1, Math.round(height * scale)), true);
	}
}
