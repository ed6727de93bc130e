/*
 * Wraps a NewsItem, imported from the public_welfare_message_news package, together with a row
 * type exposed through MultiItemEntity.
 */
package com.rendalix.car.yixun.zixun

import com.rendalix.car.public_welfare_message.public_welfare_message_news.NewsItem
import com.chad.library.adapter.base.entity.MultiItemEntity

data class NewsItemMultiple(
    var type: Int,
    var newsLstBean: NewsItem

) : MultiItemEntity {

    /**
     * Returns the stored type unchanged; the companion constants give 0, 1 and 2.
     */
    override fun getItemType(): Int {
        return type
    }

    companion object {
        const val IMAGE = 0 //图片
        const val VIDEO = 1 //视频
        const val TEXT = 2 //文本
    }
}
