/*
 * Mutable holder of twelve properties, all strings except the Int aqi; data-class equality
 * compares every one.
 */
package com.rendalix.car.public_welfare_message

data class Yesterday(
    var date: String,
    var sunrise: String,
    var high: String,
    var low: String,
    var sunset: String,
    var aqi: Int,
    var ymd: String,
    var week: String,
    var fx: String,
    var fl: String,
    var type: String,
    var notice: String
)
