package com.rendalix.car.common.adapter

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The holder type of BaseAdapter; every helper it offers comes from BaseViewHolder.
 */
class ViewHolder(view: View) : BaseViewHolder(view)
