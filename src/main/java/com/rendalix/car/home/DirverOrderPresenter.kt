/*
 * Runs the server calls behind the driver order screen and passes their results to
 * DriverOrderActivity. It also plans a driving route on the map. Each request goes through
 * mApiService, gets RxSchedulers.compose() applied, and is subscribed with a BaseObserver bound to
 * this presenter. Success handlers then call back into mView. The route search works differently:
 * searchRotue starts an asynchronous query, and the answer comes back later through
 * onDriveRouteSearched.
 */
package com.rendalix.car.home

import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.common.utils.ToastUtil

class DirverOrderPresenter : BasePresenter<DriverOrderActivity>(), RouteSearch.OnRouteSearchListener {

    /**
     * Stays null until the first searchRotue call creates it; later searches reuse the same
     * instance.
     */
    private var routeSearch: RouteSearch? = null

    /**
     * Only a successful response reaches the view. The two other overrides just defer to
     * BaseObserver.
     */
    fun requestRouteInfo(routeId: Int,type: Int) {
        mApiService.getRouteInfo(routeId,type)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<RouteDetailBean>(this) {
                    override fun onSuccess(data: RouteDetailBean) {
                        mView.onRouteInfoSuccess(data)
                    }

                    override fun onFailed(t: Response<RouteDetailBean>) {
                        super.onFailed(t)
                    }

                    override fun _onSuccess(t: Response<RouteDetailBean>) {
                        super._onSuccess(t)
                    }
                })
    }

    /**
     * On success the screen closes. Separately, the server's msg is shown as a short toast from
     * _onSuccess.
     */
    fun requestCancelRouten(type: Int,orderId : String,reason : String) {
        mApiService.cancelRoute(MyApplication.account, type ,orderId,reason)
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
     * Handles the response the same way as requestCancelRouten: it closes the screen on success
     * and toasts the server's msg.
     */
    fun requestDeleteRouten(routeId: Int) {
        mApiService.deleteRoute(MyApplication.account, routeId)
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
     * The same opt value is sent to the server and passed back to onSwitchRouteStatusSuccess, so
     * the view knows which status change succeeded.
     */
    fun requestStartRoute(orderId: String, opt: Int,point : String,lagLon : String) {
        mApiService.switchDriverRouteStatus(MyApplication.account, orderId, opt,point,lagLon)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any>(this) {
                    override fun onSuccess(data: Any) {
                        mView.onSwitchRouteStatusSuccess(opt)
                    }
                    override fun _onSuccess(t: Response<Any>) {
                        super._onSuccess(t)
                        ToastUtil.showShort(t.msg)
                    }
                })
    }

    fun searchRotue(fromAndTo: RouteSearch.FromAndTo) {
        // The listener is registered only once, when the instance is created, so repeated searches
        // do not register it again.
        if (routeSearch == null) {
            routeSearch = RouteSearch(mContext)
            routeSearch?.setRouteSearchListener(this)
        }
        val query = RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "")// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        // Nothing is returned here; the result arrives later in onDriveRouteSearched.
        routeSearch?.calculateDriveRouteAsyn(query)// 异步路径规划驾车模式查询
    }

    /**
     * The result can be null, so the view has to check it together with rCode.
     */
    override fun onDriveRouteSearched(result: DriveRouteResult?, rCode: Int) {
        mView.onRouteSearchSuccess(result, rCode)
    }

    /**
     * The success body is ignored; only the server's msg is shown, as a long toast.
     */
    fun sendescueMsg(){
        mApiService.msgEmergencyLst(MyApplication.account)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any>(this) {
                    override fun onSuccess(data: Any) {

                    }
                    override fun _onSuccess(t: Response<Any>) {
                        super._onSuccess(t)
                        ToastUtil.showLong(t.msg)

                    }
                })
    }

    /**
     * These are required by OnRouteSearchListener, but this presenter only issues driving queries,
     * so they stay empty.
     */
    override fun onBusRouteSearched(p0: BusRouteResult?, p1: Int) {
    }

    override fun onRideRouteSearched(p0: RideRouteResult?, p1: Int) {
    }

    override fun onWalkRouteSearched(p0: WalkRouteResult?, p1: Int) {
    }

}
