/*
 * Shows the organization page from activity_organization. initView tints the status bar, makes
 * this activity the toolbar's left-button listener and recolors part of one TextView. initData
 * does nothing.
 */
package com.rendalix.car.public_welfare

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.view.ToolBarLayout

class OrganizationActivity : BaseActivity<OrganizationPresenter>() {
    override fun setPresenter(): OrganizationPresenter = OrganizationPresenter()

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()
        findViewById<ToolBarLayout>(R.id.organToolBar).setLeftButtonOnClickListener(this)
        setColorForText()
    }

    private fun setColorForText() {
        val spannable = SpannableString(findViewById<TextView>(R.id.origan_tv6).text)
        // Colors characters 7 through 45 blue, since the span end index is exclusive; the text
        // must hold at least 46 characters or setSpan throws.
        spannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.blue_4a)),7,46,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.origan_tv6).text = spannable
    }

    override fun initData() {

    }

    override fun layoutId(): Int = R.layout.activity_organization
}
