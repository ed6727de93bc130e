/*
 * Loads the exchange index for LoveValueExchangeActivity: the request runs with
 * RxSchedulers.compose(), and its ExchangeIndex result goes to onLoveValueExchangeIndexSuccess,
 * with showLoading handed to BaseObserver.
 */
package com.rendalix.car.mine.lovevalue

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BasePresenter

class LoveValueExchangePresenter: BasePresenter<LoveValueExchangeActivity>() {

    fun requestExchangeIndex(showLoading : Boolean){
        mApiService.loveValueExchangeIndex()
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<ExchangeIndex>(this , showLoading){
                    override fun onSuccess(data: ExchangeIndex) {
                        mView.onLoveValueExchangeIndexSuccess(data)
                    }
                })
    }
}
