package com.rendalix.car.common.utils

import com.rendalix.car.R

/**
 * The MobileUtil checks for input screens: a failed check also tells the user why.
 */
object CheckUtil {

    @JvmStatic
    fun isMobile(mobile: String?): Boolean {
        val ok = MobileUtil.isMobile(mobile)
        if (!ok) ToastUtil.showShort(if (mobile.isNullOrEmpty()) R.string.empty_phone else R.string.error_phone)
        return ok
    }

    @JvmStatic
    fun isPwd(pwd: String?): Boolean {
        val ok = MobileUtil.isPwd(pwd)
        if (!ok) ToastUtil.showShort(R.string.error_pwd)
        return ok
    }
}
