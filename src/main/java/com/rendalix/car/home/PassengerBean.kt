/*
 * Holds a passenger's account and identity profile for Gson mapping; every field has a default, so
 * JSON keys that are absent keep those values.
 */
package com.rendalix.car.home

import com.google.gson.annotations.SerializedName

data class PassengerBean(
        var add_time: Int = 0,
        var province: String = "",
        var city: String = "",
        var area  : String = "",
        var id_card: String = "",
        var id_face_img: String = "",
        var real_name: String = "",
        var id: Int = 0,
        var user_id: Int = 0,
        var status: Int =  -10,
        var nickname: String = "",
        var mobile: String = "",
        @SerializedName("avator")
        var avatar: String = "",
        var sex: Int = 0)
