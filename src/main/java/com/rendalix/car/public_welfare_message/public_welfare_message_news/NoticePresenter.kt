/*
 * Pages through the notice list for NoticeActivity. pageInt holds the next page to request: a
 * refresh resets it to 1, and each successful page passed to onNoticeListSuccess(data) moves it
 * forward by one. A response whose message contains the fixed marker text also triggers the
 * no-argument onNoticeListSuccess.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_news

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.home.NoticeItem

class NoticePresenter : BasePresenter<NoticeActivity>() {

    var pageInt = 1

    fun requestNoticeList(isRefresh: Boolean, showLoading: Boolean) {
        if (isRefresh) pageInt = 1
        mApiService.getNoticeList(pageInt.toString())
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<List<NoticeItem>>(this@NoticePresenter, showLoading) {
                override fun _onSuccess(t: Response<List<NoticeItem>>) {
                    if (t.msg.contains("已加载列表"))mView.onNoticeListSuccess()
                }
                override fun onSuccess(data: List<NoticeItem>) {
                    mView.onNoticeListSuccess(data)
                    // The counter moves only after a page is delivered, so a request that never
                    // reaches onSuccess asks for the same page next time.
                    pageInt += 1
                }
            })
    }

}
