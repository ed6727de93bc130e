/*
 * Presenter for MessageMainFragment; requestWeather takes a city name and does nothing.
 */
package com.rendalix.car.yixun

import com.rendalix.car.common.base.BasePresenter

class MessageMainPresenter : BasePresenter<MessageMainFragment>() {
    fun requestWeather(city: String) {
    }

}
