/*
 * Loads one message's detail by id and forwards it to MsgDetailActivity.onDataSuccess. Only
 * success is overridden here; every other outcome is left to BaseObserver.
 */
package com.rendalix.car.home

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.receiver.JPushBean

class MsgDetailPresenter : BasePresenter<MsgDetailActivity>() {
    fun requestMsgDetail(msgId: Int) {
        mApiService.msgDetail(msgId).compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<JPushBean>(this){
                override fun onSuccess(t: JPushBean) {
                    mView.onDataSuccess(t)
                }
            })
    }
}
