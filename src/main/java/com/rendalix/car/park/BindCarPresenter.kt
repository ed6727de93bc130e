/*
 * Sends the car-binding request and the verification-code request through mApiService, each
 * composed with RxSchedulers and handled by a BaseObserver tied to this presenter. Only a
 * successful bind reports back to the view, through bindSuccess; a successful code send does
 * nothing.
 */
package com.rendalix.car.park

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BasePresenter

class BindCarPresenter : BasePresenter<BindCarActivity>() {

    /**
     * All five values go to bindCode unchanged and in this order; showLoading only configures the
     * observer.
     */
    fun requestBindCode(license_no: String, mobile: String, user_id: String, code: String, union_code: String, showLoading: Boolean) {

        mApiService.bindCode(license_no, mobile, user_id, code, union_code)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any>(this@BindCarPresenter, showLoading) {
                    override fun onSuccess(data: Any) {
                        mView.bindSuccess()
                    }
                })

    }

    fun requestSendCode(mobile: String, type: String, showLoading: Boolean) {

        mApiService.sendCode(mobile, type)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any>(this@BindCarPresenter, showLoading) {
                    override fun onSuccess(data: Any) {

                    }
                })

    }

}
