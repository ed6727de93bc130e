/*
 * Requests pages of news and the notice list through mApiService and passes the results to the
 * MessageNewsFragment view. pageInt is the page number for the next news request. A refresh resets
 * it to 1, and each successful data delivery advances it, so repeated non-refresh calls fetch
 * pages 1, 2, 3 and so on.
 */
package com.rendalix.car.yixun.zixun

import com.rendalix.car.public_welfare_message.public_welfare_message_news.NewsItem
import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BasePresenter
import com.rendalix.car.home.NoticeItem

class MessageNewsPresenter: BasePresenter<MessageNewsFragment>(){
    private var pageInt = 1

    fun requestNewsList(isRefresh: Boolean, showLoading: Boolean, city: String, area: String)
    {
        if (isRefresh)
            pageInt = 1
        mApiService.newsList(pageInt.toString(), city, area)
            .compose(RxSchedulers.compose())
            .subscribe(object: BaseObserver<java.util.ArrayList<NewsItem>>(this,  showLoading)
            {
                override fun _onSuccess(t: Response<java.util.ArrayList<NewsItem>>) {
                    // When the response message contains this marker text, the view's no-argument
                    // newsListSuccess is called.
                    if (t.msg.contains("已加载列表"))
                        mView.newsListSuccess()
                }

                override fun onSuccess(data: java.util.ArrayList<NewsItem>) {
                    mView.newsListSuccess(data)
                    // The page advances only after data has been delivered, so a failed request
                    // retries the same page next time.
                    pageInt++
                }
            })
    }

    fun requestNoticeList(page : String){
        mApiService.getNoticeList(page).compose(RxSchedulers.compose())
            .subscribe(object: BaseObserver<Any>(this,false)
            {
                // The payload arrives typed as Any and is cast to List<NoticeItem>. The cast's
                // static type selects the List overload below, which forwards the list to the
                // view.
                override fun onSuccess(data: Any){
                    onSuccess(data as List<NoticeItem>)
                }
                fun onSuccess(data: List<NoticeItem>){
                    mView.onNoticeListSuccess(data)
                }
            })
    }
}
