/*
 * Describes a mutable user record in which every property has a default, so a bare User() is a
 * complete instance. In that instance the id is 15, every other number is 0 and every string is
 * empty.
 */
package com.rendalix.car.home

import java.io.Serializable

/**
 * Because this is a data class, equals, hashCode and copy cover all 31 properties. Serializable
 * lets a whole instance go through Java object serialization.
 */
data class User(
    var id: Int = 15,

    var real_name: String = "",
    var nickname: String = "",
    var is_old: Int = 0,
    var mobile: String = "",
    var sex: Int = 0,
    var avator: String = "",
    var id_card: String = "",
    var id_face_img: String = "",

    var id_back_img: String = "",
    var status: Int = 0,
    var trips: Int = 0,
    var heart_val: Int = 0,
    var kilometers: String= "",
    var province: String= "",
    var city: String= "",
    var area: String= "",
    var salt: String= "",
    var avg_score: String= "",
    var job: String= "",
    var hobby: String= "",
    var company: String= "",
    var signature: String= "",
    var skills: String= "",
    var services: String= "",
    var more_place: String= "",
    var api_token: String= "",
    var last_login: Long = 0,
    var add_time: Long = 0,
    var org_id: Int = 0,
    var benefit_id: Int = 0
) : Serializable
