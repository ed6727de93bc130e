/*
 * Sets up an empty screen that wires CrossCityRoutePresenter and the cross-city route layout,
 * binding no views and loading no data.
 */
package com.rendalix.car.home

import com.rendalix.car.R
import com.rendalix.car.common.base.BaseActivity

class CrossCityRouteActivity : BaseActivity<CrossCityRoutePresenter>() {


    override fun setPresenter(): CrossCityRoutePresenter {
        return CrossCityRoutePresenter()
    }

    override fun initData() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_cross_city_route
    }

    override fun initView() {
    }


}
