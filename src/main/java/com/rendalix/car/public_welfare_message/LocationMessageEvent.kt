package com.rendalix.car.public_welfare_message

import com.amap.api.location.AMapLocation

/**
 * The located or picked city passed on to the 益讯 pages. A message containing 失败 marks a failed
 * location.
 */
class LocationMessageEvent(val message: String, val location: AMapLocation?)
