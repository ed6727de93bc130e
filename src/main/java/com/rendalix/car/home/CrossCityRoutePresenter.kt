/*
 * A BasePresenter typed to CrossCityRouteActivity, adding no members of its own.
 */
package com.rendalix.car.home

import com.rendalix.car.common.base.BasePresenter

class CrossCityRoutePresenter : BasePresenter<CrossCityRouteActivity>()
