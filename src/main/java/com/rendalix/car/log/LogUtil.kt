package com.rendalix.car.log

import android.util.Log

/**
 * The app's log, under one tag.
 */
object LogUtil {
    private const val TAG = "LogUtil"

    fun l(msg: String) {
        Log.i(TAG, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
