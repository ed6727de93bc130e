/*
 * Hosts the app's three bottom tabs and an emergency-rescue flow, and caches each successful
 * location fix for other screens. On first launch, initView fetches the privacy text and builds
 * the tabs and the draggable call button only after the user confirms it. Each location callback
 * writes its fields to shared preferences and posts a LocationEvent. The rescue flow runs in two
 * steps: localRescue builds rescueMenuDialog, stores its text views in fields and asks the
 * presenter for rescue numbers. onRescueTelSuccess then shows that dialog and wires the police,
 * local-rescue, aviation and settings entries, reading the stored location values again.
 */
package com.rendalix.car

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.jzvd.Jzvd

import com.amap.api.location.AMapLocation
import com.bulong.rudeness.RudenessScreenHelper
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.wellafen.love.utils.SPUtils
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.api.Api
import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.DeviceUtils
import com.rendalix.car.common.utils.DialogUtil
import com.rendalix.car.common.utils.ImageUtil
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.common.view.DragViewCtr
import com.rendalix.car.home.CommonData
import com.rendalix.car.home.HomeFragment
import com.rendalix.car.home.Tel
import com.rendalix.car.home.securityCenter.SecurityActivity
import com.rendalix.car.login.OnDismiss
import com.rendalix.car.mine.MineFragment
import com.rendalix.car.public_welfare_message.LocationEvent
import com.rendalix.car.public_welfare_message.MessageMainFragment
import com.rendalix.car.receiver.StopLocationEvent

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import sskj.lee.appupdatelibrary.BaseUpdateDialogFragment
import sskj.lee.appupdatelibrary.SimpleUpdateFragment

class MainActivity : BaseActivity<MainPresenter>(), OnTabSelectListener {
    companion object {
        /**
         * Static handle to the live instance, set in initView and cleared in onDestroy.
         */
        @JvmField var mMainActivity: MainActivity? = null
        /**
         * The index extra is read back in initView with a default of -1, and onBackPressed exits
         * the whole app only when it equals 0.
         */
        fun start(context: Context,index:Int) {
            val starter = Intent(context, MainActivity::class.java)
            starter.putExtra("index",index)
            context.startActivity(starter)
        }
    }

    /**
     * Parallel lists filled in the same order by initTab, so entry i labels fragment i.
     */
    private lateinit var mTabEntities: ArrayList<CustomTabEntity>
    private lateinit var mTabFragments: ArrayList<Fragment>

    /**
     * These four views are assigned when localRescue inflates the rescue menu, and
     * onRescueTelSuccess attaches click handlers to them; they stay null until localRescue has
     * run.
     */
    private var tvAviation: TextView? = null
    private var tvRescue: TextView? = null
    private var tvCallThePolice: TextView? = null
    private var tvSecuritySetting: TextView? = null
    private var rescueMenuDialog: Dialog? = null
    private var policeDialog: Dialog? = null
    private var localRescueDialog: Dialog? = null
    private var aviationDialog: Dialog? = null
    /**
     * City name from the last successful fix, with its last character dropped when it contains
     * either administrative suffix; it stays empty until a fix succeeds.
     */
    private var cityLocationStr: String = ""

