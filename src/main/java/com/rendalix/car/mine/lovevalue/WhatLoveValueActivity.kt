/*
 * Shows a screen whose text view is filled with rich text loaded by its presenter. initData asks
 * the presenter to fetch the content with loading shown, and the presenter calls back
 * onWhatValueSuccess, which renders the result's toString form.
 */
package com.rendalix.car.mine.lovevalue

import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.view.ToolBarLayout
import com.zzhoujay.richtext.RichText

/**
 * Description:"什么是爱值"界面
 */
class WhatLoveValueActivity : BaseActivity<WhatLoveValuePresenter>() {

    override fun setPresenter() = WhatLoveValuePresenter()

    override fun layoutId() = R.layout.activity_what_love_value

    override fun initView() {
        //初始化沉浸式
        ImmersionBar.with(this)
                .statusBarColor(R.color.green_2e)
                .init()
        // The activity itself is passed as the toolbar's left-button click listener.
        findViewById<ToolBarLayout>(R.id.toolbarWhatLoveValue).setLeftButtonOnClickListener(this)
    }

    override fun initData() {
        mPresenter.requestWhatLoveValue(true)
    }

    fun onWhatValueSuccess(data: Any) {
        // The RichText cache directory is set up before any content is rendered.
        RichText.initCacheDir(this)
        // Image clicks get an empty handler, so tapping an image does nothing.
        RichText.from(data.toString()).imageClick{ urlList, position ->  }.into(findViewById<TextView>(R.id.whatLoveValueTv))
    }

}
