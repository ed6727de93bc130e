/*
 * Payload of matchingRoute: a total string, RouteBean list and a required my.
 */
package com.rendalix.car.home

data class MatchingBean(
    var total: String = "",
    var lst: MutableList<RouteBean> = arrayListOf(),
    var my: My
)
