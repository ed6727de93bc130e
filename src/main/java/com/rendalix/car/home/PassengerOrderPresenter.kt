/*
 * Presenter for the passenger order screen. It sends route-detail, cancel, delete, status-switch
 * and emergency-message requests through mApiService, with threading set by RxSchedulers, and
 * hands the results to PassengerOrderActivity. Cancel and delete finish the view on success, while
 * the status switch reports back the opt it was given. It also plans driving routes with an AMap
 * RouteSearch that is created on first use, and the results come back through
 * onDriveRouteSearched. Ride, bus and walk results are ignored because their callbacks are empty.
 */
package com.rendalix.car.home

import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.common.utils.ToastUtil

class PassengerOrderPresenter: BasePresenter<PassengerOrderActivity>() ,RouteSearch.OnRouteSearchListener{
    /**
     * Null until searchRotue first runs. After that it is reused for every search, so the listener
     * is registered only once.
     */
    private var routeSearch : RouteSearch? = null
    override fun onRideRouteSearched(p0: RideRouteResult?, p1: Int) {}
    override fun onBusRouteSearched(p0: BusRouteResult?, p1: Int) {}
    override fun onWalkRouteSearched(p0: WalkRouteResult?, p1: Int) {}

    fun requestRouteInfo(routeId:Int,type:Int) {
        mApiService.getRouteInfo(routeId,type)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<RouteDetailBean>(this) {
                    override fun onSuccess(data: RouteDetailBean) {
                        mView.onRouteInfoSuccess(data)
                    }
                })
    }

    /**
     * The account comes from MyApplication, and the view is finished on success.
     * requestDeleteRouten follows the same pattern.
     */
    fun requestCancelRouten(type:Int,orderId:String,reason:String) {
        mApiService.cancelRoute(MyApplication.getAccount(),type,orderId,reason)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any>(this) {
                    override fun onSuccess(data: Any) {
                        mView.finish()
                    }

                    // The base handling runs first, and then the server's msg is shown as a short
                    // toast.
                    override fun _onSuccess(t: Response<Any>) {
                        super._onSuccess(t)
                        ToastUtil.showShort(t.msg)
                    }
                })
    }

    fun requestDeleteRouten(routeId:Int) {
        mApiService.deleteRoute(MyApplication.getAccount(),routeId)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any>(this) {
                    override fun onSuccess(data: Any) {
                        mView.finish()
                    }

                    override fun _onSuccess(t: Response<Any>) {
                        super._onSuccess(t)
                        ToastUtil.showShort(t.msg)
                    }
                })
    }

    /**
     * The observer captures opt and passes it back unchanged to onSwitchRouteSuccess, so the view
     * knows which status change succeeded.
     */
    fun requestSwitchRouteStatus(orderId: String, poiName: String,latLng:String,opt:Int) {
        mApiService.switchPassengerRouteStatus(MyApplication.getAccount(),orderId,poiName,latLng,opt)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any>(this) {
                    override fun onSuccess(data: Any) {
                        mView.onSwitchRouteSuccess(opt)
                    }

                    override fun _onSuccess(t: Response<Any>) {
                        super._onSuccess(t)
                        ToastUtil.showShort(t.msg)
                    }
                })
    }

    fun searchRotue(fromAndTo: RouteSearch.FromAndTo) {
        if (routeSearch == null) {
            routeSearch = RouteSearch(mContext)
            routeSearch?.setRouteSearchListener(this)
        }
        val query = RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "")// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        routeSearch?.calculateDriveRouteAsyn(query)// 异步路径规划驾车模式查询
    }

    /**
     * RouteSearch calls this after calculateDriveRouteAsyn. The result may be null and errorCode
     * is passed through unchecked, so the view must handle both.
     */
    override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
        mView.onRouteSearchSuccess(result,errorCode)
    }

    /**
     * Only the server's message is shown, as a long toast; onSuccess ignores the data.
     */
    fun sendescueMsg() {
        mApiService.msgEmergencyLst(MyApplication.getAccount())
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any>(this) {
                    override fun _onSuccess(t: Response<Any>) {
                        super._onSuccess(t)
                        ToastUtil.showLong(t.msg)
                    }
                    override fun onSuccess(data: Any) {}
                })
    }
}
