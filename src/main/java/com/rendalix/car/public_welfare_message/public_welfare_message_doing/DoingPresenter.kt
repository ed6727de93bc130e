/*
 * Loads the activity list page by page for DoingFragment and keeps the next page number in pageInt
 * between calls.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_doing

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BasePresenter

class DoingPresenter : BasePresenter<DoingFragment>() {
    private var pageInt = 1
    fun requestDoingList(isRefresh: Boolean, showLoading: Boolean, city: String) {
        if (isRefresh) {
            pageInt = 1
        }
        mApiService.activeList(pageInt, city).compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<DoingItemBean>(this, showLoading) {
                override fun onSuccess(data: DoingItemBean) {
                    mView.doingListSuccess(data, isRefresh)
                    // The page number only advances on success, so a failed call retries the same
                    // page: after pages 1 and 2 load, the next call asks for 3.
                    pageInt++

                }

                override fun _onSuccess(t: Response<DoingItemBean>) {
                    // A response whose message holds the marker text triggers the no-argument
                    // doingListSuccess and leaves pageInt unchanged.
                    if (t.msg.contains("已加载列表")) {
                        mView.doingListSuccess()
                    }
                }
            })
    }


}
