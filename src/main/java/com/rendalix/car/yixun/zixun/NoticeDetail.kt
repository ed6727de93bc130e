/*
 * Holds one news item's detail as mutable fields, including lists of thumb and video URLs,
 * counters, and times held as Long values.
 */
package com.rendalix.car.yixun.zixun

data class NoticeDetail(//资讯详情
    var id: Int,
    var title: String,
    var thumbs: MutableList<String>,
    var videos: MutableList<String>,
    var sort: String,
    var content: String,
    var notice_type: Int,
    var editor: String,
    var love: Int,
    var look: Int,
    var add_time: Long,
    var source: String,
    var valid_start: Long,
    var valid_end: Long,
    var source_name: String
)
