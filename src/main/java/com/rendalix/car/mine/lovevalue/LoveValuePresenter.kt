/*
 * Fetches a user's love value records page by page through mApiService and passes each result back
 * to LoveValueRecordActivity. There are two pairs of methods. The plain pair calls
 * loveValueRecord, and the typed pair calls loveValueRecordType with an extra type string. In each
 * pair, the first-page method reports to onLoveValueRecordSuccess, which builds the list, and the
 * load-more method reports to onLoadMoreSuccess, which appends to it. So a first-page call must
 * succeed before any load-more call.
 */
package com.rendalix.car.mine.lovevalue

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.log.LogUtil

class LoveValuePresenter: BasePresenter<LoveValueRecordActivity>() {

    // 请求爱心值记录
    fun requestLoveValueRecord(showLoading: Boolean, userId: String, page: String) {
        // Only success is handled here; failures and errors go to BaseObserver's default handling,
        // so the view gets no callback and no adapter is created.
        mApiService.loveValueRecord(userId, page).compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<List<LoveValueRecordBean>>(this, showLoading) {
                override fun onSuccess(data: List<LoveValueRecordBean>) {
                    mView.onLoveValueRecordSuccess(data)
                }
            })
    }

    // 加载更多
    fun requestLoveValueRecordMore(showLoading: Boolean, userId: String, page: String) {
        mApiService.loveValueRecord(userId, page).compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<List<LoveValueRecordBean>>(this, showLoading) {
                override fun onSuccess(data: List<LoveValueRecordBean>) {
                    mView.onLoadMoreSuccess(data)
                }
                // A response with code 0 and exactly that message counts as the end of the list,
                // so load-more is ended instead of passing the response to BaseObserver's
                // onFailed.
                override fun onFailed(t: Response<List<LoveValueRecordBean>>) {
                    if (t.code == 0 && t.msg == "加载完毕") {
                        mView.onLoadMoreFailed()
                    } else {
                        super.onFailed(t)
                    }
                }
                // BaseObserver's own error handling runs first, then load-more is ended on the
                // adapter.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mView.onLoadMoreFailed()
                }
            })
    }

    // 请求爱心值记录
    fun requestLoveValueRecordType(showLoading: Boolean, userId: String, page: String, _type: String) {
        mApiService.loveValueRecordType(userId, page, _type).compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<List<LoveValueRecordBean>>(this, showLoading) {
                override fun onSuccess(data: List<LoveValueRecordBean>) {
                    mView.onLoveValueRecordSuccess(data)
                }
            })
    }

    // 加载更多
    fun requestLoveValueRecordMoreType(showLoading: Boolean, userId: String, page: String, _type: String) {
        mApiService.loveValueRecordType(userId, page, _type).compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<List<LoveValueRecordBean>>(this, showLoading) {
                override fun onSuccess(data: List<LoveValueRecordBean>) {
                    mView.onLoadMoreSuccess(data)
                    LogUtil.l("onSuccess")
                }
                // Same end-of-list rule as the untyped load-more; the log line runs on both
                // branches.
                override fun onFailed(t: Response<List<LoveValueRecordBean>>) {
                    if (t.code == 0 && t.msg == "加载完毕") {
                        mView.onLoadMoreFailed()
                    } else {
                        super.onFailed(t)
                    }
                    LogUtil.l("onFailed")
                }
                override fun onError(e: Throwable) {
                    super.onError(e)
                    LogUtil.l("onError")
                    mView.onLoadMoreFailed()
                }
            })
    }
}
