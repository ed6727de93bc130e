/*
 * Fetches the content through mApiService, applies RxSchedulers.compose, and hands any non-null
 * result to the activity.
 */
package com.rendalix.car.mine.lovevalue

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BasePresenter

class WhatLoveValuePresenter : BasePresenter<WhatLoveValueActivity>() {

    fun requestWhatLoveValue(showLoading: Boolean) {
        mApiService.whatLoveValue()
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any?>(this, showLoading) {
                    override fun onSuccess(data: Any?) {
                        // A null result is dropped, so the text view is left unchanged.
                        data?.let {
                            mView.onWhatValueSuccess(it)
                        }
                    }
                })
    }
}
