/*
 * Maps one passenger trip record from JSON. Gson's @SerializedName links snake_case keys to
 * camelCase properties, and fields without it keep the same name in JSON.
 */
package com.rendalix.car.home

import com.google.gson.annotations.SerializedName

/**
 * isOverdue, state, flag and type are plain Int values, so callers compare numbers rather than
 * booleans or enums.
 */
data class Passenger(
    var id: Int,
    @SerializedName("start_point")
    var startPoint: String,
    @SerializedName("end_point")
    var endPoint: String,
    @SerializedName("go_time")
    var goTime: Long,
    @SerializedName("max_seat")
    var maxSeat: Int,
    var seat: Int,
    @SerializedName("is_overdue")
    var isOverdue: Int,
    @SerializedName("go_time_range")
    var goTimeRange: Long,
    @SerializedName("start_lat_lng")
    var startLatLng: String,
    @SerializedName("end_lat_lng")
    var endLatLng: String,
    var state: Int,
    var flag: Int,
    var type: Int,
    @SerializedName("order_id")
    var orderId: Int,
    @SerializedName("p_user_id")
    var pUserId: Int
)
