/*
 * Loads pages of nearby routes and sends join requests for the NearlyRouteActivity view, building
 * each request from location and account values held on MyApplication. requestData resets the page
 * counter on refresh, fetches that page and hands the result and the refresh flag to the view.
 * Only then does it advance the counter. requestTogether sends a join request and shows the
 * server's message as a toast.
 */
package com.rendalix.car.home

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.common.utils.ToastUtil

class NearlyRoutePresenter : BasePresenter<NearlyRouteActivity>() {
    /**
     * Next page to request, starting at 1; it is kept between calls so that load-more continues
     * where the last one stopped.
     */
    var page = 1
    fun requestData(type: Int, isRefresh: Boolean, screenStatus: Int, filterCity: String) {
        if (isRefresh) {
            page = 1
        }
        mApiService
            .nearlyRoute(
                MyApplication.locationLon,
                MyApplication.locationLat,
                MyApplication.identityType,
                MyApplication.account,
                type,
                MyApplication.locationCity,
                page,
                screenStatus,
                filterCity
            )
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<NearlyBean>(this) {
                public override fun onSuccess(data: NearlyBean) {
                    mView.onDataSuccess(data, isRefresh)
                    // Advanced only after a successful load, e.g. once page 1 arrives it becomes 2
                    // for the next load-more.
                    page++
                }
            })
    }

    fun requestTogether(route_id: Int, seatNum: String) {
        mApiService
            .together(MyApplication.account, MyApplication.identityType, route_id, seatNum)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<Any>(this) {
                // Overridden to get the whole Response so its msg can be shown; the super call
                // keeps the base handling.
                public override fun _onSuccess(t: Response<Any>) {
                    super._onSuccess(t)
                    ToastUtil.showShort(t.msg)
                }

                // Left empty because the toast in _onSuccess is the only reaction needed.
                public override fun onSuccess(data: Any) {
                }
            })
    }
}
