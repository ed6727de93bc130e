/*
 * Gson maps the add_time and rescue_tel JSON keys onto camelCase fields; the other keys match the
 * property names.
 */
package com.rendalix.car.home

import com.google.gson.annotations.SerializedName

data class BannerBean(
    var id: Int,
    var position: String,
    @SerializedName("add_time")
    var addTime: Int,
    @SerializedName("rescue_tel")
    var rescueTel: String,
    var img: List<ImgBean>
)
