package com.rendalix.car.public_welfare_message.public_welfare_message_news

/**
 * Display reads only top, thumbs[0] and videos[0]; top == 1 marks a pinned item.
 */
data class NewsItem (
    var id: Int, //编号
    var title: String,  // 标题
    var source: String,  // 来源
    var prov: String,  // 省市
    var city: String,  // 地区
    var thumbs: MutableList<String>,  // 缩略图
    var videos: MutableList<String>,  // 视频
    var sort: String,  // 类型
    var top: Int = 0,  // 置顶
    var admin_id: Int = 0,  // 管理员ID
    var content: String,  // 内容
    var news_type: Int = 0,  // 新闻类型
    var add_time: String,  // 添加时间
    var editor: String,  // 编辑
)
