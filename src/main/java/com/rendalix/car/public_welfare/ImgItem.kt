/*
 * Holds one image entry's img, type and url strings, matched by JSON keys of the same names.
 */
package com.rendalix.car.public_welfare

data class ImgItem(
    var img:String,
    var type:String,
    var url:String
)
