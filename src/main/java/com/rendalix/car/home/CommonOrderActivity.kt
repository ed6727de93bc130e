/*
 * Shows one incoming ride request from a push message: the other user's profile, the trip's date
 * and time window, where it starts and ends, and a driving route on an AMap map. Requests are
 * queued in mDatas, and initView(JPushBean) renders the head of the queue and keeps it in
 * mJPushBean. searchRotue drops start and end markers and passes the search to the presenter,
 * while onRouteSearchSuccess draws a DriveRouteResult. Agree and refuse taps call driverAgree or
 * passengerAgree depending on is_driver. The two success callbacks either show the next queued
 * request or open the order screen. The lifecycle overrides forward each callback to mapView.
 */
package com.rendalix.car.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RouteSearch
import com.gyf.immersionbar.ImmersionBar
import com.wellafen.love.utils.SPUtils
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.AMapUtil
import com.rendalix.car.common.utils.DateUtil
import com.rendalix.car.common.utils.DrivingRouteOverlay
import com.rendalix.car.common.utils.ImageUtil
import com.rendalix.car.receiver.JPushBean
import kotlinx.android.synthetic.main.activity_common_order.*
import java.util.Date

class CommonOrderActivity : BaseActivity<CommonOrderPresenter>(){

    /**
     * Stays null until onViewSetting takes the map from mapView, and every use goes through ?., so
     * map calls made earlier do nothing.
     */
    private var aMap: AMap? = null
    /**
     * Queue of pending requests, where index 0 is the one on screen; only onDricerAgreeSuccess
     * removes entries.
     */
    var mDatas = ArrayList<JPushBean>()
    /**
     * Assigned only when a search succeeds with at least one path.
     */
    private lateinit var mDriveRouteResult: DriveRouteResult
    /**
     * The request currently shown, set by initView(JPushBean) and read by every click branch, so
     * clicks must not arrive before initView has run.
     */
    lateinit var mJPushBean: JPushBean

    override fun setPresenter(): CommonOrderPresenter {
        return CommonOrderPresenter()
    }

    override fun onViewSetting(savedInstanceState: Bundle?) {
        // MapView needs its onCreate, with the saved state, before its map is used.
        mapView.onCreate(savedInstanceState)
        // The null check means the location style and button are set up only once per activity
        // instance.
        if (aMap == null) {
            aMap = mapView.map
            val myLocationStyle = MyLocationStyle()//初始化定位蓝点样式类
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)//定位一次，且将视角移动到地图中心点
            aMap?.setMyLocationStyle(myLocationStyle)
            // 显示定位按钮
            aMap?.uiSettings?.isMyLocationButtonEnabled = true
            // 显示定位层并可触发定位
            aMap?.isMyLocationEnabled = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only appends; the screen keeps showing mDatas[0] until onDricerAgreeSuccess removes it
        // and renders the next entry.
        val intent_jpush= intent?.getSerializableExtra(Contacts.INTENT_JPUSH) as JPushBean
        mDatas.add(intent_jpush)

    }

    override fun initView() {
        // The launching intent's request becomes the first queue entry and is drawn at once.
        val intent_jpush= intent?.getSerializableExtra(Contacts.INTENT_JPUSH) as JPushBean
        mDatas.add(intent_jpush)
        initView(mDatas.get(0))

    }

