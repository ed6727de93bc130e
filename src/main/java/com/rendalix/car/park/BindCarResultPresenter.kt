/*
 * Sends a park notification for a user and union code through mApiService.parkNotify, with
 * showLoading handed to a BaseObserver. On success it only logs the returned data, so the activity
 * gets no callback.
 */
package com.rendalix.car.park

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.common.utils.MLog

class BindCarResultPresenter : BasePresenter<BindCarResultActivity>() {

    fun requestSendMessage(user_id: String, union_code: String, showLoading: Boolean) {

        mApiService.parkNotify(user_id, union_code)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any>(this@BindCarResultPresenter, showLoading) {
                    override fun onSuccess(data: Any) {
                        MLog.e(data.toString())
                    }
                })

    }
}
