package com.rendalix.car.common.network

import android.content.Context
import android.net.ConnectivityManager

object NetUtils {

    /** True when the device has a connected network. */
    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
