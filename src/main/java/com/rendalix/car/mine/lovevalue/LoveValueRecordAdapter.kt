/*
 * Binds each LoveValueRecordBean to an item_love_value_record row, showing its remark, time and
 * signed amount.
 */
package com.rendalix.car.mine.lovevalue

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rendalix.car.R

class LoveValueRecordAdapter(data: List<LoveValueRecordBean>):
    BaseQuickAdapter<LoveValueRecordBean, BaseViewHolder>(R.layout.item_love_value_record, data) {

    override fun convert(helper: BaseViewHolder, item: LoveValueRecordBean) {
        helper.setText(R.id.tvLvItemTitle, item.remark)
        helper.setText(R.id.tvLvItemTime, item.add_time)
        // val must parse as an integer. Positive values get a leading plus, so "5" shows "+5",
        // while "-3" and "0" show as they are.
        val num: Int = Integer.parseInt(item.`val`)
        if (num > 0) {
            helper.setText(R.id.tvLvItemNum, "+" + num)
        } else {
            helper.setText(R.id.tvLvItemNum, "" + num)
        }
    }
}
