/*
 * Groups RouteBean items and city names with a required My record.
 */
package com.rendalix.car.home

data class NearlyBean(
    var lst: List<RouteBean> = arrayListOf(),
    var cityLst: List<String> = arrayListOf(),
    var my: My,
    var total: Int = 0,
    var is_pub: Int = 0
)
