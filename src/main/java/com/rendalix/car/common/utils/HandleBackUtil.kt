package com.rendalix.car.common.utils

import android.support.v4.app.FragmentActivity

object HandleBackUtil {

    /**
     * Offers the Back press to the activity's visible fragments, newest first; true when one of
     * them handled it.
     */
    @JvmStatic
    fun handleBackPress(activity: FragmentActivity): Boolean {
        return activity.supportFragmentManager.fragments.reversed().any {
            it.isVisible && it is HandleBackInterface && it.onBackPressed()
        }
    }
}
