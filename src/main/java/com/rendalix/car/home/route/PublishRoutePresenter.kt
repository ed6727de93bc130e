/*
 * Serves the route publishing screen: it publishes routes, pages through matching trips and plans
 * driving routes with RouteSearch. API calls go through mApiService with RxSchedulers.compose and
 * report to the view through BaseObserver callbacks. Drive results arrive asynchronously in
 * onDriveRouteSearched, which forwards them to the view. Bus, walk and ride results are ignored.
 */
package com.rendalix.car.home.route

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
import com.rendalix.car.common.utils.DateUtil
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.home.MatchingBean
import com.rendalix.car.home.PublishRoutBean

class PublishRoutePresenter  : BasePresenter<PublishRouteActivity>(),
    RouteSearch.OnRouteSearchListener {

    /**
     * The next page for requestMatchingRoute. A refresh resets it to 1 and each success adds 1, so
     * a refresh followed by a load-more asks for page 1 and then page 2. A failure leaves it
     * unchanged.
     */
    var page = 1

    /**
     * Created on the first searchRotue call with this presenter as its listener, then reused.
     */
    private var routeSearch : RouteSearch? = null

    override fun onBusRouteSearched(p0: BusRouteResult?, p1: Int) {

    }

    override fun onDriveRouteSearched(p0: DriveRouteResult?, p1: Int) {
        // Passes the result and status code through unchanged.
        mView.onRouteSearchSuccess(p0,p1)
    }


    override fun onWalkRouteSearched(p0: WalkRouteResult?, p1: Int) {
    }

    override fun onRideRouteSearched(p0: RideRouteResult?, p1: Int) {
    }

    fun requestPublishRoute(
        type: Int,
        seatNum: Int,
        startPoint: String,
        endPoint: String,
        goTime: Long,
        goTimeRange: Long,
        remark: String
    ) {
        // Both times are formatted with DateUtil.getDateTime, and the account is read from
        // MyApplication.
        mApiService.publishRoute(
            "",
            MyApplication.account,
            type,
            seatNum,
            startPoint,
            endPoint,
            DateUtil.getDateTime(goTime),
            DateUtil.getDateTime(goTimeRange),
            remark
        )
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<PublishRoutBean>(this) {
                override fun onSuccess(publishRoute: PublishRoutBean) {
                    mView.onPublishRouteSuccess(publishRoute)
                }

                override fun _onSuccess(t: Response<PublishRoutBean>) {
                    super._onSuccess(t)
                }
            })
    }


    fun searchRotue(fromAndTo: RouteSearch.FromAndTo){
        if (routeSearch == null){
            routeSearch =RouteSearch(mContext)
            routeSearch?.setRouteSearchListener(this)
        }

        // Uses drive mode 0 with the optional arguments null or empty. The result returns through
        // onDriveRouteSearched.
        val query = RouteSearch.DriveRouteQuery(fromAndTo,0,null,null,"")

        routeSearch?.calculateDriveRouteAsyn(query)

    }

    fun requestMatchingRoute(routeId: Int, isRefresh: Boolean, screenStatus: Int) {

        if (isRefresh) {
            page = 1
        }

        // Sends the location stored in MyApplication along with page and screenStatus.
        mApiService.matchingRoute(
            routeId, MyApplication.locationLat,
            MyApplication.locationLon, page, screenStatus
        )
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<MatchingBean>(this) {
                override fun onSuccess(response: MatchingBean) {
                    mView.matchByTheWaySuccess(response,isRefresh)
                    page++
                }

                override fun _onSuccess(t: Response<MatchingBean>) {
                    mView.matchByTheWay_Success(t)
                }

                override fun onFailed(t: Response<MatchingBean>) {
                    // Only code 0 with this exact message is shown as a toast and still passed to
                    // matchByTheWay_Success. Every other failure goes to the base handling.
                    if (t.code == 0 && t.msg == "没有匹配到顺路行程"){
                        ToastUtil.showLong(t.msg)
                        mView.matchByTheWay_Success(t)
                    }else{
                        super.onFailed(t)
                    }
                }

            })
    }
}
