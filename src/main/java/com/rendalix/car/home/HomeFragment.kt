/*
 * Drives the ride-sharing home screen: a passenger/driver tab pair, a promotional banner, start
 * and destination pickers, a card for the user's current route, and emergency and rescue entries.
 * Requests go out through HomePresenter, and the public on…Success methods apply route, notice,
 * user, banner, message-count and rescue data to the screen and to SPUtils preferences. Location
 * arrives over EventBus after MainActivity.startLocation. It is saved to preferences and feeds the
 * start address, the title and, for an in-progress route, location uploads. The active role is
 * held together in isDriver, the application tag and SP_IS_DRIVER, which the tab handlers,
 * initView, setUserVisibleHint and changeToTabOne keep in step.
 */
package com.rendalix.car.home

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.gyf.immersionbar.ImmersionBar
import com.wellafen.love.utils.SPUtils
import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.rendalix.car.MainActivity
import com.rendalix.car.R
import com.rendalix.car.WebActivity
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseFragment
import com.rendalix.car.common.utils.DateUtil
import com.rendalix.car.common.utils.DialogUtil
import com.rendalix.car.common.utils.GlideImageLoader
import com.rendalix.car.common.utils.ImageUtil
import com.rendalix.car.common.utils.SingleClickUtils
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.common.view.TabItem
import com.rendalix.car.map.MapLocationEvent
import com.rendalix.car.mine.certification.VerifyDriverActivity
import com.rendalix.car.mine.certification.VerifyResultActivity
import com.rendalix.car.public_welfare_message.LocationEvent
import com.rendalix.car.public_welfare_message.public_welfare_message_news.NoticeDetailActivity
import com.youth.banner.Banner
import java.util.ArrayList
import java.util.Date
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主界面
 */
class HomeFragment : BaseFragment<HomePresenter>() {
    /**
     * Set in initView from the hosting activity; the cast ties this fragment to MainActivity,
     * whose location and permission helpers it calls.
     */
    lateinit var mainActivity: MainActivity
    /**
     * Start point for a new trip, filled in one of three ways: by a map event, by the first
     * successful location while still null, or by the start-address picker result. The destination
     * button refuses to open until it is set.
     */
    var startAddressData: PoiItem? = null
    /**
     * Id of the route shown on the card, taken from the first route in onRouteSuccess;
     * showDeleteRouteDialog deletes by this id.
     */
    var routeId = -1
    /**
     * pUserId of the shown route; showDeleteRouteDialog compares it with userId, where equal means
     * delete the route and different means cancel the order.
     */
    private var delOrCancelId = 0
    /**
     * Order id of the shown route, sent when the trip is cancelled rather than deleted.
     */
    private var orderId = 0
    /**
     * Id of the signed-in user, set by onUserInfoSuccess and 0 until user info arrives.
     */
    private var userId = 0
    /**
     * Route currently drawn on the card, or null when the card is hidden; its state decides
     * location uploads and its type and flag decide which screen a card tap opens.
     */
    private var mCurrentRouteInfo: Passenger? = null
    /**
     * Last passenger and driver routes; onRouteSuccess clears both and refills only the one for
     * the current role, and passengerClick and ownerClick redraw the card from them.
     */
    private var mPassengerRoute: Passenger? = null
    private var mDriverRoute: Passenger? = null

    /**
     * Active role, read by onRouteSuccess to choose between the passenger and driver route lists.
     */
    private var isDriver = false
    /**
     * Banner entries in page order, so the page index handed to the banner listener indexes this
     * list.
     */
    private var mBannerData: List<ImgBean>? = null
    /**
     * Emergency sheet opened from tvCallPolice; onCallPoliceSuccess dismisses it before opening
     * the dialer.
     */
    private var bottomDialog2: Dialog? = null
    /**
     * Rescue sheet, rebuilt by every onRescueTelSuccess call.
     */
    private var bottomDialog3: Dialog? = null
    /**
     * Notice popup; kept so showNoticeDialog does not open a second popup while one is showing.
     */
    private var noticeDialog: Dialog? = null
    private var bannerDialogNoticeHome: Banner? = null
    private var hasTabChange = false

