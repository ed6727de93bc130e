/*
 * Sends ScanParkActivity's two binding requests and routes the server's replies back to it.
 * requestBindOrNot checks a scanned union code and branches on the response code. requestBindCode
 * performs the binding and reports success through bindSuccess. Both requests go through
 * RxSchedulers.compose and a BaseObserver built with this presenter and the given loading flag.
 */
package com.rendalix.car.park

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.common.utils.ToastUtil

class ScanParkPresenter : BasePresenter<ScanParkActivity>() {

    fun requestBindOrNot(user_id: String, union_code: String, showLoading: Boolean) {
        mApiService.checkBind(user_id, union_code).compose(RxSchedulers.compose<Response<BindCarInfo>>()).subscribe(object : BaseObserver<BindCarInfo>(this, showLoading) {
            override fun onSuccess(data: BindCarInfo) {
            }

            // The reply is handled here in dealNext; onSuccess above is left empty.
            override fun dealNext(t: Response<BindCarInfo>) {
                // The code is compared as a string: "1000" means not yet bound, so bindNot runs.
                // "1001" shows the result page and then closes the scanner. Any other code shows
                // the server message and closes the scanner.
                when (t.code.toString()) {
                    "1000" -> {
                        mView.bindNot()
                    }
                    "1001" -> {
                        mView.bindYes(t)
                        mView.onBindOrNotSuccess(t)
                    }
                    else -> {
                        ToastUtil.showLong(t.msg)
                        mView.onBindOrNotSuccess(t)
                    }
                }
            }

        })
    }

    fun requestBindCode(license_no: String, mobile: String, user_id: String, code: String, union_code: String, showLoading: Boolean) {
        mApiService.bindCode(license_no, mobile, user_id, code, union_code).compose(RxSchedulers.compose<Response<Any>>()).subscribe(object : BaseObserver<Any>(this, showLoading) {
            // On success the activity shows a toast and closes.
            override fun onSuccess(data: Any) {
                mView.bindSuccess()
            }
        })
    }
}
