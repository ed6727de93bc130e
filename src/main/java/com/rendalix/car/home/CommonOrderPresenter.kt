/*
 * The presenter sends the driver's or passenger's answer to a route request to the API, and plans
 * a driving route for CommonOrderActivity. Each answer call posts the account, route id, the other
 * party's id, opt and reason, with threading handled by RxSchedulers. On success it either
 * finishes the view when opt is 2 or hands the result and that id to the view. searchRotue creates
 * one RouteSearch on first use and starts an async drive query, and only the drive callback
 * reaches the view.
 */
package com.rendalix.car.home

import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BasePresenter

class CommonOrderPresenter : BasePresenter<CommonOrderActivity>(), RouteSearch.OnRouteSearchListener{

    /**
     * Created on the first searchRotue call and then reused, so the listener is set only once.
     */
    private var routeSearch : RouteSearch? = null


    // 司机同意乘客
    fun driverAgree(
        route_id: Int,
        passenger_id: String,
        opt: Int,
        reason: String
    ){
        mApiService.driverAgree(
            MyApplication.account,
            route_id,
            passenger_id,
            opt,
            reason
        )
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<CommonData>(this@CommonOrderPresenter){
                override fun onSuccess(data: CommonData) {
                    // When opt is 2 the screen is closed instead of reporting success, so
                    // onDricerAgreeSuccess runs only for other opt values.
                    if (opt == 2) {
                        mView.finish()
                    } else {
                        mView.onDricerAgreeSuccess(data, passenger_id)
                    }
                }
            })
    }


    // 乘客同意
    fun passengerAgree(
        route_id: Int,
        driver_id: String,
        opt: Int,
        reason: String
    ){
        mApiService.passengerAgree(
            MyApplication.account,
            route_id,
            driver_id,
            opt,
            reason
        )
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<CommonData>(this@CommonOrderPresenter){
                override fun onSuccess(data: CommonData) {
                    // Same opt rule as driverAgree, but the success callback receives the driver
                    // id.
                    if (opt == 2) {
                        mView.finish()
                    } else {
                        mView.onPassengerAgreeSuccess(data, driver_id)
                    }
                }
            })
    }


    /**
     * 显示路线
     */
    fun searchRotue(fromAndTo : RouteSearch.FromAndTo) {

        //初始化routeSearch 对象
        if (routeSearch == null) {
            routeSearch = RouteSearch(mContext)
            //设置监听
            routeSearch?.setRouteSearchListener(this)
        }
        // Drive mode 0, with no passing points, no avoid areas and an empty avoid-road string.
        val query = RouteSearch.DriveRouteQuery(fromAndTo,0,null, null,"")
        //异步路径规划驾车模式查询
        routeSearch?.calculateDriveRouteAsyn(query)
    }

    /**
     * The result may be null and p1 is the search status code, and both go to the view unchecked.
     */
    override fun onDriveRouteSearched(p0: DriveRouteResult?, p1: Int) {
        mView.onRouteSearchSuccess(p0, p1)
    }

    /**
     * Only drive queries are started here, so the bus, ride and walk callbacks do nothing.
     */
    override fun onBusRouteSearched(p0: BusRouteResult?, p1: Int) {

    }

    override fun onRideRouteSearched(p0: RideRouteResult?, p1: Int) {

    }

    override fun onWalkRouteSearched(p0: WalkRouteResult?, p1: Int) {

    }
}
