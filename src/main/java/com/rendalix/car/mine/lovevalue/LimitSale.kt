/*
 * Mutable data class grouping one sale entry's id, _val and _num, flash-sale flag, start and end
 * times, region, text fields and is_on flag.
 */
package com.rendalix.car.mine.lovevalue

data class LimitSale(
    var id: Int,
    var _name: String,
    var _val: Int,
    var _num: Int,
    var is_flash_sale: Int,
    var start_time: Long,
    var end_time: Long,
    var prov: String,
    var cty: String,
    var area: String,
    var _remark: String,
    var _declare: String,
    var _thumb: String,
    var _detail: String,
    var is_on: Int,
    var add_time: Long
)
