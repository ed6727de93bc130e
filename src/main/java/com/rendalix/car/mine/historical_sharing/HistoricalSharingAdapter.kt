/*
 * Binds each history rider to a row showing nickname, mobile and a rounded avatar. It also shows a
 * button whose text picks the remove-from or add-to blacklist string by is_black.
 */
package com.rendalix.car.mine.historical_sharing

import android.widget.Button
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rendalix.car.R
import com.rendalix.car.common.utils.ImageUtil

class HistoricalSharingAdapter(data: MutableList<HistoricalSharingItem>) : BaseQuickAdapter<HistoricalSharingItem, BaseViewHolder>(R.layout.item_historical_sharing, data) {
    override fun convert(helper: BaseViewHolder, item: HistoricalSharingItem) {
        helper.setText(R.id.tvNickName, item.nickname)
        helper.setText(R.id.tvMobile, item.mobile)

        ImageUtil.setRoundImage(item.avator, helper.getView<ImageView>(R.id.ivHistoricalSharing))

        // Registering btnBlack as a child click lets the activity's item-child listener receive
        // its taps with the row position.
        helper.addOnClickListener(R.id.btnBlack)
        //判断是否在黑名单内

        val isInBlackList = item.is_black
        val btnBalck = helper.getView<Button>(R.id.btnBlack)
        // Only is_black equal to 1 counts as blacklisted; any other value gets the add label, and
        // both branches set the text so a recycled row never keeps a stale label.
        if (isInBlackList == 1) {
            //是黑名单则显示移出黑名单
            btnBalck.text = btnBalck.context.resources.getString(R.string.mine_delete_black)
        } else {
            //不是黑名单则显示加入黑名单
            btnBalck.text = btnBalck.context.resources.getString(R.string.mine_add_black)
        }
    }
}