    fun initView(jPushBean: JPushBean) {
        ImmersionBar.with(this)
                .statusBarColor(R.color.green_2e)
                .init()

        mJPushBean=jPushBean
        item_matching_route_name.setText(jPushBean.user.nickname)
        // is_driver 1 picks the passenger-request title here, and in click it picks the
        // driverAgree calls with passenger_id.
        if (jPushBean.is_driver==1) {
            toolbar.setTitle("乘客请求同行")
        } else {
            toolbar.setTitle("车主请求同行")

        }
        // The text is the day string, then "HH:mm - HH:mm", where the start comes from go_time and
        // the end from go_time_range, both multiplied by 1000 because Date takes milliseconds.
        var routeTimeText=getDataString (jPushBean.route.go_time).toString()+"   "+DateUtil.getDateFormat(Date(jPushBean.route.go_time*1000),"HH:mm")+" - " +DateUtil.getDateFormat(Date(jPushBean.route.go_time_range*1000),"HH:mm")
        setText(routeTime, routeTimeText)

        ImageUtil.setImage(jPushBean.user.avator,item_matching_route_avator)
        if (jPushBean.user.sex==1) {
            userSex.setImageResource((R.mipmap.icon_man_white))
        } else {
            userSex.setImageResource((R.mipmap.icon_woman_white))
        }
        ratingBar.setRating(jPushBean.user.avg_score.toFloat())
        var startPoint = jPushBean.route.start_point
        var endPoint = jPushBean.route.end_point
        // Each point string is read as a city and a district separated by a space, and only the
        // parts at index 0 and 1 are used.
        val startParts = startPoint.split(" ")
        val endParts = endPoint.split(" ")

        var startCity: String = startParts.get(0)
        var startDistrict: String = startParts.get(1)
        var endCity: String = endParts.get(0)
        var endDistrict: String = endParts.get(1)
        // The city is put in front unless the district already contains it: city "A" with district
        // "B" gives "AB", while district "AB" stays "AB".
        startDistrict=if ( startDistrict.contains(startCity)) startDistrict else startCity+startDistrict
        endDistrict=if (endDistrict.contains(endCity)) endDistrict else endCity+endDistrict
        setText(routeStart, startDistrict)
        setText(routeEnd, endDistrict)
        setText(routeCount, jPushBean.user.trips.toString())
        setText(totleKilometre, jPushBean.user.kilometers.toString())
        setText(loveValue, jPushBean.user.heart_val.toString())

        setText(item_matching_route_remark, jPushBean.route.remark)
        val startLngLat = jPushBean.route.start_lat_lng

        // The coordinate strings hold longitude first, so for "116.4,39.9" index 1 becomes the
        // latitude and index 0 the longitude, giving LatLonPoint(39.9, 116.4).
        val startCoords = startLngLat.split(",")
        val endLngLat = jPushBean.route.end_lat_lng

        val endCoords = endLngLat.split(",")
        searchRotue(LatLonPoint(startCoords[1].toDouble(),startCoords[0].toDouble()), LatLonPoint(endCoords[1].toDouble(),endCoords[0].toDouble()))

    }


    override fun initData() {
        // The activity is the single listener for all these views, and click dispatches on the
        // view id.
        toolbar.setLeftButtonOnClickListener(this)
        agreeBtn.setOnClickListener(this)
        refuseBtn.setOnClickListener(this)
        refuseItemA.setOnClickListener(this)
        refuseItemB.setOnClickListener(this)
        refuseItemC.setOnClickListener(this)
        refuseItemD.setOnClickListener(this)
        refuseLayout.setOnClickListener(this)
        contentSwitch.setOnClickListener(this)
        item_matching_route_call.setOnClickListener(this)
    }



    override fun layoutId(): Int {
        return R.layout.activity_common_order
    }



