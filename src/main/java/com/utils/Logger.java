/*
 * Forwards tagged messages to LogUtils.debug, so LogUtils alone decides whether they appear.
 */
package com.utils;

/**
 * Tagged debug logging; the same switch as LogUtils.
 */
public class Logger {

    public static void log(String tag, String msg) {
        LogUtils.debug(tag, msg);
    }
}
