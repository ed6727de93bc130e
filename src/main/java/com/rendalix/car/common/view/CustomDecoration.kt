package com.rendalix.car.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Draws the divider drawable after every item of a list, inset by margin px at the start (left
 * for a vertical list, top for a horizontal one).
 */
class CustomDecoration(context: Context, private val orientation: Int, drawableId: Int, private val margin: Int) :
    RecyclerView.ItemDecoration() {

    private val divider = ContextCompat.getDrawable(context, drawableId)!!
    /** Divider thickness: the drawable's own size, at least 1 px (a plain colour has none). */
    private val size = maxOf(1, if (orientation == LinearLayoutManager.VERTICAL) divider.intrinsicHeight else divider.intrinsicWidth)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size)
        } else {
            outRect.set(0, 0, size, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (orientation == LinearLayoutManager.VERTICAL) {
                val top = child.bottom
                divider.setBounds(parent.paddingLeft + margin, top, parent.width - parent.paddingRight,
                    top + size)
            } else {
                val left = child.right
                divider.setBounds(left, parent.paddingTop + margin, left + size,
                    parent.height - parent.paddingBottom)
            }
            divider.draw(c)
        }
    }
}
