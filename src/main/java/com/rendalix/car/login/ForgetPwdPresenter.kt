/*
 * Sends the screen's two network requests through mApiService and applies RxSchedulers.compose to
 * each. Success is reported back to the owning ForgetPwdActivity through mView, and other outcomes
 * are left to BaseObserver.
 */
package com.rendalix.car.login

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BasePresenter

class ForgetPwdPresenter : BasePresenter<ForgetPwdActivity>() {

    /**
     * Sends the forgotten-password code (type 2), as the login screen's forgotten-password step does.
     */
    fun requestAuthCode(mobile: String) {
        mApiService.getAuthCode(mobile, 2)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<Any?>(this) {
                override fun onSuccess(data: Any?) {
                    mView.onSmsSuccess()
                }
            })
    }

    fun forgetPwd(mobile: String, authCode: String, newPwd: String, againPwd: String, piccode: String) {
        // Only mobile, newPwd and authCode are sent, in that order, which differs from the order
        // of this method's parameters.
        mApiService.forgetPwd(mobile, newPwd, authCode)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<Any?>(this) {
                override fun onSuccess(data: Any?) {
                    mView.onForgetPwdSuccess()
                }
            })
    }
}
