/*
 * Binds WebActivity to BasePresenter; getPromotionNotice does nothing when called.
 */
package com.rendalix.car

import com.rendalix.car.common.base.BasePresenter

class WebPrsenter : BasePresenter<WebActivity>() {

    fun getPromotionNotice() {
    }
}
