/*
 * Holds one route record: endpoints, coordinates, seats, times, state and a path list, all mutable
 * with defaults.
 */
package com.rendalix.car.home

/**
 * Seat counts and distance are strings, unlike the numeric time fields, so arithmetic needs
 * parsing first.
 */
data class My(
    var id: Int = 0,
    var user_id: Int = 0,
    var type: Int = 0,
    var start_point: String = "",
    var end_point: String = "",
    var distance: String = "",
    var start_lat_lng: String = "",
    var end_lat_lng: String = "",
    var max_seat: String = "",
    var left_seat: String = "",
    var go_time: String = "",
    var go_time_range: String = "",
    var state: Int = 0,
    var is_city_wide: Int = 0, // 是否是同城
    var remark: String = "",
    var cancle_reason: String = "",
    var on_time: Int = 0,
    var off_time: Int = 0,
    var cancle_time: Int = 0,
    var city: String = "",
    var add_time: Long = 0,
    var _path: List<String> = arrayListOf(),
)
