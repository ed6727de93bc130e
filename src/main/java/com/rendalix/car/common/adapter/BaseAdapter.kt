/*
 * Provides a RecyclerView adapter base on BaseQuickAdapter that attaches itself to the given
 * RecyclerView when built and installs the shared empty_view layout unless told not to. Subclasses
 * implement bind, which convert calls for each item, and setEmptyText and setEmptyImg edit the
 * installed empty view.
 */
package com.rendalix.car.common.adapter

import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.rendalix.car.R

/**
 * 适配器都在这里继承实现
 */
abstract class BaseAdapter<T> : BaseQuickAdapter<T, ViewHolder> {
    //写这个类的目的是为了 扩展 适配器 增加空数据空布局
    constructor(layoutResId: Int, data: List<T>?, recyclerView: RecyclerView) : super(layoutResId, data) {
        // The adapter is bound first because the layout-id form of setEmptyView inflates the
        // layout against the bound RecyclerView.
        bindToRecyclerView(recyclerView)
        setEmtyView()
    }

    constructor(layoutResId: Int, data: List<T>?, recyclerView: RecyclerView, addEmptyView: Boolean) : super(layoutResId, data) {
        bindToRecyclerView(recyclerView)
        if (addEmptyView) {
            setEmtyView()
        }
    }

    override fun convert(helper: ViewHolder, item: T) {
        bind(helper, item)
    }

    abstract fun bind(holder: ViewHolder, item: T)

    fun setEmtyView() {
        setEmptyView(R.layout.empty_view)
    }

    fun setEmtyView(id: Int) {
        setEmptyView(id)
    }

    fun setEmptyText(text: String) {
        emptyView.findViewById<TextView>(R.id.empty_text).text = text
    }
    fun setEmptyImg(drawableRes: Int) {
        emptyView.findViewById<ImageView>(R.id.empty_img).setImageResource(drawableRes)
    }

}
