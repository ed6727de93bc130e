/*
 * Shows a passenger's booked carpool trip on an AMap map and lets the passenger act on it. On
 * start it begins location, then asks PassengerOrderPresenter for the route details of the
 * intent's route id; onRouteInfoSuccess fills the driver and address views, starts a drive search
 * between the start and end coordinates, and sets the bottom button from the trip state mState and
 * the passenger status mPassengerStatus. Results arrive through onRouteSearchSuccess,
 * onLocationChanged and onSwitchRouteSuccess, which share these fields. Every tap goes through
 * click, which dials, shares, cancels, hands navigation to an external map app, or advances
 * boarding and alighting. The embedded MapView gets each lifecycle call forwarded from the
 * matching override.
 */
package com.rendalix.car.home

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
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
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import java.util.Date

import kotlinx.android.synthetic.main.activity_passenger_order.*

import org.greenrobot.eventbus.EventBus

/**
 * 乘客行程
 */

class PassengerOrderActivity : BaseActivity<PassengerOrderPresenter>(), AMapLocationListener {

    /**
     * Map handle taken from mapView once in onViewSetting; it is null before that, so each use
     * goes through ?.
     */
    private var aMap: AMap? = null
    /**
     * Driver and route ids stay -1 until onRouteInfoSuccess. mRouteId != -1 is the guard that
     * enables sharing, and both ids are passed to the evaluation screen.
     */
    private var mDriverId: Int = -1
    private var mRouteId: Int = -1
    /**
     * Order id from the route details. While it is empty, cancel does nothing and submit refetches
     * the details instead of acting.
     */
    var mOrderId: String? = null
    /**
     * Whole-trip state as this class reads it: 1 under way, 2 finished, 3 cancelled by the driver.
     * Any other value only hides the submit button.
     */
    var mState: Int = 0
    /**
     * Last fix as "longitude,latitude", the same order the route coordinates use; it is sent with
     * every status switch.
     */
    private var mLatLng: String? = null
    /**
     * POI name of the last successful fix. While it is empty, the submit button restarts location
     * instead of acting.
     */
    private var mPpoiName: String? = null
    /**
     * Assigned only when a route search returns at least one path; reading it before that throws.
     */
    private lateinit var mDriveRouteResult: DriveRouteResult
    /**
     * Route id from the launching or newest intent, or -1 when absent. It is reused whenever the
     * details must be fetched again.
     */
    var routeId: Int = 0
    private var shareDesc: String = ""
    /**
     * Kept so startNavi can read the start coordinates later. It is null until details arrive, and
     * startNavi then does nothing after the GPS check.
     */
    private var mRouteINfo: RouteDetailBean.InfoBean? = null
    /**
     * Passenger's own status: 0 registered, 1 boarded, 2 alighted; on a finished trip, 3 is also
     * checked. onSwitchRouteSuccess advances it locally, so the next tap on submit moves to the
     * next step.
     */
    private var mPassengerStatus: Int = 0
    private var mDriverMobile: String? = null

    override fun layoutId(): Int {
        return R.layout.activity_passenger_order
    }

    override fun setPresenter(): PassengerOrderPresenter {
        return PassengerOrderPresenter()
    }

    override fun onViewSetting(savedInstanceState: Bundle?) {
        // The MapView must get onCreate with the saved state before its map is read. The overrides
        // below forward resume, pause, save and destroy the same way.
        mapView.onCreate(savedInstanceState)
        // The null check keeps the location style and the location button set up only once per
        // instance.
        if (aMap == null) {
            aMap = mapView.map
            val style = MyLocationStyle()
            style.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)//定位一次，且将视角移动到地图中心点。
            aMap?.setMyLocationStyle(style)
            aMap?.uiSettings?.isMyLocationButtonEnabled = true//设置默认定位按钮是否显示
            aMap?.isMyLocationEnabled = true// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
        // Stops the location client that initView starts, so fixes no longer reach this destroyed
        // screen.
        mLocationClient.stopLocation()//停止定位
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // When the activity is brought back with a new intent, the route id is replaced and the
        // details reloaded, so the screen shows that route.
        routeId = intent.getIntExtra(Contacts.INTENT_ROUTE_ID, -1)
        mPresenter.requestRouteInfo(routeId,1)
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()//初始化沉浸式
        //定位
        startLocation()
        // Each fix goes to onLocationChanged, which fills mPpoiName and mLatLng; the submit button
        // needs both.
        mLocationClient.setLocationListener(this)
        routeId = intent.getIntExtra(Contacts.INTENT_ROUTE_ID, -1)

        // Top panel hidden and bottom panel shown before details load; onRouteInfoSuccess decides
        // the submit button's visibility later.
        topLayout.visibility = View.GONE
        bottomLayout.visibility = View.VISIBLE
        mPresenter.requestRouteInfo(routeId,1)

        // 拖动弹窗
        val mDragViewCtr = DragViewCtr(this)
        //回调方式
        mDragViewCtr.showDragCallView(object : DragViewCtr.OnDragViewListener {
            // Dragging the floating view leads to showDialog, which asks whether to dial the
            // rescue number.
            override fun onDragViewListener() {
                showDialog()
            }
        })
    }

