/*
 * Holds one trip row as the record list reads it, with go times in seconds and is_driver 1 for the
 * driver's trips.
 */
package com.rendalix.car.mine

data class OrderRecordLst(var id: Int, var start_point: String, var end_point: String, var max_seat: Int, var left_seat: Int, var seat: Int,
                          var go_time: Long, var go_time_range: Long, var start_lat_lng: String, var state: Int, var is_driver: Int, var passenger_status: Int)
