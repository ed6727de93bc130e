/*
 * Wraps a NoticeItem with a type number so a multi-type list adapter can pick an image, video or
 * text row.
 */
package com.rendalix.car.home

import com.chad.library.adapter.base.entity.MultiItemEntity

data class NoticeItemMultiple (
    var type: Int,
    var noticeItem: NoticeItem
) :MultiItemEntity{
    companion object {
        const val IMAGE = 0
        const val VIDEO = 1
        const val TEXT = 2
    }


    override fun getItemType(): Int {
        return type
    }
}
