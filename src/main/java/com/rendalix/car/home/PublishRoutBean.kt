/*
 * Pairs a route_id, which defaults to 0, with a User that must be supplied.
 */
package com.rendalix.car.home

data class PublishRoutBean(var route_id:Int = 0,var user: User)
