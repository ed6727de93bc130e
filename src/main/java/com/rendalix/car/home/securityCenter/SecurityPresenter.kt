/*
 * Sends an emergency-rescue request for the current account when SecurityActivity asks. It then
 * shows the server's reply message to the user.
 */
package com.rendalix.car.home.securityCenter

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.common.utils.ToastUtil

class SecurityPresenter : BasePresenter<SecurityActivity>() {
    fun sendRescueMsg(){
        // The account is read at call time, and the request is passed through
        // RxSchedulers.compose() before subscribing.
        mApiService.msgEmergencyLst(MyApplication.account)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<Any>(this){
                override fun onSuccess(data: Any) {}
                // onSuccess ignores the payload; the response message is shown as a long toast
                // after the base handling runs.
                override fun _onSuccess(t: Response<Any>) {
                    super._onSuccess(t)
                    ToastUtil.showLong(t.msg)
                }})
    }
}
