package com.rendalix.car.common.utils

import com.rendalix.car.common.application.MyApplication

object DimensionUtil {

    /** dp to px on this screen, rounded. */
    @JvmStatic
    fun dpToPx(dp: Int): Int = Math.round(dp * MyApplication.application.resources.displayMetrics.density)
}
