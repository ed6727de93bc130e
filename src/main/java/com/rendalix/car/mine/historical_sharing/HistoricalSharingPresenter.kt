/*
 * Fetches history-rider pages and sends blacklist changes, passing results back to the activity.
 * pageInt is the next page to request: a refresh resets it to 1, each list success advances it,
 * and requestHsLs sets it to 2 after reloading page 1. After a blacklist change succeeds, the
 * activity reloads page 1 through requestHsLs.
 */
package com.rendalix.car.mine.historical_sharing

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BasePresenter

class HistoricalSharingPresenter : BasePresenter<HistoricalSharingActivity>() {
    //历史拼车页码
    private var pageInt = 1

    //历史拼车
    fun requestHistoricalSharingLs(isRefresh: Boolean, showLoading: Boolean, user_id: String) {
        // Resetting before the call makes a refresh fetch page 1, while load-more reuses the
        // current value.
        if (isRefresh) {
            pageInt = 1
        }
        mApiService.historyAlong(user_id, pageInt)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<HistoricalSharing>(this, showLoading) {
                    override fun onSuccess(data: HistoricalSharing) {
                        mView.historicalSharingListSuccess(data, isRefresh)
                        // Advances only when this callback runs, after the activity has taken the
                        // page; e.g. after pages 1 and 2 load, pageInt is 3.
                        pageInt++
                    }

                    override fun _onSuccess(t: Response<HistoricalSharing>) {
                        if (t.msg!!.contains("已加载列表")) {
                            //TODO 上拉加载没数据
                        }
                    }
                })
    }

    //历史拼车
    fun requestHsLs(showLoading: Boolean, user_id: String) {
        // Always fetches page 1, which then replaces the list, so the next load-more asks for
        // page 2.
        mApiService.historyAlong(user_id, 1)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<HistoricalSharing>(this, showLoading) {
                    override fun onSuccess(data: HistoricalSharing) {
                        mView.historicalSharingListSuccess(data, true)
                        pageInt = 2

                    }
                })
    }


    //加入/移出黑名单
    fun requestHistoricalSharingBlack(user_id: String, black_user_id: String, type: Int, showLoading: Boolean) {
        // type is 1 to add black_user_id to the blacklist and 2 to remove it, chosen by the
        // activity from the row's is_black.
        mApiService.historyAlongBlack(user_id, black_user_id, type)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any?>(this, showLoading) {
                    override fun onSuccess(data: Any?) {
                        mView.historicalSharingBlackSuccess()
                    }
                })
    }
}
