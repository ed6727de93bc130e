/*
 * Fetches message pages and marks messages read on behalf of MessageCenterActivity. Refresh and
 * load-more share one page counter. A refresh resets it to 1, and each successful page advances
 * it, so the next load-more asks for the following page. A successful read-marking always triggers
 * a refresh afterwards.
 */
package com.rendalix.car.home

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.common.utils.ToastUtil

/**
 * 消息中心
 */
class MessageCenterPresenter : BasePresenter<MessageCenterActivity>(){
    /**
     * Next page to request. A failed request leaves it unchanged, so the same page is asked for
     * again.
     */
    var page = 1

    fun requestMsgList(isRefresh: Boolean) {
        if (isRefresh) page = 1
        mApiService.msgList(MyApplication.account, MyApplication.identityType, page)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<List<MsgListBean>>(this) {
                override fun onSuccess(t: List<MsgListBean>) {
                    mView.onDataSuccess(t, isRefresh)
                    // Advanced only after success. For example, a refresh loads page 1 and sets
                    // this to 2, then load-more fetches page 2.
                    page++
                }
            })
    }

    /**
     * 标记消息已读
     */
    fun readAll(ids: String, showLoading: Boolean) {
        mApiService.readAll(ids)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<Any>(this, showLoading) {
                override fun onSuccess(t: Any) {
                    // Reloads from page 1 so the list shows the server's read flags. This also
                    // drops any pages loaded beyond the first.
                    requestMsgList(true)
                }

                override fun _onSuccess(t: Response<Any>) {
                    super._onSuccess(t)
                    // After the base handling, shows the response's msg text as a long toast.
                    ToastUtil.showLong(t.msg)
                }
            })
    }
}
