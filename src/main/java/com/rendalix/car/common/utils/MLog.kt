package com.rendalix.car.common.utils

import android.util.Log

object MLog {
    private const val TAG = "MLog"

    /** Logs the values joined by spaces. */
    @JvmStatic
    fun e(vararg msg: Any?) {
        Log.e(TAG, msg.joinToString(" "))
    }
}
