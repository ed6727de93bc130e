/*
 * Runs a full-screen launch ad before the main screen. initData asks the presenter for the ad
 * list, and the presenter calls back onBannerSuccess, onBannerFailed or onBannerError. On success
 * one ad is picked at random, shown and saved. On failure or error the saved ad or a bundled image
 * is shown. Every path ends in countDown, whose finish or tap opens MainActivity unless the user's
 * tap already left the screen. The flags hasClick, typeNoClick and hasDataSuccess are set in
 * onClick and the success path, and countDown reads the first two when deciding whether to leave.
 */
package com.rendalix.car.ads

import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.wellafen.love.utils.SPUtils
import com.rendalix.car.MainActivity
import com.rendalix.car.R
import com.rendalix.car.WebActivity
import com.rendalix.car.common.GlideApp
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.manager.AppManager
import com.rendalix.car.common.utils.DeviceUtils
import com.rendalix.car.common.view.CountdownView
import com.rendalix.car.home.BannerBean
import com.rendalix.car.home.ImgBean

import java.util.Random

class FirstPageAdsActivity : BaseActivity<FirstPageAdsPresenter>() {

    var adList: List<ImgBean>? = null
    var adIndex = 0
    var adUrl = ""
    var hasDataSuccess = false
    /**
     * Set on any tap of the ad image; while it is true the countdown opens MainActivity only if
     * typeNoClick is also true.
     */
    var hasClick = false
    var typeNoClick = false
    private var optionsNormal: RequestOptions? = null

    override fun layoutId(): Int {
        // Android accepts requestWindowFeature only before content is added, so this works only
        // while layoutId runs before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return R.layout.activity_first_page_ads
    }

    override fun setPresenter(): FirstPageAdsPresenter {
        return FirstPageAdsPresenter()
    }

