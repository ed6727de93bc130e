/*
 * Holds one weather response: time and date strings, a message and status, plus nested city info
 * and data.
 */
package com.rendalix.car.public_welfare_message

data class WeatherResultBean(
    var tiem: String,
    var date: String,
    var message: String,
    var status: Int,
    var cityInfo: CityInfo,
    var data: DataResult
)
