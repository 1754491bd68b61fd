/*
 * Thin wrappers around android.util.Log.
 */
package eu.quamera.pia.utils;

import android.util.Log;

/**
 * logI always writes under the fixed tag "PiaSDK", while logD and logE pass the caller's tag to
 * Log unchanged.
 */
public class LogUtils {
    private static final String TAG = "PiaSDK";

    public static void logD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logI(String msg) {
        Log.i(TAG, msg);
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