    /**
     * onRouteSearchSuccess starts by clearing the map, so these markers stay only until a route
     * result is drawn.
     */
    fun searchRotue(startLatLonPoint: LatLonPoint,endLatLonPoint: LatLonPoint){


        aMap?.addMarker(MarkerOptions()
                .position(AMapUtil.convertToLatLng(startLatLonPoint)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.start)))
        aMap?.addMarker(MarkerOptions()
                .position(AMapUtil.convertToLatLng(endLatLonPoint)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.end)))

        val fromAndTo = RouteSearch.FromAndTo(startLatLonPoint, endLatLonPoint)
        mPresenter.searchRotue(fromAndTo)

    }


    fun onDricerAgreeSuccess(data: CommonData,passenger_id: String){
        // The dealt-with ids build up as one string, so an empty value followed by id 7 gives ",
        // 7" and a later id 9 gives ", 7, 9".
        var userStr= SPUtils.get(this,Contacts.SP_DEAL_UID,"")
        SPUtils.put(this,Contacts.SP_DEAL_UID,"$userStr, $passenger_id")
        // While more requests are queued, the handled one is dropped and the next is rendered in
        // this same screen. The driver order screen opens only after the last one is handled.
        if (mDatas.size>1){
            mDatas.removeAt(0)
            initView(mDatas.get(0))


        }else{
            startActivity(Intent(this, DriverOrderActivity::class.java).putExtra(
                    Contacts.INTENT_ROUTE_ID,data.route_id))
            finish()
        }



    }
    /**
     * Unlike the driver path, this ignores the queue and always leaves for the passenger order
     * screen.
     */
    fun onPassengerAgreeSuccess(data: CommonData,driver_id: String){
        var userStr= SPUtils.get(this,Contacts.SP_DEAL_UID,"")
        SPUtils.put(this,Contacts.SP_DEAL_UID,"$userStr, $driver_id")
        startActivity(Intent(this, PassengerOrderActivity::class.java).putExtra(
                Contacts.INTENT_ROUTE_ID,data.route_id))
        finish()

    }


    fun onRouteSearchSuccess(result: DriveRouteResult?, errorCode: Int) {
        // clear(true) removes markers and overlays but keeps the my-location layer.
        aMap?.clear(true)
        if (errorCode== AMapException.CODE_AMAP_SUCCESS){// 搜索成功
            if (null!=result&&null!=result.paths){
                if(result.paths.size>0){
                    mDriveRouteResult=result
                    // Only the first returned path is drawn.
                    val drivePath = mDriveRouteResult.paths.get(0)?:return
                    val drivingRouteOverlay = DrivingRouteOverlay(mCurrentActivity, aMap, drivePath,
                            mDriveRouteResult.startPos, mDriveRouteResult.targetPos, null)
                    drivingRouteOverlay.setNodeIconVisibility(false)//设置节点marker是否显示
                    drivingRouteOverlay.setIsColorfulline(true)//是否用颜色展示交通拥堵情况
                    // The overlay is removed, drawn again, and then zoomToSpan fits the camera to
                    // the route.
                    drivingRouteOverlay.removeFromMap()
                    drivingRouteOverlay.addToMap()
                    drivingRouteOverlay.zoomToSpan()
                }
            }
        }
    }

    override fun click(v: View) {
        super.click(v)
        when (v.id){
            R.id.agreeBtn -> {
                // Status 1 means agree, with an empty reason.
                if (mJPushBean.is_driver==1) {
                    mPresenter.driverAgree(mJPushBean.route_id,mJPushBean.passenger_id,1,"")
                } else {
                    mPresenter.passengerAgree(mJPushBean.route_id,mJPushBean.driver_id,1,"")

                }

            }
            R.id.refuseBtn -> {
                refuseLayout.visibility=View.VISIBLE
            }
            // Every refuse item sends status 2 with its own label as the reason and then hides the
            // panel. Items B to D follow the same pattern.
            R.id.refuseItemA -> {
                val s = refuseItemA.getText().toString()
                if (mJPushBean.is_driver==1) {
                    mPresenter.driverAgree(mJPushBean.route_id,mJPushBean.passenger_id,2,s)
                } else {
                    mPresenter.passengerAgree(mJPushBean.route_id,mJPushBean.driver_id,2,s)

                }
                refuseLayout.visibility=View.GONE
            }
            R.id.refuseItemB -> {
                val s = refuseItemB.getText().toString()
                if (mJPushBean.is_driver==1) {
                    mPresenter.driverAgree(mJPushBean.route_id,mJPushBean.passenger_id,2,s)
                } else {
                    mPresenter.passengerAgree(mJPushBean.route_id,mJPushBean.driver_id,2,s)

                }
                refuseLayout.visibility=View.GONE
            }
            R.id.refuseItemC -> {
                val s = refuseItemC.getText().toString()
                if (mJPushBean.is_driver==1) {
                    mPresenter.driverAgree(mJPushBean.route_id,mJPushBean.passenger_id,2,s)
                } else {
                    mPresenter.passengerAgree(mJPushBean.route_id,mJPushBean.driver_id,2,s)

                }
                refuseLayout.visibility=View.GONE
            }
            R.id.refuseItemD -> {
                val s = refuseItemD.getText().toString()
                if (mJPushBean.is_driver==1) {
                    mPresenter.driverAgree(mJPushBean.route_id,mJPushBean.passenger_id,2,s)
                } else {
                    mPresenter.passengerAgree(mJPushBean.route_id,mJPushBean.driver_id,2,s)

                }
                refuseLayout.visibility=View.GONE
            }
            // Tapping the panel's background closes it without sending anything.
            R.id.refuseLayout -> {
                refuseLayout.visibility=View.GONE
            }
            R.id.contentSwitch -> {
                if (contentLayout.visibility==View.GONE){
                    contentLayout.visibility=View.VISIBLE
                }else{
                    contentLayout.visibility=View.GONE

                }
            }

            R.id.item_matching_route_call -> {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call,
                // so no call permission is needed.
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mJPushBean.user.mobile)))
            }
        }
    }
}
