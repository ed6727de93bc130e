/*
 * Saves a new common route through the API and runs the asynchronous driving-route search for
 * AddCommonRouteActivity. A successful save closes the activity, while search results come back
 * through the RouteSearch listener and are handed to the view.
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

class AddCommonRoutePresenter : BasePresenter<AddCommonRouteActivity>(),
    RouteSearch.OnRouteSearchListener {
    /**
     * Start and end are the label texts, posted together with the account and identity type held
     * in MyApplication.
     */
    fun addCommonRoute(routeName: String, startPoint: String, endPoint: String) {
        mApiService.addCommonRoute(
            MyApplication.account, MyApplication.identityType,
            routeName, startPoint, endPoint
        )
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<Any>(this) {
                // onSuccess finishes the screen, and _onSuccess shows the server's message after
                // the base handling.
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
     * Created on the first search and reused after that, with this presenter as its listener.
     */
    private var routeSearch: RouteSearch? = null
    fun searchRotue(fromAndTo: RouteSearch.FromAndTo) {
        if (null == routeSearch) {
            routeSearch = RouteSearch(mContext)
            routeSearch?.setRouteSearchListener(this)
        }
        // Uses driving mode 0 with no waypoints, no avoid areas and an empty avoid-road string.
        val query = RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "")// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        routeSearch?.calculateDriveRouteAsyn(query)// 异步路径规划驾车模式查询
    }

    override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
        mView.onRouteSearchSuccess(result, errorCode)
    }

    /**
     * Only driving queries are issued here, so the other result callbacks do nothing.
     */
    override fun onBusRouteSearched(result: BusRouteResult?, errorCode: Int) {
    }

    override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {
    }

    override fun onWalkRouteSearched(result: WalkRouteResult?, errorCode: Int) {
    }
}
