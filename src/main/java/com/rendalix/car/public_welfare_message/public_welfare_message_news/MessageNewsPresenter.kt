/*
 * Loads paged news lists and caller-paged notice lists from the API and passes the results to the
 * owning MessageNewsFragment through mView. requestNewsList keeps its own page counter. A refresh
 * resets that counter, and each successful load advances it.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_news

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.home.NoticeItem

class MessageNewsPresenter : BasePresenter<MessageNewsFragment>() {
    /**
     * The next news page to request, starting at 1; it is sent as a string. A call made before the
     * previous one reaches onSuccess asks for the same page.
     */
    var pageInt = 1

    fun requestNewsList(isRefresh: Boolean, showLoading: Boolean, city: String, area: String) {
        if (isRefresh) {
            pageInt = 1;
        }

        mApiService.newsList(pageInt.toString(), city, area)
                .compose(RxSchedulers.compose<Response<ArrayList<NewsItem>>>())
                .subscribe(object : BaseObserver<ArrayList<NewsItem>>(this, showLoading) {
                    override fun onSuccess(data: ArrayList<NewsItem>) {
                        mView.newsListSuccess(data)
                        // The counter advances only after the view has the rows. A request that
                        // never reaches onSuccess leaves the page unchanged for the next call.
                        pageInt++
                    }

                    override fun _onSuccess(t: Response<ArrayList<NewsItem>>) {
                        // When the raw response message contains the fixed marker text, the view
                        // gets the no-argument newsListSuccess instead.
                        if (t.msg.contains("已加载列表")) {
                            mView.newsListSuccess()
                        }
                    }
                })
    }

    /**
     * Unlike requestNewsList, the caller supplies the page and no loading indicator is shown.
     */
    fun requestNoticeList(page: String) {
        mApiService.getNoticeList(page)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<List<NoticeItem>> (this@MessageNewsPresenter,false) {
                    override fun onSuccess(data: List<NoticeItem>) {
                        mView.onNoticeListSuccess(data)
                    }
                })
    }
}
