/*
 * Binds one project to a row and shows only the first image of its image list.
 */
package com.rendalix.car.public_welfare

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rendalix.car.R
import com.rendalix.car.common.utils.ImageUtil

/**
 * A project row: first image, name, intro, raised and target amounts.
 */
class ProjectItemAdapter(layoutResId: Int, data: List<ProjectItem>) : BaseQuickAdapter<ProjectItem, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ProjectItem) {
        // An empty image list gives null, and null is passed on to ImageUtil.
        ImageUtil.setImage(item.img.firstOrNull(), helper.getView(R.id.itemProjectImg))
        helper.setText(R.id.itemProjectName, item.name)
        helper.setText(R.id.itemProjectIntro, item.intro)
        // Amounts are put in as they are, with no number formatting, so 1500 shows as 已筹1500元.
        helper.setText(R.id.itemProjectDonate, "已筹${item.amountSum}元")
        helper.setText(R.id.itemProjectTarget, "目标${item.targetAmount}元")
    }
}
