/*
 * Thin wrappers over android.util.Log that write everything under one tag, with optional bracketed
 * prefixes and a debug channel limited to eng builds.
 */
package com.samsung.context.sdk.samsunganalytics.internal.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "SamsungAnalytics";

    private Logger() {
        // do nothing
    }

    /**
     * Logs only the exception message at warn level, prefixed with the class's simple name; a null
     * exception is ignored.
     */
    public static void logException(Class c, Exception e) {
        if (e != null) {
            Log.w(TAG, "[" + c.getSimpleName() + "] " + e.getMessage());
        }
    }

    /**
     * Writes at debug level only when AnalyticsUtil reports the build type as eng.
     */
    public static void logEngOnly(String message) {
        if (AnalyticsUtil.isEngBuild()) {
            Logger.debug("[ENG ONLY] " + message);
        }
    }

    public static void logWithTag(String tag, String message) {
        Logger.debug("[" + tag + "] " + message);
    }

    public static void verbose(String message) {
        Log.v(TAG, message);
    }

    public static void errorWithTag(String tag, String message) {
        Logger.error("[" + tag + "] " + message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