    /**
     * Status bar tinted green with dark icons; fitsSystemWindows pads the layout below the status
     * bar.
     */
    override fun initImmersionBar() {
        super.immersionBarEnabled()
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.green_2e)
            .statusBarDarkFont(true, 0.2f)
            .init()
    }

    override fun setPresenter(): HomePresenter {
        return HomePresenter()
    }

    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    override fun immersionBarEnabled() = true

    override fun layoutId() = R.layout.fragment_home

    /**
     * Wires the banner, tabs and click targets, aligns the tab with the logged-in role and sets
     * the title from the cached location city. Location handlers run only after the EventBus
     * registration here, which onDestroy undoes.
     */
    override fun initView() {
        mainActivity = activity as MainActivity
        mainActivity.startLocation()
        EventBus.getDefault().register(this)
        home_banner.setImageLoader(GlideImageLoader())
        home_banner.isAutoPlay(true)//设置自动轮播
        home_banner.setDelayTime(4000)//设置轮播时间
        // Only banner entries of type 1 open a web page with their url, other types do nothing,
        // and double taps inside SingleClickUtils' window are ignored.
        home_banner.setOnBannerListener {
            if (!SingleClickUtils.isFastDoubleClick()) {
                if (mBannerData != null) {
                    if (mBannerData!![it].type == 1)
                        WebActivity.start(activity!!, "", mBannerData!![it].url, "")
                }
            }
        }
        //tab 选择
        val mTabEntities = ArrayList<CustomTabEntity>()
        // Tab index 0 is the passenger role and 1 the driver role; every currentTab check in this
        // class relies on that order.
        mTabEntities.add(TabItem("乘客", 0, 0))
        mTabEntities.add(TabItem("车主", 0, 0))
        tablayout.setTabData(mTabEntities)

        // Each of these views is handled in click(v), dispatched on the view id.
        homeSecutrityLayout.setOnClickListener(this)
        startAddress.setOnClickListener(this)
        endAddress.setOnClickListener(this)
        homeMessage.setOnClickListener(this)
        homeRouteLayout.setOnClickListener(this)
        commonRoute.setOnClickListener(this)
        nearbyRoute.setOnClickListener(this)
        crossCityRoute.setOnClickListener(this)
        textViewDelete.setOnClickListener(this)
        tvCallPolice.setOnClickListener(this)
        tvUrgent.setOnClickListener(this)

        // The route card starts hidden and only updateRouteLayout shows it.
        homeRouteLayout.visibility = View.GONE

        // identityType 1 selects the passenger tab and any other value the driver tab; the tag,
        // isDriver and SP_IS_DRIVER are set alongside so they agree with the tab.
        if (MyApplication.isLogin()) {
            if (MyApplication.identityType == 1) {
                MyApplication.application.tag = "passengerId" + MyApplication.account
                tablayout.currentTab = 0
                isDriver = false
                SPUtils.put(activity!!, Contacts.SP_IS_DRIVER, false)
            } else {
                MyApplication.application.tag = "driverId" + MyApplication.account
                tablayout.currentTab = 1
                isDriver = true
                SPUtils.put(activity!!, Contacts.SP_IS_DRIVER, true)
            }
        }

        // On a tab change the route is re-requested, then the role switch runs at once if location
        // permission is held, or after the permission request otherwise. Logged-out users get a
        // login prompt and are put back on tab 0.
        tablayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                if (MyApplication.isLogin()) {
                    // Sent before isDriver changes; onRouteSuccess reads isDriver when the result
                    // is applied, not when the request goes out.
                    mPresenter.requestMyRoute(false)
                    if (position == 0) {
                        if (mainActivity.isHasPermissions()) {
                            passengerClick()
                        } else {
                            passengerPermission()
                        }
                    } else {
                        if (mainActivity.isHasPermissions()) {
                            ownerClick()
                        } else {
                            ownerPermission()
                        }
                    }
                    hasTabChange = !hasTabChange
                } else {
                    DialogUtil.showLoginHintDialog(this@HomeFragment)
                    tablayout.currentTab = 0
                    SPUtils.put(activity!!, Contacts.SP_IS_DRIVER, false)
                }


            }

            override fun onTabReselect(position: Int) {}
        })
        // The spinner closes at once rather than when data arrives. Banner, notices and location
        // reload for everyone; user info and route only when logged in, otherwise the tag and card
        // are cleared.
        smartRefresh.setOnRefreshListener {
            it.finishRefresh()
            mPresenter.requestBanner()
            mPresenter.requestNoticeList("1")
            mainActivity.startLocation()
            if (MyApplication.isLogin()) {
                mPresenter.requestUserInfo(false)
                mPresenter.requestMyRoute(true)
            } else {
                MyApplication.application.tag = ""
                mCurrentRouteInfo = null
                homeRouteLayout.visibility = View.GONE
            }

        }
        // When the name contains 市 or 县 and is longer than two characters its last character is
        // dropped, e.g. 紫阳县 becomes 紫阳 and the title 紫阳公益顺风车; a two-character name is kept whole.
        var tempCity = MyApplication.locationCity

        if ((tempCity.contains("市", true) || tempCity.contains("县", true)) && tempCity.length > 2) {
            tempCity = tempCity.substring(0, tempCity.length - 1)
        }
        homeTitle.text = "${tempCity}公益顺风车"
    }

    /**
     * 乘客action
     */
    private fun passengerClick() {
        // Switches to the passenger role with no verification check and redraws the card from the
        // cached passenger route, hiding the card when none is cached; the tag is set only for a
        // non-empty account.
        isDriver = false
        SPUtils.put(activity!!, Contacts.SP_IS_DRIVER, false)
        if (MyApplication.account.isNotEmpty())
            MyApplication.application.tag = "passengerId" + MyApplication.account
        mPassengerRoute?.let {
            updateRouteLayout(it)
        } ?: let {
            homeRouteLayout.visibility = View.GONE
        }
    }

    /**
     * 乘客 权限
     */
    private fun passengerPermission() {
        // Asks for the location permission group. A full grant switches to the passenger role,
        // while a partial grant or a denial shows the same prompt, whose 去获取 entry (position 0)
        // opens the permission settings and leaves the role unchanged.
        XXPermissions.with(mainActivity)
            .permission(Permission.Group.LOCATION)
            .request(object : OnPermission {
                override fun hasPermission(granted: List<String>, isAll: Boolean) {
                    if (isAll) {
                        passengerClick()
                    } else {
                        AlertView(
                            "提示",
                            "没有获取定位权限，是否去获取？",
                            "再等等",
                            null,
                            arrayOf("去获取"),
                            mainActivity,
                            AlertView.Style.Alert,
                            OnItemClickListener { _, position ->
                                if (position == 0) XXPermissions.gotoPermissionSettings(mainActivity)
                            }
                        )
                            .show()
                    }
                }

                override fun noPermission(denied: List<String>, quick: Boolean) {
                    AlertView(
                        "提示",
                        "没有获取定位权限，是否去获取？",
                        "再等等",
                        null,
                        arrayOf("去获取"),
                        mainActivity,
                        AlertView.Style.Alert,
                        OnItemClickListener { _, position ->
                            if (position == 0) XXPermissions.gotoPermissionSettings(mainActivity)
                        }
                    )
                        .show()
                }
            })
    }

    /**
     * 车主 action
     */
    private fun ownerClick() {
        // The driver role is set first and finished only after checkUserStatus(false). Status 1
        // redraws the card from the cached driver route, and 0, 2, -10 and -1 fall back to the
        // passenger tab through changeToTabOne. Any other value leaves the driver role set without
        // a redraw.
        isDriver = true
        SPUtils.put(activity!!, Contacts.SP_IS_DRIVER, true)
        if (MyApplication.account.isNotEmpty())
            MyApplication.application.tag = "driverId" + MyApplication.account

        if (checkUserStatus(false)) {
            mDriverRoute?.let {
                updateRouteLayout(it)
            } ?: let {
                homeRouteLayout.visibility = View.GONE
            }
        }


    }

    /**
     * 车主 权限
     */
    private fun ownerPermission() {
        // Same permission flow as passengerPermission, ending in ownerClick on a full grant.
        XXPermissions.with(mainActivity)
            .permission(Permission.Group.LOCATION)
            .request(object : OnPermission {
                override fun hasPermission(granted: List<String>, isAll: Boolean) {
                    if (isAll) {
                        ownerClick()
                    } else {
                        AlertView(
                            "提示",
                            "没有获取定位权限，是否去获取？",
                            "再等等",
                            null,
                            arrayOf("去获取"),
                            mainActivity,
                            AlertView.Style.Alert,
                            OnItemClickListener { _, position ->
                                if (position == 0) XXPermissions.gotoPermissionSettings(mainActivity)
                            }
                        )
                            .show()
                    }
                }

                override fun noPermission(denied: List<String>, quick: Boolean) {
                    AlertView(
                        "提示",
                        "没有获取定位权限，是否去获取？",
                        "再等等",
                        null, arrayOf("去获取"),
                        mainActivity,
                        AlertView.Style.Alert,
                        OnItemClickListener { _, position ->
                            if (position == 0) XXPermissions.gotoPermissionSettings(mainActivity)
                        }
                    )
                        .show()
                }
            })

    }

    /**
     * First load: banner and notice list always, user info and route (with true) only when logged
     * in; otherwise the tag is cleared and the card hidden.
     */
    override fun initData() {
        mPresenter.requestBanner()
        mPresenter.requestNoticeList("1")
        if (MyApplication.isLogin()) {
            mPresenter.requestUserInfo(false)
            mPresenter.requestMyRoute(true)
        } else {
            MyApplication.application.tag = ""
            mCurrentRouteInfo = null
            homeRouteLayout.visibility = View.GONE
        }

    }

    override fun onResume() {
        super.onResume()
        // Refreshes user info, route and unread count when visible and logged in. The else branch
        // also runs for a logged-in user while hidden, clearing the tag and hiding the card until
        // a route result redraws it.
        if (!isHidden && MyApplication.isLogin()) {
            mPresenter.requestUserInfo(false)
            mPresenter.requestMyRoute(false)
            mPresenter.requestMsgCount()
        } else {
            MyApplication.application.tag = ""
            mCurrentRouteInfo = null
            homeRouteLayout.visibility = View.GONE
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Restarts the banner stopped in onStop and refreshes the route each time the fragment is
        // shown again.
        if (!hidden) {
            home_banner.startAutoPlay()
            if (MyApplication.isLogin()) {
                mPresenter.requestMyRoute(false)
            } else {
                MyApplication.application.tag = ""
                mCurrentRouteInfo = null
                homeRouteLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Repeats initView's role sync whenever the fragment becomes visible, so the tab follows
     * identityType rather than the tab the user last picked.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (MyApplication.isLogin()) {
                if (MyApplication.identityType == 1) {
                    MyApplication.application.tag = "passengerId" + MyApplication.account
                    tablayout.currentTab = 0
                    isDriver = false
                    SPUtils.put(activity!!, Contacts.SP_IS_DRIVER, false)
                } else {
                    MyApplication.application.tag = "driverId" + MyApplication.account
                    tablayout.currentTab = 1
                    isDriver = true
                    SPUtils.put(activity!!, Contacts.SP_IS_DRIVER, true)
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        home_banner.stopAutoPlay()
    }

    /**
     * 地图gps地址解析回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMapLocation(mapLocationEvent: MapLocationEvent) {
        // Events with an empty message are ignored. poiItem is kept by reference as
        // startAddressData, so rewriting its cityName below also changes the stored start point.
        if (mapLocationEvent.message.isNotEmpty()) {
            startAddressData = mapLocationEvent.poiItem
            val city = mapLocationEvent.poiItem.cityName
            val address = mapLocationEvent.poiItem.title
            // This prefecture name is replaced by 恩施 in both the text and the item. Other cities
            // are prefixed only when the title lacks them, e.g. city 紫阳县 with title 紫阳县金陵中学 shows
            // just the title.
            if (city.contains("恩施土家族苗族自治州")) {
                mapLocationEvent.poiItem.cityName = "恩施"
                setText(startAddress, "出发地： 恩施 $address")
            } else {
                val containsCity = address.contains(city)
                if (containsCity) {
                    setText(startAddress, "出发地： $address")
                } else {
                    setText(startAddress, "出发地： $city$address")
                }
            }
            // The hint always joins city and title with a space, even when the shown text was
            // shortened.
            setTextHint(
                startAddress,
                "出发地： ${mapLocationEvent.poiItem.cityName} ${mapLocationEvent.poiItem.title}"
            )
        }

    }

    /**
     *  定位回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLocation(locationEvent: LocationEvent) {
        if (locationEvent.location != null) {
            // Only results with errorCode 0 are used; each saved field is read back later by the
            // rescue lookup in click and by onRescueTelSuccess.
            if (locationEvent.location.errorCode == 0) {
                SPUtils.put(
                    activity!!,
                    Contacts.SP_LOCATION_LAT,
                    locationEvent.location.latitude.toString()
                )
                SPUtils.put(
                    activity!!,
                    "SP_LOCATION_LON",
                    locationEvent.location.longitude.toString()
                )
                SPUtils.put(
                    activity!!,
                    Contacts.SP_LOCATION_PROV,
                    locationEvent.location.province
                )

                SPUtils.put(
                    activity!!,
                    "SP_LOCATION_CITY",
                    locationEvent.location.city
                )


                // The district is saved only when it contains 市 or 县, otherwise an empty string is
                // saved; tvUrgent then queries rescue data by city instead of district.
                if (locationEvent.location.district.contains("市") || locationEvent.location.district.contains(
                        "县"
                    )
                ) {
                    SPUtils.put(
                        activity!!,
                        Contacts.SP_LOCATION_District,
                        locationEvent.location.district
                    )
                } else {
                    SPUtils.put(activity!!, Contacts.SP_LOCATION_District, "")
                }


                SPUtils.put(
                    activity!!,
                    Contacts.SP_LOCATION_POINAME,
                    locationEvent.location.poiName
                )
                // Display prefers such a district, e.g. district 紫阳县 gives title 紫阳公益顺风车 and label
                // 紫阳救援; any other district falls back to the location city.
                val city =
                    if (locationEvent.location.district.contains("市") || locationEvent.location.district.contains(
                            "县"
                        )
                    ) {
                        locationEvent.location.district
                    } else {
                        locationEvent.location.city
                    }
                // A start point set by the picker or a map event is not replaced by later
                // locations; only a location arriving while none is set builds one from its
                // coordinates and POI name.
                if (startAddressData == null) {
                    val address = locationEvent.location.poiName
                    if (city.contains("恩施土家族苗族自治州")) {
                        locationEvent.location.city = "恩施"
                        setText(startAddress, "出发地： 恩施 $address")
                    } else {
                        val containsCity = address.contains(city)
                        if (containsCity) {
                            setText(startAddress, "出发地： $address")
                        } else {
                            setText(startAddress, "出发地： $city${locationEvent.location.poiName}")
                        }
                    }
                    setTextHint(
                        startAddress,
                        "出发地： $city ${locationEvent.location.poiName}"
                    )
                    // The PoiItem gets an empty id and snippet; only the point, POI name and
                    // cityName are filled.
                    startAddressData = PoiItem(
                        "", LatLonPoint(
                            locationEvent.location.latitude,
                            locationEvent.location.longitude
                        ), locationEvent.location.poiName, ""
                    )
                    startAddressData?.cityName = city
                }

                var tempCity = city
                if ((city.contains("市", true) || city.contains("县", true)) && city.length > 2) {
                    tempCity = city.substring(0, city.length - 1)
                }

                homeTitle.text = "${tempCity}公益顺风车"
                tvUrgent.text = "${tempCity}救援"

                // Uploads happen only while more than one activity is tracked and the card holds a
                // route with state 1. The order id comes from SP_ORDER_ID, not from the orderId
                // field, and latitude 34.5 with longitude 113.7 is sent as "34.5,113.7".
                if (MyApplication.mActivities.size > 1) {

                    val orderId = SPUtils.get(activity!!, Contacts.SP_ORDER_ID, "").toString()
                    if (mCurrentRouteInfo != null && mCurrentRouteInfo!!.state == 1) {
                        val address = "${locationEvent.location.city} ${locationEvent.location.poiName}"
                        val longLat = String.format("%s,%s",locationEvent.location.latitude.toString(),locationEvent.location.longitude.toString())
                        mPresenter.upLocation(orderId, address,longLat)
                    }

                }
            }

        }
    }


    /**
     * 验证身份
     */
    fun checkUserStatus(isPassenger: Boolean): Boolean {
        // Passenger checks read PASSGER_VERIFY_STATUS and driver checks DRIVER_VERIFY_STATUS, both
        // -1 when never stored. 1 passes, 0 and 2 show a toast, and -10 (written by
        // onUserInfoSuccess when no record exists) and -1 show the verification dialog. Any other
        // value returns false with no message.
        if (isPassenger) {
            when (SPUtils.get(MyApplication.application, Contacts.PASSGER_VERIFY_STATUS, -1)) {
                1 -> return true
                0 -> {
                    ToastUtil.showLong("实名认证正在审核中")
                    return false
                }
                2 -> {
                    ToastUtil.showLong("实名认证审核失败，请重新认证")
                    return false
                }
                -10, -1 -> {
                    showVerifyHintDialog("实名")
                    return false
                }
            }
        } else {
            // A failed driver check also pulls the screen back to the passenger tab, so callers
            // passing false can see the tab change.
            when (SPUtils.get(MyApplication.application, Contacts.DRIVER_VERIFY_STATUS, -1)) {
                1 -> {
                    // A passing driver check stores SP_IS_DRIVER as true again.
                    SPUtils.put(activity!!, Contacts.SP_IS_DRIVER, true)
                    return true
                }
                0 -> {
                    ToastUtil.showLong("车主认证正在审核中")
                    changeToTabOne()
                    return false
                }
                2 -> {
                    ToastUtil.showLong("车主认证审核失败，请重新认证")
                    changeToTabOne()
                    return false
                }
                -10, -1 -> {
                    showVerifyHintDialog("车主")
                    changeToTabOne()
                    return false
                }
            }
        }

        return false
    }

    /**
     * The tab, the role (isDriver and the tag), the stored role flag and the route request are
     * changed together, so the preference and the fetched route always match the passenger tab.
     */
    private fun changeToTabOne() {
        tablayout.currentTab = 0
        isDriver = false
        if (MyApplication.account.isNotEmpty())
            MyApplication.application.tag = "passengerId" + MyApplication.account
        SPUtils.put(activity!!, Contacts.SP_IS_DRIVER, false)
        mPresenter.requestMyRoute(false)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the start-address picker is started for a result, so only RESULT_CODE_START_ADDRESS
        // is handled. The chosen item becomes the start point and is shown with the same
        // city-prefix rule as the location handlers.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                Contacts.RESULT_CODE_START_ADDRESS -> {
                    startAddressData =
                        data.getParcelableExtra(Contacts.RESULT_INTENT_START_DATA)
                    if (startAddressData?.title?.contains(startAddressData?.cityName!!)!!) {
                        setText(startAddress, "出发地： ${startAddressData?.title}")
                    } else {
                        setText(
                            startAddress,
                            "出发地： ${startAddressData?.cityName}${startAddressData?.title}"
                        )
                    }


                    setTextHint(
                        startAddress,
                        "出发地： ${startAddressData?.cityName} ${startAddressData?.title}"
                    )
                }
            }
        }
    }


    /**
     * Only the first route of the current role's list is used. Its type is set to 2 for driver or
     * 1 for passenger so a card tap picks the matching order screen, and its id, pUserId and
     * orderId feed the delete dialog. An empty list hides the card but keeps routeId,
     * delOrCancelId and orderId.
     */
    fun onRouteSuccess(data: RouteList) {
        mDriverRoute = null
        mPassengerRoute = null
        if (isDriver) {
            if (data.driver.size > 0) {
                mDriverRoute = data.driver[0]
                mDriverRoute?.type = 2
                routeId = data.driver[0].id
                delOrCancelId = data.driver[0].pUserId
                orderId = data.driver[0].orderId
                updateRouteLayout(mDriverRoute!!)
            } else {
                mCurrentRouteInfo = null
                homeRouteLayout.visibility = View.GONE
            }
        } else {
            if (data.passenger.size > 0) {
                mPassengerRoute = data.passenger[0]
                mPassengerRoute?.type = 1
                routeId = data.passenger[0].id
                delOrCancelId = data.passenger[0].pUserId
                orderId = data.passenger[0].orderId
                updateRouteLayout(mPassengerRoute!!)
            } else {
                mCurrentRouteInfo = null
                homeRouteLayout.visibility = View.GONE
            }
        }

    }

    /**
     * Keeps notices whose valid_start to valid_end window in seconds contains now, both ends
     * inclusive, e.g. start 1000, end 2000 and now 2000 is kept. Each kept notice adds its first
     * thumb, so images and notices stay index-aligned for the popup's click handler.
     */
    fun onNoticeListSuccess(data: List<NoticeItem>) {
        val imageList: MutableList<String> = mutableListOf()
        val activeList: MutableList<NoticeItem> = mutableListOf()
        for (i in data.indices) {
            val currentTime = System.currentTimeMillis() / 1000
            if (currentTime >= data[i].valid_start && currentTime <= data[i].valid_end) {
                imageList.add(data[i].thumbs[0])
                activeList.add(data[i])
            }

        }
        if (imageList.size > 0) {
            showNoticeDialog(imageList, activeList)
        }
    }

    /**
     * Stores both verification statuses for checkUserStatus and the emergency entries. A driver
     * record counts only with a status other than -10 and a non-empty mobile; otherwise
     * DRIVER_VERIFY_STATUS becomes -10. Driver status 1 also sets SP_IS_DRIVER.
     */
    fun onUserInfoSuccess(data: UserInfoBean) {
        userId = data.user.id
        var identityStatus = -1
        var verifyStatus = -1
        if (data.driver.status.toString() != "-10" && data.driver.mobile.isNotEmpty()) {
            verifyStatus = data.driver.status
            if (verifyStatus == 1) {
                SPUtils.put(MyApplication.application, Contacts.SP_IS_DRIVER, true)
            }

            SPUtils.put(MyApplication.application, Contacts.DRIVER_VERIFY_STATUS, verifyStatus)
            identityStatus = 1
        } else {
            SPUtils.put(MyApplication.application, Contacts.DRIVER_VERIFY_STATUS, -10)
            identityStatus = 0
        }
        // verifyStatus is overwritten here, so INTENT_ID_VERIFY_STATUS ends up holding the passenger
        // status when a passenger record exists. It holds the driver status only when there is no
        // passenger record, and -1 when neither record exists. INTENT_ID_STATUS records only
        // whether a driver record exists (1) or not (0).
        if (data.passenger.status.toString() != "-10" && data.passenger.id_card.isNotEmpty()) {
            verifyStatus = data.passenger.status

            SPUtils.put(MyApplication.application, Contacts.PASSGER_VERIFY_STATUS, verifyStatus)
            // The face image is saved only for a passenger record with a non-empty id_card and a
            // status other than -10.
            SPUtils.put(MyApplication.application, Contacts.ID_FACE_IMG, data.passenger.id_face_img)
        } else {
            SPUtils.put(MyApplication.application, Contacts.PASSGER_VERIFY_STATUS, -10)
        }
        SPUtils.put(MyApplication.application, Contacts.INTENT_ID_STATUS, identityStatus)
        SPUtils.put(MyApplication.application, Contacts.INTENT_ID_VERIFY_STATUS, verifyStatus)

        SPUtils.put(MyApplication.application, Contacts.SP_AVATAR, data.user.avator)
        SPUtils.put(MyApplication.application, Contacts.SP_NICKNAME, data.user.nickname)
    }

    /**
     * Fills the card from a route and makes it the current one. goTime and goTimeRange are seconds
     * scaled to milliseconds, so goTime 3600 becomes a Date one hour after the epoch before
     * DateUtil formats it as HH:mm.
     */
    @SuppressLint("SetTextI18n")
    private fun updateRouteLayout(route: Passenger) {
        setText(routeDate, getDataString(route.goTime))

        val dateTime = DateUtil.getDateFormat(Date(route.goTime * 1000), "HH:mm")
        val dateTimeRange = DateUtil.getDateFormat(Date(route.goTimeRange * 1000), "HH:mm")
        setText(routeTime, "$dateTime - $dateTimeRange")
        // maxSeat is shown with 人, e.g. 3 gives 3人.
        setText(
            routePersonCount,
            String.format("%d人", route.maxSeat)
        )

        val startAddress = route.startPoint
        val endAddress = route.endPoint

        //紫阳县 紫阳县金陵中学
        //重复地址处理
        val startLeft = startAddress.split(" ")[0]
        // Points are read as city and place split by a space. The place alone is shown when it
        // already contains the city; otherwise both are joined, so 紫阳县 金陵中学 gives 紫阳县金陵中学.
        val startRight = startAddress.split(" ")[1]
        var startDescription = if (startRight.contains(startLeft)) startRight else {
            "$startLeft$startRight"
        }

        val endLeft = endAddress.split(" ")[0]
        val endRight = endAddress.split(" ")[1]
        var endDescription = if (endRight.contains(endLeft)) endRight else {
            "$endLeft$endRight"
        }

        setText(routeDesc, "$startDescription - $endDescription")

        // The background is reset to green first so the red of an earlier overdue route does not
        // carry over.
        routeStatus.setBackgroundResource(R.drawable.shape_rectangle_green_r2)
        // flag 1 takes precedence over state. With any other flag, states other than 0 and 1 leave
        // the label's previous text.
        if (route.flag == 1)
            setText(routeStatus, "已发布")
        else when (route.state) {
            0 -> setText(routeStatus, "未开始")
            1 -> setText(routeStatus, "进行中")
        }
        // Overdue applies only to a published route that has not started, replacing the text with
        // 已过期 on red.
        if (route.flag == 1 && route.state == 0 && route.isOverdue == 1) {
            routeStatus.setBackgroundResource(R.drawable.shape_rectangle_red_r2)
            setText(routeStatus, "已过期")
        }

        homeRouteLayout.visibility = View.VISIBLE

        // startLocation gets false for an in-progress route (state 1) and true otherwise.
        mCurrentRouteInfo = route
        if (mCurrentRouteInfo!!.state == 1){
            mainActivity.startLocation(false)
        }else{
            mainActivity.startLocation(true)
        }

    }

    fun onBannerSuccess(data: BannerBean) {
        // Saves the rescue phone number, then replaces the banner images; mBannerData is set
        // before start so page indexes match the click handler.
        SPUtils.put(MyApplication.application, Contacts.SP_RESCUE_TEL, data.rescueTel)

        mBannerData = data.img
        home_banner.setImages(data.img)
        home_banner.start()


    }

    fun onMsgCountSuccess(num: Int) {
        // The unread hint shows for any positive count; ?. skips the update when the view is
        // absent.
        if (num > 0) {
            himeMsgHint?.visibility = View.VISIBLE
        } else {
            himeMsgHint?.visibility = View.GONE
        }

    }

    /**
     * Only hides the card; mCurrentRouteInfo and the stored route ids stay as they were.
     */
    fun onDeleteStrokeSuccess() {
        homeRouteLayout.visibility = View.GONE
    }

    /**
     * Any HomeEventMsg triggers a route refresh; the event's content is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRouteStatusChange(tag: HomeEventMsg) {
        mPresenter.requestMyRoute(false)
    }

    /**
     * Button 0 (去认证) opens driver verification with the stored passenger status for 车主, and the
     * real-name result screen for 实名; other verifyType values do nothing.
     */
    private fun showVerifyHintDialog(verifyType: String) {
        AlertView(
            "提示",
            "您还没有进行${verifyType}认证，是否认证？",
            "再等等",
            null, arrayOf("去认证"),
            activity,
            AlertView.Style.Alert,
            OnItemClickListener { o, position ->
                when (position) {
                    0 -> {
                        if (verifyType == "车主") {
                            val passengerVerifyStatus =
                                SPUtils.get(
                                    MyApplication.application,
                                    Contacts.PASSGER_VERIFY_STATUS,
                                    -1
                                ) as Int
                            startActivity(
                                Intent(
                                    activity,
                                    VerifyDriverActivity::class.java
                                ).putExtra(
                                    Contacts.PASSGER_VERIFY_STATUS,
                                    passengerVerifyStatus
                                )
                            )
                        } else if (verifyType == "实名") {
                            startActivity(
                                Intent(
                                    activity,
                                    VerifyResultActivity::class.java
                                )
                            )
                        }

                    }
                }
            }).show()
    }

    /**
     * A popup is built only when none exists or the existing one is not showing, so notice data
     * arriving while one is on screen is dropped. Only the rebuild branch keeps its banner in
     * bannerDialogNoticeHome; tapping page i opens the detail for items[i].
     */
    private fun showNoticeDialog(data: MutableList<String>, items: MutableList<NoticeItem>) {
        if (noticeDialog != null) {
            if (!noticeDialog!!.isShowing) {
                noticeDialog = Dialog(activity!!, R.style.BottomDialogLoveValue)
                val view =
                    LayoutInflater.from(activity)
                        .inflate(R.layout.dialog_notice_home, null)
                noticeDialog?.setContentView(view)
                val ivCloseDialogNoticeHome = view.findViewById<ImageView>(R.id.ivCloseDialogNoticeHome)
                ivCloseDialogNoticeHome.setOnClickListener {
                    noticeDialog!!.dismiss()
                }
                bannerDialogNoticeHome =
                    view.findViewById<Banner>(R.id.bannerDialogNoticeHome)
                bannerDialogNoticeHome!!.setImageLoader(GlideImageLoader())
                bannerDialogNoticeHome!!.isAutoPlay(false)//设置自动轮播

                bannerDialogNoticeHome!!.setImages(data)
                bannerDialogNoticeHome!!.setOnBannerListener {
                    val intent = Intent(activity, NoticeDetailActivity::class.java)
                    intent.putExtra("notice_id", items[it].id.toString())
                    startActivity(intent)
                }
                bannerDialogNoticeHome!!.start()


                // layoutParams is read after setContentView has attached the view, then widened to
                // the full screen width.
                val layoutParams = view.layoutParams
                layoutParams!!.width = resources.displayMetrics.widthPixels
                view.layoutParams = layoutParams
                noticeDialog?.window?.setGravity(Gravity.CENTER)
                noticeDialog?.setCanceledOnTouchOutside(true)
                noticeDialog?.window?.setWindowAnimations(R.style.BottomDialogLoveValue_Animation)
                noticeDialog?.show()
            }
        } else {
            noticeDialog = Dialog(activity!!, R.style.BottomDialogLoveValue)
            val view =
                LayoutInflater.from(activity)
                    .inflate(R.layout.dialog_notice_home, null)
            noticeDialog?.setContentView(view)
            val ivCloseDialogNoticeHome = view.findViewById<ImageView>(R.id.ivCloseDialogNoticeHome)
            ivCloseDialogNoticeHome.setOnClickListener {
                noticeDialog!!.dismiss()
            }
            val bannerDialogNoticeHome =
                view.findViewById<Banner>(R.id.bannerDialogNoticeHome)
            bannerDialogNoticeHome.setImageLoader(GlideImageLoader())
            bannerDialogNoticeHome.isAutoPlay(false)//设置自动轮播
            bannerDialogNoticeHome.setImages(data)
            bannerDialogNoticeHome.setOnBannerListener {
                val intent = Intent(activity, NoticeDetailActivity::class.java)
                intent.putExtra("notice_id", items[it].id.toString())
                startActivity(intent)
            }
            bannerDialogNoticeHome.start()

            val layoutParams = view.layoutParams
            layoutParams!!.width = resources.displayMetrics.widthPixels
            view.layoutParams = layoutParams
            noticeDialog?.window?.setGravity(Gravity.CENTER)
            noticeDialog?.setCanceledOnTouchOutside(true)
            noticeDialog?.window?.setWindowAnimations(R.style.BottomDialogLoveValue_Animation)
            noticeDialog?.show()
        }
    }

    /**
     * Every action except the route card and the delete button needs a login, else a login prompt
     * shows. Route and address actions also pass checkUserStatus for the current tab's role, which
     * on tab 1 may switch the tab back.
     */
    override fun click(v: View) {
        super.click(v)
        when (v.id) {
            R.id.crossCityRoute -> {
                if (MyApplication.isLogin()) {
                    if (checkUserStatus(if (tablayout.currentTab == 0) true else false))
                        startActivity(Intent(activity, NearlyRouteActivity::class.java))
                } else {
                    DialogUtil.showLoginHintDialog(this)
                }
            }
            R.id.commonRoute -> {
                if (MyApplication.isLogin()) {
                    if (checkUserStatus(if (tablayout.currentTab == 0) true else false))
                        startActivity(Intent(activity, CommonRouteActivity::class.java))
                } else {
                    DialogUtil.showLoginHintDialog(this)
                }
            }
            // Opens the same screen as crossCityRoute, but with INTENT_TYPE set to true.
            R.id.nearbyRoute -> {
                if (MyApplication.isLogin()) {
                    if (checkUserStatus(if (tablayout.currentTab == 0) true else false))
                        startActivity(
                            Intent(
                                activity,
                                NearlyRouteActivity::class.java
                            ).putExtra(Contacts.INTENT_TYPE, true)
                        )
                } else {
                    DialogUtil.showLoginHintDialog(this)
                }
            }
            // The picked address returns through onActivityResult under RESULT_CODE_START_ADDRESS.
            R.id.startAddress -> {
                if (MyApplication.isLogin()) {
                    if (checkUserStatus(if (tablayout.currentTab == 0) true else false))
                        startActivityForResult(
                            Intent(
                                activity,
                                SelectAddressActivity::class.java
                            ), Contacts.RESULT_CODE_START_ADDRESS
                        )
                } else {
                    DialogUtil.showLoginHintDialog(this)
                }
            }
            // The destination picker receives the start point, so startAddressData must be set
            // first.
            R.id.endAddress -> {
                if (MyApplication.isLogin()) {
                    if (checkUserStatus(if (tablayout.currentTab == 0) true else false))
                        if (startAddressData != null) {
                            startActivity(
                                Intent(
                                    activity,
                                    SelectAddressActivity::class.java
                                ).putExtra(
                                    Contacts.INTENT_START_DATA,
                                    startAddressData
                                )
                            )
                        } else {
                            ToastUtil.showShort("请选择出发地")
                        }
                } else {
                    DialogUtil.showLoginHintDialog(this)
                }
            }
            R.id.homeMessage -> {
                if (MyApplication.isLogin()) {
                    startActivity(Intent(activity, MessageCenterActivity::class.java))

                } else {
                    DialogUtil.showLoginHintDialog(this)
                }
            }
            // The emergency sheet needs passenger status 1 whatever the tab. A new dialog is built
            // on each tap and kept in bottomDialog2 for onCallPoliceSuccess.
            R.id.tvCallPolice -> {
                if (MyApplication.isLogin()) {
                    when (SPUtils.get(
                        MyApplication.application,
                        Contacts.PASSGER_VERIFY_STATUS,
                        -1
                    ) as Int) {
                        1 -> {
                            bottomDialog2 = Dialog(activity!!, R.style.BottomDialogLoveValue)
                            val view =
                                LayoutInflater.from(activity)
                                    .inflate(R.layout.bottom_security_2, null)
                            bottomDialog2?.setContentView(view)
                            val ivSecurityClose = view.findViewById<ImageView>(R.id.ivSecurityClose)
                            ivSecurityClose.setOnClickListener {
                                bottomDialog2!!.dismiss()
                            }
                            val btnPolice = view.findViewById<Button>(R.id.btnPolice)
                            btnPolice.setOnClickListener {
                                if (MyApplication.isLogin()) {
                                    mPresenter.sendRescueMsg(true)
                                } else {
                                    DialogUtil.showLoginHintDialog(this)
                                }
                            }
                            val layoutParams = view.layoutParams
                            layoutParams!!.width = resources.displayMetrics.widthPixels
                            view.layoutParams = layoutParams
                            bottomDialog2?.window?.setGravity(Gravity.BOTTOM)
                            bottomDialog2?.setCanceledOnTouchOutside(true)
                            bottomDialog2?.window?.setWindowAnimations(R.style.BottomDialogLoveValue_Animation)
                            bottomDialog2?.show()

                        }
                        else -> {
                            ToastUtil.showShort("请先完成实名认证!")
                        }
                    }
                } else {
                    DialogUtil.showLoginHintDialog(this)
                }
            }
            // flag 1 opens matching with a RouteBean whose times are scaled to milliseconds and
            // whose type is the account's identityType. Other flags open the order screen for the
            // route type (1 passenger, 2 driver) set in onRouteSuccess.
            R.id.homeRouteLayout -> {
                if (mCurrentRouteInfo != null) {
                    if (mCurrentRouteInfo!!.type == 1) {
                        if (mCurrentRouteInfo!!.flag == 1) {
                            val info = RouteBean()
                            info.seat = mCurrentRouteInfo!!.seat
                            info.start_point = handleAddress(mCurrentRouteInfo!!.startPoint)
                            info.end_point = handleAddress(mCurrentRouteInfo!!.endPoint)
                            info.go_time = mCurrentRouteInfo!!.goTime * 1000
                            info.go_time_range = mCurrentRouteInfo!!.goTimeRange * 1000
                            info.id = mCurrentRouteInfo!!.id
                            info.type = MyApplication.identityType
                            startActivity(
                                Intent(
                                    activity,
                                    MatchingRouteActivity::class.java
                                ).putExtra(Contacts.INTENT_ROUTE_INFO, info)
                            )
                        } else {
                            startActivity(
                                Intent(
                                    activity,
                                    PassengerOrderActivity::class.java
                                ).putExtra(Contacts.INTENT_ROUTE_ID, mCurrentRouteInfo?.id)
                            )
                        }

                    } else {
                        if (mCurrentRouteInfo!!.flag == 1) {
                            val info = RouteBean()
                            info.seat = mCurrentRouteInfo!!.seat
                            info.start_point = handleAddress(mCurrentRouteInfo!!.startPoint)
                            info.end_point = handleAddress(mCurrentRouteInfo!!.endPoint)
                            info.go_time = mCurrentRouteInfo!!.goTime * 1000
                            info.go_time_range = mCurrentRouteInfo!!.goTimeRange * 1000
                            info.id = mCurrentRouteInfo!!.id
                            info.type = MyApplication.identityType
                            startActivity(
                                Intent(
                                    activity,
                                    MatchingRouteActivity::class.java
                                ).putExtra(Contacts.INTENT_ROUTE_INFO, info)
                            )
                        } else {
                            startActivity(
                                Intent(
                                    activity,
                                    DriverOrderActivity::class.java
                                ).putExtra(Contacts.INTENT_ROUTE_ID, mCurrentRouteInfo?.id)
                            )
                        }


                    }
                }

                routeId = mCurrentRouteInfo!!.id

            }
            // The rescue lookup also needs passenger status 1 and uses the location values saved
            // in onEventLocation, with a fixed default province. An empty district queries by
            // province and city; otherwise it queries by province and district with city empty.
            R.id.tvUrgent -> {
                if (MyApplication.isLogin()) {
                    when (SPUtils.get(
                        MyApplication.application,
                        Contacts.PASSGER_VERIFY_STATUS,
                        -1
                    ) as Int) {
                        1 -> {
                            val prov = SPUtils.get(
                                activity!!,
                                Contacts.SP_LOCATION_PROV,
                                "河南省"
                            ) as String
                            val city =
                                SPUtils.get(activity!!, "SP_LOCATION_CITY", "") as String
                            val district =
                                SPUtils.get(
                                    activity!!,
                                    Contacts.SP_LOCATION_District,
                                    ""
                                ) as String
                            if (district.isEmpty()) {
                                mPresenter.requestRescueTel(prov, city, "")
                            } else {
                                mPresenter.requestRescueTel(prov, "", district)
                            }
                        }
                        else -> ToastUtil.showShort("请先完成实名认证!")
                    }


                } else {
                    DialogUtil.showLoginHintDialog(this)
                }
            }
            R.id.textViewDelete -> {
                // No login check is made here; the dialog chooses between delete and cancel.
                showDeleteRouteDialog()
            }
        }

    }

    /**
     * Same rule as updateRouteLayout but accepts input without a space: 紫阳县 紫阳县金陵中学 gives 紫阳县金陵中学,
     * 紫阳县 金陵中学 gives 紫阳县金陵中学 by removing every space, and a value with no space is returned as it
     * is.
     */
    private fun handleAddress(address: String): String {
        if (address.contains(" ")) {
            val split = address.split(" ")
            val apartAddress =
                if (split[1].contains(split[0])) split[1] else {
                    ""
                }
            return if (apartAddress.isEmpty()) {
                address.replace(" ", "")
            } else {
                apartAddress
            }
        }
        return address
    }

    /**
     * Closes the emergency sheet and opens the dialer with 110 filled in; ACTION_DIAL leaves
     * placing the call to the user.
     */
    fun onCallPoliceSuccess() {
        bottomDialog2!!.dismiss()
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:110"))
        activity!!.startActivity(intent)
    }

    /**
     * Confirm (position 0) deletes by routeId when the route's pUserId equals userId, and
     * otherwise cancels by orderId with a fixed reason; all three values come from onRouteSuccess
     * and onUserInfoSuccess.
     */
    private fun showDeleteRouteDialog() {
        AlertView(
            "提示",
            "确定要取消行程么？",
            "取消",
            null,
            arrayOf("确定"),
            activity,
            AlertView.Style.Alert,
            object :
                OnItemClickListener {
                override fun onItemClick(o: Any, position: Int) {
                    when (position) {
                        0 -> {
                            if (userId == delOrCancelId) {
                                mPresenter.requestDeleteRouten(routeId)
                            } else {
                                mPresenter.requestCancelRouten(
                                    1,
                                    orderId.toString(),
                                    "计划有变"
                                )
                            }
                        }
                    }
                }
            }).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the EventBus registration made in initView.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Builds a new rescue sheet each time with the team image and name from data. The location
     * line comes from the stored city and POI name with fixed fallbacks, dropping the city when
     * the name already contains it, and the button dials local_tel.
     */
    @SuppressLint("SetTextI18n")
    fun onRescueTelSuccess(data: Tel?) {
        bottomDialog3 = Dialog(activity!!, R.style.BottomDialogLoveValue)
        val view =
            LayoutInflater.from(activity).inflate(R.layout.bottom_security_3, null)
        val ivTop = view.findViewById<ImageView>(R.id.ivTop)
        val etLocation = view.findViewById<EditText>(R.id.etLocation)
        val btnRescue = view.findViewById<Button>(R.id.btnRescue)
        val securityTeamName = view.findViewById<TextView>(R.id.securityTeamName)
        bottomDialog3?.setContentView(view)
        val layoutParams = view.layoutParams
        layoutParams!!.width = resources.displayMetrics.widthPixels
        view.layoutParams = layoutParams
        bottomDialog3?.window?.setGravity(Gravity.BOTTOM)
        bottomDialog3?.setCanceledOnTouchOutside(true)
        bottomDialog3?.window?.setWindowAnimations(R.style.BottomDialogLoveValue_Animation)
        bottomDialog3?.show()
        ImageUtil.setImage(data?.img, ivTop)
        securityTeamName.text = data?._name
        val cityForReg = SPUtils.get(
            activity!!,
            "SP_LOCATION_CITY",
            "漯河市"
        ) as String
        val locationName = SPUtils.get(
            activity!!,
            Contacts.SP_LOCATION_POINAME,
            "漯河市示例中心"
        ) as String
        val address = if (locationName.contains(cityForReg)) {
            locationName
        } else {
            cityForReg + locationName
        }

        etLocation.setText(address.toCharArray(), 0, address.length)
        btnRescue.setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data?.local_tel))
            activity!!.startActivity(intent)
        }
    }

    /**
     * Returns false for every back press.
     */
    override fun onBackPressed() = false


}
