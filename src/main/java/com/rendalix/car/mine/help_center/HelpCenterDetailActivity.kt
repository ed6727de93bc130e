/*
 * Shows one help article. initView reads the article id sent by the list screen, initData asks the
 * presenter for that article, and the success callback renders the article's HTML into a TextView
 * through RichText.
 */
package com.rendalix.car.mine.help_center

import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.view.ToolBarLayout
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText

class HelpCenterDetailActivity : BaseActivity<HelpCenterDetailPresenter>() {
    override fun setPresenter(): HelpCenterDetailPresenter {
        return HelpCenterDetailPresenter()
    }

    /**
     * Stays 0 when the launching intent has no "help_center_id" extra, and that 0 is still
     * requested.
     */
    private var helpCenterId: Int = 0
    override fun layoutId(): Int {
        return R.layout.activity_help_center_detail
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()
        findViewById<ToolBarLayout>(R.id.toolbar).setLeftButtonOnClickListener(this)
        helpCenterId = intent.getIntExtra("help_center_id", 0)
    }

    override fun initData() {
        mPresenter.requestHelpCenterDetail(true, helpCenterId)
    }


    fun helpCenterDetailSuccess(data: HelpCenterDetail) {
        // The cache directory is set up before fromHtml; images are scaled center_inside.
        RichText.initCacheDir(this)
        RichText.fromHtml(data.info._content).scaleType(ImageHolder.ScaleType.center_inside).into(findViewById<TextView>(R.id.tvHelpCenterDetail))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases RichText work bound to this activity.
        RichText.clear(this)
    }
}
