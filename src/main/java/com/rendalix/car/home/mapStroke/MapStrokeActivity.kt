/*
 * Shows two recorded trips on an AMap map: the user's own points and another person's, whose name
 * becomes the toolbar title. onViewSetting binds the MapView and turns on location. initView then
 * parses both point arrays from the intent into polylines with start and end markers, drawing on
 * the aMap that the earlier step set. The lifecycle overrides forward each callback to the
 * MapView.
 */
package com.rendalix.car.home.mapStroke

import android.graphics.Color
import android.os.Bundle
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.PolylineOptions
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.view.ToolBarLayout
import kotlinx.android.synthetic.main.activity_map_stroke.*

class MapStrokeActivity : BaseActivity<MapStrokePresenter>() {

    // Null until onViewSetting takes the map from the MapView. initView dereferences it with !!,
    // so it must be set before any non-empty point array is drawn.
    private var aMap: AMap? = null

    override fun setPresenter(): MapStrokePresenter {
        return MapStrokePresenter()
    }

    override fun onViewSetting(savedInstanceState: Bundle?) {
        // The MapView must receive onCreate with the saved state before its map is read.
        mapViewMapStroke.onCreate(savedInstanceState)
        // The guard keeps the map and its location setup from being taken twice on the same
        // instance.
        if (aMap == null) {
            aMap = mapViewMapStroke.map
            aMap?.myLocationStyle = MyLocationStyle().myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)

            aMap?.uiSettings?.isMyLocationButtonEnabled = true//设置默认定位按钮是否显示

            aMap?.isMyLocationEnabled = true

        }
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()
        toolBarMapStroke.setLeftButtonOnClickListener(this)

        // Either array may be absent. getStringArrayExtra then gives null and the matching block
        // below is skipped.
        val listMy = intent.getStringArrayExtra("listMy")

        val listNotMy = intent.getStringArrayExtra("listNotMy")

        // Also used in the other trip's marker titles. A missing extra gives null, which the
        // string templates render as "null".
        val nickName = intent.getStringExtra("nickName")

        toolBarMapStroke.setTitle(nickName)

        val listPolylineMyList: MutableList<LatLng> = mutableListOf()

        val listPolylineNotMyList: MutableList<LatLng> = mutableListOf()

        // Points arrive as "lon,lat" strings
        if (listMy != null && listMy.isNotEmpty()) {
            // Each entry is split on commas, with index 1 as latitude and index 0 as longitude, so
            // "116.4,39.9" becomes LatLng(39.9, 116.4). An entry with no comma throws
            // IndexOutOfBoundsException and a non-number throws NumberFormatException, ending
            // initView.
            listMy.forEach {
                val s = it.split(",")
                listPolylineMyList.add(LatLng(s[1].toDouble(), s[0].toDouble()))
            }
            // The markers use the first and last entries, parsed the same way. With a single entry
            // both markers sit on the same point.
            val firstList = listMy.first()
            val endList = listMy.last()
            val marker = LatLng(
                firstList.split(",")[1].toDouble(),
                firstList.split(",")[0].toDouble()
            )

            val endMarker = LatLng(
                endList.split(",")[1].toDouble(),
                endList.split(",")[0].toDouble()
            )

            aMap?.addMarker(
                MarkerOptions()
                    .position(marker)
                    .title("我的起点")
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.start))
            )

            aMap?.addMarker(
                MarkerOptions()
                    .position(endMarker)
                    .title("我的终点")
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.end))
            )

            // The user's own trip is drawn as a solid, opaque red line.
            aMap!!.addPolyline(
                PolylineOptions()
                    .addAll(listPolylineMyList)
                    .width(10f)
                    .color(Color.argb(255, 255, 0, 0))
            )

        }

        // This block parses and marks points the same way as the one above, but the titles carry
        // nickName.
        if (listNotMy != null && listNotMy.isNotEmpty()) {
            listNotMy.forEach {
                val s = it.split(",")
                listPolylineNotMyList.add(LatLng(s[1].toDouble(), s[0].toDouble()))
            }
            val firstList = listNotMy.first()
            val endList = listNotMy.last()
            val marker = LatLng(
                firstList.split(",")[1].toDouble(),
                firstList.split(",")[0].toDouble()
            )

            val endMarker = LatLng(
                endList.split(",")[1].toDouble(),
                endList.split(",")[0].toDouble()
            )


            aMap?.addMarker(
                MarkerOptions()
                    .position(marker)
                    .title("${nickName}的起点")
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.start))
            )


            aMap?.addMarker(
                MarkerOptions()
                    .position(endMarker)
                    .title("${nickName}的终点")
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.end))
            )

            // The other trip is opaque blue and dotted, so it stands apart from the user's solid
            // red line.
            aMap!!.addPolyline(
                PolylineOptions()
                    .addAll(listPolylineNotMyList)
                    .width(10f)
                    .color(Color.argb(255, 0, 0, 255))
                    .setDottedLine(true)
            )

        }
    }

    // Resume, pause, state saving and destroy each reach the MapView after the superclass call.
    override fun onResume() {
        super.onResume()
        mapViewMapStroke.onResume()
    }


    override fun onPause() {
        super.onPause()
        mapViewMapStroke.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapViewMapStroke.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapViewMapStroke.onDestroy()
    }


    override fun initData() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_map_stroke
    }
}
