/*
 * Static logging helpers that write to Android Log under one fixed tag, at error, info and debug
 * level, with an error variant that also logs a throwable. One static switch, on by default,
 * silences every method for the whole process once setEnabled(false) is called.
 */
package com.widget.refresh.log;

import android.util.Log;

public final class RefreshLog {

    private static final String TAG = "RefreshLogUtils";
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        RefreshLog.enabled = enabled;
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void error(String msg, Throwable throwable) {
        if (enabled) {
            Log.e(TAG, msg, throwable);
        }
    }

}
