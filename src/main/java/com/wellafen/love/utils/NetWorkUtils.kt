package com.wellafen.love.utils

import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.network.NetUtils

object NetWorkUtils {

    /** True when the device has a connected network. */
    @JvmStatic
    fun isConnected(): Boolean = NetUtils.isConnected(MyApplication.application)
}
