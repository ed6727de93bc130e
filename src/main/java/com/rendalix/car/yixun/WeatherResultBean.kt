package com.rendalix.car.yixun

/**
 * All six properties are mutable and non-null; data-class equality compares them all.
 */
data class WeatherResultBean(
    var tiem: String,
    var date: String,
    var message: String,
    var status: Int,
    var cityInfo: CityInfo,
    var data: DataResult
)
