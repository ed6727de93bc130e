/*
 * Holds the fields of one news item in mutable properties. As a data class, it gets equals,
 * hashCode, copy and toString built from all nineteen constructor properties.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_news

data class NewsDetail(
    var id: Int,
    var title: String,
    var source: String,
    var prov: String,
    var city: String,
    var sort: String,
    var top: Int,
    var news_type: Int,
    var add_time: Long,
    var content: String,
    var thumbs: List<String>,
    var videos: List<String>,
    var source_name: String,
    var source_img: String,
    var editor: String,
    var admin_id: Int,
    var love: Int,
    var look: Int,
    var is_love: Int
)
