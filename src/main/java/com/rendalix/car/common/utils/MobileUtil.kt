package com.rendalix.car.common.utils

object MobileUtil {

    /** An 11-digit mainland mobile number: 1, then 3-9, then nine digits. */
    @JvmStatic
    fun isMobile(mobile: String?): Boolean = mobile != null && Regex("1[3-9]\\d{9}").matches(mobile)

    /** A password of 6 to 16 characters. */
    @JvmStatic
    fun isPwd(pwd: String?): Boolean = pwd != null && pwd.length in 6..16
}
