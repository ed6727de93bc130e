package com.rendalix.car.home

/**
 * description: 途径列表
 */
data class RouteList(var passenger: List<Passenger>,var driver: List<Passenger>)
