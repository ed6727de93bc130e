/*
 * Binds one organisation to a row. The logo loads through ImageUtil and Glide, and the name and
 * intro go straight into their text views.
 */
package com.rendalix.car.public_welfare

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rendalix.car.R
import com.rendalix.car.common.utils.ImageUtil

/**
 * An organisation row: logo, name and intro.
 */
class GroupItemAdapter(layoutResId: Int, data: List<GroupItem>) : BaseQuickAdapter<GroupItem, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: GroupItem) {
        ImageUtil.setImage(item.logo, helper.getView(R.id.itemGroupLogo))
        helper.setText(R.id.itemGroupName, item.orgName)
        helper.setText(R.id.itemGroupIntro, item.orgIntro)
    }
}
