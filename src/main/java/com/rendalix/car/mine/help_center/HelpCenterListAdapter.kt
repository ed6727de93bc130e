/*
 * Binds each HelpCenterItem to a row by writing its _title into tvHeCenItem; BaseQuickAdapter
 * handles holder creation and click dispatch.
 */
package com.rendalix.car.mine.help_center

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rendalix.car.R

class HelpCenterListAdapter(layoutResId: Int, data: List<HelpCenterItem>) :
    BaseQuickAdapter<HelpCenterItem, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: HelpCenterItem) {
        helper.setText(R.id.tvHeCenItem, item._title)
    }
}
