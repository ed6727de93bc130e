/*
 * Holds one weather response: tiem, date, message, status, plus a CityInfo and a DataResult
 * payload.
 */
package com.rendalix.car.yixun

import com.rendalix.car.public_welfare_message.CityInfo
import com.rendalix.car.public_welfare_message.DataResult

data class WeatherResultBean(
    var tiem: String,
    var date: String,
    var message: String,
    var status: Int,
    var cityInfo: CityInfo,
    var data: DataResult
)
