/*
 * Shows the about-us screen. initView tints the status bar, fetches protocol type 0 from the API
 * and renders its about_us field as HTML. initData wires the toolbar back button and a link that
 * opens ProtocolActivity with the same type 0.
 */
package com.rendalix.car.mine

import android.content.Intent
import android.text.Html

import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.api.Api
import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.home.CommonData
import com.rendalix.car.login.ProtocolActivity
import kotlinx.android.synthetic.main.activity_about_us.*

/**
 * 关于我们
 */
class AboutUsActivity : BaseActivity<BasePresenter<*>>() {
    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()

        Api.getInstance().requestProtocol(0)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<CommonData>(mPresenter) {
                    override fun onSuccess(data: CommonData) {
                        // about_us holds HTML markup, so it is parsed into styled text rather than
                        // shown raw.
                        aboutUsContent.text = Html.fromHtml(data.about_us)
                    }
                })
    }


    override fun initData() {
        toolbar.setLeftButtonOnClickListener(this)
        //用车协议
        followingCarProtocol.setOnClickListener {
            startActivity(
                    Intent(this, ProtocolActivity::class.java).putExtra(Contacts.INTENT_TYPE, 0)
            )
        }
    }

    override fun setPresenter(): BasePresenter<*> {
        // The screen uses the base presenter directly because it has no logic of its own, and the
        // observer in initView is bound to this instance.
        return BasePresenter<AboutUsActivity>()
    }

    override fun layoutId(): Int {
        return R.layout.activity_about_us
    }
}
