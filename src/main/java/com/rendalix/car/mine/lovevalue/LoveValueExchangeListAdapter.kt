/*
 * Binds each ExchangeList entry to an item_exchange_list row: the image from _thumb, the name from
 * _name, and _val turned into text as the love value amount.
 */
package com.rendalix.car.mine.lovevalue

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rendalix.car.R
import com.rendalix.car.common.utils.ImageUtil

class LoveValueExchangeListAdapter(data: List<ExchangeList>?): BaseQuickAdapter<ExchangeList, BaseViewHolder>(R.layout.item_exchange_list, data) {

    override fun convert(helper: BaseViewHolder, item: ExchangeList) {
        ImageUtil.setImage(item._thumb, helper.getView(R.id.ivExchangeListItem))
        helper.setText(R.id.tvNameExchangeListItem, item._name)
        helper.setText(R.id.tvNumExchangeListItem, item._val.toString())
    }
}
