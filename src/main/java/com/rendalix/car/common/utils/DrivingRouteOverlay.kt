package com.rendalix.car.common.utils

import android.content.Context
import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.rendalix.car.R

/**
 * Draws one driving path on the map: a start marker, an end marker, a marker at each step when
 * node icons are visible, a marker at each through point, and one polyline from start through
 * every step to the end. removeFromMap takes off only what addToMap put on the map.
 */
class DrivingRouteOverlay(
    context: Context?,
    private val aMap: AMap?,
    private val drivePath: DrivePath,
    private val start: LatLonPoint?,
    private val end: LatLonPoint?,
    private val throughPoints: List<LatLonPoint>?
) {
    private val lineWidth = 6 * (context?.resources?.displayMetrics?.density ?: 3f)
    private var nodeIconVisible = true
    private val markers = ArrayList<Marker>()
    private val polylines = ArrayList<Polyline>()

    fun setNodeIconVisibility(visible: Boolean) {
        nodeIconVisible = visible
    }

    /**
     * The route search gives no traffic data, so the line keeps one colour either way.
     */
    fun setIsColorfulline(colorful: Boolean) {
    }

    fun addToMap() {
        val map = aMap ?: return
        if (start != null) {
            markers.add(map.addMarker(MarkerOptions().position(AMapUtil.convertToLatLng(start))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.start))))
        }
        if (end != null) {
            markers.add(map.addMarker(MarkerOptions().position(AMapUtil.convertToLatLng(end))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.end))))
        }
        if (nodeIconVisible) {
            for (step in drivePath.steps.orEmpty()) {
                val first = step.polyline?.firstOrNull() ?: continue
                markers.add(map.addMarker(MarkerOptions().position(AMapUtil.convertToLatLng(first))))
            }
        }
        for (point in throughPoints.orEmpty()) {
            markers.add(map.addMarker(MarkerOptions().position(AMapUtil.convertToLatLng(point))))
        }
        polylines.add(map.addPolyline(PolylineOptions().addAll(pathPoints())
                .width(lineWidth).color(Color.parseColor("#2E7DFF"))))
    }

    fun removeFromMap() {
        for (marker in markers) {
            marker.remove()
        }
        for (line in polylines) {
            line.remove()
        }
        markers.clear()
        polylines.clear()
    }

    /**
     * Moves the camera so that the whole line and both end points are in view.
     */
    fun zoomToSpan() {
        val map = aMap ?: return
        val points = pathPoints()
        if (points.isEmpty()) {
            return
        }
        val builder = LatLngBounds.Builder()
        for (point in points) {
            builder.include(point)
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50))
    }

    private fun pathPoints(): List<LatLng> {
        val points = ArrayList<LatLng>()
        if (start != null) {
            points.add(AMapUtil.convertToLatLng(start))
        }
        for (step in drivePath.steps.orEmpty()) {
            for (point in step.polyline.orEmpty()) {
                points.add(AMapUtil.convertToLatLng(point))
            }
        }
        if (end != null) {
            points.add(AMapUtil.convertToLatLng(end))
        }
        return points
    }
}
