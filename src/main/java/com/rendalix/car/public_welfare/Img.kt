/*
 * Groups ImgItem entries under one position string; add_time is a Long.
 */
package com.rendalix.car.public_welfare

import com.google.gson.annotations.SerializedName

data class Img(
    var id:Int,
    var position:String,
    var img:List<ImgItem>,
    @SerializedName("add_time") var addTime:Long
)