    override fun initData() {
        // All listeners point at this activity, so every tap lands in click and is told apart
        // there by view id.
        toolBar.setLeftButtonOnClickListener(this)
        toolBar.setRightButtonOnClickListener(this)
        passengerOrderSubmit.setOnClickListener(this)
        passengerOrderCancel.setOnClickListener(this)
        passengerOrderComplain.setOnClickListener(this)
        switchDrow.setOnClickListener(this)
        routeCall.setOnClickListener(this)
        passengerLocation.setOnClickListener(this)
    }

    /**
     * 路径规划（普通查询）
     */
    fun searchRotue(startLatLonPoint: LatLonPoint, endLatLonPoint: LatLonPoint) {
        // Start and end markers are placed before the search. onRouteSearchSuccess clears the map
        // first, so they last only until the result comes back.
        aMap?.addMarker(MarkerOptions()
                .position(AMapUtil.convertToLatLng(startLatLonPoint))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.start)))
        aMap?.addMarker(MarkerOptions()
                .position(AMapUtil.convertToLatLng(endLatLonPoint))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.end)))
        // The presenter runs the drive search from start to end.
        val to = RouteSearch.FromAndTo(startLatLonPoint, endLatLonPoint)
        mPresenter.searchRotue(to)
    }

    /**
     * 路径规划回调
     */
    fun onRouteSearchSuccess(result: DriveRouteResult?, errorCode: Int) {
        aMap?.clear(true)// 清理地图上的所有覆盖物
        // Only a success code with at least one path draws anything; any other result leaves the
        // map cleared.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.paths != null) {
                if (result.paths.size > 0) {
                    mDriveRouteResult = result
                    // Only the first path is drawn, between the start and target positions of the
                    // result.
                    val drivePath = mDriveRouteResult.paths[0]
                    if (drivePath == null) {
                        return
                    }
                    val drivingRouteOverlay = DrivingRouteOverlay(
                            mCurrentActivity, aMap, drivePath,
                            mDriveRouteResult.startPos,
                            mDriveRouteResult.targetPos, null)
                    drivingRouteOverlay.setNodeIconVisibility(false)//隐藏转弯的节点
                    drivingRouteOverlay.setIsColorfulline(true)//是否用颜色展示交通拥堵情况
                    // Removing before adding drops any lines this overlay already drew; zoomToSpan
                    // then fits the camera to the whole route.
                    drivingRouteOverlay.removeFromMap()
                    drivingRouteOverlay.addToMap()
                    drivingRouteOverlay.zoomToSpan()
                } else if (result != null) {
                    result.paths
                }
            }
        }
    }

    override fun onLocationChanged(location: AMapLocation?) {
        super.onLocationChanged(location)
        // Error code 0 marks a good fix. Other fixes are ignored, and the previous POI name and
        // coordinates stay in place.
        if (location!!.errorCode == 0) {

            mPpoiName = location.poiName
            // Longitude goes first; for example, longitude 116.4 and latitude 39.9 give
            // "116.4,39.9".
            mLatLng = location.longitude.toString() + "," + location.latitude.toString()
            // The fix is also persisted in shared preferences as latitude, longitude, city and POI
            // name under these keys.
            SPUtils.put(this, Contacts.SP_LOCATION_LAT, location.latitude.toString())
            SPUtils.put(this, "SP_LOCATION_LON", location.longitude.toString())
            val city = location.city //城市信息
            SPUtils.put(this, "SP_LOCATION_CITY", city)
            SPUtils.put(this, Contacts.SP_LOCATION_POINAME, location.poiName)
        }
    }

    fun onRouteInfoSuccess(data: RouteDetailBean) {
        // Driver and info are both required; a response missing either throws here, before any
        // view changes.
        mDriverMobile = data.driver!!.mobile
        mRouteINfo = data.info

        mOrderId = data.info!!.order_id
        // The order id is also written to shared preferences; a null id is stored as the text
        // "null".
        SPUtils.put(applicationContext, Contacts.SP_ORDER_ID, mOrderId.toString())
        mState = data.info!!.state//整个行程的状态
        mDriverId = data.driver!!.user_id
        mRouteId = data.info!!.id
        mPassengerStatus = data.info!!.passenger_status//乘客自身的状态 0-刚发布,1-确认上车,2-确认下车


        // Driver avatar, average score, nickname, plate and car brand go straight into the driver
        // panel.
        ImageUtil.setImage(data.driver!!.avator, routeAvator)
        ratingBar.rating = data.driver!!.avg_score
        setText(routeName, data.driver!!.nickname)
        setText(passengerOrderPlateNum, data.driver!!.car_no)
        setText(passengerOrderCarInfo, data.driver!!.car_brand)
        setText(debus_time, formatDate(data.info!!))
        val startPoint = data.info!!.start_point
        val end = data.info!!.end_point

        // Each point text is split on spaces: index 0 is a short name and index 1 the detail, so
        // at least one space is required. The detail is shown alone when it already contains the
        // name, otherwise the name is prefixed. For example, "Station StationGate" shows
        // "StationGate", and "Mall Road5" shows "MallRoad5".
        val starStr = startPoint!!.split(" ")
        val start_text_detail = starStr[1]
        val start_text_name = starStr[0]
        val start = if (!start_text_detail.contains(start_text_name)) {
            start_text_name + start_text_detail
        } else {
            start_text_detail
        }
        val endStr = end!!.split(" ")

        val end_text_detail = endStr[1]
        val end_text_name = endStr[0]
        val stop = if (!end_text_detail.contains(end_text_name)) {
            end_text_name + end_text_detail
        } else {
            end_text_detail
        }
        setText(tv_address_start, start)
        setText(tv_address_end, stop)

        shareDesc = formatDate(data.info!!) + " 乘客 " + data.info!!.start_point + " - " + data.info!!.end_point

        val lng_lat = data.info!!.start_lat_lng
        val end_lng_lat = data.info!!.end_lat_lng

        // Coordinates arrive as "lng,lat", but LatLonPoint takes latitude first, so index 1 comes
        // before index 0. For example, "116.4,39.9" becomes LatLonPoint(39.9, 116.4).
        val startCoords = lng_lat!!.split(",")
        val endCoords = end_lng_lat!!.split(",")

        searchRotue(LatLonPoint(startCoords[1].toDouble(), startCoords[0].toDouble()), LatLonPoint(endCoords[1].toDouble(), endCoords[0].toDouble()))

        if (mState == 2) {//行程结束
            passengerOrderCancel.isEnabled = false//整个行程都结束了
            // On a finished trip, status 3 hides the toolbar's right icon and the submit button;
            // every other status offers evaluation.
            if (mPassengerStatus != 3) {
                passengerOrderSubmit.visibility = View.VISIBLE
                promptTv1.visibility = View.GONE
                promptTv2.visibility = View.GONE
                setText(passengerOrderSubmit, "行程结束，去评价")
            } else {
                toolBar.hideRightImgView()
                passengerOrderSubmit.visibility = View.GONE
            }
        } else if (mState == 1) {//行程进行中
            passengerOrderSubmit.visibility = View.GONE
            // Only statuses 0, 1 and 2 show the button; any other status leaves it hidden from the
            // line above.
            when (mPassengerStatus) {
            //乘客自身的状态 0-刚发布（上车登记）,1-确认上车（在途）,2-确认下车（已结束）
                0 -> {
                    passengerOrderSubmit.visibility = View.VISIBLE
                    promptTv1.visibility = View.GONE
                    promptTv2.visibility = View.GONE
                    setText(passengerOrderSubmit, "确认上车")
                }
                1 -> {
                    promptTv1.visibility = View.GONE
                    promptTv2.visibility = View.GONE
                    passengerOrderSubmit.visibility = View.VISIBLE
                    setText(passengerOrderSubmit, "确认下车")
                }
                2 -> {
                    promptTv1.visibility = View.GONE
                    promptTv2.visibility = View.GONE
                    passengerOrderCancel.isEnabled = false//整个行程都结束了
                    passengerOrderSubmit.visibility = View.VISIBLE
                    setText(passengerOrderSubmit, "行程结束，去评价")
                }
            }
        } else {
            passengerOrderSubmit.visibility = View.GONE
            // The cancellation notice cannot be dismissed by back. Whichever item reaches the
            // listener finishes the activity.
            if (mState == 3) {//司机取消行程

                AlertView("提示", "车主取消了行程！", "关闭", null,
                        arrayOf("确定"),
                        this, AlertView.Style.Alert, object : com.bigkoo.alertview.OnItemClickListener {
                    override fun onItemClick(o: Any, position: Int) {
                        finish()
                    }
                })
                        .setCancelable(false).show()

            }
        }
    }

    private fun formatDate(info: RouteDetailBean.InfoBean): String {
        // goTime and goTimeRange are in seconds and are multiplied by 1000 for Date's
        // milliseconds. goTime gives the start of the window and goTimeRange its end.
        val dayString = DateUtil.getDayString(Date(info.goTime * 1000))
        val date: String
        // Day values 0, 1 and 2 get the today, tomorrow and day-after labels before the time
        // window. For example, 1 gives "明天 08:00 - 08:30". Any other value shows the full date
        // first.
        when (dayString) {
            0 -> {
                date = "今天 " + DateUtil.getDateFormat(Date(info.goTime * 1000), "HH:mm") +
                        " - " + DateUtil.getDateFormat(Date(info.goTimeRange * 1000), "HH:mm")
            }
            1 -> {
                date = "明天 " + DateUtil.getDateFormat(Date(info.goTime * 1000), "HH:mm") +
                        " - " + DateUtil.getDateFormat(Date(info.goTimeRange * 1000), "HH:mm")
            }
            2 -> {
                date = "后天 " + DateUtil.getDateFormat(Date(info.goTime * 1000), "HH:mm") +
                        " - " + DateUtil.getDateFormat(Date(info.goTimeRange * 1000), "HH:mm")
            }
            else -> {
                date = DateUtil.getDateFormat(Date(info.goTime * 1000), "yyyy-MM-dd") + " " +
                        DateUtil.getDateFormat(Date(info.goTime * 1000), "HH:mm") + " - " +
                        DateUtil.getDateFormat(Date(info.goTimeRange * 1000), "HH:mm")
            }
        }
        return date
    }

    fun showDialog() {
        val alertView = AlertView("提示",
                "是否拨打电话并短信通知紧急联系人？", "取消", null,
                arrayOf("确定"),
                this,
                null,
                object : OnItemClickListener {
                    // Position 0 is the confirm item. The dialer opens with the rescue number, and
                    // the presenter sends the message at the same time, without waiting for the
                    // call.
                    override fun onItemClick(o: Any?, position: Int) {
                        if (position == 0) {
                            startActivity(Intent("android.intent.action.DIAL", Uri.parse("tel:" + MyApplication.rescueTel)))//直接拨打电话
                            mPresenter.sendescueMsg()
                        }
                    }
                })
        alertView.show()
    }

    //显示取消行程的dialog
    fun showDeleteRouteDialog() {
        AlertView("提示", "确认要取消行程么？", "取消", null,
                arrayOf("确定"),
                this, AlertView.Style.Alert, object : OnItemClickListener {
            override fun onItemClick(o: Any, position: Int) {
                if (position == 0) {
                    // With an empty order id, confirming does nothing. Otherwise the presenter
                    // gets the first argument and the reason text as they stand.
                    if (TextUtils.isEmpty(mOrderId)) return
                    mPresenter.requestCancelRouten(1, mOrderId!!, "计划有变")
                }
            }
        })
                .show()
    }

    /**
     * 判断GPS是否开启，GPS或者AGPS开启一个就认为是开启的
     *
     * @param context
     * @return true 表示开启
     */
    fun HasGPSOpen(context: Context): Boolean {
        // Location services count as on when either the GPS or the network provider is enabled.
        val locationManager = context
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 通过GPS卫星定位
        val gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)
        // 通过WLAN或移动网络确定的位置（也称作AGPS，辅助GPS定位）
        val network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER)

        return if (gps || network) {
            true
        } else {
            false
        }
    }

    //判断应用是否已经安装
    private fun isPackageInstalled(packageName: String): Boolean {
        var packageInfo: PackageInfo?
        try {
            // Flags 0 only checks presence; NameNotFoundException means not installed, so the
            // result is false.
            packageInfo = application.packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            packageInfo = null
            e.printStackTrace()
        }

        return packageInfo != null
    }

    /**
     * 弹窗选择使用百度地图导航还是高德地图导航
     */
    fun startNavi() {

        // With location services off, the user is sent to the system location settings and no
        // navigation starts; they have to tap again afterwards.
        if (!HasGPSOpen(this)) {//手机是否开启位置服务
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        } else {
            if (mRouteINfo != null) {
                // The navigation target is the trip's start point, not its end. The same "lng,lat"
                // split puts longitude in gdlon and latitude in gdlat.
                val lat_lng = mRouteINfo!!.start_lat_lng

                val split = lat_lng!!.split(",")
                val gdlon = split[0]
                val gdlat = split[1]

                // The four branches below cover each combination of the two map apps by package
                // name. The sheet lists only installed apps. With neither installed, a toast shows
                // and dialog stays null, so show is skipped.
                var dialog: AlertView? = null
                /**
                 * 先根据判断是不是都安装了App
                 */
                if (isPackageInstalled("com.baidu.BaiduMap") && isPackageInstalled("com.autonavi.minimap")) {
                    dialog = AlertView("选择要打开的外部应用", null, "取消", null,
                            arrayOf("百度地图", "高德地图"),
                            this@PassengerOrderActivity, AlertView.Style.ActionSheet, OnItemClickListener { o, position ->
                        when (position) {
                            0 -> {
                                //从我的位置到达目的地---百度
                                val intent = Intent()
                                // This URI takes latitude before longitude.
                                intent.data = Uri.parse("baidumap://map/navi?location=$gdlat,$gdlon")
                                startActivity(intent)
                            }
                            1 -> {
                                //高德地图
                                val intent = Intent("android.intent.action.VIEW", Uri.parse("androidamap://navi?sourceApplication=税源地图&lat=$gdlat&lon=$gdlon&dev=0&style=2"))
                                // Pinning the package makes the VIEW intent open only that map
                                // app.
                                intent.setPackage("com.autonavi.minimap")
                                startActivity(intent)
                            }
                        }
                    })
                } else if (isPackageInstalled("com.baidu.BaiduMap") && !isPackageInstalled("com.autonavi.minimap")) {
                    dialog = AlertView("选择要打开的外部应用", null, "取消", null,
                            arrayOf("百度地图"),
                            this@PassengerOrderActivity, AlertView.Style.ActionSheet, OnItemClickListener { o, position ->
                        if (position == 0) {
                            //从我的位置到达目的地---百度
                            val intent = Intent()
                            intent.data = Uri.parse("baidumap://map/navi?location=$gdlat,$gdlon")
                            startActivity(intent)
                        }
                    })
                } else if (!isPackageInstalled("com.baidu.BaiduMap") && isPackageInstalled("com.autonavi.minimap")) {
                    dialog = AlertView("选择要打开的外部应用", null, "取消", null,
                            arrayOf("高德地图"),
                            this@PassengerOrderActivity, AlertView.Style.ActionSheet, OnItemClickListener { o, position ->
                        if (position == 0) {
                            //高德地图
                            val intent = Intent("android.intent.action.VIEW", Uri.parse("androidamap://navi?sourceApplication=税源地图&lat=$gdlat&lon=$gdlon&dev=0&style=2"))
                            intent.setPackage("com.autonavi.minimap")
                            startActivity(intent)
                        }
                    })
                } else if (!isPackageInstalled("com.baidu.BaiduMap") && !isPackageInstalled("com.autonavi.minimap")) {
                    Toast.makeText(this, "你尚未安装百度或高德地图", Toast.LENGTH_SHORT).show()
                }

                dialog?.show()
            }
        }

    }

    override fun click(v: View) {
        super.click(v)
        when (v.id) {
            R.id.toolbar_right -> {
                // Sharing is available only once the route has loaded. The web link is built from
                // the application's account and cached location fields, offered for WeChat and
                // Moments, and its outcome is reported by umShareListener.
                if (mRouteId != -1) {

                    var url = "http://carpool.example/web/location_wap?user_id=" + MyApplication.account + "&point=" + MyApplication.locationPoiname+"&lng_lat=" + MyApplication.locationLon+","+MyApplication.locationLat
                    var umWeb = UMWeb(url);
                    umWeb.setTitle("车讯连接你我，免费互助出行！");
                    umWeb.setThumb(UMImage(this, BitmapFactory.decodeResource(resources, R.mipmap.icon_launcher)));
                    umWeb.setDescription("行程护航");
                    ShareAction(this).withMedia(umWeb)
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(umShareListener)
                            .open()
                }
            }
            R.id.switchDrow -> {
                // Toggles the driver info panel between shown and gone on each tap.
                if (rl_driver_info_layout.visibility == View.GONE) {
                    rl_driver_info_layout.visibility = View.VISIBLE
                } else {
                    rl_driver_info_layout.visibility = View.GONE
                }
            }
            R.id.passengerLocation//导航
            -> startNavi()
            R.id.passengerOrderCancel -> showDeleteRouteDialog()
            // The complaint button opens the dialer with the same rescue number the drag dialog
            // uses.
            R.id.passengerOrderComplain -> startActivity(Intent("android.intent.action.DIAL", Uri.parse("tel:" + MyApplication.rescueTel)))//直接拨打电话
            R.id.routeCall -> {
                // Opens the dialer with the driver's mobile from the loaded details.
                startActivity(Intent("android.intent.action.DIAL", Uri.parse("tel:" + mDriverMobile)))
            }
            R.id.passengerOrderSubmit -> {
                // Submit acts in order. With no fix yet it restarts location; with no order id it
                // reloads the details; only after both does it switch status or open evaluation.
                if (TextUtils.isEmpty(mPpoiName)) {
                    startLocation()
                } else {
                    if (TextUtils.isEmpty(mOrderId)) {//先尝试重新获取数据
                        mPresenter.requestRouteInfo(routeId,1)
                    } else {
                        // On a trip under way the passenger status decides the step. 0 asks to
                        // switch to 1 (boarded), 1 asks to switch to 2 (alighted), and 2 opens the
                        // evaluation screen for this driver and route, as a finished trip does.
                        if (mState == 1 || mState == 2) {
                            if (mState == 1 && mPassengerStatus == 0) {
                                mPresenter.requestSwitchRouteStatus(mOrderId!!, mPpoiName!!, mLatLng!!, 1)
                            } else if (mState == 1 && mPassengerStatus == 1) {
                                mPresenter.requestSwitchRouteStatus(mOrderId!!, mPpoiName!!, mLatLng!!, 2)
                            } else if (mState == 2 || mPassengerStatus == 2) {
                                startActivity(Intent(this, EvaluateActivity::class.java)
                                        .putExtra(Contacts.INTENT_USER_ID, mDriverId)
                                        .putExtra(Contacts.INTENT_ROUTE_ID, mRouteId))
                            }
                        }
                    }
                }
            }
        }
    }

    fun onSwitchRouteSuccess(opt: Int) {
        // Posts HomeEventMsg on the default EventBus for any subscribers, then updates local
        // status and the button without reloading. opt 1 records boarding; any other value records
        // alighting and disables cancel, so the next tap opens evaluation.
        EventBus.getDefault().post(HomeEventMsg())

        if (opt == 1) {//上车
            mPassengerStatus = 1
            promptTv1.visibility = View.GONE
            promptTv2.visibility = View.GONE
            setText(passengerOrderSubmit, "确认下车")
        } else {//下车
            promptTv1.visibility = View.GONE
            promptTv2.visibility = View.GONE
            passengerOrderCancel.isEnabled = false//整个行程结束了
            mPassengerStatus = 2
            setText(passengerOrderSubmit, "行程结束，去评价")
        }
    }


    /**
     * The share callbacks only report the outcome as toasts, and errors are also logged; onStart
     * does nothing.
     */
    private val umShareListener = object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA?) {
            ToastUtil.showShort("分享成功")
        }

        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
            Log.d("测试",t.toString())
            ToastUtil.showShort("分享失败")
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
            ToastUtil.showShort("取消分享")
        }

        override fun onStart(p0: SHARE_MEDIA?) {

        }
    }
}
