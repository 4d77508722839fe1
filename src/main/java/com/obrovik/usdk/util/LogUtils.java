package com.obrovik.usdk.util;

import android.util.Log;

/**
 * The SDK's log switch. Logging is on until enableLog(false).
 */
public class LogUtils {
    /**
     * Static, so one switch covers every tag in the SDK.
     */
    private static boolean enable = true;

    public static void enableLog(boolean isEnable) {
        enable = isEnable;
    }

    public static void v(String tag, String msg) {
        if (enable) Log.v(tag, msg);
    }
}
