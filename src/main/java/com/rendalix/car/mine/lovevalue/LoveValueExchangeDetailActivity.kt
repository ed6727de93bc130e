/*
 * Shows one exchangeable item fetched by its id and lets the user redeem it with love value
 * points. initView reads the "type" and "id" extras, initData asks the presenter for the detail,
 * and onLoveValueExchangeDetailSuccess fills the views and, for type 1, decides from to_start and
 * to_end whether redeeming stays possible. Tapping redeem opens a bottom confirmation dialog;
 * confirming starts location, and onLocationChanged sends the exchange with the located province,
 * city and district. onLoveValueExchangeSuccess then closes the dialog and the screen.
 */
package com.rendalix.car.mine.lovevalue

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.gyf.immersionbar.ImmersionBar
import com.wellafen.love.utils.SPUtils
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.ImageUtil
import com.rendalix.car.common.utils.ToastUtil
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.activity_love_value_exchange_detail.*

class LoveValueExchangeDetailActivity: BaseActivity<LoveValueExchangeDetailPresenter>() {

    // Holds the latest confirmation dialog so its cancel button and onLoveValueExchangeSuccess can
    // dismiss it; each redeem tap replaces it with a new one.
    var bottomDialog:Dialog?=null
    private lateinit var province: String
    private lateinit var city: String
    private lateinit var area: String
    // Read from the "type" extra: 1 shows the stock count, limit text and countdown, 0 hides them;
    // only 0 and 1 lead to a confirmation dialog in onClick.
    private var type: Int = 0
    private var goodsId: Int = 0
    // Love value amount from the detail response, shown on the page and formatted into the dialog
    // title; it stays 0 until the detail arrives.
    private var loveValueNum: Int = 0
    // Item name from the detail response; while it is still null the dialog subtitle is set to
    // empty text.
    private var name: String?=null

    // Gives the lateinit fields empty strings so they are initialised before the detail response
    // overwrites them.
    init {
        province = ""
        city = ""
        area = ""
    }

    override fun setPresenter(): LoveValueExchangeDetailPresenter {
        return LoveValueExchangeDetailPresenter()
    }

    override fun layoutId(): Int {
        return R.layout.activity_love_value_exchange_detail
    }

    override fun initView() {
        toolbarLoveValueExchangeDetail.setLeftButtonOnClickListener(this)
        btnGoRedeem.setOnClickListener(this)
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()
        // Missing extras fall back to 0, so a start without "type" behaves as type 0 and a start
        // without "id" requests id 0.
        type = intent.getIntExtra("type",0)
        if (type == 1){
            viewH2.visibility=View.VISIBLE
            tvThingNum.visibility = View.VISIBLE
            countDownView.visibility = View.VISIBLE
            tvLimitTime.visibility = View.VISIBLE
        } else {
            viewH2.visibility=View.GONE
            tvThingNum.visibility = View.GONE
            countDownView.visibility = View.GONE
            tvLimitTime.visibility = View.GONE
        }
        goodsId = intent.getIntExtra("id",0)
    }

    override fun initData() {
        // The reply comes back through the presenter to onLoveValueExchangeDetailSuccess.
        mPresenter.requestExchangeDetail(true,goodsId)
    }

    // Called by the presenter with the detail response; for type 1 it picks one of three states:
    // ended, not started, or running with a countdown.
    fun onLoveValueExchangeDetailSuccess(data: ExchangeDetail){
        province = data.info.prov
        city = data.info.cty
        area = data.info.area
        name = data.info._name
        tvName.text = name
        loveValueNum = data.info._val
        ImageUtil.setImage(data.info._thumb, ivDetail)
        tvLoveNum.text = loveValueNum.toString()
        tvThingNum.text = "剩余"+ data.info._num +"份"
        if (type == 1){
            // Checked first: a negative to_end means the window is over, so the countdown is
            // hidden and the button greyed and made unclickable; for example to_end -5 lands here
            // whatever to_start is.
            if (data.info.to_end < 0){
                tvLimitTime.text = "限时兑换已结束"
                countDownView.visibility = View.GONE
                btnGoRedeem.background = resources.getDrawable(R.drawable.shape_to_redeem_full_canot)
                btnGoRedeem.isClickable = false
            } else if(data.info.to_start > 0){
                tvLimitTime.text = "限时兑换还未开始"
                countDownView.visibility = View.GONE
                btnGoRedeem.background = resources.getDrawable(R.drawable.shape_to_redeem_full_canot)
                btnGoRedeem.isClickable = false
            } else {
                tvLimitTime.text = "限时兑换"
                countDownView.visibility = View.VISIBLE
                // The window has started and not ended, so the countdown runs for the seconds
                // left until its end (to_end); for example, 3600 starts at 01:00:00.
                countDownView.start(data.info.to_end)
                // When the countdown runs out on screen the page switches to the ended state;
                // hiding countDownView is also what stops onClick from opening the dialog for type
                // 1.
                countDownView.setOnCountdownEndListener {
                    tvLimitTime.text = "限时兑换已结束"
                    countDownView.visibility = View.GONE
                    btnGoRedeem.background = resources.getDrawable(R.drawable.shape_to_redeem_full_canot)
                    btnGoRedeem.isClickable = false
                }
            }
        }
        // Prepares the RichText cache directory before the three rich-text sections below are
        // rendered; their image click handlers are empty, so tapping an image does nothing.
        RichText.initCacheDir(this)
// 设置点击监听
        RichText.from(data.info._detail)
                .imageClick { imageUrls, position -> }
                .into(commodityDetailContent)
        RichText.from(data.info._remark)
                .imageClick { imageUrls, position -> }
                .into(redemptionInstructionsContent)
        RichText.from(data.info._declare)
                .imageClick { imageUrls, position -> }
                .into(statementContent)
        // A non-empty _limit is shown as a rule limiting who may redeem; an empty one hides the
        // rule view entirely.
        if (data.info._limit.isNotEmpty()){
            redemptionRulesContent.text = "仅限"+data.info._limit+"兑换"
        } else {
            redemptionRulesContent.visibility = View.GONE
        }

    }

