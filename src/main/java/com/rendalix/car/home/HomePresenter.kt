/*
 * Issues the home screen's network requests and forwards each successful result to the
 * HomeFragment view through a dedicated callback. Every method follows one shape: call
 * mApiService, apply RxSchedulers.compose(), then subscribe a BaseObserver whose onSuccess hands
 * the payload to mView. Most requests identify the user with MyApplication.account, so that value
 * must be set before these methods run. None of these observers overrides an error path, so
 * failure handling stays with BaseObserver.
 */
package com.rendalix.car.home

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.common.utils.ToastUtil

class HomePresenter constructor() : BasePresenter<HomeFragment>() {


    /**
     * The caller's showLoading flag goes into the observer together with this presenter, and the
     * whole RouteList reaches onRouteSuccess.
     */
    fun requestMyRoute(showLoading: Boolean) {
        mApiService
            .getMyRoute(MyApplication.account)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<RouteList>(this,showLoading) {
                override fun onSuccess(data: RouteList) {
                    mView.onRouteSuccess(data)
                }

            })

    }

    /**
     * Unlike the other requests, this observer is built with no arguments, so the presenter is not
     * passed in, and the argument to banner is fixed at 1.
     */
    fun requestBanner() {
        mApiService
            .banner(1)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<BannerBean>() {
                override fun onSuccess(data: BannerBean) {
                    mView.onBannerSuccess(data)
                }
            })

    }

    /**
     * The page is sent as the given string, and the observer is always created with false, so
     * callers cannot choose that flag here.
     */
    fun requestNoticeList(page: String) {
        mApiService
            .getNoticeList(page)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<List<NoticeItem>>(this,false) {
                override fun onSuccess(data: List<NoticeItem>) {
                    mView.onNoticeListSuccess(data)
                }

            })

    }

    /**
     * The account goes in as the named user_id argument, and the flag follows the caller as in
     * requestMyRoute.
     */
    fun requestUserInfo(showLoading: Boolean) {
        mApiService
            .userInfo(user_id = MyApplication.account)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<UserInfoBean>(this, showLoading) {
                override fun onSuccess(data: UserInfoBean) {
                    mView.onUserInfoSuccess(data)
                }
            })
    }

    /**
     * The account is sent with MyApplication.identityType, and only the num field of the
     * CommonData reply reaches the view.
     */
    fun requestMsgCount() {
        mApiService
            .msgCount(MyApplication.account, MyApplication.identityType)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<CommonData>() {
                override fun onSuccess(data: CommonData) {
                    mView.onMsgCountSuccess(data.num)
                }
            })
    }

    /**
     * Sends a location update for an order, passing point and latLon unchanged after the account
     * and orderId.
     */
    fun upLocation(orderId: String, point: String, latLon: String) {
        mApiService
            .upLocation(MyApplication.account, orderId, point, latLon)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<Any>() {
                // The upload result is ignored on purpose
                override fun dealNext(t: Response<Any>) {
                }
                override fun onSuccess(data: Any) {

                }

            })
    }

    /**
     * On success the view gets onDeleteStrokeSuccess, the same callback requestCancelRouten uses,
     * so the view handles a deletion and a cancellation alike.
     */
    fun requestDeleteRouten(routeId: Int) {
        mApiService
            .deleteRoute(MyApplication.account, routeId)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<Any>(this) {
                override fun onSuccess(data: Any) {
                    mView.onDeleteStrokeSuccess()
                }

                override fun _onSuccess(t: Response<Any>) {
                    // The base handling runs first, then the msg from the response is shown as a
                    // short toast.
                    super._onSuccess(t)
                    ToastUtil.showShort(t.msg)
                }
            })
    }

    /**
     * Forwards type, orderId and reason by name, and toasts the response message after the base
     * handling, as requestDeleteRouten does.
     */
    fun requestCancelRouten(type:Int,orderId:String,reason:String){
        mApiService
            .cancelRoute(user_id = MyApplication.account, type = type, order_id = orderId, reason = reason)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<Any>(this) {
                override fun onSuccess(data: Any) {
                    mView.onDeleteStrokeSuccess()
                }

                override fun _onSuccess(t: Response<Any>) {
                    super._onSuccess(t)
                    ToastUtil.showShort(t.msg)
                }
            })
    }

    /**
     * Only the account is sent, and any successful reply triggers onCallPoliceSuccess whatever its
     * payload.
     */
    fun sendRescueMsg(showLoading: Boolean) {
        mApiService
            .msgEmergencyLst(MyApplication.account)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<Any>(this, showLoading) {
                override fun onSuccess(data: Any) {
                    mView.onCallPoliceSuccess()
                }

                override fun _onSuccess(t: Response<Any>) {
                    super._onSuccess(t)
                }
            })
    }

    /**
     * Looks up a number from the province, city and area strings and passes only the tel field of
     * the TelBean to the view.
     */
    fun requestRescueTel(prov: String, city: String, area: String) {
        mApiService
            .rescueTel(prov, city, area)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<TelBean>(this) {
                override fun onSuccess(data: TelBean) {
                    mView.onRescueTelSuccess(data.tel)
                }
            })
    }

}
