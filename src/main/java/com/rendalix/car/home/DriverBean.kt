/*
 * Holds a driver profile parsed by Gson. Most property names match the JSON keys directly;
 * runLicenceImg and avatar are mapped with @SerializedName. Because every parameter has a default,
 * Kotlin generates a no-argument constructor, so keys missing from the JSON keep these defaults.
 */
package com.rendalix.car.home

import com.google.gson.annotations.SerializedName

data class DriverBean(
        var add_time: Int = 0,
        var province: String = "",
        var city: String = "",
        var area: String = "",
        var id_card: String = "",
        var id_face_img: String = "",
        var id: Int = 0,
        var user_id: Int = 0,
        var status: Int = -10,
        var nickname: String = "",
        var car_brand: String = "",
        var car_expire_begin: String = "",
        var car_expire_end: String = "",
        var run_register: String = "",
        @SerializedName("run_licence_img") var runLicenceImg: String = "",
        var mobile: String = "",
        @SerializedName("avator") var avatar: String = "",
        var car_no: String = "",
        var sex: Int = 0
)
