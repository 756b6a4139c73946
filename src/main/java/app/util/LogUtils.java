/*
 * Wraps android.util.Log with a level gate: each method logs only when the static level is at or
 * above its threshold (verbose 5, debug 4, error 1).
 */
package app.util;

import android.util.Log;

/**
 * 用来输出日志
 */
public class LogUtils {
    public static String TAG = "LogUtil";
    /**
     * With 5, every gated call logs. Lowering it silences the lower-priority calls first, and 0
     * silences them all.
     */
    public static int level = 5;

    public static void debug(String TAG, String message) {
        if (level >= 4) {
            Log.d(TAG, message);
        }
    }

    public static void d(String message) {
        // Uses the shared static TAG, not a caller-supplied one.
        debug(TAG, message);
    }

    public static void error(String TAG, String message) {
        if (level >= 1) {
            Log.e(TAG, message);
        }
    }

    public static void logThrowable(Throwable th) {
        if (level >= 1) {
            Log.e(TAG, "", th);
        }
    }

    public static void verbose(String TAG, String message) {
        if (level >= 5) {
            Log.v(TAG, message);
        }
    }

    public static void log(String message) {
    }

    public static void log(String TAG, String message) {
        debug(TAG, message);
    }
}
