/*
 * Shows a driver's current trip: it loads route details for the route id in the intent, lists each
 * matched passenger as a tab, and draws the selected passenger's pickup-to-drop-off driving route
 * on an AMap view. initView and onNewIntent call the presenter's requestRouteInfo. The presenter
 * answers with onRouteInfoSuccess, which builds the tabs, fills in addresses and times, and calls
 * searchRotue. The route search result then comes back through onRouteSearchSuccess, which draws
 * the overlay. Starting or ending the trip is two-phase: a click sets startRouteFlag and requests
 * a location fix, and onLocationChanged sends the request with the current position. mState,
 * mOrderId and mCustomers are shared by all of these callbacks.
 */
package com.rendalix.car.home

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.design.widget.TabLayout
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RouteSearch
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.gyf.immersionbar.ImmersionBar
import com.wellafen.love.utils.SPUtils
import com.rendalix.car.MainActivity
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.AMapUtil
import com.rendalix.car.common.utils.DateUtil
import com.rendalix.car.common.utils.DrivingRouteOverlay
import com.rendalix.car.common.utils.ImageUtil
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.common.view.DragViewCtr

import java.util.Date

import kotlinx.android.synthetic.main.activity_driver_order.*

import org.greenrobot.eventbus.EventBus

class DriverOrderActivity : BaseActivity<DirverOrderPresenter>(), AMapLocationListener {
    /**
     * Route id from the intent; it is -1 when the extra is missing, and that value is still sent
     * to requestRouteInfo.
     */
    var routeId: Int = 0
    /**
     * Chooses the cancel path in showDeleteRouteDialog: 1 deletes the route by routeId, and any
     * other value cancels the order by mOrderId.
     */
    var routeFlag: Int = 0 //0 正常逻辑   1取消方式
    /**
     * Trip state from the server: 0 shows "开始行程", 1 shows "结束行程", and 2 to 4 hide the switch and
     * the toolbar's right button.
     */
    var mState: Int = 0
    private var aMap: AMap? = null
    /**
     * Passengers in the same order as the tabs, so a tab position is also an index into this list.
     */
    private var mCustomers: List<RouteDetailBean.MatchBean>? = null
    private var mAllOff: Boolean = false
    /**
     * Pending trip action waiting for a location fix: 0 means none, 1 means start and 2 means end.
     * onLocationChanged resets it to 0 once it has been used.
     */
    private var startRouteFlag: Int = 0

    private var mPoint: String = ""
    /**
     * Last fix as "longitude,latitude", the same order the lat_lng fields use.
     */
    private var mLagLon: String = ""
    /**
     * Empty until route info arrives; click uses the empty value to reload the route instead of
     * switching the trip status.
     */
    var mOrderId: String = ""

    override fun setPresenter(): DirverOrderPresenter = DirverOrderPresenter()

    /**
     * The MapView must get onCreate with the saved state before its map is used. The null check
     * sets up the my-location layer only once, in locate-once mode with the locate button shown.
     */
    override fun onViewSetting(savedInstanceState: Bundle?) {

        orderMapView.onCreate(savedInstanceState)
        if (aMap == null) {
            aMap = orderMapView.map
            val myLocationStyle = MyLocationStyle()
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
            aMap?.setMyLocationStyle(myLocationStyle)
            aMap?.uiSettings?.isMyLocationButtonEnabled = true
            aMap?.isMyLocationEnabled = true
        }
    }

    /**
     * Location updates stop before the map view is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopLocation()
        orderMapView.onDestroy()
    }

    /**
     * Location restarts on every resume, and the MapView gets its matching lifecycle calls from
     * here, onPause, onSaveInstanceState and onDestroy.
     */
    override fun onResume() {
        super.onResume()
        startLocation()
        orderMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        orderMapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        orderMapView.onSaveInstanceState(outState)
    }

    /**
     * When the activity is reused with a new intent, it rereads the route id and reloads
     * everything, with the same second argument (2) that initView uses.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        routeId = intent.getIntExtra(Contacts.INTENT_ROUTE_ID, -1)
        mPresenter.requestRouteInfo(routeId, 2)
    }

    /**
     * Hides the top layout, shows the bottom one, and labels the toolbar's right button as cancel
     * trip. The floating drag view opens the emergency call dialog.
     */
    override fun initView() {

        ImmersionBar.with(this)
                .statusBarColor(R.color.green_2e)
                .init()

        routeId = intent.getIntExtra(Contacts.INTENT_ROUTE_ID, -1)
        topLayout.visibility = View.GONE
        bottomLayout.visibility = View.VISIBLE
        toolBar.setRightButtonText("取消行程")
        mPresenter.requestRouteInfo(routeId, 2)

        DragViewCtr(this).showDragCallView(object : DragViewCtr.OnDragViewListener {
            override fun onDragViewListener() {
                showDialog()
            }
        })
    }

