/*
 * Holds one love value record, with every field kept as a string.
 */
package com.rendalix.car.mine.lovevalue

data class LoveValueRecordBean(
    var id: String,
    var user_id: String,
    var order_id: String,
    var `val`: String,
    var remark: String,
    var type: String,
    var add_time: String
)
