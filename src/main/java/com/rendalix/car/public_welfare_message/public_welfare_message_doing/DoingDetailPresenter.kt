/*
 * Loads one activity's details and sends two kinds of enrolment, a plain apply and a scan-based
 * apply, through the shared API service. Each outcome goes to the DoingDetailActivity view. Every
 * request runs on the schedulers from RxSchedulers.compose() and is subscribed with a BaseObserver
 * that takes the presenter and the caller's showLoading flag. On success, the unwrapped data goes
 * to the matching view callback. Only the two apply calls override onFailed; the detail request
 * leaves failures to BaseObserver.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_doing

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.base.BasePresenter

class DoingDetailPresenter : BasePresenter<DoingDetailActivity>() {
    fun requestActiveDetail(id: Int, userId: String, showLoading: Boolean) {
        mApiService.activeDetail(id, userId)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<DoingDetailBean>(this, showLoading) {
                    override fun onSuccess(data: DoingDetailBean) {
                        mView.doingDetailSuccess(data)
                    }

                    override fun _onSuccess(t: Response<DoingDetailBean>) {
                        if (t.msg.contains("已加载列表")) {

                        }
                    }
                })

    }

    fun activeApply(actId: String, userId: String, showLoading: Boolean) {
        mApiService.activeApply(actId, userId)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<DoingApplySuccess>(this, showLoading) {
                    override fun onSuccess(data: DoingApplySuccess) {
                        mView.doingApplySuccess(data)
                    }

                    override fun _onSuccess(t: Response<DoingApplySuccess>) {
                        if (t.msg.contains("已加载列表")) {

                        }
                    }

                    // super.onFailed runs first, so the observer's shared failure handling still
                    // happens before the view is told.
                    override fun onFailed(t: Response<DoingApplySuccess>) {
                        super.onFailed(t)
                        mView.doingApplyError()
                    }
                })
    }

    fun activeScanApply(actId: String, actUserId: String, userId: String, showLoading: Boolean) {
        mApiService.activeScanApply(actId, actUserId, userId)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any>(this, showLoading) {
                    override fun onSuccess(data: Any) {
                        mView.doingScanApplySuccess(data)
                    }

                    override fun _onSuccess(t: Response<Any>) {
                        if (t.msg.contains("已加载列表")) {

                        }
                    }

                    // Calls the base failure handling before the view callback, as activeApply
                    // does.
                    override fun onFailed(t: Response<Any>) {
                        super.onFailed(t)
                        // The whole response reaches the view, not just a flag, so the activity
                        // can read the failure's message.
                        mView.doingScanApplyError(t)
                    }
                })
    }
}
