/*
 * Binds RealThing rows into item_exchange_real_thing views, showing the rounded thumbnail, the
 * name and the value. The adapter itself is the click listener of every inflated item view.
 * onBindViewHolder stores the bound position in the view's tag, and onClick reads it back to
 * report that position to the listener registered through setOnItemClickListener.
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

class ExchangeRealThingGiftAdapter(list: List<RealThing>, context: Context) :
    RecyclerView.Adapter<ExchangeRealThingGiftAdapter.ViewHolder>(), View.OnClickListener {

    var data: List<RealThing>? = list
    var context: Context? = context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_exchange_real_thing,parent,false)
        view.setOnClickListener(this);
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data!!.size
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        ImageUtil.setRoundImage(data!![position]._thumb,holder.ivRealThing,8)
        holder.tvExchangeTitle.text = data!![position]._name
        holder.tvExchangeNum.text = data!![position]._val.toString()
        // Set on every bind, because a recycled view still carries the tag of the row it showed
        // before.
        holder.itemView.tag = position
    }

    override fun onClick(v: View?) {
        // Clicks made before a listener is registered are ignored.
        if (mOnItemClickListener!=null && v != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener!!.onItemClick(v, v.tag as Int)
        }
    }

    //define interface
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
    private var mOnItemClickListener : OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mOnItemClickListener = listener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder, so each bind reuses these views instead of searching the
         * layout again.
         */
        var ivRealThing: ImageView = itemView.findViewById<ImageView>(R.id.ivRealThing)!!
        var tvExchangeTitle: TextView = itemView.findViewById<TextView>(R.id.tvExchangeTitle)!!
        var tvExchangeNum: TextView = itemView.findViewById<TextView>(R.id.tvExchangeNum)!!
    }
}
