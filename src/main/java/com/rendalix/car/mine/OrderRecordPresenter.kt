package com.rendalix.car.mine

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.common.utils.ToastUtil

class OrderRecordPresenter : BasePresenter<OrderRecordActivity>() {

    var page=1
    // True while a load-more is on its way: page has not advanced yet, so a second one would ask
    // for the same page again.
    private var loadingMore=false

    /**
     * A refresh restarts at page 1. Otherwise the current page is requested, unless a load-more
     * is still on its way, and page only advances after a successful response, so a failed load
     * asks for the same page again.
     */
    fun requestData(isRefresh: Boolean,month:String) {
        if(isRefresh)
            page=1
        else if(loadingMore)
            return
        else
            loadingMore=true
        mApiService.orderRecord(MyApplication.account, MyApplication.identityType,month,page)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<OrderRecordBean>(this) {
                // Runs when the answer or an error arrives, before onSuccess.
                override fun onHttpComplete() {
                    super.onHttpComplete()
                    if(!isRefresh)
                        loadingMore=false
                }

                override fun onSuccess(data: OrderRecordBean) {
                    mView.onDataSuccess(isRefresh, data)
                    page++
                }

                override fun _onSuccess(t: Response<OrderRecordBean>) {
                    super._onSuccess(t)
                    ToastUtil.showLong(t.msg)
                 }
            })

    }
}
