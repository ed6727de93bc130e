/*
 * Holds one news item as a data class, so equality, hashing, copy and toString use all nineteen
 * constructor properties.
 */
package com.rendalix.car.yixun.zixun

/**
 * Every property is var, so changing one, such as love or is_love, alters hashCode while the
 * object sits in a hash set.
 */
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
    var editor: String,  //编辑
    var admin_id: Int,
    var love: Int, //点赞数量
    var look: Int, //浏览数量
    var is_love: Int  //是否点赞
)
