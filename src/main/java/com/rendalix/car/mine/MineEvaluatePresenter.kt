/*
 * Loads evaluation pages for the current account and identity type and hands each one to
 * MineEvaluateActivity with the refresh flag. page restarts at 1 on refresh and increments only
 * after a successful delivery, so load-more fetches the next page.
 */
package com.rendalix.car.mine

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BasePresenter

class MineEvaluatePresenter:BasePresenter<MineEvaluateActivity>() {
    var page:Int = 1
    fun requestData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        }
        mApiService.evaluateList(MyApplication.account,MyApplication.identityType,page)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<EvaluateListBean>(this){
                    override fun onSuccess(data: EvaluateListBean) {
                        mView.onDataSuccess(isRefresh,data)
                        page ++
                    }
                })
    }
}
