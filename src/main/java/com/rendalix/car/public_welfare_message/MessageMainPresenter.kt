/*
 * Presenter bound to MessageMainFragment through BasePresenter, declaring requestWeather for a
 * city name.
 */
package com.rendalix.car.public_welfare_message

import com.rendalix.car.common.base.BasePresenter

class MessageMainPresenter : BasePresenter<MessageMainFragment>() {



    fun requestWeather(city:String){
    }


}
