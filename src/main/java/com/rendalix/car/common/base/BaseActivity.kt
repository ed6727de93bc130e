/*
 * Base screen for activities that use a presenter. onCreate locks portrait, sets the layout and
 * immersion bar, creates and attaches the presenter and loading dialog, then registers the screen
 * in MyApplication.mActivities and EventBus before calling onViewSetting, initView and initData in
 * that order. Location runs through an AMap client once XXPermissions confirms the location group,
 * and a dialog explains missing grants. A shared request counter keeps one loading dialog open
 * across overlapping requests, and onDestroy undoes each registration made in onCreate.
 */
package com.rendalix.car.common.base

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import cn.jzvd.Jzvd

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.bulong.rudeness.RudenessScreenHelper
import com.gyf.immersionbar.ImmersionBar
import com.wellafen.love.utils.SPUtils
import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.rendalix.car.MainActivity
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.event.ReLoginEvent
import com.rendalix.car.common.utils.DateUtil
import com.rendalix.car.common.utils.HandleBackUtil
import com.rendalix.car.common.utils.SingleClickUtils
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.common.view.ProgressDialogs
import com.rendalix.car.login.LoginActivity
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.HotCity
import com.zaaach.citypicker.model.LocatedCity

import java.util.ArrayList
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * P is the concrete presenter. It is created by setPresenter and attached in onCreate, so
 * subclasses may use mPresenter from onViewSetting onward.
 */
