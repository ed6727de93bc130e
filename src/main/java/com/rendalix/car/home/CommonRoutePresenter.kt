/*
 * Sends the common-route network calls for CommonRouteActivity, both keyed on
 * MyApplication.account. requsetData fetches the route list and passes it to the view's
 * onDataSuccess. deleteRoute sends the comma-joined ids and, on success, calls requsetData again
 * so the list reflects the deletion.
 */
package com.rendalix.car.home

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.common.utils.ToastUtil

/**
 * 常用路线所有网络请求
 */
class CommonRoutePresenter : BasePresenter<CommonRouteActivity>() {
    /**
     *请求常用路线
     */
    fun requsetData() {
        mApiService.commonRoute(MyApplication.account, MyApplication.identityType)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<List<CommonRoute>>(this) {
                    override fun onSuccess(data: List<CommonRoute>) {
                        mView.onDataSuccess(data)
                    }
                })

    }

    /**
     * 删除路線
     */
    fun deleteRoute(ids: String) {
        mApiService.deleteCommonRoute(ids, MyApplication.account)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any>(this) {
                    override fun onSuccess(data: Any) {
                        //重新请求路线
                        requsetData()
                    }

                    // Shows the msg field of the delete response to the user as a long toast.
                    override fun _onSuccess(t: Response<Any>) {
                        ToastUtil.showLong(t.msg)
                    }
                })

    }

}