    override fun initView() {
        findViewById<ImageView>(R.id.firstPageAd).setOnClickListener(this)
        // Fills optionsNormal, which the later load paths dereference with !!, so this must run
        // before any banner result arrives.
        setGlide()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.firstPageAd -> {
                hasClick = true
                if (hasDataSuccess) {
                    // Type 1 ads open adUrl in WebActivity and close this screen. For other
                    // types, typeNoClick lets the countdown still move on to MainActivity.
                    if(adList!![adIndex].type ==1) {
                        WebActivity.start(this, "", adUrl,"FirstPageAdsActivity")
                        finish()
                        AppManager.getAppManager().finishActivity(FirstPageAdsActivity::class.java)
                    }else{
                        typeNoClick = true
                    }
                } else {
                    // No ad has loaded, so the tap leaves nowhere and the countdown still moves on.
                    typeNoClick = true
                }
            }
        }
    }

    override fun initData() {
        // The request is made without a loading indicator; its result comes back through
        // onBannerSuccess, onBannerFailed or onBannerError.
        mPresenter.requestBanner(false)
    }
    private fun setGlide() {
        // Shows the window colour while loading, sizes the image to the full device width and
        // height, and shows mine_dealer on load error.
        optionsNormal = RequestOptions()
            .placeholder(ColorDrawable(ContextCompat.getColor(this, R.color.window_color)))
            .dontAnimate()
            .override(DeviceUtils.getWidth(this), DeviceUtils.getHeight(this))
            .error(R.mipmap.mine_dealer)
    }

    private var mBannerData: List<ImgBean>? = null

    /**
     * 获取图片广告位成功
     */
    @SuppressWarnings("all")
    fun onBannerSuccess(data: BannerBean) {
        mBannerData = data.img
        getImageAdsSuccess(data.img)
    }

    private var SP_KEY_LAST_IMG_URL: String = "sp_key_last_img_url"
    private fun getImageAdsSuccess(data: List<ImgBean>) {
        // An empty ad list is handled as a failed request: the last saved ad is shown instead.
        if (data.isEmpty()) {
            onBannerFailed()
            return
        }

        // For a list of 3 ads, nextInt(3) yields 0, 1 or 2, so adIndex is always a valid index.
        val random = Random()
        adList=data


        // Preloads every ad into Glide's disk cache with the same options, so a URL saved now can
        // load from cache on a later launch.
        for (i in 0 until data.size) {
            GlideApp.with(MyApplication.application)
                .load(data[i].img)
                .apply(optionsNormal!!)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .preload()
        }

        // adIndex and adUrl always refer to the same item; onClick reads its type through adIndex.
        adIndex = random.nextInt(data.size)
        adUrl = data[adIndex].img
        GlideApp.with(MyApplication.application)
            .load(adUrl)
            .apply(optionsNormal!!)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(findViewById<ImageView>(R.id.firstPageAd))
        // Read back by onBannerFailed and onBannerError on a later launch.
        SPUtils.put(this, SP_KEY_LAST_IMG_URL, adUrl)
        // onClick only indexes adList once this is true.
        hasDataSuccess = true
        countDown()
    }

    /**
     * 获取图片广告位失败
     */
    fun onBannerFailed() {
        // The default "" marks that no ad has ever been saved.
        val lastUrl = SPUtils.get(this, SP_KEY_LAST_IMG_URL, "").toString()
        if (lastUrl.isNotEmpty()) {
            GlideApp.with(MyApplication.application)
                .load(lastUrl)
                .apply(optionsNormal!!)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(findViewById<ImageView>(R.id.firstPageAd))
        } else {
            // With no saved URL the bundled image is shown without optionsNormal and is not
            // disk-cached.
            GlideApp.with(MyApplication.application)
                .load(R.mipmap.mine_dealer)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(findViewById<ImageView>(R.id.firstPageAd))
        }
        // The countdown starts in every path, so the screen can always move on.
        countDown()
    }

    private fun countDown() {
        findViewById<CountdownView>(R.id.firstPageAdsCountDownView).start()
        // Only one of the two branches can run: typeNoClick is set only together with hasClick. An
        // untapped screen takes the first branch; a tap on a non-type-1 ad or before data arrives
        // takes the second. A tap on a type-1 ad matches neither, since that screen has already
        // closed.
        findViewById<CountdownView>(R.id.firstPageAdsCountDownView).setOnFinishAction {
            if (!hasClick) {
                MainActivity.start(mCurrentActivity, -1)
                finish()
                AppManager.getAppManager().finishActivity(FirstPageAdsActivity::class.java)
            }
            if (typeNoClick) {
                MainActivity.start(mCurrentActivity, -1)
                finish()
                AppManager.getAppManager().finishActivity(FirstPageAdsActivity::class.java)
            }
        }
        // A tap on the countdown skips the wait under the same rule as its finish action.
        findViewById<CountdownView>(R.id.firstPageAdsCountDownView).setOnClickListener {
            if (!hasClick) {
                MainActivity.start(mCurrentActivity, -1)
                finish()
                AppManager.getAppManager().finishActivity(FirstPageAdsActivity::class.java)
            }
            if (typeNoClick) {
                MainActivity.start(mCurrentActivity, -1)
                finish()
                AppManager.getAppManager().finishActivity(FirstPageAdsActivity::class.java)
            }
        }
    }

    /**
     * 获取图片广告位错误
     */
    fun onBannerError() {
        // Handles thrown errors exactly as onBannerFailed handles failed responses.
        val lastUrl = SPUtils.get(this, SP_KEY_LAST_IMG_URL, "").toString()
        if (lastUrl.isNotEmpty()) {
            GlideApp.with(MyApplication.application)
                .load(lastUrl)
                .apply(optionsNormal!!)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(findViewById<ImageView>(R.id.firstPageAd))
        } else {
            GlideApp.with(MyApplication.application)
                .load(R.mipmap.mine_dealer)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(findViewById<ImageView>(R.id.firstPageAd))
        }
        countDown()
    }
}
