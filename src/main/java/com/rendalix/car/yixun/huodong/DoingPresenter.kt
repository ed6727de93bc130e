/*
 * Requests pages of activities for a city and passes each page to the DoingFragment view, keeping
 * the next page number between calls.
 */
package com.rendalix.car.yixun.huodong

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.public_welfare_message.public_welfare_message_doing.DoingItemBean

class DoingPresenter : BasePresenter<DoingFragment>() {
    /**
     * Page to request next. A refresh resets it to 1, and it advances only in onSuccess.
     */
    private var pageInt = 1
    fun requestDoingList(isRefresh: Boolean, showLoading: Boolean, city: String) {
        if (isRefresh) {
            pageInt = 1
        }
        mApiService.activeList(pageInt,city).compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<DoingItemBean>(this, showLoading) {
                    override fun onSuccess(data: DoingItemBean) {

                        mView.doingListSuccess(data, isRefresh)
                        // Two successful loads after a refresh leave pageInt at 3.
                        pageInt++
                    }

                    override fun _onSuccess(t: Response<DoingItemBean>) {
                        // When msg contains this text, the view's no-argument doingListSuccess
                        // runs and pageInt stays the same.
                        if (t.msg.contains("已加载列表")) {
                            mView.doingListSuccess()
                        }
                    }
                })
    }
}
