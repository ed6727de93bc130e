/*
 * Requests a user's past activity applications one page at a time and passes each page to
 * HistoricalActiveActivity along with the refresh flag. A refresh resets pageInt to 1. Each
 * successful delivery then advances it, so the next non-refresh call asks for the following page.
 */
package com.rendalix.car.mine

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.public_welfare_message.public_welfare_message_doing.DoingItemBean

class HistoricalActivePresenter : BasePresenter<HistoricalActiveActivity>() {

    var pageInt = 1

    fun requestHistoricalActive(isRefresh: Boolean, showLoading: Boolean, user_id: String) {
        if (isRefresh) {
            pageInt = 1
        }
        mApiService.activeHistoryApply(pageInt, user_id).compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<DoingItemBean>(this, showLoading) {
                    override fun _onSuccess(t: Response<DoingItemBean>) {
                        if (t.msg.contains("已加载列表")) {
                        }
                    }

                    override fun onSuccess(data: DoingItemBean) {
                        mView.historicalActiveListSuccess(data, isRefresh)
                        // Incremented only after the view has the data, so a failed request leaves
                        // pageInt unchanged and the next load-more asks for the same page again.
                        pageInt++
                    }
                })
    }


}
