/*
 * Shows the user's identity, driver and vehicle verification results and routes taps to the
 * screens that submit or change them. User info is requested from VerifyResultPresenter in
 * initView and again in every onResume. onUserInfoSuccess fills the passenger section first, then
 * the driver section, and writes the statuses into SPUtils. click reads those cached statuses and
 * MyApplication values at tap time to choose which extra goes to the next screen. runLicenceImg
 * carries the licence image from an approved driver response to VerifyResultChangeActivity.
 */
package com.rendalix.car.mine.certification

import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.view.View

import com.gyf.immersionbar.ImmersionBar
import com.wellafen.love.utils.SPUtils
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.home.UserInfoBean

import kotlinx.android.synthetic.main.activity_verify_result.*

class VerifyResultActivity : BaseActivity<VerifyResultPresenter>(){

    // Stays empty until a response whose driver status falls into the approved branch sets it; it
    // is then sent as the "run_licence_img" extra.
    private var runLicenceImg = ""

    override fun setPresenter(): VerifyResultPresenter{
        return VerifyResultPresenter()
    }

    override fun layoutId(): Int {
        return R.layout.activity_verify_result
    }

    override fun initView() {
        mPresenter.requestUserInfo(true)
    }

    override fun initData() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()
        // This activity listens to all eight views, and their ids are matched in click.
        toolbar.setLeftButtonOnClickListener(this)
        editLayoutAInfo.setOnClickListener (this)
        editLayoutBInfo.setOnClickListener (this)
        editLayoutCInfo.setOnClickListener (this)
        goVerifyA.setOnClickListener (this)
        goVerifyB.setOnClickListener (this)
        goVerifyC.setOnClickListener (this)
        customerUs.setOnClickListener (this)
    }

    /**
     * 用户信息返回成功
     */
    fun onUserInfoSuccess(data: UserInfoBean) {
        // All three buttons are shown again on every response, B and C with their own text and
        // clickable, and the two sections below change them. A repeat response from onResume
        // therefore starts from the same state.
        goVerifyA.visibility = View.VISIBLE
        goVerifyB.visibility = View.VISIBLE
        goVerifyC.visibility = View.VISIBLE
        goVerifyB.text = "去认证"
        goVerifyC.text = "去认证"
        goVerifyB.isClickable = true
        goVerifyC.isClickable = true
        // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the
        // arrow would have zero size; the !! throws if the resource cannot be loaded.
        val arrow = ContextCompat.getDrawable(this, R.mipmap.icon_right_arrow)!!
        arrow.setBounds(0, 0, arrow.minimumWidth, arrow.minimumHeight)
        // 身份认证信息
        var id_status = -1 // 认证状态，-1 表示未进行过认证
        // Runs only when the passenger status is not -10 and user_id has a non-empty string form.
        if (data.passenger.status.toString() != "-10" && data.passenger.user_id.toString().length > 0) {
            editLayoutAInfo.visibility = View.VISIBLE
            id_status = data.passenger.status
            SPUtils.put(MyApplication.application, Contacts.PASSGER_VERIFY_STATUS, id_status)
            SPUtils.put(MyApplication.application,Contacts.ID_FACE_IMG,data.passenger.id_face_img)
            // 0 is shown as pending and locks B and C with a wait message. 2 is shown as rejected,
            // with an arrow and a clickable row for resubmitting. Every other value is shown as
            // passed.
            when(id_status){
                0->{
                    editLayoutAInfo.text = "审核中"
                    editLayoutAInfo.isClickable = false
                    goVerifyB.visibility = View.VISIBLE
                    goVerifyC.visibility = View.VISIBLE
                    goVerifyB.text = "请等待实名认证通过！"
                    goVerifyC.text = "请等待实名认证通过！"
                    goVerifyB.isClickable = false
                    goVerifyC.isClickable = false
                }
                2->{
                    editLayoutAInfo.text = "审核未通过,去重新认证"
                    editLayoutAInfo.setCompoundDrawables(null,null,arrow,null)
                    editLayoutAInfo.compoundDrawablePadding = 13
                    editLayoutAInfo.isClickable = true
                }
                else ->{
                    editLayoutAInfo.text = "实名认证已通过"
                    editLayoutAInfo.isClickable = false
                }
            }
            layoutIdNumA.setText(data.user.id_card)
            layoutNameA.setText(data.user.real_name)
            // Once a passenger record exists, the identity button is hidden whatever its status.
            goVerifyA.visibility = View.GONE
        }
        //车主信息
        var car_status = 0//是否进行过车主领证
        // Needs a driver status other than -10 and a non-empty mobile. It hides all three buttons
        // and so overrides whatever the passenger section showed for B and C.
        if (data.driver.status.toString() != "-10" && data.driver.mobile.length > 0) {
            goVerifyA.visibility = View.GONE
            goVerifyB.visibility = View.GONE
            goVerifyC.visibility = View.GONE
            id_status = data.driver.status
            SPUtils.put(MyApplication.application, Contacts.DRIVER_VERIFY_STATUS, id_status)
            // B and C share one status. 0 locks both as pending, and 2 makes both clickable for
            // resubmitting. Any other value also marks the user as a driver, leaves C clickable
            // and labels it for changing, and click matches that label by its exact text.
            when(id_status){
                0->{
                    editLayoutBInfo.text = "审核中"
                    editLayoutCInfo.text = "审核中"
                    editLayoutBInfo.isClickable = false
                    editLayoutCInfo.isClickable = false
                }
                2->{
                    editLayoutBInfo.text = "审核未通过,去重新认证"
                    editLayoutCInfo.text = "审核未通过,去重新认证"
                    editLayoutBInfo.setCompoundDrawables(null,null,arrow,null)
                    editLayoutCInfo.setCompoundDrawables(null,null,arrow,null)
                    editLayoutBInfo.compoundDrawablePadding = 13
                    editLayoutCInfo.compoundDrawablePadding = 13
                    editLayoutBInfo.isClickable = true
                    editLayoutCInfo.isClickable = true
                }
                else ->{
                    SPUtils.put(MyApplication.application, Contacts.SP_IS_DRIVER, true)
                    editLayoutBInfo.text = "车主认证已通过"
                    editLayoutCInfo.text = "车辆认证已通过，去修改"
                    editLayoutCInfo.setTextColor(resources.getColor(R.color.color_666666))
                    editLayoutCInfo.setCompoundDrawables(null,null,arrow,null)
                    editLayoutCInfo.compoundDrawablePadding = 13
                    editLayoutBInfo.isClickable = false
                    runLicenceImg = data.driver.runLicenceImg
                }
            }
            editLayoutBInfo.visibility = View.VISIBLE
            editLayoutCInfo.visibility = View.VISIBLE
            layoutIdNumB.setText(data.driver.id_card)
            layoutStartTimeB.setText(data.driver.car_expire_begin)
            layoutEndTimeB.setText(data.driver.car_expire_end)
            layoutCarBrandC.setText(data.driver.car_brand)
            layoutCarNumC.setText(data.driver.car_no)
            layoutRegisterTimeC.setText(data.driver.run_register)
            car_status = 1
        }
        // Only when both statuses are -10 is goVerifyA made clickable here, together with B and C.
        if (data.passenger.status.toString() == "-10" && data.driver.status.toString() == "-10") {
            goVerifyA.visibility = View.VISIBLE
            goVerifyB.visibility = View.VISIBLE
            goVerifyC.visibility = View.VISIBLE
            goVerifyA.isClickable = true
            goVerifyB.isClickable = true
            goVerifyC.isClickable = true
        }
        SPUtils.put(MyApplication.application,Contacts.INTENT_ID_STATUS,car_status)
        SPUtils.put(MyApplication.application,Contacts.INTENT_ID_VERIFY_STATUS,id_status)
        SPUtils.put(MyApplication.application, Contacts.SP_AVATAR,data.user.avator)
    }

    override fun click(v: View) {
        super.click(v)
        // Read on each tap, so changes made elsewhere to these MyApplication values take effect
        // without a new response.
        var verifyStatus = MyApplication.verifyStatus
        var identityStatus = MyApplication.identityStatus
        when (v.id) {
            //查看详情
            R.id.editLayoutAInfo -> {
                // The detail rows always pass -1 as the status extra, unlike the go-verify
                // buttons.
                startActivity(Intent(this, VerifyIdentityActivity::class.java)
                        .putExtra(Contacts.INTENT_ID_VERIFY_STATUS, -1))
            }
            R.id.editLayoutBInfo -> {
                startActivity(Intent(this, VerifyDriverActivity::class.java)
                        .putExtra(Contacts.INTENT_ID_VERIFY_STATUS, -1))
            }
            R.id.editLayoutCInfo -> {
                // Compares the displayed text with the string set in the approved driver branch,
                // so both strings must change together. Pending, rejected or any other text falls
                // through to the driver screen.
                if(editLayoutCInfo.text == "车辆认证已通过，去修改"){
                    startActivity(Intent(this, VerifyResultChangeActivity::class.java).putExtra("run_licence_img",runLicenceImg))
                }
                else
                    //跳转到重新认证车辆
                    startActivity(Intent(this, VerifyDriverActivity::class.java)
                            .putExtra(Contacts.INTENT_ID_VERIFY_STATUS, -1))
            }
            //去认证
            R.id.goVerifyA -> {
                // Passes MyApplication.verifyStatus as the status extra instead of the value
                // cached by onUserInfoSuccess.
                startActivity(Intent(this, VerifyIdentityActivity::class.java)
                        .putExtra(Contacts.INTENT_ID_VERIFY_STATUS, verifyStatus))
            }
            R.id.goVerifyB -> {
                // If identityStatus is 0, the cached passenger status is passed, otherwise the
                // cached driver status. Each falls back to -1 when nothing is stored.
                if(identityStatus == 0){
                    var ver = SPUtils.get(MyApplication.application, Contacts.PASSGER_VERIFY_STATUS,-1) as Int
                    startActivity(Intent(this, VerifyDriverActivity::class.java)
                            .putExtra(Contacts.PASSGER_VERIFY_STATUS, ver))
                }
                else{
                    var ver = SPUtils.get(MyApplication.application, Contacts.DRIVER_VERIFY_STATUS,-1) as Int
                    startActivity(Intent(this, VerifyDriverActivity::class.java)
                            .putExtra(Contacts.DRIVER_VERIFY_STATUS, ver))
                }
            }
            // Same routing as goVerifyB, so both buttons open the driver screen with the same
            // extra.
            R.id.goVerifyC -> {
                if(identityStatus == 0){
                    var ver = SPUtils.get(MyApplication.application, Contacts.PASSGER_VERIFY_STATUS,-1) as Int
                    startActivity(Intent(this, VerifyDriverActivity::class.java)
                            .putExtra(Contacts.PASSGER_VERIFY_STATUS, ver))
                }
                else{
                    var ver = SPUtils.get(MyApplication.application, Contacts.DRIVER_VERIFY_STATUS,-1) as Int
                    startActivity(Intent(this, VerifyDriverActivity::class.java)
                            .putExtra(Contacts.DRIVER_VERIFY_STATUS, ver))
                }
            }
            R.id.customerUs -> {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + MyApplication.rescueTel)))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The info is fetched again each time the activity resumes, so a return from the screens
        // opened in click shows the current statuses.
        mPresenter.requestUserInfo(false)
    }
}
