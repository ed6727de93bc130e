/*
 * Holds one row of the message-list response. is_read is changed to 1 in place when a row is
 * tapped, and add_time is read as seconds.
 */
package com.rendalix.car.home

/**
 * content has no default, so every construction must supply it.
 */
data class MsgListBean(
    var id: Int = 0,
    var user_id: Int = 0,
    var is_driver: Int = 0,
    var content: String,
    var type: Int = 0,
    var order_id: Int = 0,
    var is_read: Int = 0,
    var is_push: Int = 0,
    var status: Int = 0,
    var driver_id: Int = 0,
    var passenger_id: Int = 0,
    var num: Int = 0,
    var route_id: Int = 0,
    var add_time: Long = 0,
    var delete_time: Long = 0
)
