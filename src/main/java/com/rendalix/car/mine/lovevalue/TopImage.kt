/*
 * Mutable value holder for an image, type and url string.
 */
package com.rendalix.car.mine.lovevalue

data class TopImage(var img:String,var type: String, var url: String)
