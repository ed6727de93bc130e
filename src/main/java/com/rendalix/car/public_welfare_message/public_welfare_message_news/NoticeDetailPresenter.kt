/*
 * Fetches one notice by id for NoticeDetailActivity. The API call goes through the shared
 * scheduler transform. On success the parsed NoticeDetail is handed straight to the view's
 * onNoticeDetailSuccess.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_news

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BasePresenter

class NoticeDetailPresenter : BasePresenter<NoticeDetailActivity>() {

    fun requestNoticeDetail(id: String, showLoading: Boolean) {
        mApiService.getNoticeDetail(id)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<NoticeDetail>(this@NoticeDetailPresenter, showLoading) {
                override fun onSuccess(data: NoticeDetail) {
                    mView.onNoticeDetailSuccess(data)
                }
            })
    }

}
