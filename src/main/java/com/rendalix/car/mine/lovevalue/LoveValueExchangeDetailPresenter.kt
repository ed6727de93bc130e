/*
 * Sends the detail screen's two requests through mApiService with RxSchedulers.compose() and
 * passes each result to the activity. requestExchangeDetail feeds
 * onLoveValueExchangeDetailSuccess, while requestExchange, sent once a location fix arrives, calls
 * onLoveValueExchangeSuccess and ignores the response body.
 */
package com.rendalix.car.mine.lovevalue

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BasePresenter

class LoveValueExchangeDetailPresenter: BasePresenter<LoveValueExchangeDetailActivity>() {

    fun requestExchangeDetail(showLoading : Boolean, id: Int){
        mApiService.loveValueExchangeDetail(id)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<ExchangeDetail>(this , showLoading){
                    override fun onSuccess(data: ExchangeDetail) {
                        mView.onLoveValueExchangeDetailSuccess(data)
                    }
                })
    }

    /**
     * user_id is the application account, and prov, city and area come from the activity's
     * location fix.
     */
    fun requestExchange(showLoading : Boolean, user_id:String, id: Int,prov:String,city:String,area: String){
        mApiService.loveValueExchange(user_id, id, prov, city, area)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any>(this , showLoading){
                    override fun onSuccess(data: Any) {
                        mView.onLoveValueExchangeSuccess()
                    }
                })
    }
}
