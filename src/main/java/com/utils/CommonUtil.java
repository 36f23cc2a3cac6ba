/*
 * Static helpers around Android resources and message date strings. dp conversion goes through
 * DensityUtils under three names. Dates are read and written in fixed US-locale patterns in the
 * device's time zone, and paged JSONArray results are joined into a new array.
 */
package com.utils;

import android.content.Context;

import com.prirario.DensityUtils;

import org.json.JSONArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen sizes, dp conversion, the message dates and joining pages of JSON results.
 */
public class CommonUtil {
    private static final String DAY_PATTERN = "yyyy-MM-dd";
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The system status bar height in px, 0 if the system does not say. */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimen, which gives the 0 result.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The day as "yyyy-MM-dd" (the form the message list sends as date); "" for no date. */
    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        }
        // A new formatter each call, since SimpleDateFormat keeps parse state and must not be
        // shared between threads.
        return new SimpleDateFormat(DAY_PATTERN, Locale.US).format(date);
    }

    /** Reads "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; null when the text is neither. */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        // The full pattern comes first: the day pattern would also accept a timestamp, reading its
        // leading date and dropping the time.
        for (String pattern : new String[]{TIME_PATTERN, DAY_PATTERN}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /** "HH:mm" for a time today, else "yyyy-MM-dd HH:mm"; text that is no date is shown as is. */
    public static CharSequence formatTime(Context context, String time) {
        Date date = parseDate(time);
        if (date == null) {
            return time;
        }
        // Today is found by comparing the two days as formatted strings. A time on the same
        // calendar day in the default zone shows only hours and minutes.
        String pattern = formatDate(date).equals(formatDate(new Date())) ? "HH:mm" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** A new array with the items of a (which may be null) followed by those of b. */
    public static JSONArray joinJSONArray(JSONArray a, JSONArray b) {
        JSONArray joined = new JSONArray();
        for (JSONArray part : new JSONArray[]{a, b}) {
            if (part != null) {
                for (int i = 0; i < part.length(); i++) {
                    // Items are appended in order, all of a before all of b.
                    joined.put(part.opt(i));
                }
            }
        }
        return joined;
    }
}
