/*
 * Fetches one page of exchange items of a given type and hands it to ExchangeListActivity. pageInt
 * is the next page to ask for. A refresh resets it to 1, and each onSuccess bumps it after the
 * view has the data, so load-more requests continue from there.
 */
package com.rendalix.car.mine.lovevalue

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BasePresenter

class ExchangeListPresenter : BasePresenter<ExchangeListActivity>() {
    var pageInt = 1
    fun requestLoveValueExchangeList(isRefresh:Boolean,showLoading:Boolean,type:Int){
        if (isRefresh) {
            pageInt = 1
        }
        mApiService.loveValueExchangeList(pageInt,type)
            .compose(RxSchedulers.compose<Response<List<ExchangeList>>>())
            .subscribe(object : BaseObserver<List<ExchangeList>>(this,showLoading) {
                override fun onSuccess(data: List<ExchangeList>) {
                    mView.loveValueExchangeListSuccess(data, isRefresh)
                    pageInt ++
                }
                override fun _onSuccess(t: Response<List<ExchangeList>>) {
                    // A response whose msg contains this text is also passed to the view, using
                    // the default refresh of true, so it replaces the adapter.
                    if(t.msg.contains("已加载列表")){
                        mView.loveValueExchangeListSuccess(t.data)
                    }
                }
            })
    }
}
