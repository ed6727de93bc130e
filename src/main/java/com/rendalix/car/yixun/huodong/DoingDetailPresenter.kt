/*
 * Sends three activity requests through mApiService for DoingDetailActivity and routes each result
 * back to that view. Each call runs its observable through RxSchedulers.compose() and subscribes a
 * BaseObserver that is given this presenter and the showLoading flag. Successful data goes to a
 * matching view success method. The two apply calls also override onFailed: they keep the base
 * handling by calling super first, then notify the view.
 */
package com.rendalix.car.yixun.huodong

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.public_welfare_message.public_welfare_message_doing.DoingApplySuccess
import com.rendalix.car.public_welfare_message.public_welfare_message_doing.DoingDetailBean

class DoingDetailPresenter : BasePresenter<DoingDetailActivity>() {
    /**
     * Passes the decoded DoingDetailBean straight to doingDetailSuccess. Because onFailed is not
     * overridden here, failures get only the BaseObserver handling.
     */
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

    /**
     * A failed apply also calls doingApplyError, which takes no arguments.
     */
    fun activeApply(actId: String, userId: String, showLoading: Boolean) {
        mApiService.activeApply(actId, userId)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<DoingApplySuccess>(this, showLoading) {
                override fun onSuccess(data: DoingApplySuccess) {
                    mView.doingApplySuccess(data)

                }

                override fun onFailed(t: Response<DoingApplySuccess>) {
                    super.onFailed(t)
                    mView.doingApplyError()
                }

                override fun _onSuccess(t: Response<DoingApplySuccess>) {
                    if (t.msg.contains("已加载列表")) {

                    }

                }

            })
    }

    /**
     * The scan apply sends an extra actUserId, and its failure path hands the whole failed
     * Response to doingScanApplyError, unlike activeApply.
     */
    fun activeScanApply(actId: String, actUserId: String, userId: String, showLoading: Boolean) {
        mApiService.activeScanApply(actId, actUserId, userId)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<Any>(this, showLoading) {
                override fun onSuccess(data: Any) {
                    mView.doingScanApplySuccess(data)

                }

                override fun onFailed(t: Response<Any>) {
                    super.onFailed(t)
                    mView.doingScanApplyError(t)
                }

                override fun _onSuccess(t: Response<Any>) {
                    if (t.msg.contains("已加载列表")) {

                    }

                }

            })
    }


}
