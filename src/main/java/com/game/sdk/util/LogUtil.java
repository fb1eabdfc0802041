/*
 * Thin logcat wrapper. Each getInstance call builds a new object tied to one tag, and
 * String.valueOf makes a null message log as "null".
 */
package com.game.sdk.util;

import android.util.Log;

/**
 * Logcat logging under one tag.
 */
public class LogUtil {
    private final String tag;

    private LogUtil(String tag) {
        this.tag = tag;
    }

    public static LogUtil getInstance(String tag) {
        return new LogUtil(tag);
    }

    public void d(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void e(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Business flow steps. */
    public void business(String msg) {
        // business and statistics both log at info level, so they are told apart only by the
        // method the caller picks.
        Log.i(tag, String.valueOf(msg));
    }

    /** Analytics reports. */
    public void statistics(String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
