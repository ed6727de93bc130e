/*
 * Holds one news entry's fields; top, admin_id and news_type default to 0 when the constructor
 * omits them.
 */
package com.rendalix.car.yixun.zixun

data class NewsItem(
    var id: Int,
    var title: String,
    var source: String,
    var prov: String,
    var city: String,
    var thumbs: List<String>,
    var videos: List<String>,
    var sort: String,
    var top: Int = 0,
    var admin_id: Int = 0,
    var content: String,
    var news_type: Int = 0,
    var add_time: String,
    var editor: String
)
