/*
 * Wraps a news record with a display type that the adapter reads through getItemType to choose a
 * row layout; it registers layouts for the three companion constants.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_news

import com.chad.library.adapter.base.entity.MultiItemEntity

data class NewsItemMultiple(
    var type: Int,  // 类型
    var newsLstBean: NewsItem,  // 新闻数据
) : MultiItemEntity {

    override fun getItemType(): Int = type

    companion object{
        //Type图像
        const val IMAGE = 0
        //Type视频
        const val VIDEO = 1
        //Type文本
        const val TEXT = 2
    }
}
