/*
 * Flags a call that comes less than 400 ms after the previous one; every call, fast or not, resets
 * the single shared timestamp.
 */
package com.rendalix.car.common.utils

object SingleClickUtils {



    private var mLastClickTime: Long = 0

    /**
     * 是否双击（快速点击）
     *
     * @return boolean
     */
    fun isFastDoubleClick(): Boolean {
        val time = System.currentTimeMillis()

        val timeD = time - mLastClickTime

        if (0 < timeD && timeD < 400) {

            mLastClickTime = time

            return true

        }

        mLastClickTime = time

        return false

    }
}
