/*
 * Issues the two network calls behind the reset-password screen and hands successful results back
 * to ResetPwdActivity. Both requests pass through RxSchedulers.compose() and a BaseObserver that
 * receives this presenter.
 */
package com.rendalix.car.login

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.common.utils.ToastUtil

class ResetPwdPresenter : BasePresenter<ResetPwdActivity>() {
    fun resetPwd(newPwd: String, authCode: String) {
        // The mobile number comes from MyApplication, not from the caller.
        mApiService.forgetPwd(MyApplication.getMobile(), newPwd, authCode)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<Any>(this) {
                override fun onSuccess(data: Any) {
                    mView.onResetPwdSuccess()
                }
            })
    }

    fun authCode(mobile: String, type: Int) {
        mApiService.getAuthCode(mobile, type)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<Any?>(this) {
                override fun onSuccess(data: Any?) {
                    // The response data is forwarded unchanged; the activity keeps its string form
                    // as the expected code.
                    mView.onAuthCodeSuccess(data)
                }

                override fun _onSuccess(t: Response<Any?>) {
                    super._onSuccess(t)
                    // Shows the server message on top of whatever the base success handling does.
                    ToastUtil.showShort(t.msg)
                }

                override fun onFailed(t: Response<Any?>) {
                    super.onFailed(t)
                }
            })
    }
}