    /**
     * On error code 0, stores latitude, longitude, city, province, district and POI name as
     * strings, then posts the trimmed city with the full location; any other code posts a fixed
     * default city with a null location.
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        super.onLocationChanged(amapLocation)
        if (amapLocation!!.errorCode == 0) {//定位成功回调信息，设置相关消息
            SPUtils.put(this, Contacts.SP_LOCATION_LAT, amapLocation.latitude.toString())
            SPUtils.put(this, Contacts.SP_LOCATION_LON, amapLocation.longitude.toString())
            SPUtils.put(this, Contacts.SP_LOCATION_CITY, amapLocation.city)
            SPUtils.put(this, Contacts.SP_LOCATION_PROV, amapLocation.province)
            // Only a district containing one of the two suffixes is kept, so any other district is
            // stored as an empty string, and localRescue then sends an empty district and labels
            // the button with the city.
            if (amapLocation.district.contains("市") || amapLocation.district.contains("县")) {
                SPUtils.put(this, Contacts.SP_LOCATION_District, amapLocation.district)
            } else {
                SPUtils.put(this, Contacts.SP_LOCATION_District, "")
            }

            SPUtils.put(this, Contacts.SP_LOCATION_POINAME, amapLocation.poiName)
            cityLocationStr = amapLocation.city
            // The check uses contains, not endsWith, so the last character is dropped whatever it
            // is. A three-character city containing a suffix becomes its first two characters,
            // while a two-character one is kept whole.
            if (cityLocationStr.contains("市", true) || cityLocationStr.contains("县", true)
            ) {
                if (cityLocationStr.length > 2) {

                    cityLocationStr = cityLocationStr.substring(0, cityLocationStr.length - 1)
                }
            }
            EventBus.getDefault().post(LocationEvent(cityLocationStr, amapLocation))

        } else {
            // Subscribers still receive an event on failure, carrying the fixed default city and
            // no location object.
            EventBus.getDefault().post(LocationEvent("漯河", null))
        }

    }

    /**
     * Runs on the main thread when a StopLocationEvent is posted, and halts location updates
     * through the base class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStopLocation(stopLocation: StopLocationEvent) {
        stopLocation()

    }

    override fun isImmersive(): Boolean {
        return false
    }


    /**
     * Every tab switch restarts location, asks the presenter for version info again and resets all
     * video players, so an update dialog can appear again on any switch.
     */
    override fun onTabSelect(position: Int) {
        mainTabLayout.currentTab = position
        startLocation()
        mPresenter.getVersionInfo()
        Jzvd.resetAllVideos()
    }

    override fun onTabReselect(position: Int) {
    }


    override fun layoutId(): Int = R.layout.activity_main
    private var indexInt = 0
    override fun initData() {
        mPresenter.getVersionInfo()
    }

    override fun setPresenter(): MainPresenter {

        return MainPresenter()
    }

    override fun onDestroy() {
        // The reference is cleared only if it still points at this instance, so a newer
        // MainActivity that has already replaced it is left alone.
        if (mMainActivity === this) mMainActivity = null
        super.onDestroy()
    }

