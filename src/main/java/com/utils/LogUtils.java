/*
 * Three entry points all end in debug: log writes under the fixed tag, and logWithTag is a plain
 * alias; nothing is written while the flag is off.
 */
package com.utils;

import android.util.Log;

import app.api.AppConstants;

/**
 * Debug logging, written only while AppConstants.LOG_ENABLED is true.
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (AppConstants.LOG_ENABLED) {
            Log.d(tag, msg);
        }
    }

    public static void logWithTag(String tag, String msg) {
        debug(tag, msg);
    }
}
