/*
 * Holds one record of two phone numbers, province, city, two image strings and two name fields,
 * with data-class equality and copy.
 */
package com.rendalix.car.home

data class Tel(
    var id: Int,
    var copter_tel: String,
    var local_tel: String,
    var prov: String,
    var city: String,
    var img: String,
    var copter_img: String,
    var _name: String,
    var _name_1: String
)
