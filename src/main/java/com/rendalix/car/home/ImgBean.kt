/*
 * Mutable holder pairing an image string and url with an integer type.
 */
package com.rendalix.car.home

data class ImgBean(var img: String, var type: Int, var url: String)
