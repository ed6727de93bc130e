/*
 * Drives the user's own profile tab: on setup and on every resume it switches the header between a
 * logged-in and a logged-out layout and, when logged in, asks MinePresenter for fresh user info.
 * The presenter calls back onUserInfoSuccess, which works out the verification state, stores it
 * and other account flags through SPUtils, and fills the trip, mileage and love value figures.
 * Taps are routed through click, which opens the matching activity; most entries first check
 * MyApplication.isLogin() and show the login hint dialog otherwise. The two love value fields are
 * set only by onUserInfoSuccess and are read only when opening the love value record screen.
 */
package com.rendalix.car.mine

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.gyf.immersionbar.ImmersionBar
import com.wellafen.love.utils.SPUtils
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseFragment
import com.rendalix.car.common.utils.DialogUtil
import com.rendalix.car.common.utils.ImageUtil
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.home.MessageCenterActivity
import com.rendalix.car.home.UserInfoBean
import com.rendalix.car.home.securityCenter.SecurityActivity
import com.rendalix.car.login.LoginActivity
import com.rendalix.car.mine.certification.VerifyDriverActivity
import com.rendalix.car.mine.certification.VerifyResultActivity
import com.rendalix.car.mine.help_center.HelpCenterListActivity
import com.rendalix.car.mine.historical_sharing.HistoricalSharingActivity
import com.rendalix.car.mine.lovevalue.LoveValueRecordActivity
import com.rendalix.car.park.BindCarActivity
import com.rendalix.car.park.ScanParkActivity
import kotlinx.android.synthetic.main.fragment_mine.*

/**
 * 我的
 */
class MineFragment : BaseFragment<MinePresenter>() {

    //可用爱心值
    private var canUseLoveValue = 0
    //累计爱心值
    private var totalLoveValue = 0

