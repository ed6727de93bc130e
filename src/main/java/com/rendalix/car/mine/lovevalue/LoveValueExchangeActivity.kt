/*
 * Screen for exchanging love value, built from an ExchangeIndex: a banner, a horizontal flash-sale
 * strip and a two-column material grid. initView wires the toolbar, the top-right text and the
 * section headers, and keeps the two love-value strings passed in the launching intent. initData
 * asks the presenter for the index. onLoveValueExchangeIndexSuccess fills the banner and lists
 * from the result and hides each section whose list is empty. Tapping a banner or list item opens
 * LoveValueExchangeDetailActivity with type and id extras, and the top-right text replaces this
 * screen with the record screen.
 */
package com.rendalix.car.mine.lovevalue

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.manager.AppManager
import com.rendalix.car.common.utils.GlideImageLoader
import com.rendalix.car.common.utils.SingleClickUtils
import kotlinx.android.synthetic.main.activity_love_value_exchange.*

class LoveValueExchangeActivity : BaseActivity<LoveValueExchangePresenter>() {

    // Both adapters stay null unless index data arrives with a non-empty matching list.
    private var adapterLimit: ExchangeLimitAdapter ? = null
    private var adapterRealThing: ExchangeRealThingGiftAdapter ? = null

    // Raw strings from the launching intent; the top-right click parses both with
    // Integer.parseInt, so a non-numeric value throws NumberFormatException there.
    private var loveValueCanUseStr = ""
    private var loveValueAll = ""
    override fun layoutId(): Int = R.layout.activity_love_value_exchange

    override fun setPresenter(): LoveValueExchangePresenter {
        return LoveValueExchangePresenter()
    }

    override fun initView() {
        toolbarLoveValueExchange.setLeftButtonOnClickListener(this)
        topRightTv.setOnClickListener(this)
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()

        // The right text and the right image of each section header open the same list screen.
        stvRealThing.setRightTvClickListener {
            goToRealThingList()
        }

        stvRealThing.setRightImageViewClickListener {
            goToRealThingList()
        }

        stvGift.setRightTvClickListener {
            goToGiftList()
        }

        stvGift.setRightImageViewClickListener {
            goToGiftList()
        }

        loveValueCanUseStr = intent.getStringExtra("LoveValueCanUse")
        loveValueAll = intent.getStringExtra("LoveValueAll")
        topLeftTv.text = loveValueCanUseStr
    }

    override fun initData() {
        mPresenter.requestExchangeIndex(true)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.topRightTv) {
            // Any existing record screen is finished before a fresh one starts, and finish() then
            // closes this screen, so the two screens do not pile up on the back stack.
            AppManager.getAppManager().finishActivity(LoveValueRecordActivity::class.java)
            val intent = Intent(this, LoveValueRecordActivity::class.java)
            // For example, loveValueAll "120" is sent as the Int extra 120.
            intent.putExtra("totalLoveValue", Integer.parseInt(loveValueAll))
            intent.putExtra("canUseLoveValue", Integer.parseInt(loveValueCanUseStr))
            intent.putExtra("LoveValueExchange", true)
            startActivity(intent)
            finish()
        }
    }

    fun onLoveValueExchangeIndexSuccess(data: ExchangeIndex) {

        // The banner is configured each time index data arrives: Glide image loading and automatic
        // page turns every 4000 ms.
        loveValueExchangeBanner.setImageLoader(GlideImageLoader())
        loveValueExchangeBanner.isAutoPlay(true)
        loveValueExchangeBanner.setDelayTime(4000)
        // it is the tapped banner position, used as an index into data.paper.img; fast repeated
        // taps are ignored.
        loveValueExchangeBanner.setOnBannerListener {
            if (!SingleClickUtils.isFastDoubleClick()) {
                // 仅type为"1"的轮播图可跳转详情，url字段即为兑换项id
                if (data.paper.img[it].type == "1") {
                    val intent = Intent(this, LoveValueExchangeDetailActivity::class.java)
                    // Only type "1" reaches this line, so banner taps always send type 1; url is
                    // parsed as the id, e.g. "35" becomes 35.
                    intent.putExtra("type", Integer.parseInt(data.paper.img[it].type))
                    intent.putExtra("id",  Integer.parseInt(data.paper.img[it].url))
                    startActivity(intent)
                }
            }
        }
        loveValueExchangeBanner.setImages(data.paper.img)
        loveValueExchangeBanner.start()

        // An empty flash_sale list creates no adapter and hides the strip together with its title
        // and divider.
        if (data.flash_sale.isNotEmpty()) {
            adapterLimit = ExchangeLimitAdapter(data.flash_sale, this)
            adapterLimit!!.setOnItemClickListener(object: ExchangeLimitAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    val intent = Intent(this@LoveValueExchangeActivity, LoveValueExchangeDetailActivity::class.java)
                    // Unlike banner taps, the detail screen receives the item's own is_flash_sale
                    // value as its type.
                    intent.putExtra("type", data.flash_sale[position].is_flash_sale)
                    intent.putExtra("id", data.flash_sale[position].id)
                    startActivity(intent)
                }
            })
            recyclerViewLimit.layoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            recyclerViewLimit.setHasFixedSize(true)
            recyclerViewLimit.adapter = adapterLimit
        } else {
            recyclerViewLimit.visibility = View.GONE
            limitTv.visibility = View.GONE
            limitView.visibility = View.GONE
        }

        if (data.material.isNotEmpty()) {
            adapterRealThing = ExchangeRealThingGiftAdapter(data.material, this)
            // Material items are laid out two per row.
            recyclerViewRealThing.layoutManager = GridLayoutManager(this, 2)
            recyclerViewRealThing.setHasFixedSize(true)
            recyclerViewRealThing.adapter = adapterRealThing
            adapterRealThing!!.setOnItemClickListener(object: ExchangeRealThingGiftAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    val intent = Intent(this@LoveValueExchangeActivity, LoveValueExchangeDetailActivity::class.java)
                    intent.putExtra("type", data.material[position].is_flash_sale)
                    intent.putExtra("id", data.material[position].id)
                    startActivity(intent)
                }
            })
        } else {
            recyclerViewRealThing.visibility = View.GONE
            stvRealThing.visibility = View.GONE
            realThingView.visibility = View.GONE
        }

        // 礼品兑换区域始终隐藏
        recyclerViewGiftCertificate.visibility = View.GONE
        // The stvGift click handlers set in initView cannot be reached while this header is
        // hidden.
        stvGift.visibility = View.GONE
        giftView.visibility = View.GONE
    }

    override fun onStop() {
        super.onStop()
        // Stops the banner's timed page turns once the screen is no longer visible.
        loveValueExchangeBanner.stopAutoPlay()
    }

    private fun goToRealThingList() {
        val intent = Intent(this, ExchangeListActivity::class.java)
        // The list screen receives a String type extra here, "realThing" or "gift", whereas the
        // detail screen receives an Int type.
        intent.putExtra("type", "realThing")
        startActivity(intent)
    }

    private fun goToGiftList() {
        val intent = Intent(this, ExchangeListActivity::class.java)
        intent.putExtra("type", "gift")
        startActivity(intent)
    }
}
