/*
 * Loads the notice list page by page. pageInt holds the next page to request, and a refresh resets
 * it to 1. Each successful page is passed to NoticeActivity and then advances the counter.
 */
package com.rendalix.car.yixun.zixun

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.home.NoticeItem

//公告列表
class NoticePresenter : BasePresenter<NoticeActivity>() {

    /**
     * Kept across calls. Only onSuccess advances it, so a failed request asks for the same page
     * next time.
     */
    private var pageInt = 1

    fun requestNoticeList(isRefresh: Boolean, showLoading: Boolean) {
        if (isRefresh) {
            pageInt = 1
        }
        mApiService.getNoticeList(pageInt.toString())
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<MutableList<NoticeItem>>(this, showLoading) {
                override fun onSuccess(data: MutableList<NoticeItem>) {
                    mView.onNoticeListSuccess(data)
                    pageInt++

                }

                // Receives the whole response. When its msg contains 已加载列表, the view's no-argument
                // onNoticeListSuccess is called, and pageInt is left unchanged.
                override fun _onSuccess(t: Response<MutableList<NoticeItem>>) {
                    if (t.msg.contains("已加载列表")) {
                        mView.onNoticeListSuccess()
                    }

                }



            })
    }

}
