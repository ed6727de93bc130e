package com.rendalix.car.park

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rendalix.car.R

class UnBindCarAdapter(layoutResId: Int, data: MutableList<BindCarInfoDetail>?) : BaseQuickAdapter<BindCarInfoDetail, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: BindCarInfoDetail) {
        item.let {
            val item_num = it.license_no
            // Only plates longer than 6 characters get a dot after the first two characters. For
            // example, "AB12345" becomes "AB·12345"; a shorter plate is shown as it is.
            if (item_num  != null && item_num.length > 6) {
                item_num.subSequence(0, 2).apply {
                    helper.setText(R.id.tvUnBindCarNum, "$this·${item_num.subSequence(2, item_num.length)}")
                }
            } else {
                helper.setText(R.id.tvUnBindCarNum, item_num)
            }
        }
        // Delete-icon taps go to the adapter's child click listener.
        helper.addOnClickListener(R.id.ivUnBindCarDelete)
    }
}
