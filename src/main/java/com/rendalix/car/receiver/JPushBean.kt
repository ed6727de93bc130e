package com.rendalix.car.receiver

import com.rendalix.car.home.RouteBean
import com.rendalix.car.home.User
import java.io.Serializable

/**
 * A push or message-detail payload: what happened to which route (status, is_driver), the other
 * side's ids, and the route and user it is about. Serializable, so it travels in Intent extras.
 */
class JPushBean : Serializable {
    var status: Int = 0
    var is_driver: Int = 0
    var route_id: Int = 0
    var passenger_id: String = ""
    var driver_id: String = ""
    var content: String = ""
    var route: RouteBean = RouteBean()
    var user: User = User()
}
