/*
 * Presenter for the map trip screen; adds nothing beyond BasePresenter.
 */
package com.rendalix.car.home.mapStroke

import com.rendalix.car.common.base.BasePresenter

class MapStrokePresenter : BasePresenter<MapStrokeActivity>()