    override fun initView() {
        mMainActivity = this
        // -1 when the activity was started without the extra.
        indexInt = intent.getIntExtra("index", -1)
        // The flag is written only after the privacy dialog is confirmed, so until then every
        // launch takes the network branch below.
        if (SPUtils.get(MyApplication.application,Contacts.HAS_SHOW_PRIVACY,false) as Boolean) {
            initTab()
             // The floating call button opens the rescue flow only for a logged-in user whose
             // stored verification status is exactly 1. A missing status reads as -1 and gets the
             // verification toast, and a logged-out user gets the login prompt.
             DragViewCtr(this).showDragCallView{
                 if (MyApplication.isLogin){
                     if (SPUtils.get(MyApplication.application,Contacts.PASSGER_VERIFY_STATUS,-1) as Int !=1
                     ){
                         ToastUtil.showShort("请先完成实名认证!")
                     }else{
                         localRescue()
                     }
                 }else{
                     DialogUtil.showLoginHintDialog(this@MainActivity)
                 }

             }

        } else {
            // Fetches the privacy text; both the success and error paths show the same dialog, and
            // the error path uses a placeholder text.
            Api.getInstance().
                requestProtocol(0)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<CommonData>(mPresenter) {
                    override fun onSuccess(data: CommonData) {
                        val dialogCheck =
                            DialogPrivacy.newInstance(
                                data.prv
                            )
                        dialogCheck.setOnDismiss(object : OnDismiss {
                            override fun dismissCallBack(callBack: Any?) {
                                // The dismiss callback is cast to String, and only the confirm
                                // label proceeds. It initialises the application first, then
                                // builds the tabs and the call button.
                                if ((callBack as String) == "确定") {
                                    MyApplication.application.initFirst()
                                    //初始化3个主页fragment
                                    initTab()
                                    val dragViewCtr = DragViewCtr(this@MainActivity)
                                    dragViewCtr.showDragCallView{
                                        if (MyApplication.isLogin){
                                            if (SPUtils.get(MyApplication.application,Contacts.PASSGER_VERIFY_STATUS,-1) as Int !=1
                                                ){
                                                ToastUtil.showShort("请先完成实名认证!")
                                            }else{
                                                localRescue()
                                            }
                                        }else{
                                            DialogUtil.showLoginHintDialog(this@MainActivity)
                                        }

                                    }
                                    // Recorded only after setup, so the gated branch above is used
                                    // on the next launch.
                                    SPUtils.put(this@MainActivity, Contacts.HAS_SHOW_PRIVACY, true)
                                } else {
                                    // Any other dismissal result closes the activity without
                                    // building the tabs.
                                    finish()
                                }
                            }
                        })
                        dialogCheck.show(supportFragmentManager, "DialogPrivacy")
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Same flow as onSuccess, but the dialog shows a fixed not-found text
                        // instead of the fetched content.
                        val dialogCheck =
                            DialogPrivacy.newInstance(
                                "404 no data"
                            )
                        dialogCheck.setOnDismiss(object : OnDismiss {
                            override fun dismissCallBack(callBack: Any?) {
                                if ((callBack as String) == "确定") {
                                    MyApplication.application.initFirst()
                                    //初始化3个主页fragment
                                    initTab()
                                    val dragViewCtr = DragViewCtr(this@MainActivity)
                                    dragViewCtr.showDragCallView{
                                        if (MyApplication.isLogin){
                                            if (SPUtils.get(MyApplication.application,Contacts.PASSGER_VERIFY_STATUS,-1) as Int !=1
                                                ){
                                                ToastUtil.showShort("请先完成实名认证!")
                                            }else{
                                                localRescue()
                                            }
                                        }else{
                                            DialogUtil.showLoginHintDialog(this@MainActivity)
                                        }

                                    }
                                    SPUtils.put(this@MainActivity, Contacts.HAS_SHOW_PRIVACY, true)
                                } else {
                                    finish()
                                }
                            }
                        })
                        dialogCheck.show(supportFragmentManager, "DialogPrivacy")
                    }
                })
        }
    }

    /**
     * Requests the rescue number and builds rescueMenuDialog without showing it. onRescueTelSuccess
     * shows it once the number arrives.
     */
    fun localRescue() {
        // Repeats the login and verification checks, because this method is also public and not
        // only reached through the drag button.
        if (MyApplication.isLogin){
            if (SPUtils.get(MyApplication.application,Contacts.PASSGER_VERIFY_STATUS,-1) as Int !=1
                ){
                ToastUtil.showShort("请先完成实名认证!")
            } else{
                val sp_LOCATION_PROV = SPUtils.get(this, Contacts.SP_LOCATION_PROV, "") as String //省
                val sp_LOCATION_CITY = SPUtils.get(this, Contacts.SP_LOCATION_CITY, "") as String //市
                val sp_LOCATION_District = SPUtils.get(this, Contacts.SP_LOCATION_District, "") as String  //区

                // The request goes out before the dialog and its views exist; onRescueTelSuccess
                // acts only on the views that are non-null when it runs.
                if (sp_LOCATION_District.isEmpty()) {
                    mPresenter.requestRescueTel(sp_LOCATION_PROV, sp_LOCATION_CITY, "")
                } else {
                    mPresenter.requestRescueTel(sp_LOCATION_PROV, sp_LOCATION_CITY, sp_LOCATION_District)

                }
                // A fresh dialog replaces the previous one on every call, and it is shown only in
                // onRescueTelSuccess.
                rescueMenuDialog = Dialog(this, R.style.BottomDialogLoveValue)
                val inflate = LayoutInflater.from(this).inflate(R.layout.bottom_security_1, null)
                rescueMenuDialog?.setContentView(inflate)
                tvSecuritySetting = inflate.findViewById(R.id.tvSecurityMainSubTitle) as TextView? //救援设置
                val iVClose = inflate.findViewById(R.id.ivSecurityClose) as ImageView
                tvAviation  = inflate.findViewById(R.id.tvAviation) as TextView?
                tvRescue = inflate.findViewById(R.id.tvRescue) as TextView?
                tvCallThePolice = inflate.findViewById(R.id.tvCallThePolice) as TextView?
                iVClose.setOnClickListener {
                    rescueMenuDialog!!.dismiss()
                }
                val layoutParams = inflate.layoutParams
                // Stretches the inflated sheet to the full screen width before the dialog is
                // anchored to the bottom.
                layoutParams.width = resources.displayMetrics.widthPixels
                inflate.layoutParams = layoutParams
                rescueMenuDialog?.window?.setGravity(Gravity.BOTTOM)
                rescueMenuDialog?.setCanceledOnTouchOutside(true)
                rescueMenuDialog?.window?.setWindowAnimations(R.style.BottomDialogLoveValue_Animation)


                // The button label uses the district when one is stored, trimmed like the city if
                // it contains a suffix and is longer than two characters; otherwise it uses
                // cityLocationStr. For example, a stored three-character county name loses its
                // last character, and an empty district with no fix yet yields just the rescue
                // suffix.
                if (sp_LOCATION_District.isEmpty()) {
                    tvRescue!!.text = "${cityLocationStr}救援"
                } else if (sp_LOCATION_District.contains("市", true) || sp_LOCATION_District.contains("县", true)) {

                    if (sp_LOCATION_District.length > 2) {
                        val substring = sp_LOCATION_District.substring(
                            0,
                            sp_LOCATION_District.length - 1
                        )

                        tvRescue!!.text = "${substring}救援"
                    } else {
                        tvRescue!!.text = "${sp_LOCATION_District}救援"
                    }
                } else {
                    tvRescue!!.text = "${sp_LOCATION_District}救援"
                }
            }
        }else{
            DialogUtil.showLoginHintDialog(this)
        }

    }


    /**
     * Creates three labelled tabs, each with selected and unselected icons, and three new
     * fragments, then binds them into R.id.tab_content and starts on tab 0. Each call replaces the
     * lists and the fragment instances.
     */
    fun initTab() {
        val mainTabEntity1 = TabEntity(
            "顺风车",
            R.mipmap.icon_home_pre,
            R.mipmap.icon_home_nor
        )
        val mainTabEntity2 = TabEntity(
            "益讯",
            R.mipmap.icon_find_pre,
            R.mipmap.icon_find_nor
        )
        val mainTabEntity3 = TabEntity(
            "我的",
            R.mipmap.icon_home_mine_pre,
            R.mipmap.icon_home_mine_nor
        )

        mTabFragments = ArrayList<Fragment>()
        mTabEntities = ArrayList<CustomTabEntity>()
        mTabEntities.add(mainTabEntity1)
        mTabEntities.add(mainTabEntity2)
        mTabEntities.add(mainTabEntity3)

        mTabFragments.add(HomeFragment.newInstance())
        mTabFragments.add(MessageMainFragment.newInstance())
        mTabFragments.add(MineFragment.newInstance())

        // Tab data, host container and fragments are passed together, so both lists must keep the
        // same order and length.
        mainTabLayout.setTabData(mTabEntities, this, R.id.tab_content, mTabFragments)
        mainTabLayout.setOnTabSelectListener(this)
        mainTabLayout.currentTab = 0
    }

    /**
     * 有新版本时弹出更新对话框
     */

    fun onVersionDataSuccess(versionData: VersionBean?) {

        // A null response means no update check.
        if (versionData == null) {
            return
        }
        val versionName = DeviceUtils.getVerName(this)
        versionData.viewStyle = 10012
        val compareVersion =
            DeviceUtils.compareVersion(
                versionData.version,
                versionName
            )
        // The update dialog is shown only when DeviceUtils.compareVersion returns 1 for the server
        // version against the installed version name; any other result does nothing.
        if (compareVersion == 1) {
            val ft = fragmentManager.beginTransaction()
            val updateDialogFragment = SimpleUpdateFragment()
            val mBundle = Bundle()
            mBundle.putSerializable(BaseUpdateDialogFragment.INTENT_KEY, versionData)
            updateDialogFragment.arguments = mBundle
            updateDialogFragment.show(ft, "update")

        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) { //配置变化后重置屏幕密度适配
        super.onConfigurationChanged(newConfig)
        // Passes the same 750f value again after the configuration change.
        RudenessScreenHelper.resetDensity(this, 750f)

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The default activity back handling runs first. For an index of 0 the whole app is also
        // exited, while the default -1 and other values only finish this screen.
        if (indexInt == 0) {
            MyApplication.exitApp()
        }

    }

    /**
     * data is nullable, and every field is read through ?. so a null data still builds the sheets.
     * rescueMenuDialog is null until localRescue has run.
     */
    fun onRescueTelSuccess(data: Tel?) {
        // Showing the menu waits for this callback, so the sheet appears only after the
        // rescue-number request has returned.
        if (rescueMenuDialog != null) {
            rescueMenuDialog!!.show()
        }

        if (tvCallThePolice != null) {
            // Each tap builds a new police confirmation sheet. Confirming closes both sheets, then
            // opens the dialer with the fixed number and sends the rescue message only for a
            // logged-in user.
            tvCallThePolice!!.setOnClickListener {
                policeDialog = Dialog(this, R.style.BottomDialogLoveValue)
                val inflate = LayoutInflater.from(this).inflate(R.layout.bottom_security_2, null)
                policeDialog?.setContentView(inflate)
                val iVClose = inflate.findViewById(R.id.ivSecurityClose) as ImageView
                iVClose.setOnClickListener {
                    policeDialog!!.dismiss()
                }
                val btnPolice = inflate.findViewById(R.id.btnPolice) as Button
                btnPolice.setOnClickListener {
                    policeDialog!!.dismiss()
                    rescueMenuDialog!!.dismiss()
                    if (MyApplication.isLogin) {
                        // ACTION_DIAL only fills in the dialer, and the user still has to place
                        // the call.
                        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:110")))
                        mPresenter.sendRescueMsg()
                    }else{
                        DialogUtil.showLoginHintDialog(this)
                    }

                }
                val layoutParams = inflate.layoutParams
                layoutParams.width = resources.displayMetrics.widthPixels
                inflate.layoutParams = layoutParams
                policeDialog?.window?.setGravity(Gravity.BOTTOM)
                policeDialog?.setCanceledOnTouchOutside(true)
                policeDialog?.window?.setWindowAnimations(R.style.BottomDialogLoveValue_Animation)
                policeDialog?.show()

            }
        }
        if (tvRescue != null) {
            tvRescue!!.setOnClickListener {
                // localRescueDialog is rebuilt on every tap, and the location is read from the
                // values stored at the last successful fix.
                localRescueDialog = Dialog(this, R.style.BottomDialogLoveValue)
                val inflate = LayoutInflater.from(this).inflate(R.layout.bottom_security_3, null)
                localRescueDialog?.setContentView(inflate)
                val ivTop = inflate.findViewById(R.id.ivTop) as ImageView
                val layoutParams = inflate.layoutParams
                val etLocation = inflate.findViewById(R.id.etLocation) as EditText
                val btnRescue = inflate.findViewById(R.id.btnRescue) as Button
                val securityTeamName = inflate.findViewById(R.id.securityTeamName) as TextView
                layoutParams.width = resources.displayMetrics.widthPixels
                inflate.layoutParams = layoutParams
                localRescueDialog?.window?.setGravity(Gravity.BOTTOM)
                localRescueDialog?.setCanceledOnTouchOutside(true)
                localRescueDialog?.window?.setWindowAnimations(R.style.BottomDialogLoveValue_Animation)
                localRescueDialog?.show()
                // Image, team name and phone come from data through safe calls, so a null data
                // gives an empty name and a dial URI ending in "null".
                ImageUtil.setImage(data?.img, ivTop)
                securityTeamName.text = data?._name
                val sp_city =
                    SPUtils.get(this, Contacts.SP_LOCATION_CITY, "漯河市") as String  //市
                val sp_quxian = SPUtils.get(this, Contacts.SP_LOCATION_District, "") as String  //区县
                val sp_poiname = SPUtils.get(
                    this,
                    Contacts.SP_LOCATION_POINAME,
                    "漯河市示例大厦"
                ) as String  //POI名称
                // With a district stored, a POI already containing it is prefixed with the city,
                // and a POI containing only the city is prefixed with the district. A POI
                // containing neither gives an empty field. Without a district, a POI containing
                // the city is used as is; otherwise the city is prefixed.
                val resultLocation: String =
                    if (sp_quxian.isNotEmpty()) {
                        if (sp_poiname.contains(sp_quxian)) {
                            //poi包括区县
                            "$sp_city$sp_poiname"
                        } else if (sp_poiname.contains(sp_city)) {
                            "$sp_quxian$sp_poiname"
                        } else {
                            ""
                        }
                    } else {
                        if (sp_poiname.contains(sp_city)) {
                            //poi包括系统市
                            sp_poiname
                        } else {
                            "$sp_city$sp_poiname"
                        }
                    }
                // The composed text stays editable, but the rescue button reads only data and
                // ignores the field.
                etLocation.setText(resultLocation.toCharArray(),0,resultLocation.length)
                btnRescue.setOnClickListener {
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${data?.local_tel}")))
                }
            }
        }

        if (tvAviation != null) {
            // Same sheet layout and location text as local rescue, but it uses the copter image,
            // the second team name and the copter phone number.
            tvAviation!!.setOnClickListener {
                    aviationDialog = Dialog(this, R.style.BottomDialogLoveValue)
                    val inflate = LayoutInflater.from(this).inflate(R.layout.bottom_security_3, null)
                    val ivTop = inflate.findViewById(R.id.ivTop) as ImageView
                    val etLocation = inflate.findViewById(R.id.etLocation) as EditText
                    val btnRescue = inflate.findViewById(R.id.btnRescue) as Button
                    val securityTeamName = inflate.findViewById(R.id.securityTeamName) as TextView
                    aviationDialog?.setContentView(inflate)
                    val layoutParams = inflate.layoutParams
                    layoutParams.width = resources.displayMetrics.widthPixels
                    inflate.layoutParams = layoutParams
                    aviationDialog?.window?.setGravity(Gravity.BOTTOM)
                    aviationDialog?.setCanceledOnTouchOutside(true)
                    aviationDialog?.window?.setWindowAnimations(R.style.BottomDialogLoveValue_Animation)
                    aviationDialog?.show()

                    // Filled in after show(), so the sheet may appear briefly before the image and
                    // name are set.
                    ImageUtil.setImage(data?.copter_img, ivTop)
                    securityTeamName.text = data?._name_1
                    val sp_city =
                        SPUtils.get(this, Contacts.SP_LOCATION_CITY, "漯河市") as String  //市
                    val sp_quxian =
                        SPUtils.get(this, Contacts.SP_LOCATION_District, "") as String  //区县
                    val sp_poiname = SPUtils.get(
                        this,
                        Contacts.SP_LOCATION_POINAME,
                        "漯河市示例大厦"
                    ) as String  //POI名称
                    val resultLocation: String =
                        if (sp_quxian.isNotEmpty()) {
                            if (sp_poiname.contains(sp_quxian)) {
                                //poi包括区县
                                "$sp_city$sp_poiname"
                            } else if (sp_poiname.contains(sp_city)) {
                                "$sp_quxian$sp_poiname"
                            } else {
                                ""
                            }
                        } else {
                            if (sp_poiname.contains(sp_city)) {
                                //poi包括系统市
                                sp_poiname
                            } else {
                                "$sp_city$sp_poiname"
                            }
                        }
                    etLocation.setText(resultLocation.toCharArray(),0,resultLocation.length)
                    btnRescue.setOnClickListener {
                        startActivity(
                            Intent(
                                Intent.ACTION_DIAL,
                                Uri.parse("tel:${data?.copter_tel}")
                            )
                        )
                    }
            }
        }
        // 救援设置
        if (tvSecuritySetting != null) {
            // Opens the rescue settings screen without closing the menu sheet.
            tvSecuritySetting!!.setOnClickListener {
                startActivity(Intent(this, SecurityActivity::class.java))
            }
        }
    }


}
