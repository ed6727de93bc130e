/*
 * Shows a list of LimitSale items in a RecyclerView, one row each with a rounded thumbnail, the
 * name and the _val number. The adapter is the click listener for every row it inflates. Each bind
 * stores the row position in the view's tag, and onClick reads that tag back to tell the
 * OnItemClickListener which row was tapped. Clicks are dropped until setOnItemClickListener has
 * been called.
 */
package com.rendalix.car.mine.lovevalue

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.rendalix.car.R
import com.rendalix.car.common.utils.ImageUtil

/**
 * @Description: 兑换页面 限量抢兑Adapter
 */
class ExchangeLimitAdapter(
    list: List<LimitSale>,
    context: Context
) : RecyclerView.Adapter<ExchangeLimitAdapter.ViewHolder>(),
    View.OnClickListener {
    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * getItemCount and onBindViewHolder assert this is non-null, so setting it to null makes them
     * throw.
     */
    var data: List<LimitSale>? = list
    var context: Context? = context

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    override fun onClick(v: View?) {
        if (mOnItemClickListener != null && v != null) {
            // The cast works because onBindViewHolder puts the Int position in the tag before the
            // row can be shown.
            mOnItemClickListener!!.onItemClick(v, v.tag as Int)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_exchange_limit, parent, false)
        // All rows share this one listener and are told apart only by their tag.
        view.setOnClickListener(this)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        ImageUtil.setRoundImage(data!![position]._thumb, holder.ivLimit, 8)
        holder.tvExchangeTitle.text = data!![position]._name
        holder.tvExchangeNum.text = data!![position]._val.toString()
        // For example, the third row gets tag 2, and a click on it calls onItemClick(view, 2).
        holder.itemView.tag = position
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        var ivLimit: ImageView
        var tvExchangeTitle: TextView
        var tvExchangeNum: TextView

        init {
            // Each id must exist in item_exchange_limit, or the non-null assertion throws while
            // the holder is being built.
            ivLimit = itemView!!.findViewById<View>(R.id.ivLimit)!! as ImageView
            tvExchangeTitle = itemView.findViewById<View>(R.id.tvExchangeTitle)!! as TextView
            tvExchangeNum = itemView.findViewById<View>(R.id.tvExchangeNum)!! as TextView
        }
    }
}
