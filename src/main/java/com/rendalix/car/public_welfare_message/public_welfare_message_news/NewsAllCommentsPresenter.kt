/*
 * Sends the news-comment and like requests for NewsAllCommentsActivity and passes each successful
 * result to a matching view callback. Every call runs through mApiService, is scheduled by
 * RxSchedulers.compose() and is subscribed with a BaseObserver that gets the showLoading flag. The
 * only shared state is pageInt, the paging cursor for the comment list.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_news

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BasePresenter

class NewsAllCommentsPresenter : BasePresenter<NewsAllCommentsActivity>() {

    /**
     * The page sent with the next list request; it starts at 1 and goes back to 1 on refresh.
     */
    var pageInt:Int = 1


    fun requestAllCommentList(isRefresh: Boolean, showLoading: Boolean, news_id: String, dev_id:String) {

        if (isRefresh) {
            pageInt = 1
        }

        // The page is sent as a string.
        mApiService.getAllCommentList(pageInt.toString(), news_id, dev_id)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<List<Comment>>(this, showLoading) {

                override fun onSuccess(data: List<Comment>) {
                    // isRefresh is passed along so the view can tell a first page from a later
                    // one.
                    mView.onAllCommentListSuccess(data, isRefresh)
                    // The page advances only after a success, so a failed load asks for the same
                    // page again; for example, a refresh loads page 1 and leaves pageInt at 2.
                    pageInt++
                }
            })

    }


    fun postNewsComment(showLoading: Boolean, news_id: String, user_id: String, cont: String){

        mApiService.postNewsComment(news_id, user_id, cont)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<Any?>(this, showLoading) {

                override fun onSuccess(data: Any?) {
                    mView.onCommentSuccess(data)
                }

                override fun onComplete() {
                    // The base completion handling runs before the view is told that the comment
                    // request is done.
                    super.onComplete()
                    mView.onCommentComplete()
                }

            })

    }

    fun postCommentLike(showLoading: Boolean, evaluate_id: String, dev_id: String){

        mApiService.postCommentLike(evaluate_id, dev_id)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<Any?>(this, showLoading) {

                override fun onSuccess(data: Any?) {
                    mView.onCommentLikeOrNot(data)
                }

            })

    }


    fun postNewsDetailLike(showLoading: Boolean, news_id: String, dev_id: String){

        mApiService.postNewsLike(news_id, dev_id)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<Any?>(this, showLoading) {

                override fun onSuccess(data: Any?) {
                    mView.onNewsLikeSuccess(data)
                }

            })

    }


}
