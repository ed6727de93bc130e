/*
 * Declares a presenter for MapSearchActivity that adds nothing to BasePresenter.
 */
package com.rendalix.car.map

import com.rendalix.car.common.base.BasePresenter

class MapSearchPresenter : BasePresenter<MapSearchActivity>()
