/*
 * Once a page is handed to measureCurrentView, every measure pass first measures that page with no
 * height limit. It then forces the pager to exactly that height. Passing null returns to normal
 * ViewPager measuring.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_doing

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View

/**
 * A ViewPager as tall as the page given to measureCurrentView; until one is given it measures as
 * usual.
 */
class CustomPager : ViewPager {

    private var mCurrentView: View? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        val view = mCurrentView
        if (view != null) {
            // UNSPECIFIED lets the page report its full content height; for example, it reports
            // 900 px even when the parent offers only 600.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            heightSpec = MeasureSpec.makeMeasureSpec(view.measuredHeight, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    fun measureCurrentView(currentView: View?) {
        mCurrentView = currentView
        // Without requestLayout, the new page's height would not take effect until something else
        // caused a layout pass.
        requestLayout()
    }
}
