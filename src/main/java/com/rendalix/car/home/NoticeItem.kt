/*
 * Holds one notice: title, content, image and video lists, counters, and a valid_start to
 * valid_end range stored as Long values.
 */
package com.rendalix.car.home

data class NoticeItem(
    var id: Int,
    var title: String,
    var thumbs: List<String>,
    var videos: List<String>,
    var sort: String,
    var content: String,
    var notice_type: Int,
    var editor: String,
    var love: Int,
    var look: Int,
    var add_time: String,
    var source: String,
    var valid_start: Long,
    var valid_end: Long
)
