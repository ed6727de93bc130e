package com.rendalix.car.public_welfare_message

import com.amap.api.location.AMapLocation

/**
 * A location result from MainActivity: the city text and the fix, which is null when locating
 * failed.
 */
class LocationEvent(val message: String, val location: AMapLocation?)