    override fun initData() {
        toolBar.setLeftButtonOnClickListener(this)
        toolBar.setRightButtonOnClickListener(this)

        switch_order_status.setOnClickListener(this)
        iv_call.setOnClickListener(this)
        iv_chat.setOnClickListener(this)

        // Reselecting the current tab toggles the personal info panel. Selecting or leaving a tab
        // only ever makes the panel visible.
        order_user_tablelayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
                if (rl_personal_info_layout.visibility == View.GONE) {
                    rl_personal_info_layout.visibility = View.VISIBLE
                } else {
                    rl_personal_info_layout.visibility = View.GONE
                }
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
                if (rl_personal_info_layout.visibility == View.GONE) {
                    rl_personal_info_layout.visibility = View.VISIBLE
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (rl_personal_info_layout.visibility == View.GONE) {
                    rl_personal_info_layout.visibility = View.VISIBLE
                }
                if (mCustomers != null) {

                    // With a single passenger, index 0 is used without reading the tag. Otherwise
                    // the tag set in getTabView holds the tab's position.
                    val index = if (mCustomers!!.size > 1) tab!!.tag as Int else 0

                    val item: RouteDetailBean.MatchBean = mCustomers!![index]

                    setText(debus_time, formatDate(item))
                    var fromPoint = item.start_point!!.point
                    var toPoint = item.end_point!!.point
                    // point must hold a space: the part before it is a prefix, and the part after
                    // it is shown. The prefix is added only when the second part lacks it, so "A
                    // B" shows "AB" and "A AB" shows "AB". Without a space, index 1 does not exist
                    // and the split throws.
                    val address_start_1 = fromPoint!!.split(" ")[0]
                    var address_start_2 = fromPoint.split(" ")[1]
                    address_start_2 = if (address_start_2.contains(address_start_1)) {
                        address_start_2
                    } else {
                        address_start_1 + address_start_2
                    }
                    val address_end_1 = toPoint!!.split(" ")[0]
                    var address_end_2 = toPoint.split(" ")[1]
                    address_end_2 = if (address_end_2.contains(address_end_1)) {
                        address_end_2
                    } else {
                        address_end_1 + address_end_2
                    }

                    setText(tv_address_start, address_start_2)
                    setText(tv_address_end, address_end_2)

                    // The switch appears only when this passenger's status is below 2 and mState
                    // is 0 or 1. With mState 2, no case in the when matches, so the visibility
                    // stays as it was.
                    if (item.status < 2) {
                        if (mState < 3) {
                            when (mState) {
                                0 -> {
                                    switch_order_status.visibility = View.VISIBLE
                                    setText(switch_order_status, "开始行程")
                                }
                                1 -> {
                                    switch_order_status.visibility = View.VISIBLE
                                    setText(switch_order_status, "结束行程")
                                }
                            }
                        } else {
                            switch_order_status.visibility = View.GONE
                        }
                    } else {
                        switch_order_status.visibility = View.GONE
                    }

                    // lat_lng is stored as "longitude,latitude", while LatLonPoint takes latitude
                    // first, so the indices are swapped: "120.1,30.2" becomes LatLonPoint(30.2,
                    // 120.1).
                    var fromLatLng = item.start_point!!.lat_lng!!.split(",")
                    var fromPoint2 = LatLonPoint(fromLatLng[1].toDouble(), fromLatLng[0].toDouble())
                    var toLatLng = item.end_point!!.lat_lng!!.split(",")
                    var toPoint2 = LatLonPoint(toLatLng[1].toDouble(), toLatLng[0].toDouble())

                    searchRotue(fromPoint2, toPoint2)
                }
            }
        })
    }

    /**
     * Adds start and end markers, then asks the presenter for a driving route. When the result
     * arrives, onRouteSearchSuccess calls aMap.clear(true), which removes these markers again.
     */
    fun searchRotue(startLatLonPoint: LatLonPoint, endLatLonPoint: LatLonPoint) {

        aMap?.addMarker(MarkerOptions().position(AMapUtil.convertToLatLng(startLatLonPoint)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.start)))
        aMap?.addMarker(MarkerOptions().position(AMapUtil.convertToLatLng(endLatLonPoint)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.end)))

        val fto = RouteSearch.FromAndTo(startLatLonPoint, endLatLonPoint)
        mPresenter.searchRotue(fto)
    }


    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        super.onLocationChanged(aMapLocation)

        // A null location throws here; an errorCode of 0 means the fix succeeded.
        if (aMapLocation!!.errorCode == 0) {
            mLagLon = String.format("%s,%s", aMapLocation.longitude.toString(), aMapLocation.latitude.toString())
            mPoint = aMapLocation.city + " " + aMapLocation.poiName


            // Closes the loading view opened in click, sends the pending start (1) or end (2) with
            // the current place and coordinates, and clears the flag so later fixes send nothing.
            if (startRouteFlag == 1) {
                onHttpComplete()
                mPresenter.requestStartRoute(mOrderId, 1, mPoint, mLagLon)
                startRouteFlag = 0
            } else if (startRouteFlag == 2) {
                onHttpComplete()
                startRouteFlag = 0
                mPresenter.requestStartRoute(mOrderId, 2, mPoint, mLagLon)
            }

        } else {
            // The loading view is closed on failure too, and the flag stays set, so the next
            // successful fix still sends the pending request.
            onHttpComplete()
            ToastUtil.showLong("定位失败，请检查网络或者GPS是否打开！")
        }
    }

    /**
     * Clears all overlays except the my-location layer before checking the result, so a failed
     * search leaves the map empty. Only the first path is drawn.
     */
    fun onRouteSearchSuccess(result: DriveRouteResult?, errorCode: Int) {
        aMap?.clear(true)
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.paths != null) {
                if (result.paths.size > 0) {
                    val drivePath = result.paths[0] ?: return

                    val drivingRouteOverlay = DrivingRouteOverlay(mCurrentActivity, aMap, drivePath, result.startPos, result.targetPos, null)
                    drivingRouteOverlay.setNodeIconVisibility(false)//设置节点marker是否显示
                    drivingRouteOverlay.setIsColorfulline(true)//是否用颜色展示交通拥堵情况
                    // removeFromMap runs before addToMap, and zoomToSpan then fits the camera to
                    // the route.
                    drivingRouteOverlay.removeFromMap()
                    drivingRouteOverlay.addToMap()
                    drivingRouteOverlay.zoomToSpan()

                } else if (result.paths == null) {
                }
            }
        }
    }

    fun onRouteInfoSuccess(data: RouteDetailBean) {
        mState = data.info!!.state
        mOrderId = data.info!!.order_id!!
        // The order id is also saved in shared preferences under SP_ORDER_ID.
        SPUtils.put(applicationContext, Contacts.SP_ORDER_ID, mOrderId)
        // mCustomers is set before the tabs are added: TabLayout selects the first tab added to an
        // empty layout, and that fires onTabSelected, which reads mCustomers.
        mCustomers = data.match
        order_user_tablelayout.removeAllTabs()

        // An empty match list gives the range 0..-1, so no tabs are added.
        for (i in 0..data.match!!.size.minus(1)) {
            var mTab: TabLayout.Tab = getTabView(i)

            var tabImg: ImageView = mTab.customView!!.findViewById(R.id.tab_item_pic)
            var tabTitle: TextView = mTab.customView!!.findViewById(R.id.tab_item_title)

            ImageUtil.setImage(data.match!![i].avator, tabImg)
            tabTitle.text = data.match!![i].nickname

            order_user_tablelayout.addTab(mTab)

            if (data.match!![i].status < 3) {
                mAllOff = false
            }
        }

        // The first passenger's details are filled in directly, which repeats what the first-tab
        // selection already did. With no passengers the activity finishes, but the when below
        // still runs.
        if (data.match!!.size > 0) {
            setText(debus_time, formatDate(data.match!![0]))
            var fromPoint = data.match!![0].start_point!!.point
            var toPoint = data.match!![0].end_point!!.point
            val address_start_1 = fromPoint!!.split(" ")[0]
            var address_start_2 = fromPoint.split(" ")[1]
            address_start_2 = if (address_start_2.contains(address_start_1)) {
                address_start_2
            } else {
                address_start_1 + address_start_2
            }
            val address_end_1 = toPoint!!.split(" ")[0]
            var address_end_2 = toPoint.split(" ")[1]
            address_end_2 = if (address_end_2.contains(address_end_1)) {
                address_end_2
            } else {
                address_end_1 + address_end_2
            }

            setText(tv_address_start, address_start_2)
            setText(tv_address_end, address_end_2)

            var fromLatLng = data.match!![0].start_point!!.lat_lng!!.split(",")
            var fromPoint2 = LatLonPoint(fromLatLng[1].toDouble(), fromLatLng[0].toDouble())
            var toLatLng = data.match!![0].end_point!!.lat_lng!!.split(",")
            var toPoint2 = LatLonPoint(toLatLng[1].toDouble(), toLatLng[0].toDouble())

            searchRotue(fromPoint2, toPoint2)
        } else {
            finish()
        }

        // As in the tab listener, the switch shows only while the first customer's status is
        // below 2.
        when (mState) {
            0 -> {
                switch_order_status.visibility = if ((data.match!!.firstOrNull()?.status ?: 0) < 2) View.VISIBLE else View.GONE
                setText(switch_order_status, "开始行程")
            }
            1 -> {
                switch_order_status.visibility = if ((data.match!!.firstOrNull()?.status ?: 0) < 2) View.VISIBLE else View.GONE
                setText(switch_order_status, "结束行程")
            }
            // States 2 to 4 remove the cancel button and the switch. Any other state leaves them
            // unchanged.
            2, 3, 4 -> {
                toolBar.hideRightImgView()
                switch_order_status.visibility = View.GONE
            }
        }
    }

    /**
     * The tag is the tab's index, which onTabSelected reads back.
     */
    fun getTabView(index: Int): TabLayout.Tab {
        return order_user_tablelayout.newTab().setCustomView(R.layout.tab_view).setTag(index)
    }

    /**
     * go_time and go_time_range are treated as seconds and multiplied by 1000 for Date. The result
     * is the day string, two spaces, then "HH:mm - HH:mm".
     */
    fun formatDate(dateObj: RouteDetailBean.MatchBean): String {
        var sb: StringBuilder = StringBuilder()
        sb.append(getDataString(dateObj.go_time) + "  ")
                .append(DateUtil.getDateFormat(Date(dateObj.go_time * 1000), "HH:mm"))
                .append(" - ")
                .append(DateUtil.getDateFormat(Date(dateObj.go_time_range * 1000), "HH:mm"))
        return sb.toString()
    }

    /** 启动高德或百度地图进行导航。 */
    private fun startNavi() {

        // Needs GPS or network location on; otherwise it opens the location settings and returns
        // without navigating.
        if (!HasGPSOpen(this)) {
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            return
        }
        // Navigates to the selected passenger's pickup point; the tab position is used as the
        // index into mCustomers.
        val data = mCustomers?.get(order_user_tablelayout.selectedTabPosition)

        data?.let {
            val latLng = it.start_point!!.lat_lng!!.split(",")
            // lat_lng is "longitude,latitude"; both navigation URIs below put latitude first.
            val Longitude = latLng[0]
            val latitude = latLng[1]
            //判断手机是否同时安装有百度地图和高德地图
            if (isPackageInstalled("com.baidu.BaiduMap") && isPackageInstalled("com.autonavi.minimap")) {
                // Which choices the action sheet offers depends on which of the two map packages
                // is installed. position is the index into the choices array, so 0 and 1 follow
                // that array's order.
                AlertView("选择要打开的外部应用", null, "取消", null, arrayOf("百度地图", "高德地图"), this,
                        AlertView.Style.ActionSheet, OnItemClickListener { o, position ->
                    if (position == 0) {
                        val intent = Intent()
                        val uri = Uri.parse("baidumap://map/navi?location=$latitude,$Longitude")
                        intent.data = uri
                        startActivity(intent)
                    } else if (position == 1) {
                        val intent = Intent("android.intent.action.VIEW", Uri.parse("androidamap://navi?sourceApplication=" + "税源地图" + "&lat=" + latitude + "&lon=" + Longitude + "&dev=0&style=2"))
                        intent.setPackage("com.autonavi.minimap")
                        startActivity(intent)
                    }
                }).show()
            } else if (isPackageInstalled("com.baidu.BaiduMap")//百度地图
                    && !isPackageInstalled("com.autonavi.minimap")) {
                AlertView("选择要打开的外部应用", null, "取消", null, arrayOf("百度地图"), this,
                        AlertView.Style.ActionSheet, OnItemClickListener { o, position ->
                    if (position == 0) {
                        val intent = Intent()
                        val uri = Uri.parse("baidumap://map/navi?location=$latitude,$Longitude")
                        intent.data = uri
                        startActivity(intent)
                    }
                }).show()
            } else if (!isPackageInstalled("com.baidu.BaiduMap") //高德地图
                    && isPackageInstalled("com.autonavi.minimap")) {
                AlertView("选择要打开的外部应用", null, "取消", null, arrayOf("高德地图"), this,
                        AlertView.Style.ActionSheet, OnItemClickListener { o, position ->
                    if (position == 0) {
                        val intent = Intent("android.intent.action.VIEW", Uri.parse("androidamap://navi?sourceApplication=" + "税源地图" + "&lat=" + latitude + "&lon=" + Longitude + "&dev=0&style=2"))
                        intent.setPackage("com.autonavi.minimap")
                        startActivity(intent)
                    }
                }).show()
            } else if (!isPackageInstalled("com.baidu.BaiduMap") && !isPackageInstalled("com.autonavi.minimap")) {
                Toast.makeText(this, "你尚未安装百度或高德地图", Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * Returns true when either the GPS or the network provider is on, so network location alone is
     * enough.
     */
    fun HasGPSOpen(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return if (gps || network) {
            true
        } else {
            false
        }
    }

    /** 检查是否安装某款app  */
    private fun isPackageInstalled(packagename: String): Boolean {
        // getPackageInfo throws NameNotFoundException for a package that is not installed. The
        // catch leaves packageInfo null, and the method returns false.
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = application.packageManager.getPackageInfo(packagename, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return if (packageInfo == null) {
            false
        } else {
            true
        }
    }

    /** 弹出短信拨打框  */
    fun showDialog() {
        // On confirm, this opens the dialer with the rescue number (ACTION_DIAL does not place the
        // call itself) and then asks the presenter to send the message.
        AlertView("提示", "是否拨打电话并短信通知紧急联系人？", "取消", null, arrayOf("确定"), this, null, OnItemClickListener { o, position ->
            if (position == 0) {
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${MyApplication.rescueTel}")))
                mPresenter.sendescueMsg()
            }
        }).show()
    }

    fun showDeleteRouteDialog() {
        AlertView("确认要取消行程么？", null, "取消", null, arrayOf("确定"), this,
                AlertView.Style.Alert, OnItemClickListener { o, position ->
            if (position == 0) {
                // routeFlag 1 deletes by route id. Anything else cancels by order id, with type 2
                // and the reason "计划有变".
                if (routeFlag == 1) {
                    mPresenter.requestDeleteRouten(routeId)
                } else {
                    mPresenter.requestCancelRouten(2, mOrderId, "计划有变")
                }
            }
        }).show()
    }


    override fun click(v: View) {
        super.click(v)
        when (v.id) {
            R.id.toolbar_right -> {
                showDeleteRouteDialog()
            }
            R.id.switch_order_status -> {
                // Until route info has loaded there is no order id, so a tap reloads the route
                // info instead.
                if (TextUtils.isEmpty(mOrderId)) {
                    mPresenter.requestRouteInfo(routeId, 2)
                } else {

                    if (!HasGPSOpen(this)) {
                        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    } else {
                        // The request is not sent here: the flag is set, a loading view opens, and
                        // location starts. onLocationChanged then sends it with the fix. States
                        // other than 0 and 1 do nothing.
                        if (mState == 0) {
                            startRouteFlag = 1
                            onHttpStart()
                            startLocation()
                        } else if (mState == 1) {
                            startRouteFlag = 2
                            // 结束行程：先获取定位，再上传完成行程
                            onHttpStart()
                            startLocation()
                        }
                    }
                }
            }
            R.id.iv_call -> {

                // Dials the selected passenger's phone number; the selected tab position is the
                // index into mCustomers.
                val data = mCustomers?.get(order_user_tablelayout.selectedTabPosition)

                data?.let {
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${data.mobile}")))
                }

            }
            R.id.iv_chat -> {
                startNavi()
            }
        }
    }

    fun onSwitchRouteStatusSuccess(opt: Int) {

        // Posts HomeEventMsg on EventBus first, so subscribers are told of both outcomes.
        EventBus.getDefault().post(HomeEventMsg())

        // opt 1 moves to state 1 and relabels the switch. Any other value sets state 2, clears
        // SP_DEAL_UID, hides the controls, returns to MainActivity and finishes.
        if (opt == 1) {
            mState = 1
            switch_order_status.text = "结束行程"
        } else {
            mState = 2
            SPUtils.put(this, Contacts.SP_DEAL_UID, "")
            switch_order_status.visibility = View.GONE
            toolBar.hideRightImgView()
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }

    }

    override fun layoutId(): Int = R.layout.activity_driver_order
}
