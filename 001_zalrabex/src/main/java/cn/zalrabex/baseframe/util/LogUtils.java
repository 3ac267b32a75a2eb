/*
 * Switchable wrappers around android.util.Log; nothing is logged until enabled is set to true.
 */
package cn.zalrabex.baseframe.util;

import android.util.Log;

public class LogUtils {

    public static boolean enabled = false;

    public static void logInfo(String tag, String msg) {
        if (enabled && msg != null) {
            Log.i(tag, msg);
        }
    }

    public static void logException(String tag, Throwable throwable) {
        // A throwable whose getMessage() is null logs nothing, because logError skips null
        // messages.
        if (throwable != null) {
            logError(tag, throwable.getMessage(), throwable);
        }
    }

    public static void logError(String tag, String msg, Throwable throwable) {
        if (enabled && msg != null) {
            Log.e(tag, msg, throwable);
        }
    }

}
