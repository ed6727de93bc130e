package com.rendalix.car.map

/**
 * Declares no members, so it adds nothing beyond its type.
 */
class MapSearchPresenter
