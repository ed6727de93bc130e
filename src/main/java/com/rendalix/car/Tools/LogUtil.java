package com.rendalix.car.Tools;

import android.util.Log;

/**
 * 日志工具: writes to the Android log only while sIsLog is on (SplashActivity sets it from
 * R.string.isDebug).
 */
public class LogUtil {
    private static final String TAG = "LogUtil";
    public static boolean sIsLog = false;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sIsLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sIsLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sIsLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