    // Called after the exchange request succeeds: dismisses the dialog, shows a success toast and
    // finishes the activity.
    fun onLoveValueExchangeSuccess(){
        bottomDialog?.dismiss()
        ToastUtil.showShort("兑换成功")
        finish()
    }

    // Both branches build the same bottom dialog; type 1 opens it only while the countdown is
    // visible, that is while the window is open, and type 0 always opens it.
    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.btnGoRedeem){
            if (type == 1){
                if (countDownView.visibility == View.VISIBLE){
                    bottomDialog = Dialog(this, R.style.BottomDialogLoveValue)
                    val contentView = LayoutInflater.from(this).inflate(R.layout.bottom_dialog, null)
                    bottomDialog?.setContentView(contentView)
                    val tvMainTitle = contentView.findViewById<TextView>(R.id.tvExchangeMainTitle)
                    val tvSubTitle = contentView.findViewById<TextView>(R.id.tvExchangeMainSubTitle)
                    tvSubTitle.text = name
                    // The use_love_value_exchange string is filled with loveValueNum, so a cost of
                    // 200 puts 200 into the title.
                    val hint = String.format(resources.getString(R.string.use_love_value_exchange), loveValueNum)
                    tvMainTitle.text = hint
                    val tvCancle = contentView.findViewById<TextView>(R.id.tvExchangeCancle)
                    val btnOk = contentView.findViewById<Button>(R.id.useLoveValueOk)
                    tvCancle.setOnClickListener { bottomDialog?.dismiss()}
                    // Confirming does not send the exchange directly: it starts location and shows
                    // the loading dialog, and the request only goes out from onLocationChanged.
                    btnOk.setOnClickListener {
                        startLocation()
                        mLoadingDialog.showDialog()
                    }
                    // The content view is stretched to the full screen width, and the window is
                    // anchored at the bottom and closes on an outside touch.
                    val params = contentView.layoutParams
                    params.width = resources.displayMetrics.widthPixels
                    contentView.layoutParams = params
                    bottomDialog?.window?.setGravity(Gravity.BOTTOM)
                    bottomDialog?.setCanceledOnTouchOutside(true)
                    bottomDialog?.window?.setWindowAnimations(R.style.BottomDialogLoveValue_Animation)
                    bottomDialog?.show()
                }
            } else if (type == 0) {
                bottomDialog = Dialog(this, R.style.BottomDialogLoveValue)
                val contentView = LayoutInflater.from(this).inflate(R.layout.bottom_dialog, null)
                bottomDialog?.setContentView(contentView)
                val tvMainTitle = contentView.findViewById<TextView>(R.id.tvExchangeMainTitle)
                val tvSubTitle = contentView.findViewById<TextView>(R.id.tvExchangeMainSubTitle)
                tvSubTitle.text = name
                val hint = String.format(resources.getString(R.string.use_love_value_exchange), loveValueNum)
                tvMainTitle.text = hint
                val tvCancle = contentView.findViewById<TextView>(R.id.tvExchangeCancle)
                val btnOk = contentView.findViewById<Button>(R.id.useLoveValueOk)
                tvCancle.setOnClickListener { bottomDialog?.dismiss()}
                btnOk.setOnClickListener {
                    startLocation()
                    mLoadingDialog.showDialog()
                }
                val params = contentView.layoutParams
                params.width = resources.displayMetrics.widthPixels
                contentView.layoutParams = params
                bottomDialog?.window?.setGravity(Gravity.BOTTOM)
                bottomDialog?.setCanceledOnTouchOutside(true)
                bottomDialog?.window?.setWindowAnimations(R.style.BottomDialogLoveValue_Animation)
                bottomDialog?.show()
            }

        }
    }

    // Receives the location result and closes the loading dialog before checking it, so the dialog
    // goes away on success and failure alike.
    override fun onLocationChanged(location: AMapLocation?) {
        super.onLocationChanged(location)
        mLoadingDialog.closeDialog()
        // An errorCode of 0 is success: coordinates, city and POI name are saved to preferences,
        // then the exchange is sent with the account and the province, city and district of this
        // fix.
        if (location!!.errorCode == 0) {
            val city = location.city
            SPUtils.put(this, Contacts.SP_LOCATION_LAT, location.latitude.toString())
            SPUtils.put(this, "SP_LOCATION_LON", location.longitude.toString())
            SPUtils.put(this, "SP_LOCATION_CITY", city)
            SPUtils.put(this, Contacts.SP_LOCATION_POINAME, location.poiName)
            val account = MyApplication.account
            val provinceExchange = location.province
            val cityExchange = location.city
            val areaExchange = location.district
            mPresenter.requestExchange(true,account,goodsId,provinceExchange,cityExchange,areaExchange)
        } else {
            // Any other errorCode only shows a failure toast; no exchange is sent and the
            // confirmation dialog stays open for another try.
            ToastUtil.showShort("定位失败,请返回重试！")
        }
    }

}