    // Gives the tab a green status bar with dark icons; fitsSystemWindows keeps the layout from
    // drawing under the status bar.
    override fun initImmersionBar() {
        super.immersionBarEnabled()
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.green_2e)
            .statusBarDarkFont(true, 0.2f)
            .init()
    }

    companion object {

        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

    override fun setPresenter(): MinePresenter {
        return MinePresenter()
    }

    // Registers this fragment as the listener for every tappable view, then sets the
    // login-dependent visibility at once so the first frame matches the login state.
    override fun initView() {
        mineUserAvator.setOnClickListener(this)// 头像
        nickName.setOnClickListener(this)// 昵称
        linScan.setOnClickListener(this)// 扫码
        btnLogin.setOnClickListener(this)// 注册
        btnLoginIn.setOnClickListener(this)// 登录
        btnVerifyIdent.setOnClickListener(this)// 身份认证
        btnRecordRoute.setOnClickListener(this)// 行程记录
        btnRecordSharing.setOnClickListener(this)// 共享记录
        btnHistoryActive.setOnClickListener(this)// 历史活动
        btnEvaluate.setOnClickListener(this)// 我的评价
        btnSetting.setOnClickListener(this)// 设置
        mineMessage.setOnClickListener(this)// 消息中心
        btnDonateRecord.setOnClickListener(this)// 捐赠记录
        btnHelpCenter.setOnClickListener(this)// 帮助中心
        btnBindCar.setOnClickListener(this)// 绑定车架号
        linLoveValue.setOnClickListener(this)// 爱心值
        btnSecurityCenter.setOnClickListener(this)// 安全中心

        showNickNameOrNot()
    }

    // Reads the avatar URL and nickname cached in MyApplication, so the last known values show
    // until onUserInfoSuccess replaces them with the server's.
    private fun showNickNameOrNot() {
        if (MyApplication.isLogin()) {//显示用户头像
            ImageUtil.setImage(MyApplication.avatarUrl, mineUserAvator)
            loginIn.visibility = View.GONE
            nickName.visibility = View.VISIBLE
            linScan.visibility = View.VISIBLE
            setText(nickName,MyApplication.nickName)
        } else {//显示登录/注册
            mineUserAvator.setImageResource(R.mipmap.icon_default_avator)
            nickName.visibility = View.GONE
            loginIn.visibility = View.VISIBLE
            linScan.visibility = View.GONE
        }
    }

    // Logged-out users see "--" in the three stat fields instead of a request; the love value
    // fields are not reset here.
    override fun initData() {
        if (MyApplication.isLogin()) {
            mPresenter.requestUserInfo(true)
        } else {
            setText(travelCountValue, "--")
            setText(mileageValue, "--")
            setText(donateValue, "--")
        }
    }

    // Show/hide transactions do not trigger onResume, so becoming visible again is a separate
    // refresh point.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && MyApplication.isLogin()) {
            mPresenter.requestUserInfo(true)
        }
    }

    override fun click(v: View) {
        super.click(v)
        when (v.id) {
            R.id.btnHistoryActive -> {//历史活动
                if (MyApplication.isLogin()) {
                startActivity(Intent(activity, HistoricalActiveActivity::class.java))
                } else {
                    DialogUtil.showLoginHintDialog(this)
                }
            }
            R.id.btnVerifyIdent -> {//身份认证
                // Both statuses are passed to VerifyResultActivity as extras.
                val verifyStatus = MyApplication.verifyStatus
                val identityStatus = MyApplication.identityStatus
                if (MyApplication.isLogin()) {
                    val intent = Intent(activity, VerifyResultActivity::class.java)
                            .putExtra("verifyStatus", verifyStatus)
                            .putExtra("identityStatus", identityStatus)
                    startActivity(intent)
                } else {
                    DialogUtil.showLoginHintDialog(this)
                }
            }
            R.id.btnRecordRoute -> {//行程记录
                if (MyApplication.isLogin()) {
                startActivity(Intent(activity, OrderRecordActivity::class.java))
                } else {
                    DialogUtil.showLoginHintDialog(this)
                }
            }

            R.id.btnRecordSharing -> {//共享记录
                if (MyApplication.isLogin()) {
                startActivity(Intent(activity, HistoricalSharingActivity::class.java))
                } else {
                    DialogUtil.showLoginHintDialog(this)
                }
            }
            R.id.btnEvaluate -> {//我的评价
                if (MyApplication.isLogin()) {
                startActivity(Intent(activity, MineEvaluateActivity::class.java))
                } else {
                    DialogUtil.showLoginHintDialog(this)
                }
            }
            R.id.btnSetting -> {// 设置
                if (MyApplication.isLogin()) {
                startActivity(Intent(activity, SettingActivity::class.java))
                } else {
                    DialogUtil.showLoginHintDialog(this)
                }
            }
            // Unlike most entries this one has no login check; it is only reachable when logged
            // in, because showNickNameOrNot hides linScan otherwise.
            R.id.linScan -> {//扫码
                val intent = Intent(activity, ScanParkActivity::class.java)
                intent.putExtra("data", "")
                activity!!.startActivity(intent)
            }
            R.id.btnBindCar -> {//绑定车架号
                if (MyApplication.isLogin()) {
                // Only identityType 2 may open BindCarActivity, with an empty codeResult and from
                // set to "setting"; any other value leads to the owner verification prompt.
                if (MyApplication.identityType == 2) {
                    startActivity(Intent(activity, BindCarActivity::class.java)
                            .putExtra("codeResult", "")
                            .putExtra("from", "setting")
                    )
                } else {
                    showDriverDialog()
                }
                } else {
                    DialogUtil.showLoginHintDialog(this)
                }
            }
            R.id.btnLogin -> {
                //注册
                val intent = Intent()
                // The register and login buttons open the same LoginActivity and differ only in
                // this "loginOrLogIn" text.
                intent.putExtra("loginOrLogIn", "注册")
                intent.setClass(activity!!.applicationContext, LoginActivity::class.java)
                startActivity(intent)
            }
            R.id.btnLoginIn -> {
                //登录
                val intent = Intent()
                intent.putExtra("loginOrLogIn", "登录")
                intent.setClass(activity!!.applicationContext, LoginActivity::class.java)
                startActivity(intent)
            }
            R.id.btnDonateRecord -> {//捐赠记录
                if (MyApplication.isLogin()) {
                // Logged-in users get only a toast here; no screen is opened.
                ToastUtil.showShort("暂未开通")
                } else {
                    DialogUtil.showLoginHintDialog(this)
                }
            }
            R.id.btnHelpCenter -> {//帮助中心
                if (MyApplication.isLogin()) {
                startActivity(Intent(activity, HelpCenterListActivity::class.java))
                } else {
                    DialogUtil.showLoginHintDialog(this)
                }
            }
            R.id.mineMessage -> {//消息
                if (MyApplication.isLogin()) {
                startActivity(Intent(activity, MessageCenterActivity::class.java))
                } else {
                    DialogUtil.showLoginHintDialog(this)
                }
            }
            // Avatar and nickname share one branch; when logged out the tap does nothing and no
            // hint dialog is shown.
            R.id.mineUserAvator,
            R.id.nickName -> {//头像/用户名
                if (MyApplication.isLogin()) {
                startActivity(Intent(activity, AccountSecurityActivity::class.java))
                }
            }
            R.id.linLoveValue -> {//爱心值
                if (MyApplication.isLogin()) {
                    // Forwards the figures from the last onUserInfoSuccess; both stay 0 if no
                    // response has arrived since the fragment was created.
                    startActivity(Intent(activity, LoveValueRecordActivity::class.java)
                            .putExtra("totalLoveValue", totalLoveValue)
                            .putExtra("canUseLoveValue", canUseLoveValue)
                    )
                }
            }
            R.id.btnSecurityCenter -> {//安全中心
                if (MyApplication.isLogin()) {
                    startActivity(Intent(activity, SecurityActivity::class.java))
                } else {
                    DialogUtil.showLoginHintDialog(this)
                }
            }
        }
    }

    /**
     * 提示先进行车主身份认证
     */
    private fun showDriverDialog() {
        // "暂不认证" is the cancel button and "去认证" the only entry in the others array, so it arrives
        // as position 0 in onItemClick.
        val alertView = AlertView("提示", "请先进行车主身份认证", "暂不认证", null, arrayOf("去认证"),
                activity, AlertView.Style.Alert, object : OnItemClickListener {
            override fun onItemClick(o: Any, position: Int) {
                when (position) {
                    0 -> {//开始认证
                        // Reads the passenger status that onUserInfoSuccess stored; -1 is the
                        // default when nothing was stored yet.
                        val passgerVerifyStatus = SPUtils.get(MyApplication.application, Contacts.PASSGER_VERIFY_STATUS, -1) as Int//当前乘客认证状态
                        startActivity(Intent(activity, VerifyDriverActivity::class.java)
                                .putExtra(Contacts.PASSGER_VERIFY_STATUS, passgerVerifyStatus)
                        )
                    }
                }
            }

        })
        alertView.show()
    }

    /**
     * 用户信息
     */
    fun onUserInfoSuccess(data: UserInfoBean) {
        // verifyStatus is chosen in order: a driver id_card gives the driver status and
        // identityStatus 1; otherwise a passenger id_card gives the passenger status and also
        // stores the id face image; otherwise add_time 0 gives -1, else the passenger status.
        // Example: empty driver and passenger id_card, add_time nonzero and passenger status 0
        // give verifyStatus 0 and identityStatus 0.
        var identityStatus = 0//是否有车主认证信息(1有，0无)
        var verifyStatus = if (TextUtils.isEmpty(data.driver.id_card)) {
            if (TextUtils.isEmpty(data.passenger.id_card)) {
                if (data.passenger.add_time == 0) {
                    -1
                } else {
                    val status = data.passenger.status//乘客认证状态
                    SPUtils.put(MyApplication.application, Contacts.PASSGER_VERIFY_STATUS, status)
                    status
                }
            } else {
                val status = data.passenger.status//乘客认证状态
                SPUtils.put(MyApplication.application, Contacts.PASSGER_VERIFY_STATUS, status)
                SPUtils.put(MyApplication.application, Contacts.ID_FACE_IMG, data.passenger.id_face_img)//身份证人像面照片
                status
            }
        } else {
            val status = data.driver.status//车主认证状态
            // SP_IS_DRIVER is written true only for driver status 1; no branch here ever writes it
            // false.
            if (status == 1) {
                SPUtils.put(MyApplication.application, Contacts.SP_IS_DRIVER, true)//是否为车主
            }
            identityStatus = 1
            status
        }

        // These keys are written on every successful response, overwriting the previous values
        // whatever the login check below decides.
        SPUtils.put(MyApplication.application, Contacts.SP_IS_LOGIN, true)//是否已登录
        SPUtils.put(MyApplication.application, Contacts.INTENT_ID_STATUS, identityStatus)//是否有车主认证信息
        SPUtils.put(MyApplication.application, Contacts.INTENT_ID_VERIFY_STATUS, verifyStatus)//认证状态
        SPUtils.put(MyApplication.application, Contacts.SP_AVATAR, data.user.avator)//用户头像

        //是否绑定了微信(1已绑定)
        if (data.user.isBindWx == 1) {
            // Stores a display text rather than the flag: any isBindWx other than 1 is saved as
            // "未绑定".
            SPUtils.put(MyApplication.application, Contacts.SP_ISBINDWX, "已绑定")
        } else {
            SPUtils.put(MyApplication.application, Contacts.SP_ISBINDWX, "未绑定")
        }

        // Views are filled only while still logged in, so a response arriving after logout does
        // not bring back the user's figures.
        if (MyApplication.isLogin()) {
            setText(nickName, data.user.nickname)
            setText(travelCountValue, data.user.trips.toString())//行程数
            setText(mileageValue, data.user.kilometers)//里程数
            totalLoveValue = data.user.heart_val//爱心值总值
            // Available is total minus used: heart_val 120 and heart_val_use 45 give
            // totalLoveValue 120 and canUseLoveValue 75; donateValue shows the total, 120.
            canUseLoveValue = totalLoveValue - data.user.heart_val_use//可用爱心值
            setText(donateValue, data.user.heart_val.toString())//爱心值
            ImageUtil.setImage(data.user.avator, mineUserAvator)
        }

    }

    // Re-runs the header switch and initData, so each resume while logged in sends a new user info
    // request with the loading indicator.
    override fun onResume() {
        super.onResume()
        showNickNameOrNot()
        initData()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun onBackPressed(): Boolean {
        return false
    }

}
