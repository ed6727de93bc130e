/*
 * Fetches one news detail by id through mApiService and applies RxSchedulers.compose(). A
 * successful result goes to the activity's onNoticeDetailSuccess.
 */
package com.rendalix.car.yixun.zixun

import com.rendalix.car.public_welfare_message.public_welfare_message_news.NoticeDetail
import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BasePresenter

class NoticeDetailPresenter : BasePresenter<NoticeDetailActivity>() {
    fun requestNoticeDetail(id:String, showLoading: Boolean) {
        mApiService.getNoticeDetail(id)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<NoticeDetail>(this, showLoading) {
                // Only success is handled here; everything else is left to BaseObserver.
                override fun onSuccess(data: NoticeDetail) {
                    mView.onNoticeDetailSuccess(data)
                }

            })
    }

}
