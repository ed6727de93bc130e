/*
 * Mutable data record of one day's values: eleven string fields plus the integer aqi, with
 * equality, hashing and copy built from all twelve fields.
 */
package com.rendalix.car.yixun

data class Yesterday(
    var date: String,
    var sunrise: String,
    var high: String,
    var low: String,
    var sunset: String,
    var aqi: Int,
    var ymd: String,
    var week:String,
    var fx: String,
    var fl: String,
    var type: String,
    var notice: String
)
