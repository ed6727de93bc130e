/*
 * Lets the user pick a start and an end place, draws the driving route between them on a map, and
 * submits the pair as a named common route. The start and end PoiItems come from the launching
 * intent or from SelectAddressActivity results, and each change goes through searchRoute.
 * searchRoute places markers, fills the address labels and asks the presenter for a driving route.
 * The presenter's route callback returns to onRouteSearchSuccess, which replaces the map's
 * overlays with the first returned path. The MapView is given each lifecycle call below, and
 * submitting sends the label texts, not coordinates, to the presenter.
 */
package com.rendalix.car.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.PoiItem
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RouteSearch
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.AMapUtil
import com.rendalix.car.common.utils.DrivingRouteOverlay
import com.rendalix.car.common.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_add_common_route.*

class AddCommonRouteActivity : BaseActivity<AddCommonRoutePresenter>() {
    override fun setPresenter(): AddCommonRoutePresenter {
        return AddCommonRoutePresenter()
    }

    override fun layoutId(): Int {
        return R.layout.activity_add_common_route
    }

    // Set once from the MapView in onViewSetting; every use is a safe call, so map work is skipped
    // while it is null.
    var aMap: AMap? = null
    // searchRoute acts only when both places are non-null, and the end place can only be picked
    // once a start place exists.
    var startPoi: PoiItem? = null

    var endPoi: PoiItem? = null
    override fun onViewSetting(savedInstanceState: Bundle?) {
        // The MapView gets onCreate with the saved state before its map is read on the next lines.
        publishMapView.onCreate(savedInstanceState)
        if (aMap == null) {
            aMap = publishMapView.map
            val myLocationStyle = MyLocationStyle()
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
            aMap?.setMyLocationStyle(myLocationStyle)//设置定位蓝点的Style
            aMap?.uiSettings?.isMyLocationButtonEnabled = true // 设置默认定位按钮是否显示，非必需设置。
            aMap?.isMyLocationEnabled = true// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each lifecycle override forwards to the MapView after the superclass call, so the map
        // follows the activity's lifecycle.
        publishMapView.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        publishMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        publishMapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        publishMapView.onSaveInstanceState(outState)
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.green_2e)                                  //设置状态栏颜色
            .init()
        // Either extra may be absent; searchRoute then does nothing until the missing place is
        // chosen.
        startPoi = intent.getParcelableExtra(Contacts.INTENT_START_DATA)
        endPoi = intent.getParcelableExtra(Contacts.INTENT_END_DATA)
        searchRoute()
    }

    private fun searchRoute() {
        if (startPoi != null && endPoi != null) {
            aMap?.addMarker(
                MarkerOptions().position(AMapUtil.convertToLatLng(startPoi?.latLonPoint))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.start))
            )

            aMap?.addMarker(
                MarkerOptions().position(AMapUtil.convertToLatLng(endPoi?.latLonPoint))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.end))
            )
            setText(startAddress, "${startPoi?.cityName} ${startPoi?.title}")
            setText(endAddress, "${endPoi?.cityName} ${endPoi?.title}")
            // Only the two LatLonPoints go to the presenter; the search result arrives later,
            // asynchronously, in onRouteSearchSuccess.
            val fromAndTo = RouteSearch.FromAndTo(startPoi?.latLonPoint, endPoi?.latLonPoint)
            mPresenter.searchRotue(fromAndTo)
        }
    }

    override fun initData() {
        submitAdd.setOnClickListener(this)
        startAddress.setOnClickListener(this)
        endAddress.setOnClickListener(this)
        publishToolBar.setLeftButtonOnClickListener(this)
    }


    // Request codes are the RESULT_CODE constants passed to startActivityForResult in click; a
    // cancelled pick or missing data leaves the current places unchanged.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                Contacts.RESULT_CODE_END_ADDRESS -> {
                    endPoi = data.getParcelableExtra(Contacts.RESULT_INTENT_END_DATA)
                    setText(endAddress, "${endPoi?.cityName} ${endPoi?.title}")
                    searchRoute()
                }
                Contacts.RESULT_CODE_START_ADDRESS -> {
                    startPoi = data.getParcelableExtra(Contacts.RESULT_INTENT_START_DATA)
                    setText(startAddress, "${startPoi?.cityName} ${startPoi?.title}")
                    searchRoute()
                }
            }
        }
    }

    override fun click(v: View) {
        super.click(v)
        when (v.id) {
            R.id.startAddress -> startActivityForResult(
                Intent(this, SelectAddressActivity::class.java).putExtra(
                    Contacts.INTENT_CALLBACK_TAG,
                    true
                ), Contacts.RESULT_CODE_START_ADDRESS
            )
            R.id.endAddress -> {
                // The current start place is sent under INTENT_START_DATA, and INTENT_CALLBACK_TAG
                // is set to true for both pickers.
                if (startPoi != null)
                    startActivityForResult(
                        Intent(this, SelectAddressActivity::class.java)
                            .putExtra(Contacts.INTENT_START_DATA, startPoi)
                            .putExtra(Contacts.INTENT_CALLBACK_TAG, true)
                        , Contacts.RESULT_CODE_END_ADDRESS
                    )
                else
                    ToastUtil.showShort("请先选择起始地")
            }
            R.id.submitAdd -> {
                val start =
                    startAddress.text.toString().trim()
                val end =
                    endAddress.text.toString().trim()
                // Checks the visible label text rather than the PoiItems; the route name is sent
                // without any check and may be blank.
                if (TextUtils.isEmpty(start))
                    ToastUtil.showShort("请选择起始地")
                else if (TextUtils.isEmpty(end))
                    ToastUtil.showShort("请选择目的地")
                else {
                    mPresenter.addCommonRoute(routeName.text.toString().trim(), start, end)
                }
            }
        }
    }

    // Assigned only when a successful search returns at least one path; reading it before then
    // throws.
    private lateinit var mDriveRouteResult: DriveRouteResult

    fun onRouteSearchSuccess(result: DriveRouteResult?, errorCode: Int) {

        // Clearing first removes the previous route and also the start and end markers from
        // searchRoute, whatever the error code.
        aMap?.clear()// 清理地图上的所有覆盖物
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.paths != null) {
                if (result.paths.size > 0) {
                    mDriveRouteResult = result
                    // Only the first path is drawn; with three returned paths, for example,
                    // indices 1 and 2 are ignored.
                    val drivePath = mDriveRouteResult.paths[0]
                    if (drivePath == null) {
                        return
                    }
                    val drivingRouteOverlay = DrivingRouteOverlay(
                        mCurrentActivity, aMap, drivePath,
                        mDriveRouteResult.startPos,
                        mDriveRouteResult.targetPos, null
                    )
                    drivingRouteOverlay.setNodeIconVisibility(false)//设置节点marker是否显示
                    drivingRouteOverlay.setIsColorfulline(true)//是否用颜色展示交通拥堵情况
                    // removeFromMap runs before addToMap, then zoomToSpan fits the camera around
                    // the drawn route.
                    drivingRouteOverlay.removeFromMap()
                    drivingRouteOverlay.addToMap()
                    drivingRouteOverlay.zoomToSpan()
                }
            }
        }
    }

    companion object {
        /**
         * Launches this screen with both places as parcelable extras, which initView reads back.
         */
        fun start(context: Context, startPoi: PoiItem, endPoi: PoiItem) {
            context.startActivity(Intent(context, AddCommonRouteActivity::class.java).apply {
                putExtra(Contacts.INTENT_START_DATA, startPoi)
                putExtra(Contacts.INTENT_END_DATA, endPoi)
            })
        }
    }
}
