/*
 * Loads routes that match a given route one page at a time, and sends join and delete requests for
 * the MatchingRouteActivity view. The page field is shared by successive requestMatchingRoute
 * calls: a refresh sets it back to 1 and each successful load advances it, so a later non-refresh
 * call fetches the next page. The other two requests show the server message as a toast, and a
 * successful deletion finishes the view.
 */
package com.rendalix.car.home

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.common.utils.ToastUtil

open class MatchingRoutePresenter : BasePresenter<MatchingRouteActivity>() {
    private var page = 1

    /**
     * Each page request carries the location stored in MyApplication and sends screenStatus as
     * search_by.
     */
    fun requestMatchingRoute(routeId: Int, isRefresh: Boolean,screenStatus: Int) {
        if (isRefresh) {
            page = 1
        }
        mApiService
            .matchingRoute(
                route_id = routeId,
                lat = MyApplication.locationLat,
                lng = MyApplication.locationLon,
                page = page,
                search_by = screenStatus
            )
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<MatchingBean>(this) {
                override fun onSuccess(data: MatchingBean) {
                    mView.onDataSuccess(data, isRefresh)
                    // Page advances only after success, so a failed load keeps it and the next
                    // call retries that page. For example, a refresh requests page 1, success
                    // makes it 2, and the next load-more asks for 2.
                    page++
                }

            })

    }


    fun requestTogether(route_id: Int, seatNum: String) {
        mApiService
            .together(MyApplication.account, MyApplication.identityType, route_id, seatNum)
            .compose(RxSchedulers.compose())

            .subscribe(object : BaseObserver<Any>(this) {
                override fun onSuccess(data: Any) {}
                override fun _onSuccess(t: Response<Any>) {
                    super._onSuccess(t)
                    ToastUtil.showShort(t.msg)
                }
            })
    }

    fun requestDeleteRouten(routeId: Int) {
        mApiService
            .deleteRoute(MyApplication.account, routeId)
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

}
