package com.rendalix.car.home

// 常用路线
data class CommonRoute(
    var id: Int = 0,
    var user_id: Int = 0,
    var route_name: String = "",
    var start_point: String = "",
    var end_point: String = "",
    var start_lat_lng: String = "",
    var end_lat_lng: String = "",
    var early: String = "",
    var later: String = "",
    var add_time: String = "",
    var isDel_check: Boolean = false
)