abstract class BaseActivity<P : BasePresenter<*>> : AppCompatActivity(),
    BaseView, View.OnClickListener, AMapLocationListener {
    /**
     * P层实例
     */
    lateinit var mPresenter: P

    /**
     * 数据请求框
     */
    lateinit var mLoadingDialog: ProgressDialogs

    /**
     * Set to this in onCreate. onBackPressed reads it to tell whether the screen is MainActivity.
     */
    lateinit var mCurrentActivity: Activity

    //-------高德定位
    var mLocationClient = AMapLocationClient(MyApplication.application)
    /**
     * Assigned in onCreate before any hook runs. Calling startLocation before onCreate throws
     * because this lateinit field is still unset. The client above is built with the application
     * context, so each instance owns its own client.
     */
    lateinit var mLocationOption: AMapLocationClientOption

    /**
     * Filled with five entries by initCityHot during onCreate. Only the Fragment overload of
     * startCityList passes this list to the picker.
     */
    var hotCities = ArrayList<HotCity>()

    /**
     * @return layout布局ID
     */
    abstract fun layoutId(): Int

    /**
     * @return 具体的presenter对象
     */
    abstract fun setPresenter(): P

    /**
     * 是否使用沉浸式
     */
    fun isImmersionBarEnabled(): Boolean {
        // Not open, so this always returns true. Subclasses change the bar through the open
        // initImmersionBar instead.
        return true
    }

    /**
     * 初始化沉浸式
     */
    protected open fun initImmersionBar() {
        ImmersionBar.with(this).init()
    }

    /**
     * Number of HTTP requests still in flight. The loading dialog stays open while it is above
     * zero.
     */
    private var mRequestCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //竖屏锁定
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        mLocationOption = AMapLocationClientOption()

        // The layout is set before the immersion bar and before initView, so views can be found in
        // the hooks.
        setContentView(layoutId())

        //配置初始化沉浸式，默认有
        if (isImmersionBarEnabled()) {
            initImmersionBar()
        }
        //获取具体的Presenter对象
        this.mPresenter = setPresenter()
        // The view is attached before any hook runs, so work started from initData can call back
        // into this screen.
        this.mPresenter.attachView(this)
        this.mPresenter.setContext(this)

        this.mLoadingDialog = ProgressDialogs(this)

        mCurrentActivity = this
        // Removed again in onDestroy, inside a block synchronized on the same list.
        MyApplication.mActivities.add(this)
        // EventBus needs at least one @Subscribe method on a registered object; reLogin fills that
        // need.
        EventBus.getDefault().register(this)

        //业务流程
        onViewSetting(savedInstanceState)
        initCityHot()
        initView()
        initData()

        // Results are delivered to onLocationChanged, which is empty here and meant to be
        // overridden.
        mLocationClient.setLocationListener(this)
    }

    /**
     * Each entry passes the city name, its province, and a code string as the third argument.
     */
    private fun initCityHot() {
        hotCities.add(HotCity("北京", "北京", "101010100"))
        hotCities.add(HotCity("上海", "上海", "101020100"))
        hotCities.add(HotCity("广州", "广东", "101280101"))
        hotCities.add(HotCity("深圳", "广东", "101280601"))
        hotCities.add(HotCity("杭州", "浙江", "101210101"))
    }

    /**
     * Does nothing by default. Screens that start location override this to use the result.
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {}

    /**
     * The located city uses MyApplication.locationCity for both name and province. Unlike the
     * Fragment overload, this one does not set hot cities.
     */
    fun startCityList(fragmentActivity: FragmentActivity, listener: OnPickListener) {
        CityPicker.from(fragmentActivity) //activity或fragment
            .enableAnimation(true)    //开启动画效果
            .setLocatedCity(
                LocatedCity(
                    MyApplication.locationCity,
                    MyApplication.locationCity,
                    MyApplication.locationLat
                )
            )
            .setOnPickListener(listener)
            .show()
    }

    fun startCityList(fragment: Fragment, listener: OnPickListener) {
        CityPicker.from(fragment) //activity或fragment
            .enableAnimation(true)    //开启动画效果
            .setLocatedCity(
                LocatedCity(
                    MyApplication.locationCity,
                    MyApplication.locationCity,
                    MyApplication.locationLat
                )
            )
            .setHotCities(hotCities)   //指定热门城市
            .setOnPickListener(listener)
            .show()
    }

    /**
     * 开启定位
     */
    fun startLocation(isOnceLocation: Boolean) {
        // Without the location group this falls back to a permission request. That request calls
        // this method again with the same flag only when every permission is granted.
        if (isHasPermissions()) {
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //获取一次定位结果
            if (isOnceLocation) {
                // One-shot mode: the client reports a single result.
                mLocationOption.isOnceLocationLatest = true
                mLocationOption.isOnceLocation = true
            } else {
                //持续定位
                mLocationOption.isOnceLocationLatest = false
                // Continuous mode: the client keeps reporting every 5000 ms until stopLocation or
                // onDestroy.
                mLocationOption.isOnceLocation = false
                //设置定位间隔,单位毫秒
                mLocationOption.interval = 5000
            }
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption)
            //启动定位
            mLocationClient.startLocation()
        } else {
            getPermissions(isOnceLocation)
        }
    }

    /**
     * Same as startLocation(true), except its permission fallback retries this no-argument form.
     */
    fun startLocation() {
        if (isHasPermissions()) {
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //获取一次定位结果
            mLocationOption.isOnceLocationLatest = true
            mLocationOption.isOnceLocation = true

            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption)
            //启动定位
            mLocationClient.startLocation()
        } else {
            getPermissions()
        }
    }

    fun isHasPermissions(): Boolean {
        // True only when the whole LOCATION group is granted, not a single permission from it.
        return XXPermissions.isHasPermission(this, Permission.Group.LOCATION)
    }

    /**
     * On a full grant this retries startLocation with the caller's flag. On a partial grant or a
     * denial it shows a dialog whose only action opens system settings. Coming back from settings
     * does not restart location here.
     */
    fun getPermissions(isOnceLocation: Boolean) {
        XXPermissions.with(this)
            .permission(Permission.Group.LOCATION) //权限组
            .request(object : OnPermission {
                override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
                    if (isAll) {
                        startLocation(isOnceLocation)
                    } else {
                        AlertView(
                            "提示", "没有获取定位权限，是否去获取？",
                            "再等等", null, arrayOf("去获取"), this@BaseActivity,
                            AlertView.Style.Alert, object : OnItemClickListener {
                                override fun onItemClick(o: Any, position: Int) {
                                    // "去获取" is the only entry in the others array, so it has index
                                    // 0.
                                    if (position == 0) {
                                        XXPermissions.gotoPermissionSettings(this@BaseActivity)
                                    }
                                }
                            }).show()
                    }
                }

                // Shows the same dialog as a partial grant. The quick flag is not used.
                override fun noPermission(denied: List<String?>, quick: Boolean) {
                    AlertView(
                        "提示", "没有获取定位权限，是否去获取？",
                        "再等等", null, arrayOf("去获取"), this@BaseActivity,
                        AlertView.Style.Alert, object : OnItemClickListener {
                            override fun onItemClick(o: Any, position: Int) {
                                if (position == 0) {
                                    XXPermissions.gotoPermissionSettings(this@BaseActivity)
                                }
                            }
                        }).show()
                }
            })
    }

    /**
     * Same flow as getPermissions(Boolean), but it retries the no-argument startLocation, so a
     * granted retry is always one-shot.
     */
    private fun getPermissions() {
        XXPermissions.with(this)
            .permission(Permission.Group.LOCATION) //权限组
            .request(object : OnPermission {
                override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
                    if (isAll) {
                        startLocation()
                    } else {
                        AlertView(
                            "提示", "没有获取定位权限，是否去获取？",
                            "再等等", null, arrayOf("去获取"), this@BaseActivity,
                            AlertView.Style.Alert, object : OnItemClickListener {
                                override fun onItemClick(o: Any, position: Int) {
                                    if (position == 0) {
                                        XXPermissions.gotoPermissionSettings(this@BaseActivity)
                                    }
                                }
                            }).show()
                    }
                }

                override fun noPermission(denied: List<String?>, quick: Boolean) {
                    AlertView(
                        "提示", "没有获取定位权限，是否去获取？",
                        "再等等", null, arrayOf("去获取"), this@BaseActivity,
                        AlertView.Style.Alert, object : OnItemClickListener {
                            override fun onItemClick(o: Any, position: Int) {
                                if (position == 0) {
                                    XXPermissions.gotoPermissionSettings(this@BaseActivity)
                                }
                            }
                        }).show()
                }
            })
    }

    private fun getCameraPermission() {
        XXPermissions.with(this)
            .permission(Permission.CAMERA) //单个权限
            .request(object : OnPermission {
                override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
                    if (isAll) {
                        startLocation()
                    } else {
                        AlertView(
                            "提示", "没有获取定位权限，是否去获取？",
                            "再等等", null, arrayOf("去获取"), this@BaseActivity,
                            AlertView.Style.Alert, object : OnItemClickListener {
                                override fun onItemClick(o: Any, position: Int) {
                                    if (position == 0) {
                                        XXPermissions.gotoPermissionSettings(this@BaseActivity)
                                    }
                                }
                            }).show()
                    }
                }

                override fun noPermission(denied: List<String?>, quick: Boolean) {
                    AlertView(
                        "提示", "没有获取定位权限，是否去获取？",
                        "再等等", null, arrayOf("去获取"), this@BaseActivity,
                        AlertView.Style.Alert, object : OnItemClickListener {
                            override fun onItemClick(o: Any, position: Int) {
                                if (position == 0) {
                                    XXPermissions.gotoPermissionSettings(this@BaseActivity)
                                }
                            }
                        }).show()
                }
            })
    }

    fun isHasCameraPermissions(): Boolean {
        return XXPermissions.isHasPermission(this, Permission.CAMERA)
    }

    /**
     * Stops updates but keeps the client, so startLocation can run again. onDestroy both stops and
     * destroys it.
     */
    fun stopLocation() {
        mLocationClient.stopLocation()
    }

    /**
     * 页面业务设置
     */
    open fun onViewSetting(savedInstanceState: Bundle?) {

    }

    abstract fun initView()

    abstract fun initData()

    /**
     * The dialog is closed before super.onDestroy. After that the client is stopped and destroyed,
     * the presenter detached, and EventBus unregistered. If onCreate failed before mPresenter was
     * set, detachView throws here.
     */
    override fun onDestroy() {
        this.mLoadingDialog.closeDialog()
        super.onDestroy()

        mLocationClient.stopLocation()
        mLocationClient.onDestroy()
        this.mPresenter.detachView()
        EventBus.getDefault().unregister(this)

        synchronized(MyApplication.mActivities) { MyApplication.mActivities.remove(this) }
    }

    /**
     * The toolbar home button finishes the screen. The item still goes to super, and its result is
     * returned.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item?.itemId
        if (id == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A null view is ignored. A null text is applied as it is.
     */
    fun setText(view: TextView?, text: String?) {
        view?.text = text
    }

    fun setTextHint(view: TextView?, text: String?) {
        view?.hint = text
    }

    override fun onClick(v: View) {
        // The back buttons (back, toolbar_left) skip the fast-click guard, so they always finish
        // the screen. Other clicks are dropped when SingleClickUtils reports a fast repeat, and
        // otherwise go to click.
        if (v.id == R.id.back || v.id == R.id.toolbar_left) {
            finish()
            return
        }
        if (SingleClickUtils.isFastDoubleClick()) {
            return
        }
        click(v)
    }

    /**
     * Hook for clicks that pass the back-button and fast-click checks in onClick. It is empty by
     * default.
     */
    open fun click(v: View) {
    }

    fun drawable(id: Int): Drawable {
        // The !! throws if ContextCompat returns null for the id.
        return ContextCompat.getDrawable(this, id)!!
    }

    fun color(id: Int): Int {
        return ContextCompat.getColor(this, id)
    }

    /*
     * 网络请求处理
     */
    //请求开始
    fun onHttpStart() {
        // Worked example: start, start gives count 2 with the dialog shown once. Complete gives 1,
        // and a second complete gives 0 and closes the dialog. A negative count is reset to 1.
        if (mRequestCount <= 0) {
            mRequestCount = 1
            mLoadingDialog.showDialog()
        } else {
            mRequestCount++
        }
    }

    //请求结束
    fun onHttpComplete() {
        // Extra completes keep the count at 0 and call closeDialog again.
        if (mRequestCount <= 1) {
            mRequestCount = 0
            mLoadingDialog.closeDialog()
        } else {
            mRequestCount--
        }
    }

    /**
     * Reads the stored login flag, which defaults to false. When the flag is false, this shows a
     * toast, opens LoginActivity with false and returns false. Callers must check the result and
     * stop their action.
     */
    fun isLogin(): Boolean {
        val isLogin =
            SPUtils.get(MyApplication.application, Contacts.SP_IS_LOGIN, false) as Boolean
        if (isLogin) {
            return true
        } else {
            ToastUtil.showLong("请先登录，享受优质购物体验~！")
            LoginActivity.start(this, false)
        }
        return false
    }

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always exceeds the 2000 ms window.
     */
    var mPreTime: Long = 0

    override fun onBackPressed() {
        // This special handling applies only on MainActivity while a Jzvd player exists. Every
        // other case goes straight to HandleBackUtil.
        if (mCurrentActivity is MainActivity && Jzvd.CURRENT_JZVD != null) {
            if (Jzvd.CURRENT_JZVD.screen == Jzvd.SCREEN_FULLSCREEN) {
                // When the player is in full screen, Jzvd.backPress gets the press first. If it
                // returns false, the press falls through.
                if (Jzvd.backPress()) {
                    return
                }
            } else {
                // Worked example: a press at 10000 ms with mPreTime 0 gives a gap of 10000, which
                // exceeds 2000, so the toast shows and mPreTime becomes 10000. A press at 11500
                // gives a gap of 1500, which falls through and exits.
                if (System.currentTimeMillis() - mPreTime > 2000) {
                    ToastUtil.showShort("再按一次，退出应用")
                    mPreTime = System.currentTimeMillis()
                    return
                }
            }
        }
        // HandleBackUtil gets the press first. The default back behaviour runs only when it
        // returns false.
        if (!HandleBackUtil.handleBackPress(this)) {
            super.onBackPressed()
        }
    }

    /**
     * 将 时间戳 转换成 Data 类型的字符串
     */
    fun getDataString(time: Long): String {
        // time is in seconds, so it is multiplied by 1000 to get the milliseconds Date expects.
        val date = Date(time * 1000)
        val day = DateUtil.getDayString(date)
        // A day offset of 0, 1 or 2 maps to a word. Any other value, including negative ones, is
        // formatted as month-day.
        when (day) {
            0 -> {
                return "今天"
            }
            1 -> {
                return "明天"
            }
            2 -> {
                return "后天"
            }
            else -> {
                return DateUtil.getDateFormat(date, "MM-dd")
            }
        }
    }

    /**
     * Every living BaseActivity is registered, so each one receives the event on the main thread
     * and calls MainActivity.start. That call runs once per open screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reLogin(event: ReLoginEvent) {
        MyApplication.application.setTag("")
        SPUtils.clear(MyApplication.mobile)
        MainActivity.start(this, -1)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isImmersionBarEnabled()) {
            ImmersionBar.with(this).init()
        }
        // Density is reset with 750f after each configuration change, together with the immersion
        // bar.
        RudenessScreenHelper.resetDensity(this, 750f)
    }


    // 发送短信
    fun sendSMS(number: String, content: String) {
        // SENDTO with an smsto: URI opens an SMS app, and the text goes in the sms_body extra.
        // startActivity throws ActivityNotFoundException if no app handles it.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("smsto:$number")
        intent.putExtra("sms_body", content)
        startActivity(intent)
    }

    //跳转拨打电话
    fun callPhone(number: String) {
        // ACTION_DIAL only fills in the dialer and does not place the call, so the CALL_PHONE
        // permission is not needed.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }
}
