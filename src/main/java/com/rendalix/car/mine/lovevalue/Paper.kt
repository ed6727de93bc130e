/*
 * Holds an item's id, position, image list and numeric add time.
 */
package com.rendalix.car.mine.lovevalue

data class Paper(
    var id: Int,
    var position: String,
    var img: List<TopImage>,
    var add_time: Long
)
