/*
 * Shows one HTML text picked by the INTENT_TYPE extra. initData sets the toolbar title, fetches
 * CommonData through Api and renders the matching field into the content TextView with RichText.
 * The activity has no presenter logic of its own: it creates a bare BasePresenter, and the
 * BaseObserver in initData binds to it. onDestroy clears the RichText state for this activity.
 */
package com.rendalix.car.login

import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.api.Api
import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.common.view.ToolBarLayout
import com.rendalix.car.home.CommonData
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText

class ProtocolActivity : BaseActivity<BasePresenter<*>>() {
    override fun setPresenter(): BasePresenter<*> {
        return BasePresenter<ProtocolActivity>()
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()
        // The activity itself is registered as the click listener for the toolbar's left button.
        findViewById<ToolBarLayout>(R.id.toolbar).setLeftButtonOnClickListener(this)
    }

    override fun initData() {
        // With no extra the value is 0. Values 0, 1 and 3 each pick a title here and a field
        // below. Any other value leaves the title unset and the content empty.
        val type = intent.getIntExtra(Contacts.INTENT_TYPE, 0)
        when (type) {
            0 -> findViewById<ToolBarLayout>(R.id.toolbar).setTitle("用户协议")
            1 -> findViewById<ToolBarLayout>(R.id.toolbar).setTitle("常见问题")
            3 -> findViewById<ToolBarLayout>(R.id.toolbar).setTitle("隐私协议")
        }
        // The request argument is always 0, whatever type is. type only chooses which field of the
        // returned CommonData is rendered.
        Api.getInstance()
            .requestProtocol(0)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<CommonData>(mPresenter) {
                override fun onSuccess(data: CommonData) {
                    when (type) {
                        0 -> {
                            // The cache directory is set just before each render. Images are
                            // scaled center_inside to fit the view.
                            RichText.initCacheDir(this@ProtocolActivity)
                            RichText.fromHtml(data.protocol)
                                .scaleType(ImageHolder.ScaleType.center_inside)
                                .into(findViewById<TextView>(R.id.content))
                        }
                        1 -> {
                            RichText.initCacheDir(this@ProtocolActivity)
                            RichText.fromHtml(data.faq)
                                .scaleType(ImageHolder.ScaleType.center_inside)
                                .into(findViewById<TextView>(R.id.content))
                        }
                        3 -> {
                            RichText.initCacheDir(this@ProtocolActivity)
                            RichText.fromHtml(data.prv)
                                .scaleType(ImageHolder.ScaleType.center_inside)
                                .into(findViewById<TextView>(R.id.content))
                        }
                    }
                }
            })
    }

    override fun layoutId(): Int {
        return R.layout.activity_protocol
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the RichText state tied to this activity, releasing what the render in initData
        // set up.
        RichText.clear(this)
    }
}
