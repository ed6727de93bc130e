package com.rendalix.car.common.utils

import android.content.Context
import android.os.Build

import java.util.UUID

object DeviceUtils {

    /** versionName of the installed app. */
    @JvmStatic
    fun getVerName(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" is newer than "1.9", a missing part
     * counts as 0): 1 when version1 is newer, -1 when version2 is newer, 0 when they are equal.
     */
    @JvmStatic
    fun compareVersion(version1: String, version2: String): Int {
        val parts1 = version1.trim().split(".")
        val parts2 = version2.trim().split(".")
        for (i in 0 until maxOf(parts1.size, parts2.size)) {
            val a = parts1.getOrNull(i)?.toIntOrNull() ?: 0
            val b = parts2.getOrNull(i)?.toIntOrNull() ?: 0
            if (a != b) return if (a > b) 1 else -1
        }
        return 0
    }

    /** An id for this device made from its build fields, the same on every call. */
    @JvmStatic
    fun getUniquePsuedoID(): String {
        val fields = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER +
                Build.MODEL + Build.PRODUCT
        return UUID.nameUUIDFromBytes(fields.toByteArray()).toString()
    }

    /** Screen width in px. */
    @JvmStatic
    fun getWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /** Screen height in px. */
    @JvmStatic
    fun getHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
