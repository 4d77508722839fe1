/*
 * Stand-in for the scan service's logger: the parts of a message are joined and written to
 * android.util.Log.
 */
package com.alipay.mobile.bqcscanservice;

import android.util.Log;

public class Logger {
    public static void d(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void e(String tag, Object... parts) {
        Log.e(tag, join(parts));
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
