/*
 * Holds one route record as plain mutable fields. Each field defaults to zero, an empty string or
 * an empty list, so a bean built without some values has no nulls except dis. Because it
 * implements Serializable, instances can be written into an Intent extra or a Bundle.
 */
package com.rendalix.car.home

import java.io.Serializable

class RouteBean : Serializable {

    var id: Int = 0
    var user_id: Int = 0
    var type: Int = 0
    var state: Int = 0
    var is_pub: Int = 0
    var seat: Int = 0
    var start_point: String = ""
    var mobile: String = ""
    var end_point: String = ""
    var go_time: Long = 0
    var max_seat: Int = 0
    var left_seat: Int = 0
    var start_lat_lng: String = ""
    var end_lat_lng: String = ""
    var remark: String = ""
    var add_time: Int = 0
    var cancel_time: Int = 0
    var cancel_reason: String = ""
    var sex: Int = 0
    var car_brand: String = ""
    var nickname: String = ""
    var city: String = ""
    var on_time: Int = 0
    var off_time: Int = 0
    var dis: String? = null
    var avator: String = ""
    var percentum: String = ""
    var percentum_val: String = ""
    var go_time_range: Long = 0
    var heart_val: Int = 0
    var car_no: String = ""
    var _path: MutableList<String> = mutableListOf()
    var is_city_wide: Int = 0
}
