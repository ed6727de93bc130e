/*
 * Binds each ranking entry below the header to a row showing its nickname, avatar, love value and
 * rank. The list it renders is the activity's own listData, which is changed in place there.
 */
package com.rendalix.car.mine.lovevalue

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rendalix.car.R
import com.rendalix.car.common.utils.ImageUtil

class LoveValueRankingListAdapter(data: MutableList<LoveValueRanking>)
    : BaseQuickAdapter<LoveValueRanking, BaseViewHolder>(R.layout.item_ranking_list, data) {

    override fun convert(helper: BaseViewHolder, item: LoveValueRanking) {
        helper.setText(R.id.tvNickNameRankingListItem, item.nickname)
        when {
            // An avatar is loaded only when it is longer than five characters and starts with
            // http; any other value shows the launcher icon.
            item.avator.length > 5 && item.avator.startsWith("http") -> {
                ImageUtil.setImage(item.avator, helper.getView<ImageView>(R.id.ivRankingListItem))
            }
            else -> {
                ImageUtil.setImage(R.mipmap.icon_launcher, helper.getView<ImageView>(R.id.ivRankingListItem))
            }
        }
        helper.setText(R.id.tvLoveValueNum, item.heart_val)
        // Ranks in the list follow the top three shown in the header
        helper.setText(R.id.tvNo, (helper.adapterPosition + 4).toString())
    }

}
