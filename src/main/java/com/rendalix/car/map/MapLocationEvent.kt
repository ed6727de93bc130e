package com.rendalix.car.map

import com.amap.api.services.core.PoiItem

/**
 * The place picked in MapSearchActivity, used as the start address.
 */
class MapLocationEvent(val message: String, val poiItem: PoiItem)
