package com.rendalix.car.common.utils

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint

/**
 * Converts the search SDK's points into the map SDK's points. A null point throws, so callers
 * pass only points they have checked.
 */
object AMapUtil {

    @JvmStatic
    fun convertToLatLng(point: LatLonPoint?): LatLng {
        return LatLng(point!!.latitude, point.longitude)
    }
}
